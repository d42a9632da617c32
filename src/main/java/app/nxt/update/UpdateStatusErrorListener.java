/*
 * Reacts to a failed Volley status-update request by closing the progress dialog, logging the
 * error and showing a long toast asking the user to retry later.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UpdateStatusErrorListener implements Response.ErrorListener {
    public final UpdateStatusTask2 task;

    public UpdateStatusErrorListener(UpdateStatusTask2 task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures inside the handler itself, such as while building the toast, are printed and
        // swallowed so that they never reach Volley.
        try {
            task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
