package app.nxt.update;

import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.support.AppUtils;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Dialog button handler that fetches the operator wallet balance and then routes to the box list
 * or the pack page for the current customer.
 */
public class WalletFetchClickListener implements DialogInterface.OnClickListener {
    public final NoOpDialogHandler holder;
    public WalletFetchClickListener(NoOpDialogHandler holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Reads the wallet balance, then opens the box list (several boxes) or the pack page (one box)
        c.q.s.f(holder.owner.pageOwner.page.m()).a(new StringRequest(Request.Method.GET, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String wallet_bal;
                        try {
                            // Logs the whole response body at error level on every successful
                            // reply.
                            Log.e("nxt", response.toString());

                            JSONObject jsonObject = new JSONObject(response);
                          wallet_bal=jsonObject.getString("balance");
                            // Stores status and balance before reading the box fields, so both
                            // preferences are already saved even if a later getString throws.
                            BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "status", holder.owner.pageOwner.page.customerJson.getString("status"));
                            BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "lcobal", wallet_bal);
                            String stbNumber = holder.owner.pageOwner.page.customerJson.getString("stbNumber");
                            String vcNumber = holder.owner.pageOwner.page.customerJson.getString("vcNumber");
                            String stb_ID = holder.owner.pageOwner.page.customerJson.getString("stb_ID");

                            // The dialog is dismissed only once the response has parsed, so a
                            // request error leaves it open.
                            holder.dialog.dismiss();

                            // Multiple boxes are detected by a comma in all three fields; if any
                            // one of them lacks a comma, the single-box branch runs.
                            if (stbNumber.contains(",") && vcNumber.contains(",") && stb_ID.contains(","))
                            {
                                BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "flag", "M");
                                try {
                                    BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "fun", "modify");
                                    BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "fetch", "Y");
                                    FragmentActivity activity = holder.owner.pageOwner.page.j();
                                    // j() can return null once the fragment is detached, and this
                                    // turns that case into an immediate exception.
                                    Objects.requireNonNull(activity);
                                    FragmentManager fm = activity.r();
                                    BackStackRecord ft = new BackStackRecord(fm);
                                    ft.f(R.id.main_activity_customer_fragment, new StbListFragment(holder.owner.pageOwner.page.stbList), "check_stb");
                                    // The transaction is committed without being added to the back
                                    // stack.
                                    ft.c();

                                } catch (Exception e) {
                                    // The dialog has already been dismissed at this point, so this
                                    // second dismiss only runs on the failure path.
                                    holder.dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "flag", "S");
                                // Reads stb_ID again from customerJson; it holds the same value as
                                // the stb_ID local above.
                                BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "stbId", holder.owner.pageOwner.page.customerJson.getString("stb_ID"));
                                BillingDatabase.setPreference(holder.owner.pageOwner.page.m(), "fetch", "Y");
                                FragmentActivity activity = holder.owner.pageOwner.page.j();
                                Objects.requireNonNull(activity);
                                FragmentManager fm = activity.r();
                                BackStackRecord ft = new BackStackRecord(fm);
                                // Both branches pass the same stbList; only the target page, its
                                // tag and the preference flags differ.
                                ft.f(R.id.main_activity_customer_fragment, new IncModifyPacksPage(holder.owner.pageOwner.page.stbList), "INCModifyPacksPage");
                                ft.c();
                            }

                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged, so the dialog stays open and no navigation happens.
                AppUtils.logError(error, AppUtils.startMessage("error: "), "HttpClient");


            }
        }){
            @Override
            public Map<String, String> u() {
                Map<String, String> headers = AppUtils.newHeaders("Content-Type","application/x-www-form-urlencoded");

                headers.put("Authorization", BillingDatabase.getPreference(holder.owner.pageOwner.page.m(), "access"));
                return headers;
            }
        });

    }
}
