package app.register.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sales form reply; only this step tells the user the registration went through.
 * Both registration forms use it: RegisterFragment's and welcome_screen_2's operator form.
 */
public class SalesFormResponseListener implements Response.Listener {
    public final Activity activity;
    public final ProgressBar progressBar;

    public SalesFormResponseListener(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(Object result){

        /* response body */
        JSONObject response = (JSONObject) result;
        Log.i(" RESPONSE API", String.valueOf(response));

        try {
            // A missing p_out_mssg_flg throws, and the catch leaves the progress bar visible with
            // no message.
            String pOut_mssgFlg = response.getString("p_out_mssg_flg");
            // Only "S", ignoring case, counts as success; any other flag shows the retry toast.
            if (pOut_mssgFlg.equalsIgnoreCase("S")) {
                // requireNonNull throws if the form's activity was gone when the request was made.
                Toast.makeText(Objects.requireNonNull(activity).getApplicationContext(), "Request has been registered. We shall contact you soon.", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);

            } else {
                Toast.makeText(Objects.requireNonNull(activity).getApplicationContext(), "Error Please Try Again!.......", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
