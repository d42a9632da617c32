package app.nxt.update;

import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Status-report failure on the error path: logs the error, shows a retry toast and closes the
 * progress dialog.
 */
public class UpdateErrorListener implements Response.ErrorListener {

    public final UpdateStatusTask task;

    public UpdateErrorListener(UpdateStatusTask updateStatusTask) {
        this.task = updateStatusTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.callback.host.owner.pageHolder.pageHost.page.m(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            // Dismissed after the toast, so a toast failure skips the dismissal through the catch.
            task.callback.host.owner.pageHolder.pageHost.dialog.dismiss();




        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
