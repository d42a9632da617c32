/*
 * Handles a failed customer-registration request for a welcome_screen_2 screen. It logs the Volley
 * error message, shows a long toast through the activity's application context, and hides the
 * given progress bar. Both references are fixed at construction.
 */
package app.register.listener;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mb.sp.cableguyV2.intro_package.welcome_screen_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class RegisterErrorListener implements Response.ErrorListener {
    public final welcome_screen_2 activity;
    public final ProgressBar progressView;

    public RegisterErrorListener(welcome_screen_2 activity, ProgressBar progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Register Customer) : ", error.getMessage());
        Toast.makeText(activity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        progressView.setVisibility(View.GONE);
    }
}
