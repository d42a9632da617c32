/*
 * Handles the sales-form reply. The raw result is cast to a JSONObject, and its p_out_mssg_flg
 * value is compared with S, ignoring case. A success or retry toast is shown, then the progress
 * bar shared with RegisterFragment is hidden. A reply without that key throws JSONException, which
 * is only printed, so the bar stays visible.
 */
package app.register.ui;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw Listener type, so onResponse receives Object. A result that is not a
 * JSONObject fails the cast with ClassCastException.
 */
public class SalesFormResponseListener implements Response.Listener {
    public final RegisterFragment fragment;
    public final ProgressBar progressBar;

    public SalesFormResponseListener(RegisterFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(Object result){

        /* response body */
        JSONObject response = (JSONObject) result;
        Log.i(" RESPONSE API", String.valueOf(response));

        try {
            String pOut_mssgFlg = response.getString("p_out_mssg_flg");
            if (pOut_mssgFlg.equalsIgnoreCase("S")) {
                // The view's context still works if the reply arrives after the fragment is detached.
                Toast.makeText(progressBar.getContext().getApplicationContext(), "Request has been registered. We shall contact you soon.", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);

            } else {
                Toast.makeText(progressBar.getContext().getApplicationContext(), "Error Please Try Again!.......", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
