/*
 * Volley error callback for the status report built from an error body. It dismisses the progress
 * dialog, logs the error and shows a retry toast.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import android.widget.Toast;

public class NxtUpdateErrorListener implements Response.ErrorListener {
    public final NxtStatusRunnable parent;

    public NxtUpdateErrorListener(NxtStatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(parent.owner.requestContext.task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // The second dismiss covers failures that happen after the first one, such as a
            // missing context for the toast.
            parent.owner.requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
