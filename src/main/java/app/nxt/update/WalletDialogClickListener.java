/*
 * On a dialog button press it fetches the wallet balance with an authorized GET request on the
 * shared request queue. A successful reply saves the balance and the customer's status to
 * preferences and dismisses the progress dialog. It then routes by STB count: customers with
 * several STBs go to the STB selection page, everyone else goes to the modify-packs page with
 * their STB id stored. A failed request is only logged.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import android.content.DialogInterface;
import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.network.RequestQueueSingleton;

/**
 * Button-click handler that loads the wallet balance. On success it stores
 * the balance and STB details, dismisses the progress dialog and opens
 * {@link CheckStbFragment} when several STBs are listed, otherwise
 * {@link ModifyPacksFragment}.
 */
public class WalletDialogClickListener implements DialogInterface.OnClickListener {

    public final ChannelSyncResponseListener parent;


    public WalletDialogClickListener(ChannelSyncResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        final String URL = "https://lco-api.example/external/lco/v1/lco/wallet";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("lco", response.toString());

                            JSONObject responseObj = new JSONObject(response);
                            String balance = responseObj.getString("balance");
                            // The customer's status is saved alongside the balance, so later pages
                            // read both from preferences rather than from the customer JSON.
                            BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "status", parent.parent.owner.fragment.customer.getString("status"));

                            BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "lcobal", balance);

                            String stbNumber = parent.parent.owner.fragment.customer.getString("stbNumber");

                            String vcNumber = parent.parent.owner.fragment.customer.getString("vcNumber");

                            String stbIdValue = parent.parent.owner.fragment.customer.getString("stb_ID");
                            // The dismiss comes before routing, so the dialog is closed on both
                            // branches. A parse failure above skips the dismiss and falls into the
                            // silent outer catch.
                            parent.progressDialog.dismiss();

                            // All three fields must contain a comma to count as several STBs. For
                            // example, "A,B", "X,Y" and "1,2" open the check page, while "A,B",
                            // "X" and "1,2" take the single branch and store the whole stb_ID
                            // text.
                            if (stbNumber.contains(",") && vcNumber.contains(",") && stbIdValue.contains(",")) {
                                // Flag "M" marks the multi-STB path and "S" marks the single path.
                                // The matching "stbId" preference is only written on the single
                                // path.
                                BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "flag", "M");

                                try {

                                    BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "fun", "modify");

                                    BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "fetch", "Y");



                                    FragmentActivity fragmentActivity = parent.parent.owner.fragment.getActivity();
                                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();

                                    fm.beginTransaction().replace(
                                            R.id.main_activity_customer_fragment,
                                            new CheckStbFragment( parent.parent.owner.fragment.customerData ),
                                            "check_stb"
                                    ).commit();

                                } catch (Exception e) {
                                    // The progress dialog was already dismissed above, so this
                                    // second dismiss is called on a dialog that is no longer
                                    // showing.
                                    parent.progressDialog.dismiss();
                                    e.printStackTrace();
                                }

                            } else {
                                BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "flag", "S");
                                // This stored id is what ReportResponseHandler later sends in its
                                // status check.
                                BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "stbId", parent.parent.owner.fragment.customer.getString("stb_ID"));
                                BillingDatabase.setPreference(parent.parent.owner.fragment.getContext(), "fetch", "Y");

                                FragmentActivity fragmentActivity = parent.parent.owner.fragment.getActivity();

                                FragmentManager fm = fragmentActivity.getSupportFragmentManager();

                                // The tag "NXTModifyPacksPage" is the one the success and failure
                                // dialog listeners look up to find this page again.
                                fm.beginTransaction().replace(
                                        R.id.main_activity_customer_fragment,
                                        new NxtModifyPacksFragment( parent.parent.owner.fragment.customerData ),
                                        "NXTModifyPacksPage"
                                ).commit();


                            }


                        } catch (Exception e) {

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors are only logged, so the progress dialog stays open and
                // the page does not change.
                Log.e("HttpClient", "error: " + error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // These are the same two headers AuthHeaderRequest builds, with the token read
                // from the "access" preference when the request runs.
                Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", BillingDatabase.getPreference(parent.parent.owner.fragment.getContext(), "access"));
                return headers;
            }


        };

// Add the request to the RequestQueue.
        RequestQueueSingleton.getInstance(parent.parent.owner.fragment.getContext()).addToRequestQueue(stringRequest);
    }


}
