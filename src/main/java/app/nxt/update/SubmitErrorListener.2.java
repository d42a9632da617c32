package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error path for the "A" status update: closes the progress dialog and shows a retry Toast.
 */
public class SubmitErrorListener implements Response.ErrorListener {
    public final UpdateStatusTask task;

    public SubmitErrorListener(UpdateStatusTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            task.renewListener.parent.getScopeOwner().getScopeHost().getPage().getOwner().getOwnerScope().getOwnerTask().getProgressDialog().dismiss();
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(task.renewListener.parent.getScopeOwner().getScopeHost().getPage().getOwner().getOwnerScope().getOwnerTask().getOwnerFragment().m(), "ACME Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
