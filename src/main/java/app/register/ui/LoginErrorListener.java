/*
 * Reports a failed login request by logging the Volley message, showing a retry toast and hiding
 * the progress bar that LoginClickListener showed.
 */
package app.register.ui;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class LoginErrorListener implements Response.ErrorListener {
    final LoginClickListener listener;

    public LoginErrorListener(LoginClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Login API) : ", error.getMessage());
        Toast.makeText(listener.context, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        listener.progressBar.setVisibility(View.GONE);
    }
}
