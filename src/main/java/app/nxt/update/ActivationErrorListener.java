/*
 * Handles a failed Volley request in the activation flow: it closes the shared progress dialog
 * reached through the task's owner chain, logs the error and tells the user in a toast to retry
 * later.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ActivationErrorListener implements Response.ErrorListener {

    public final ActivationUpdateTask task;

    public ActivationErrorListener(ActivationUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Guarded so that any exception raised while reaching the dialog or context is printed and
        // swallowed, and the error path itself never throws.
        try {
            task.callback.host.owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
