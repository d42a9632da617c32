/*
 * Volley success listener that logs the JSON reply and shows a "Please Wait" toast, using the
 * context reached through the handler's listener, parent and owner chain.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class PaymentResponseLogger implements Response.Listener {
    public final CollectionResponseHandler handler;
    public PaymentResponseLogger(CollectionResponseHandler h){
        handler=h;
    }
    @Override
    public void onResponse(Object response) {
        // The cast assumes Volley delivered a JSONObject; any other type throws here before the
        // log or toast.
        JSONObject jsonobject=(JSONObject)response;
        Log.i("details after response",String.valueOf(jsonobject));
        Toast.makeText(handler.listener.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
    }
}
