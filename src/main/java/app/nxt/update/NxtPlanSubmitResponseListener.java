package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Handles the status-report reply for the success path. It then activates any locally stored packs
 * in mode "EXPIRED" through the plan endpoint.
 */
public class NxtPlanSubmitResponseListener implements e.a.b.q.b_2 {
    public final NxtStatusRunnable parent;

    public NxtPlanSubmitResponseListener(NxtStatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void a(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        synchronized (this) {
            try {
                if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                    JSONArray allStringList = new JSONArray();
                    JSONArray planList = new JSONArray();
                    JSONObject data = new JSONObject();
                    BillingDatabase billingDatabase = new BillingDatabase(parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.m());
                    billingDatabase.openDatabase();
                    // The open/read/close sequence skips close if the read throws. The catch below
                    // only dismisses the dialog.
                    allStringList = billingDatabase.getOtherHitPacksForMode("EXPIRED");
                    billingDatabase.closeDatabase();
                    // With no expired packs there is nothing to activate, so the request is
                    // reported as submitted right away.
                    if (allStringList.length() > 0) {
                        for (int index = 0; index < allStringList.length(); index++) {
                            data = allStringList.getJSONObject(index);
                            JSONObject param = new JSONObject();
                            // Each stored pack maps to {plan_code: prod_id, contractid:
                            // contract_id}. Both keys must be present or the whole step aborts.
                            param.put("plan_code", data.getString("prod_id"));
                            param.put("contractid", data.getString("contract_id"));
                            planList.put(param);
                        }

                        Log.e("jsonArray", planList.toString());

                        i.t client = new i.t();
                        i.t.b_2 clientBuilder = new i.t.b_2(client);
                        // Connect, read and write timeouts are each 5 minutes, which allows for a
                        // slow activation call.
                        clientBuilder.a(5L, TimeUnit.MINUTES);
                        clientBuilder.c(5L, TimeUnit.MINUTES);
                        clientBuilder.b(5L, TimeUnit.MINUTES);
                        client = new i.t(clientBuilder);
                        // The parsed media type is discarded; the body uses the builder type set
                        // next.
                        i.r.a("text/plain");
                        i.s.a_2 bodyBuilder = new i.s.a_2();
                        bodyBuilder.c(i.s.f);
                        bodyBuilder.a("customer_id", parent.owner.requestContext.parent.owner.customerId);
                        bodyBuilder.a("planlist", planList.toString());
                        bodyBuilder.a("activation_type", "EXPIRED");
                        bodyBuilder.a("initiator", "MA");
                        i.s body = bodyBuilder.b();

                        // Mirror of the form fields, kept as JSON so the callback can log or
                        // report what was sent. planlist here is an array, while the form sends it
                        // as a string.
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customer_id", parent.owner.requestContext.parent.owner.customerId);
                        jsonObject1.put("planlist", planList);
                        jsonObject1.put("activation_type", "EXPIRED");
                        jsonObject1.put("initiator", "MA");
                        Log.e("Request", String.valueOf(jsonObject1));
                        i.w.b_2 requestBuilder = new i.w.b_2();
                        requestBuilder.d("https://mereapneapi.nxtdigital.in/external/lco/v1/lco/plan");
                        String accessToken = BillingDatabase.getPreference(parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.m(), "access");
                        // The stored "access" preference is sent as the raw Authorization header
                        // value, with no scheme prefix added.
                        requestBuilder.c.a("Authorization", accessToken);
                        requestBuilder.c("POST", body);
                        i.w request = requestBuilder.a();
                        // Enqueued asynchronously. The progress dialog stays open until
                        // NxtUpdateCallback3 handles the result.
                        new i.v(client, request).b(new NxtUpdateCallback3(this , jsonObject1));
                    } else {
                        parent.owner.requestContext.parent.owner.listener.handler.holder.parent.dialog.dismiss();
                        new AlertDialog.Builder(parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.j()).setTitle("Success").setMessage("Your Request has Submitted Successfully").setCancelable(false).setPositiveButton("Okay", new SuccessDialogClickListener(this)).show();
                    }


                } else {
                    parent.owner.requestContext.parent.owner.listener.handler.holder.parent.dialog.dismiss();
                    new AlertDialog.Builder(parent.owner.requestContext.parent.owner.listener.handler.holder.parent.owner.j()).setTitle("Error").setMessage("Error while submitting the Request.....").setCancelable(false).setPositiveButton("Okay", new NxtModifyFailedClickListener(this)).show();
                }
            } catch (Exception e) {
                parent.owner.requestContext.parent.owner.listener.handler.holder.parent.dialog.dismiss();
            }
        }

    }

}
