/*
 * Volley error callback for the add-channel request sent by MsoConfirmClickListener: it closes the
 * progress dialog reached through confirmListener.applyListener, logs the error message and the
 * exception, and asks the user to retry later.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Closes the progress dialog and shows a failure toast for the MSOID "4" add request.
 */
public class MsoAddPackErrorListener implements Response.ErrorListener {
    public final MsoConfirmClickListener confirmListener;

    public MsoAddPackErrorListener(MsoConfirmClickListener confirmClickListener) {
        this.confirmListener = confirmClickListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.confirmListener.applyListener.progressDialog.dismiss();
        VolleyLog.e("Error (NXT API) : ", error.getMessage());
        Log.e("TAG", error.getMessage(), error);
        FragmentActivity hostActivity = this.confirmListener.applyListener.page.getActivity();
        // When the fragment is detached there is no activity to build the toast from, so only the
        // toast is skipped.
        if (hostActivity == null) return;
        Toast.makeText(hostActivity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }
}
