package app.nxt.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Handles the modification reply. "S" means success and "E" the multiple-STB error; with any other
 * flag the progress dialog stays open.
 */
public class ModifyPacksResponseListener implements e.a.b.q.b_2 {

    public final ModifyConfirmClickListener owner;

    public ModifyPacksResponseListener(ModifyConfirmClickListener modifyConfirmClickListener) {
        this.owner = modifyConfirmClickListener;
    }

    @Override
    public void a(Object result) {
        JSONObject response = (JSONObject) result;
        Log.i("packdetails API", String.valueOf(response));
        try {

            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                Toast.makeText(this.owner.parent.owner.j().getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();

                if(BillingDatabase.getPreference(this.owner.parent.owner.m(),"sms_integration").equals("Y")){
                    // Plan-activation SMS goes out only while expiredFlag is "N", the mirror image
                    // of the renewal listener's check.
                    if(this.owner.parent.owner.expiredFlag.equals("N")){
                        JSONObject more_details = new JSONObject();
                        e.a.b.x.d_2 cache = new e.a.b.x.d_2(this.owner.parent.owner.m().getCacheDir(), 0);
                        e.a.b.x.b_2 network = new e.a.b.x.b_2(new e.a.b.x.f_2());
                        e.a.b.p requestQueue = new e.a.b.p(cache,network);
                        requestQueue.c();
                        JSONObject planActivationRequest = new JSONObject();

                        try {
                            Context context=this.owner.parent.owner.m();
                            Objects.requireNonNull(context);
                            String agentId=BillingDatabase.getPreference(context,"agentId");
                            planActivationRequest.put("stb_id",BillingDatabase.getPreference(this.owner.parent.owner.m(),"stbId"));
                            planActivationRequest.put("agent_id",agentId);
                            planActivationRequest.put("flag","A");
                            String url="https://api.service.example/prod/get-package-master-sms";

                            e.a.b.o planActivationMessageRequest = new e.a.b.x.g_2(1, url, planActivationRequest, new RenewPlanResponseListener(this), new CollectionReportDismissErrorHandler(this));
                            // 60 s timeout with one retry.
                            planActivationMessageRequest.u=new e.a.b.f_2(60000, 1, 1.0f);
                            requestQueue.a(planActivationMessageRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                else {
                    this.owner.parent.progressDialog.dismiss();
                    c.k.b.r fragmentManager = this.owner.parent.owner.A;
                    // Requires this fragment under tag "NXTModifyPacksPage" to still be in the
                    // fragment manager.
                    NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
                    JSONObject customerJson = Objects.requireNonNull(nxtModifyPacksFragment).getCustomerJson();
                    c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                    fragmentTransaction.f(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerJson), "SuccessPage");
                    fragmentTransaction.c();
                }
            } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                this.owner.parent.progressDialog.dismiss();
                Objects.requireNonNull(this.owner.parent.owner.j());
                Toast.makeText(this.owner.parent.owner.j().getApplicationContext(), "Customer has more than 1 stb", Toast.LENGTH_LONG).show();
                DashboardFragment.setCustomerDetails(owner.parent.owner.customerJson);
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
