package app.register.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Network or server failure of the sales form call; the register call has already succeeded by
 * then, but the user sees the same generic failure.
 */
public class SalesFormErrorListener implements Response.ErrorListener {
    public final RegisterFragment fragment;
    public final ProgressBar progressBar;

    public SalesFormErrorListener(RegisterFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onErrorResponse(VolleyError error){
        VolleyLog.e("Error (Register Customer) : ", error.getMessage());
        // The view's context is used so the toast still works if the fragment has been detached
        // when the error arrives.
        Toast.makeText(progressBar.getContext().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
    }
}
