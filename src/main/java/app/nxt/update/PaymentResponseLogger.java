package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import e.a.b.q.b_2;
import org.json.JSONObject;

/**
 * Handles a response only by logging it and showing a wait toast.
 */
public class PaymentResponseLogger implements b_2{
    public final PayButtonListener.CollectionResponseHandler handler;
    public PaymentResponseLogger(PayButtonListener.CollectionResponseHandler h){
        handler=h;
    }
    @Override
    public void a(Object response) {
        JSONObject jsonobject=(JSONObject)response;
        // String.valueOf writes "null" rather than throwing when the cast response is null.
        Log.i("details after response",String.valueOf(jsonobject));
        Toast.makeText(handler.parent.payListener.host.m(), "Please Wait....", Toast.LENGTH_LONG).show();
    }
}
