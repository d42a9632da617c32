package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Logs the SMS service reply and shows a toast; the reply content is not checked.
 */
public class SmsResponseListener implements Response.Listener {

    public final PaymentResponseListener parent;



    public SmsResponseListener(PaymentResponseListener paymentResponseListener) {
        parent = paymentResponseListener;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject value=(org.json.JSONObject) o;
        Log.i("details after response", String.valueOf(value));
        Toast.makeText(parent.parent.parent.owner.getContext(),"Please Wait....",Toast.LENGTH_LONG).show();
    }
}
