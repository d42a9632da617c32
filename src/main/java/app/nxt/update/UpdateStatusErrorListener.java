package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley failure for the flag "B" report: closes the dialog and tells the user to try later.
 */
public class UpdateStatusErrorListener implements Response.ErrorListener {
    public final UpdateStatusTask task;

    public UpdateStatusErrorListener(UpdateStatusTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            task.callback.fragment.outer.owner.holder.dialog.dismiss();
            // The log tag text is reused as it stands from elsewhere.
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            // Any exception here, such as a detached context, is swallowed so the error path
            // cannot crash.
            Toast.makeText(task.callback.fragment.outer.owner.holder.parent.m(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
