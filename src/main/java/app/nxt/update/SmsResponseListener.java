package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Handles the SMS service reply by logging it and showing a waiting toast. The body is not
 * checked.
 */
public class SmsResponseListener implements Response.Listener {
    public final PaymentResponseListener owner;

    public SmsResponseListener(PaymentResponseListener responseListener) {
        this.owner = responseListener;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        Log.i("details after response", String.valueOf(jsonObject));


        // Reaches the fragment through the PaymentResponseListener, ConfirmPayListener and
        // PayClickListener chain.
        Toast.makeText(owner.owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();

    }
}
