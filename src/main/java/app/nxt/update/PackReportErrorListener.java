/*
 * Handles a failed base pack report request: it prints the error, logs it through VolleyLog, and
 * shows a try-later toast on the renew page's context.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import android.widget.Toast;

public class PackReportErrorListener implements Response.ErrorListener {

    public final ModeStatusResponseListener fragment;

    /**
     * Instantiates a new Pack report error listener.
     *
     * @param fragment the fragment
     */
    public PackReportErrorListener(ModeStatusResponseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The catch keeps a failure in reaching the context through the fragment chain from
        // escaping the error callback.
        try {
            error.printStackTrace();
            VolleyLog.e("Error (Base Pack Report API) : ", error.getMessage());
            Toast.makeText(fragment.page.owner.confirm.renew.f.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
