/*
 * Handles the add-channel reply for the MSOID "4" flow, sent by MsoConfirmClickListener, branching
 * on p_out_mssg_flg. On "S" with the sms_integration preference "Y" it posts an SMS package
 * request answered by DailyReportResponseListener or RequestErrorListener. On "S" otherwise it
 * closes the progress dialog and shows a blocking alert whose Okay goes to
 * NxtPaymentNavigationListener. On "E" it shows an error toast and returns to the dashboard with
 * the page's customer.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class MsoAddPackResponseListener implements Response.Listener<JSONObject> {
    public final MsoConfirmClickListener confirmListener;

    public MsoAddPackResponseListener(MsoConfirmClickListener confirmClickListener) {
        this.confirmListener = confirmClickListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.i("packdetails API", String.valueOf(response));
        try {
            // Flags are compared ignoring case; any other flag falls through both branches with
            // nothing changed, and a missing flag key throws JSONException into the outer catch.
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                // In this SMS path the progress dialog is not dismissed by this listener.
                if (BillingDatabase.getPreference(this.confirmListener.applyListener.page.getContext(), "sms_integration").equals("Y")) {
                    JSONObject request = new JSONObject();
                    File cacheDir = Objects.requireNonNull(this.confirmListener.applyListener.page.getContext()).getCacheDir();
                    Cache cache = new DiskBasedCache(cacheDir, 0);
                    Network network = new BasicNetwork(new HurlStack());
                    RequestQueue smsRequestQueue = new RequestQueue(cache, network);
                    smsRequestQueue.start();
                    // The stop listener is registered before the body is built, and the catch
                    // below also stops the queue, so it does not keep running if building the
                    // parameters fails.
                    smsRequestQueue.addRequestFinishedListener(finished -> smsRequestQueue.stop());
                    JSONObject postParms = new JSONObject();
                    try {
                        String agent_id = BillingDatabase.getPreference(Objects.requireNonNull(this.confirmListener.applyListener.page.getContext()), "agentId");
                        postParms.put("stb_id", BillingDatabase.getPreference(this.confirmListener.applyListener.page.getContext(), "stbId"));
                        postParms.put("agent_id", agent_id);
                        // stb_id and agent_id come from preferences, while flag is always the
                        // literal "A".
                        postParms.put("flag", "A");
                        Log.e("fetch", postParms.toString());
                        smsRequestQueue.add(new JsonObjectRequest(Request.Method.POST, "https://backend.example/prod/cableguy2-get-package-master-sms", postParms, new DailyReportResponseListener(this), new RequestErrorListener(this)));
                    } catch (Exception e) {
                        smsRequestQueue.stop();
                        e.printStackTrace();
                    }

                } else {

                    this.confirmListener.applyListener.progressDialog.dismiss();
                    FragmentActivity hostActivity = this.confirmListener.applyListener.page.getActivity();
                    // Not cancelable, so only Okay closes it, moving on through
                    // NxtPaymentNavigationListener.
                    new AlertDialog.Builder(hostActivity).setTitle("Please Wait....").setMessage("Your Request has been submitted for Proccessing.....").setCancelable(false).setPositiveButton("Okay", new NxtPaymentNavigationListener
                            (this)).show();

                }

            } else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                this.confirmListener.applyListener.progressDialog.dismiss();
                Activity activity = this.confirmListener.applyListener.page.getActivity();
                // Throws when the fragment is detached; the outer catch prints it after the dialog
                // was dismissed, so the toast and navigation are skipped.
                Objects.requireNonNull(activity);
                Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                DashboardFragment.setCustomerDetails(this.confirmListener.applyListener.page.getCustomer());
                MainActivity.showDefaultFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
