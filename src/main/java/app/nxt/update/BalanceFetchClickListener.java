/*
 * On a dialog button press, it fetches the operator's wallet balance with a GET request and then
 * opens the pack-modify screen for the customer. The reply's balance and the customer's status are
 * stored as preferences, and the customer's box fields decide between opening PackModifyFragment3
 * directly and opening CheckStbFragment to pick a box. The listeners and the header override all
 * reach the fragment, the customer JSON and the progress dialog through parent. The dialog is
 * closed on the reply and on request errors.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.network.RequestQueueSingleton;
import app.util.AppUtils;

 public class BalanceFetchClickListener implements DialogInterface.OnClickListener {
            /**
             * Gives access to the progress dialog and, through its owner chain, to the fragment
             * holding the customer JSON, customer data and context.
             */
            public final NxtPackResponseHandler parent;

            public BalanceFetchClickListener(NxtPackResponseHandler parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Method 0 is Volley's GET; Volley delivers the reply and error callbacks below on
                // the main thread, so they can change fragments directly.
                StringRequest walletRequest = new StringRequest( 0, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet", 
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String str = (String) response;
                                try {
                                    Log.e("nxt", str.toString());
                                    // A reply without a balance key throws here, before any
                                    // preference is written, and control passes to the outer
                                    // catch.
                                    String blnc = new JSONObject(str).getString("balance");
                                    // Both routes below get these two preferences: status from the
                                    // customer JSON and lcobal from the wallet reply.
                                    BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "status", parent.owner.owner.fragment.customer.getString("status"));
                                    BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "lcobal", blnc);
                                    String stbNo = parent.owner.owner.fragment.customer.getString("stbNumber");
                                    String vcNo = parent.owner.owner.fragment.customer.getString("vcNumber");
                                    String stbId = parent.owner.owner.fragment.customer.getString("stb_ID");

                                    // The dialog is closed before navigation, so the fragment swap
                                    // happens with no dialog showing.
                                    parent.progressDialog.dismiss();
                                    // A single box opens the pack page; comma-separated lists mean several boxes to choose from
                                    if (!stbNo.contains(",") || !vcNo.contains(",") || !stbId.contains(",")) {
                                        // The single-box route stores flag S, this box's stb_ID as
                                        // stbId, and fetch Y.
                                        BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "flag", "S");
                                        BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "stbId", parent.owner.owner.fragment.customer.getString("stb_ID"));
                                        BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "fetch", "Y");
                                        FragmentActivity activity = parent.owner.owner.fragment.getActivity();
                                        Objects.requireNonNull(activity);
                                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        PackModifyFragment3 packModifyFragment = new PackModifyFragment3(parent.owner.owner.fragment.customerData);
                                        // replace swaps out whatever fragment is in the customer
                                        // container and tags the new one INCModifyPacksPage.
                                        fragmentTransaction.replace(R.id.main_activity_customer_fragment, packModifyFragment, "INCModifyPacksPage");
                                        fragmentTransaction.commit();
                                        // Returning here keeps the multi-box preferences below
                                        // from overwriting flag.
                                        return;

                                    }
                                    // The multi-box route stores flag M, fun modify and fetch Y,
                                    // then shows CheckStbFragment under tag check_stb.
                                    BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "flag", "M");
                                    try {
                                        BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "fun", "modify");
                                    BillingDatabase.setPreference(parent.owner.owner.fragment.getContext(), "fetch", "Y");
                                    FragmentActivity activity1 = parent.owner.owner.fragment.getActivity();
                                    Objects.requireNonNull(activity1);
                                    FragmentManager fragmentManager1 = activity1.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                                    CheckStbFragment packModifyFragment1 = new CheckStbFragment(parent.owner.owner.fragment.customerData);
                                    fragmentTransaction1.replace(R.id.main_activity_customer_fragment, packModifyFragment1, "check_stb");
                                    fragmentTransaction1.commit();


                                } catch (Exception e) {
                                    // A failure while switching fragments closes the dialog again
                                    // and prints the trace instead of reaching the outer catch.
                                    parent.progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                                    return;
                                } catch (Exception e2) {
                                }
                            }
                        }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures are logged and the progress dialog is closed.
                        parent.progressDialog.dismiss();
                        Log.e("HttpClient", "error: " + error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // getHeaders runs when Volley sends the request, so the access token is
                        // read from preferences at send time and added to the form-encoded content
                        // type.
                        Map<String, String> params = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
                        params.put("Authorization",BillingDatabase.getPreference(parent.owner.owner.fragment.getContext(),"access") );


                        return params;
                    }
                };

                // Adding to the app-wide queue starts the request asynchronously, so onClick
                // returns at once.
                RequestQueueSingleton.getInstance(parent.owner.owner.fragment.getContext()).addToRequestQueue(walletRequest);

            }
        }
