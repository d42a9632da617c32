package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncChangeFragment implements e.a.b.q.b_2 {

    public final OtherPackRenewalListener owner;

    /**
     * Instantiates a new Inc change fragment.
     *
     * @param owner the owner
     */
    public IncChangeFragment(OtherPackRenewalListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                JSONArray report = response.getJSONArray("report");
                if (report.length() == 0) {
                    owner.listener.fragment.handler.parent.callback.this$2.this$1.val$m.hide();
                    final c.k.b.e_2 activity = owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.j();
                    new AlertDialog.Builder(activity)
                            .setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new SubmitSuccessClickListener(this)).show();
                    Toast.makeText(owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.m(), "No records found", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray planListJa = new JSONArray();

                        for (int i = 0; i < report.length(); i++) {
                            try {
                                JSONObject obj = report.getJSONObject(i);
                                String stb_id = obj.getString("stb_id");
                                String stb_number = obj.getString("stb_number");
                                String prod_id = obj.getString("prod_id");
                                String pack_type = obj.getString("pack_type");
                                String mode = obj.getString("mode");
                                String contract_id = obj.getString("contract_id");
                                JSONObject planListObj = new JSONObject();
                                planListObj.put("plan_code", prod_id);
                                planListObj.put("tariff_period", "1");
                                planListObj.put("tariff_type", "M");
                                planListObj.put("contractid", contract_id);
                                planListJa.put(planListObj);
                                Log.e("OTHERRequest", jsonObject.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        jsonObject.put("activation_type", (owner.listener.fragment.status.equals("RENEW")) ? "NEW" : "RENEW");
                        jsonObject.put("customer_id", owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.customerJson.getString("agreement_no"));
                        jsonObject.put("planlist", planListJa);
                        Log.e("other Pack", jsonObject.toString());
                        File cacheDir = Objects.requireNonNull(owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.m()).getCacheDir();
                        e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                        e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                        e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);
                        e.a.b.p queue = new e.a.b.p(cache, network);
                        queue.c();
                        String url = "https://api.cable-operator.example/prod/external/lco/v1/customer/plan";
                        PlanActivationRequest jsonObjectRequest = new PlanActivationRequest(this, 1, url, jsonObject,
                                new PlanActivationResponseListener(this), new PlanActivationErrorListener(this));
                        jsonObjectRequest.u = new e.a.b.f_2(180000, 0, 1.0f);
                        queue.a(jsonObjectRequest);
                    } catch (Exception ex) {
                        final c.k.b.e_2 activity = owner.listener.fragment.handler.parent.callback.this$2.this$1.this$0.j();
                        new AlertDialog.Builder(activity)
                                .setTitle("Error(1384)")
                                .setMessage("Something Went Wrong...")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new PlanErrorClickListener(this)).show();
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
