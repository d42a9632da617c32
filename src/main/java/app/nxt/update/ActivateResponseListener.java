/*
 * Handles the reply to an activation check. When the "p_out_mssg_flg" field is "S", it starts a
 * Cashfree payment for the owning activity, using sub_lco_activity.buildPaymentParams and the
 * stored token. Any other flag makes the owner's report button visible instead, since 0 is
 * View.VISIBLE.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

import com.cashfree.pg.CFPaymentService;

import org.json.JSONObject;

public class ActivateResponseListener implements Response.Listener {
    public final sub_lco_activity owner;
    public final String token;

    public ActivateResponseListener(sub_lco_activity owner, String tokenStr) {
        this.owner = owner;
        this.token = tokenStr;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject responseJson = (JSONObject) response;
        synchronized (this) {
            try {
                // A reply without this field makes getString throw. The catch below only prints
                // the error, so neither the payment nor the button change happens.
                if (responseJson.getString("p_out_mssg_flg").equals("S")) {
                    CFPaymentService.getCFPaymentServiceInstance().doPayment(owner, sub_lco_activity.buildPaymentParams(owner), ActivateResponseListener.this.token, "PROD");
                } else {
                    owner.reportButton.setVisibility(0);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
