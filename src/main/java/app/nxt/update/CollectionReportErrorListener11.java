package app.nxt.update;

import android.widget.Toast;

/**
 * Error listener for the collection report request. It logs the failure and shows a long toast
 * asking the user to retry later.
 */
public class CollectionReportErrorListener11 implements e.a.b.q.a_2 {
    public final CollectionReportHost reportHost;

    public CollectionReportErrorListener11(CollectionReportHost reportHost) {
        this.reportHost = reportHost;
    }

    @Override
    public void a(e.a.b.u error) {
        try {
            error.printStackTrace();
            e.a.b.v.b("Error (Collection Report API) : ", error.getMessage());
            Toast.makeText(
                    reportHost.handler.holder.parent.owner.m(),
                    "Request couldn't be processed. Please try after some time.",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
