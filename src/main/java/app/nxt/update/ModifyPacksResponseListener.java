/*
 * Acts on the modify-packs answer according to its p_out_mssg_flg. On "S" it toasts success. With
 * the sms_integration preference at "Y" it then posts a plan-activation message request when the
 * fragment's expiredFlag is "N"; with integration off it dismisses the spinner and replaces the
 * screen with PaymentCollectionFragment for the customer held by the fragment tagged
 * NXTModifyPacksPage. On "E" it dismisses the spinner, reports more than one STB and returns to
 * the default dashboard fragment; other flag values do nothing, and any exception is only printed.
 */
package app.nxt.update;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.util.Objects;

import org.json.JSONObject;

public class ModifyPacksResponseListener implements Response.Listener {

    public final ModifyConfirmClickListener owner;

    public ModifyPacksResponseListener(ModifyConfirmClickListener modifyConfirmClickListener) {
        this.owner = modifyConfirmClickListener;
    }

    @Override
    public void onResponse(Object result) {
        // JsonObjectRequest delivers a JSONObject, so this cast holds for the request that
        // registered this listener.
        JSONObject response = (JSONObject) result;
        Log.i("packdetails API", String.valueOf(response));
        try {

            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                Toast.makeText(this.owner.parent.owner.getActivity().getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();

                // The else below belongs to this sms_integration test, so with integration on and
                // expiredFlag not "N" the branch ends after the toast.
                if(BillingDatabase.getPreference(this.owner.parent.owner.getContext(),"sms_integration").equals("Y")){
                    if(this.owner.parent.owner.expiredFlag.equals("N")){
                        JSONObject more_details = new JSONObject();
                        // Single-use queue with a zero-byte disk cache, stopped by the finished
                        // listener after its one request.
                        DiskBasedCache cache = new DiskBasedCache(this.owner.parent.owner.getContext().getCacheDir(), 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        RequestQueue requestQueue = new RequestQueue(cache,network);
                        requestQueue.start();
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                        JSONObject planActivationRequest = new JSONObject();

                        try {
                            Context context=this.owner.parent.owner.getContext();
                            Objects.requireNonNull(context);
                            String agentId=BillingDatabase.getPreference(context,"agentId");
                            planActivationRequest.put("stb_id",BillingDatabase.getPreference(this.owner.parent.owner.getContext(),"stbId"));
                            planActivationRequest.put("agent_id",agentId);
                            // flag "A" is a constant here, sent with the STB and agent ids taken
                            // from preferences.
                            planActivationRequest.put("flag","A");
                            String url="https://api.service.example/prod/get-package-master-sms";

                            // The answer goes to RenewPlanResponseListener or
                            // CollectionReportDismissErrorHandler, each given this listener.
                            Request planActivationMessageRequest = new JsonObjectRequest(Request.Method.POST, url, planActivationRequest, new RenewPlanResponseListener(this), new CollectionReportDismissErrorHandler(this));
                            // One retry with a 60-second timeout, unlike the single attempt of the
                            // modify request.
                            planActivationMessageRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                            requestQueue.add(planActivationMessageRequest);
                        } catch (Exception e) {
                            // No request was added on this path, so the finished listener would
                            // never stop the queue; it is stopped here instead.
                            requestQueue.stop();
                            e.printStackTrace();
                        }
                    }

                }
                else {
                    this.owner.parent.progressDialog.dismiss();
                    FragmentManager fragmentManager = this.owner.parent.owner.getParentFragmentManager();
                    // The customer comes from the fragment found by tag, not from the owner
                    // reference; if no fragment has that tag, requireNonNull throws, the outer
                    // catch prints it and the screen stays.
                    NxtModifyPacksFragment nxtModifyPacksFragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
                    JSONObject customerJson = Objects.requireNonNull(nxtModifyPacksFragment).getCustomerJson();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerJson), "SuccessPage");
                    fragmentTransaction.commit();
                }
            } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                // "E" is treated as the customer having more than one STB.
                this.owner.parent.progressDialog.dismiss();
                Objects.requireNonNull(this.owner.parent.owner.getActivity());
                Toast.makeText(this.owner.parent.owner.getActivity().getApplicationContext(), "Customer has more than 1 stb", Toast.LENGTH_LONG).show();
                // The dashboard is given the customer before the default fragment is shown.
                DashboardFragment.setCustomerDetails(owner.parent.owner.customerJson);
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
