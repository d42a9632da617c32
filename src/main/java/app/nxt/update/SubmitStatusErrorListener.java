/*
 * Handles a failed Volley submit request by closing the shared progress dialog, logging the error
 * and telling the user by a long toast that the change could not be processed.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SubmitStatusErrorListener implements Response.ErrorListener {
    public final UpdateStatusTask2 task;

    public SubmitStatusErrorListener(UpdateStatusTask2 task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any exception raised while dismissing the dialog or building the toast is printed and
        // swallowed, so it never propagates out of the listener.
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
