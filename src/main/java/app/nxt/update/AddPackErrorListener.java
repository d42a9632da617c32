/*
 * Volley error callback for the add-channel request sent by ConfirmClickListener: it reaches the
 * page and its progress dialog through confirmListener.applyListener, closes the dialog, logs the
 * error and asks the user to retry later.
 */
package app.nxt.update;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Closes the progress dialog and shows a failure toast for the add request when MSOID is not "4".
 */
public class AddPackErrorListener implements Response.ErrorListener {
  public final ConfirmClickListener confirmListener;
  
  public AddPackErrorListener(ConfirmClickListener confirmClickListener) {
    this.confirmListener = confirmClickListener;
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {
    this.confirmListener.applyListener.progressDialog.dismiss();
    VolleyLog.e("Error (NXT API) : ", error.getMessage());
    Log.e("TAG", error.getMessage(), error);
    FragmentActivity hostActivity = this.confirmListener.applyListener.page.getActivity();
    // A detached fragment has no activity to build the toast from, so only the toast is skipped;
    // the dialog is already closed.
    if (hostActivity == null) return;
    Toast.makeText(hostActivity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
  }
}
