package app.register.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.mb.sp.cableguyV2.intro_package.custom_message;
import com.mb.sp.cableguyV2.intro_package.welcome_screen_2;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley success callback for the operator registration's sales form request: like the consumer
 * sign-up, it opens custom_message with flag "S" or "E" and closes the sign-up screen.
 */
public class RegisterSuccessListener implements Response.Listener {
    public final welcome_screen_2 activity;
    public final ProgressBar progressView;

    public RegisterSuccessListener(welcome_screen_2 activity, ProgressBar progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public void onResponse(Object o) {
        // The cast holds only for a request whose replies are JSON objects.
        JSONObject response = (JSONObject) o;
        Log.i(" RESPONSE API", String.valueOf(response));
        try {
            Intent intent = new Intent(activity, custom_message.class);
            // Any flag other than "S" in any letter case is passed on as "E", e.g. "s" gives "S"
            // and "F" gives "E".
            intent.putExtra("flag", response.getString("p_out_mssg_flg").equalsIgnoreCase("S") ? "S" : "E");
            progressView.setVisibility(View.GONE);
            activity.startActivity(intent);
            // Finishing the sign-up screen keeps Back from returning to the submitted form.
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
