package app.nxt.update;

import android.content.DialogInterface;
import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Map;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import c.k.b.a_2;
import c.k.b.e_2;
import c.k.b.r;
import c.q.s;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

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

        // GET of the operator's wallet balance, sent with the same headers as the other authorized
        // requests.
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
                            // The stored "status" is copied from the STB record before the balance
                            // is saved, so both preferences change together on every successful
                            // response.
                            BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "status", parent.parent.holder.fragment.stbJson.getString("status"));

                            BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "lcobal", balance);

                            String stbNumber = parent.parent.holder.fragment.stbJson.getString("stbNumber");

                            String vcNumber = parent.parent.holder.fragment.stbJson.getString("vcNumber");

                            String stbIdValue = parent.parent.holder.fragment.stbJson.getString("stb_ID");
                            // The progress dialog is dismissed before navigation, so it closes
                            // even if the fragment transaction throws afterwards.
                            parent.progressDialog.dismiss();

                            // Several STBs are recognised only when all three fields hold commas;
                            // if just one of them does, the single-STB path runs and stores the
                            // raw comma-separated stb_ID as "stbId".
                            if (stbNumber.contains(",") && vcNumber.contains(",") && stbIdValue.contains(",")) {
                                // Flag "M" leads to the STB chooser, which stores no "stbId" here.
                                BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "flag", "M");

                                try {

                                    BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "fun", "modify");

                                    BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "fetch", "Y");



                                    e_2 fragmentActivity = parent.parent.holder.fragment.j();
                                    r fm = fragmentActivity.r();

                                    new a_2( fm ).f(
                                            R.id.main_activity_customer_fragment,
                                            new CheckStbFragment( parent.parent.holder.fragment.customerJson ),
                                            "check_stb"
                                    ).c();

                                } catch (Exception e) {
                                    parent.progressDialog.dismiss();
                                    e.printStackTrace();
                                }

                            } else {
                                // Flag "S" stores the one STB id so the modify page can act on it
                                // directly.
                                BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "flag", "S");
                                BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "stbId", parent.parent.holder.fragment.stbJson.getString("stb_ID"));
                                BillingDatabase.setPreference(parent.parent.holder.fragment.m(), "fetch", "Y");

                                e_2 fragmentActivity = parent.parent.holder.fragment.j();

                                r fm = fragmentActivity.r();

                                // The tag "NXTModifyPacksPage" is what the success and failure
                                // dialogs look up later, so it has to stay in step with them.
                                new a_2( fm ).f(
                                        R.id.main_activity_customer_fragment,
                                        new ModifyPacksFragment( parent.parent.holder.fragment.customerJson ),
                                        "NXTModifyPacksPage"
                                ).c();


                            }


                        } catch (Exception e) {

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("HttpClient", "error: " + error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> u() {
                Map<String, String> headers = AppUtils.newHashMap("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", BillingDatabase.getPreference(parent.parent.holder.fragment.m(), "access"));
                return headers;
            }


        };

// Add the request to the RequestQueue.
        s.f(parent.parent.holder.fragment.m()).a(stringRequest);
    }


}
