package app.nxt.update;

import android.widget.Toast;

/**
 * Volley failure handler for the success-path status report. It dismisses the progress dialog and
 * tells the user to retry later.
 */
public class NxtPlanSubmitErrorListener implements e.a.b.q.a_2 {
    public final NxtStatusRunnable parent;

    public NxtPlanSubmitErrorListener(NxtStatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void a(e.a.b.u error) {
        try {
            parent.owner.requestContext.parent.owner.listener.handler.holder.parent.dialog.dismiss();
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            Toast.makeText(parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.m(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
