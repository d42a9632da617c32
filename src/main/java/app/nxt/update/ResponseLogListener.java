/*
 * Volley listener that only logs each JSON response; the constructor argument is ignored, so it
 * keeps no reference and changes no state.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

public class ResponseLogListener implements Response.Listener<JSONObject> {
    public ResponseLogListener(BrdStatusListener page) {

    }

    @Override
    public synchronized void onResponse(JSONObject response) {
        try {
            Log.e("res", response.toString());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
