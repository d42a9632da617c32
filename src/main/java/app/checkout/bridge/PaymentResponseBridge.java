/*
 * Receives a payment result as JSON text from page script, flattens its top-level entries into a
 * string map and passes that map to the host activity's result handler. Each value is stored
 * through toString, so {"txStatus":"SUCCESS","amt":10} becomes txStatus=SUCCESS and amt=10, and a
 * nested object becomes its JSON text.
 */
package app.checkout.bridge;

import android.webkit.JavascriptInterface;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment result feedback from js scripts.
 */
public class PaymentResponseBridge {

    public PaymentHost activity;

    public PaymentResponseBridge(PaymentHost activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void paymentResponse(String paymentResult) {
        HashMap<String, String> txMap = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(paymentResult);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    json.get(key);
                    txMap.put(key, json.get(key).toString());
                }
            }
        } catch (JSONException e) {
            // The parse error is swallowed, and the handler below still runs with whatever entries
            // were copied before the failure, possibly none.
            e.toString();
        }
        ((CFPaymentActivity) activity).handlePaymentResult(txMap);
    }
}
