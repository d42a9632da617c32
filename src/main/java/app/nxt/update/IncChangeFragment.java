/*
 * Turns a pack report's "report" array into one plan-change request. An empty report hides the
 * renew page's progress dialog and shows a success dialog plus a toast. Otherwise each entry
 * becomes a plan item with its product id as plan code, a one-month tariff and its contract id.
 * The items, the customer's agreement number and an activation type are then posted through
 * AuthenticatedJsonRequest on a one-shot queue, with OtherPackResponseListener3 and
 * NegateBaseErrorHandler handling the reply. The renew page's fragment f, reached through the
 * owner chain, supplies context, activity and customer JSON.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class IncChangeFragment implements Response.Listener {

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
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                // A missing "report" key throws into the outer catch, which only prints the trace.
                JSONArray report = response.getJSONArray("report");
                if (report.length() == 0) {
                    owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
                    final FragmentActivity activity = owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity();
                    new AlertDialog.Builder(activity)
                            .setTitle("SUCCESS")
                            .setMessage("Your Request Submitted Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new IncModifyPacksClickListener(this)).show();
                    // The toast is shown at the same time as the success dialog, not after its
                    // button is pressed.
                    Toast.makeText(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(), "No records found", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray planListJa = new JSONArray();

                        for (int i = 0; i < report.length(); i++) {
                            // Each entry has its own try: an entry missing any of the six keys
                            // read below is left out and the rest go on. With three entries where
                            // the second lacks "mode", planlist ends up with two items.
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
                                // Every item gets the same fixed tariff period "1" and type "M",
                                // whatever the entry holds.
                                planListObj.put("tariff_period", "1");
                                planListObj.put("tariff_type", "M");
                                planListObj.put("contractid", contract_id);
                                planListJa.put(planListObj);
                                Log.e("OTHERRequest", jsonObject.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // An activationType of "RENEW" is sent as "NEW"; any other value, for
                        // example "NEW", is sent as "RENEW". A null activationType throws into the
                        // inner catch.
                        jsonObject.put("activation_type", (owner.owner.fragment.activationType.equals("RENEW")) ? "NEW" : "RENEW");
                        jsonObject.put("customer_id", owner.owner.fragment.owner.owner.owner.confirm.renew.f.customerJson.getString("agreement_no"));
                        jsonObject.put("planlist", planListJa);
                        Log.e("other Pack", jsonObject.toString());
                        File cacheDir = Objects.requireNonNull(owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()).getCacheDir();
                        DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                        HurlStack stack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(stack);
                        RequestQueue queue = new RequestQueue(cache, network);
                        queue.start();
                        // Stops the queue after its single request finishes.
                        queue.addRequestFinishedListener(finished -> queue.stop());
                        String url = "https://api.cable-operator.example/prod/external/lco/v1/customer/plan";
                        AuthenticatedJsonRequest jsonObjectRequest = new AuthenticatedJsonRequest(this, Request.Method.POST, url, jsonObject,
                                new OtherPackResponseListener3(owner), new NegateBaseErrorHandler(owner));
                        // 180000 ms timeout and 0 retries, so the server gets one attempt of up to
                        // three minutes.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1.0f));
                        queue.add(jsonObjectRequest);
                    } catch (Exception ex) {
                        // Reached when the body can't be built or sent, for example with no
                        // "agreement_no"; shows an "Error(1384)" dialog whose button goes to
                        // CancelDialogListener2.
                        final FragmentActivity activity = owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity();
                        new AlertDialog.Builder(activity)
                                .setTitle("Error(1384)")
                                .setMessage("Something Went Wrong...")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new CancelDialogListener2(this)).show();
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
