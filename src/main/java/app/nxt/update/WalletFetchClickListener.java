/*
 * Runs when a dialog button is pressed: fetches the operator wallet balance, then routes the
 * customer to box selection or pack modification. The GET goes through the shared
 * RequestQueueSingleton with a form Content-Type and the stored "access" value as Authorization.
 * On reply, the customer status and balance are saved as preferences and the holder's progress
 * dialog is dismissed. Customers whose box, card and box-id fields are all comma-separated lists
 * get flag "M" and the box check page. Everyone else gets flag "S", their box id and the pack
 * modify page.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.network.RequestQueueSingleton;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class WalletFetchClickListener implements DialogInterface.OnClickListener {
    public final PlanListResponseListener holder;
    public WalletFetchClickListener(PlanListResponseListener holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Reads the wallet balance, then opens the box list (several boxes) or the pack page (one box)
        RequestQueueSingleton.getInstance(holder.owner.owner.fragment.getContext()).addToRequestQueue(new StringRequest(Request.Method.GET, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String wallet_bal;
                        try {
                            Log.e("nxt", response.toString());

                            JSONObject jsonObject = new JSONObject(response);
                          // A reply that is not JSON or has no "balance" throws here; the empty
                          // catch below swallows it, nothing is saved, and the progress dialog
                          // stays open because its dismissal comes later.
                          wallet_bal=jsonObject.getString("balance");
                            BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "status", holder.owner.owner.fragment.customer.getString("status"));
                            BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "lcobal", wallet_bal);
                            String stbNumber = holder.owner.owner.fragment.customer.getString("stbNumber");
                            String vcNumber = holder.owner.owner.fragment.customer.getString("vcNumber");
                            String stb_ID = holder.owner.owner.fragment.customer.getString("stb_ID");

                            holder.progressDialog.dismiss();

                            // All three fields must contain a comma to count as several boxes. For
                            // example stbNumber "A1,A2", vcNumber "V1,V2" and stb_ID "7,8" take
                            // this branch; if stb_ID were "7" the single-box branch runs.
                            if (stbNumber.contains(",") && vcNumber.contains(",") && stb_ID.contains(","))
                            {
                                BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "flag", "M");
                                try {
                                    BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "fun", "modify");
                                    BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "fetch", "Y");
                                    FragmentActivity activity = holder.owner.owner.fragment.getActivity();
                                    // getActivity() can return null once the fragment is detached, and this
                                    // turns that case into an immediate exception.
                                    Objects.requireNonNull(activity);
                                    FragmentManager fm = activity.getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    // The box check page is registered under the tag "check_stb".
                                    ft.replace(R.id.main_activity_customer_fragment, new CheckStbFragment(holder.owner.owner.fragment.customerData), "check_stb");
                                    ft.commit();

                                } catch (Exception e) {
                                    holder.progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "flag", "S");
                                // The whole stb_ID string is stored as it stands, even when it
                                // contains commas but the other two fields do not.
                                BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "stbId", holder.owner.owner.fragment.customer.getString("stb_ID"));
                                BillingDatabase.setPreference(holder.owner.owner.fragment.getContext(), "fetch", "Y");
                                FragmentActivity activity = holder.owner.owner.fragment.getActivity();
                                Objects.requireNonNull(activity);
                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // "INCModifyPacksPage" is the tag that
                                // IncModifyPacksClickListener2 later looks up.
                                ft.replace(R.id.main_activity_customer_fragment, new PackModifyFragment3(holder.owner.owner.fragment.customerData), "INCModifyPacksPage");
                                ft.commit();
                            }

                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged here.
                Log.e("HttpClient", "error: " + error);


            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, so the "access" preference is
                // read at send time rather than at click time.
                Map<String, String> headers = AppUtils.mapOf("Content-Type","application/x-www-form-urlencoded");

                headers.put("Authorization", BillingDatabase.getPreference(holder.owner.owner.fragment.getContext(), "access"));
                return headers;
            }
        });

    }
}
