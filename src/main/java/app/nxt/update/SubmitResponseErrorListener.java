/*
 * Error callback for a request of UpdateStatusTask. It dismisses the progress dialog reached
 * through the task's owner chain, logs the Volley error and shows a long retry toast.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SubmitResponseErrorListener implements Response.ErrorListener {
    public final UpdateStatusTask task;

    public SubmitResponseErrorListener(UpdateStatusTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Runs first; if this owner chain throws, nothing below runs, no toast appears and the
            // catch only prints.
            task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "ACME Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
