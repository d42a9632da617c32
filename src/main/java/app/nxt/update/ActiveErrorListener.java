/*
 * Handles a failed modify-pack request from ActiveConfirmListener. It closes the shared progress
 * dialog, logs the error and shows its full stack trace in a non-cancelable alert. It then shows a
 * generic toast, but only if the host activity still exists.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ActiveErrorListener implements Response.ErrorListener {
    public final ActiveConfirmListener confirm;

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The spinner is closed first, so it goes away even if building the alert below fails.
        this.confirm.renew.progressDialog.dismiss();
        VolleyLog.e("Error (BEFORE EXPRY Customer) : ", volleyError.getMessage());
        Log.e("TAG", volleyError.getMessage(), volleyError);
        // An exception from building or showing the alert is swallowed, so control still reaches
        // the toast step below.
        try {
            VolleyLog.e("Error (Register AFTER EXPRY ERR) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            StringWriter sw = new StringWriter();
            volleyError.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();
            // With setCancelable(false), the alert closes only through its Okay button. That
            // button's handler is empty, so the press does nothing beyond the dialog's own
            // dismissal.
            new AlertDialog.Builder(this.confirm.renew.f.getActivity()).setTitle("Error").setMessage(stackTrace).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        } catch (Exception ew) {

        }


        // Skips the toast if the fragment has detached by the time the error arrives.
        FragmentActivity hostActivity = this.confirm.renew.f.getActivity();
        if (hostActivity == null) {
            return;
        }
        Toast.makeText(hostActivity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }

    public ActiveErrorListener(ActiveConfirmListener confirmListener) {
        this.confirm = confirmListener;
    }
}
