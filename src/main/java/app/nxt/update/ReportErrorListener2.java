/*
 * Handles a failed collection report request by logging the message and stack trace, then making
 * the activity's reportButton visible. Any exception in these steps, such as a null button, is
 * swallowed.
 */
package app.nxt.update;

import android.view.View;

import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ReportErrorListener2 implements Response.ErrorListener {
    public final sub_lco_activity owner;

    public ReportErrorListener2(sub_lco_activity activity) {
        this.owner = activity;
    }

    @Override
    public void onErrorResponse(VolleyError u) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", u.getMessage());
            u.printStackTrace();
            this.owner.reportButton.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }

    }
}
