package app.nxt.update;

import android.content.DialogInterface;
import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.x.StringRequest;

 /**
  * Dialog button handler that reads the wallet balance, stores it with the selected box details,
  * then opens either the single-box pack page or the box list.
  */
 public class BalanceFetchClickListener implements DialogInterface.OnClickListener {
            public final NxtPackResponseHandler parent;

            public BalanceFetchClickListener(NxtPackResponseHandler parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Method 0 is a GET with no body; the only credential sent is the stored access
                // token added by the header override below.
                StringRequest walletRequest = new StringRequest( 0, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet", 
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object str2) {
                                String str = (String) str2;
                                try {
                                    String str3 = str;
                                    Log.e("nxt", str3.toString());
                                    String blnc = new JSONObject(str3).getString("balance");
                                    // Status and balance are saved before any navigation, so both
                                    // target pages read them from preferences rather than from
                                    // this response.
                                    BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "status", parent.owner.pageHost.page.packPriceView.getString("status"));
                                    BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "lcobal", blnc);
                                    String stbNo = parent.owner.pageHost.page.packPriceView.getString("stbNumber");
                                    String vcNo = parent.owner.pageHost.page.packPriceView.getString("vcNumber");
                                    String stbId = parent.owner.pageHost.page.packPriceView.getString("stb_ID");

                                    // The progress dialog is dismissed before branching, so
                                    // neither navigation path leaves it showing; the inner catch
                                    // dismisses it again if navigation fails.
                                    parent.progressDialog.dismiss();
                                    // A single box opens the pack page; comma-separated lists mean several boxes to choose from
                                    if (!stbNo.contains(",") || !vcNo.contains(",") || !stbId.contains(",")) {
                                        // Flag "S" with "stbId" tells the pack page which single
                                        // box to modify; the multi-box path writes "M" and leaves
                                        // "stbId" unset.
                                        BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "flag", "S");
                                        BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "stbId", parent.owner.pageHost.page.packPriceView.getString("stb_ID"));
                                        BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "fetch", "Y");
                                        c.k.b.e_2 activity = parent.owner.pageHost.page.j();
                                        // Throws if the fragment is no longer attached; the outer
                                        // catch swallows that silently.
                                        Objects.requireNonNull(activity);
                                        c.k.b.r fragmentManager = activity.r();
                                        c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                                        PackModifyFragment3 packModifyFragment = new PackModifyFragment3(parent.owner.pageHost.page.activePacks);
                                        fragmentTransaction.f(R.id.main_activity_customer_fragment, packModifyFragment, "INCModifyPacksPage");
                                        fragmentTransaction.c();
                                        return;

                                    }
                                    // Written outside the inner try, so "M" is stored even if
                                    // opening the box list fails.
                                    BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "flag", "M");
                                    try {
                                        BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "fun", "modify");
                                    BillingDatabase.setPreference(parent.owner.pageHost.page.m(), "fetch", "Y");
                                    c.k.b.e_2 activity1 = parent.owner.pageHost.page.j();
                                    Objects.requireNonNull(activity1);
                                    c.k.b.r fragmentManager1 = activity1.r();
                                    c.k.b.a_2 fragmentTransaction1 = new c.k.b.a_2(fragmentManager1);
                                    StbListFragment packModifyFragment1 = new StbListFragment(parent.owner.pageHost.page.activePacks);
                                    fragmentTransaction1.f(R.id.main_activity_customer_fragment, packModifyFragment1, "check_stb");
                                    fragmentTransaction1.c();


                                } catch (Exception e) {
                                    parent.progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                                    // Also reached after the inner catch, so a navigation failure
                                    // ends here with the dialog dismissed.
                                    return;
                                } catch (Exception e2) {
                                }
                            }
                        }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures are only logged; the progress dialog stays open on this
                        // path.
                        e.a.a.a.a_2.q(error, e.a.a.a.a_2.g("error: "), "HttpClient");
                    }
                }) {
                    @Override
                    public Map<String, String> u() {
                        // Headers are built on each request from the current "access" preference,
                        // so a refreshed token applies without rebuilding the request.
                        Map<String, String> params = e.a.a.a.a_2.j("Content-Type", "application/x-www-form-urlencoded");
                        params.put("Authorization",BillingDatabase.getPreference(parent.owner.pageHost.page.m(),"access") );


                        return params;
                    }
                };

                // The request is queued asynchronously; onClick returns at once and the dialog
                // button gives no result.
                c.q.s.f(parent.owner.pageHost.page.m()).a(walletRequest);
            }
        }
