package app.nxt.update;

import android.util.Log;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Reply of the collection SMS sent after a successful payment; it is only logged.
 */
public class CollectionSmsResponseListener implements Response.Listener<JSONObject> {
    public final CollectionResponseHandler handler;

    public CollectionSmsResponseListener(CollectionResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("sms response", String.valueOf(response));
    }
}
