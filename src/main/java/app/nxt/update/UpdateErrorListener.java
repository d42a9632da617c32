/*
 * Handles a failed status post from SendUpdateTask's object branch. It closes the progress dialog,
 * logs the Volley error and shows a retry toast. Any exception inside is only printed.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class UpdateErrorListener implements Response.ErrorListener {
    public final SendUpdateTask parent;

    public UpdateErrorListener(SendUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        try {
            // The dialog is closed before the toast, so a toast failure cannot leave it open.
            parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();

            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();

            Toast.makeText(parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
