package app.nxt.update;

import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Status-report failure on the result path: closes the dialog first, then logs and shows a retry
 * toast.
 */
public class ActivationErrorListener implements Response.ErrorListener {

    public final UpdateStatusTask task;

    public ActivationErrorListener(UpdateStatusTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Dismissed before the toast, so the dialog closes even if the toast fails.
            task.callback.host.owner.pageHolder.pageHost.dialog.dismiss();
            VolleyLog.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.callback.host.owner.pageHolder.pageHost.page.m(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
