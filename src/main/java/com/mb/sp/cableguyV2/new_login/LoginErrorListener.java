/*
 * Receives Volley failures for the login request, such as a timeout or an error status, logs the
 * message, asks the user to retry later and hides the progress bar the click listener showed.
 */
package com.mb.sp.cableguyV2.new_login;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class LoginErrorListener implements Response.ErrorListener {

    public final LoginClickListener clickListener;

    public LoginErrorListener(LoginClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Login API) : ", error.getMessage());

        Toast.makeText(clickListener.loginActivity,
                "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        clickListener.loginActivity.progressBar.setVisibility(View.GONE);
    }
}
