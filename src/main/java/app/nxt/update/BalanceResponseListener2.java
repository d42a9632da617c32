/*
 * Volley listener that takes the response as a JSON string, reads its balance field and shows it
 * in the given TextView as "LCO Balance :" followed by the value. A non-string response, bad JSON
 * or a missing field leaves the text unchanged.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import android.widget.TextView;

import org.json.JSONObject;

public class BalanceResponseListener2 implements Response.Listener {

    public final TextView holder;

    public BalanceResponseListener2(TextView holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Object object1) {
        String response = (String) object1;

        try {
            Log.e("nxt", response.toString());
            JSONObject jayson = new JSONObject(response);

            String balance = jayson.getString("balance");
            holder.setText("LCO Balance :"+balance);
        } catch (Exception e) {
        }
    }
}
