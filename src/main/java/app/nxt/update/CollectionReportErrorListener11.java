/*
 * Volley error callback for the collection report request. It logs the failure and shows a long
 * toast asking the user to retry, taking the context from the fragment reached through the host
 * listener's owner chain.
 */
package app.nxt.update;

import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorListener11 implements Response.ErrorListener {
    public final BaseModeResponseListener2 reportHost;

    public CollectionReportErrorListener11(BaseModeResponseListener2 reportHost) {
        this.reportHost = reportHost;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any exception while reaching the context or showing the toast, for example when no
        // context is available, is caught and only printed.
        try {
            error.printStackTrace();
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            Toast.makeText(
                    reportHost.owner.confirm.renew.f.getContext()
,
                    "Request couldn't be processed. Please try after some time.",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
