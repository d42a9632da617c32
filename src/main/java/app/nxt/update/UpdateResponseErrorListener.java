/*
 * Error callback for ActivationUpdateTask's request. It logs the Volley error, shows a retry toast
 * and then dismisses the progress dialog reached through the task's callback chain.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class UpdateResponseErrorListener implements Response.ErrorListener {

    public final ActivationUpdateTask task;

    public UpdateResponseErrorListener(ActivationUpdateTask updateStatusTask) {
        this.task = updateStatusTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            // The toast comes before the dismiss, so if this chain or the toast throws, the
            // progress dialog stays open and the catch only prints.
            Toast.makeText(task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            task.callback.host.owner.owner.parent.progressDialog.dismiss();




        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
