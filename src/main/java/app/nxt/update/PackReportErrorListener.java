package app.nxt.update;

import android.widget.Toast;

public class PackReportErrorListener implements e.a.b.q.a_2 {

    public final PlanActivationHandler fragment;

    /**
     * Instantiates a new Pack report error listener.
     *
     * @param fragment the fragment
     */
    public PackReportErrorListener(PlanActivationHandler fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(e.a.b.u error) {
        try {
            error.printStackTrace();
            e.a.b.v.b("Error (Base Pack Report API) : ", error.getMessage());
            Toast.makeText(fragment.parent.callback.this$2.this$1.this$0.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
