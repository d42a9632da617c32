/*
 * Parses a Volley string response as JSON and writes its "balance" value into the given TextView
 * behind a fixed label, logging the raw response first.
 */
package app.nxt.update;

import android.util.Log;

import com.android.volley.Response;
import android.widget.TextView;

import org.json.JSONObject;

public class BalanceResponseListener3 implements Response.Listener<String>{
    public final TextView target;
    @Override
    public void onResponse(String response) {
        String balanceVal;
        try {
            Log.e("nxt", response.toString());
            JSONObject obj1= new JSONObject(response);
            // A missing "balance" key or unparsable body skips the text update.
            balanceVal = obj1.getString("balance");
            target.setText("LCO Balance :" +balanceVal);
        } catch (Exception e) {

        }
    }

    public BalanceResponseListener3(TextView requestOwner){
        this.target =requestOwner;
    }
}
