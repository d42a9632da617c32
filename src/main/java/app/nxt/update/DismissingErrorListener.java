package app.nxt.update;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

public class DismissingErrorListener implements Response.ErrorListener {
    public final DismissDialogHandler owner;

    public DismissingErrorListener(DismissDialogHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle error
        try {
            owner.progressDialog.dismiss();
            VolleyLog.b("NXT SYNC API ERROR : ", error.getMessage());
            error.printStackTrace();
        } catch (Exception ignored) {
        }
    }
}
