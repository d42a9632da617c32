/*
 * Receives the reply from the SMS endpoint for either the payment page or the collect-bill page,
 * logs it and shows a Please Wait toast. Each constructor sets exactly one of owner and parent,
 * and the toast uses whichever is set.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

public class SmsResponseListener implements Response.Listener {
    public final PaymentResponseListener owner;
    public final CollectBillResponseListener parent;

    public SmsResponseListener(PaymentResponseListener responseListener) {
        this.owner = responseListener;
        this.parent = null;
    }

    public SmsResponseListener(CollectBillResponseListener collectBillResponseListener) {
        this.owner = null;
        this.parent = collectBillResponseListener;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects the JSONObject that a JsonObjectRequest delivers.
        JSONObject jsonObject = (JSONObject) response;
        Log.i("details after response", String.valueOf(jsonObject));


        // Reaches the fragment through the PaymentResponseListener, ConfirmPayListener and
        // PayClickListener chain, or for the collect-bill page through its own chain.
        Toast.makeText(owner != null ? owner.owner.owner.fragment.getContext() : parent.parent.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();

    }
}
