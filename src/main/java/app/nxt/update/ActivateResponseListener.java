package app.nxt.update;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.mainPageUI.sub_lco_activity;

import e.b.a.a_2;

import org.json.JSONObject;

public class ActivateResponseListener implements Response.Listener {
    public final sub_lco_activity.PaymentFlow.LcoActivityOwner owner;
    public final String token;

    public ActivateResponseListener(sub_lco_activity.PaymentFlow.LcoActivityOwner owner, String tokenStr) {
        this.owner = owner;
        this.token = tokenStr;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject responseJson = (JSONObject) response;
        synchronized (this) {
            try {
                if (responseJson.getString("p_out_mssg_flg").equals("S")) {
                    a_2.b().a(owner.this$1.this$0, sub_lco_activity.buildPaymentParams(owner.this$1.this$0), ActivateResponseListener.this.token, "PROD");
                } else {
                    owner.this$1.this$0.reportButton.setVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
