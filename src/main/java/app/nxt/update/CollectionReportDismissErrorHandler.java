package app.nxt.update;

import android.widget.Toast;

/**
 * Dismisses the host dialog before reporting the error; any exception is swallowed by the empty
 * catch.
 */
public class CollectionReportDismissErrorHandler implements e.a.b.q.a_2 {
    public final ModifyPacksResponseListener owner;

    public CollectionReportDismissErrorHandler(ModifyPacksResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {

        try {
            owner.host.parent.dialog.dismiss();
            e.a.b.v.b("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            Toast.makeText(owner.host.parent.owner.m()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

        }

    }
}
