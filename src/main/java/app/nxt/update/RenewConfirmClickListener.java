/*
 * Sends the pack list on the expired path, wired by RenewClickListener when expiredFlag is "Y". On
 * the popup's OK it reads STB packs not marked cancelled and requires at least one with a
 * base-like packType. It stores the summed prices as preferences and posts the list with customer,
 * agent, duration, date and operator details to the modify-packs endpoint. It leaves up the
 * spinner RenewClickListener showed and dismisses it once the request is queued;
 * RenewPacksResponseListener shows it again when the answer arrives, and RenewPacksErrorListener
 * handles failures.
 */
package app.nxt.update;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenewConfirmClickListener implements View.OnClickListener {

    /**
     * The Apply listener behind the popup; through it the handler reaches the spinner, the
     * start-date field and the fragment's customerJson, duration and endDate.
     */
    public final RenewClickListener parent;
    public final Dialog dialog;

    public RenewConfirmClickListener(RenewClickListener renewClickListener, Dialog dialog) {
        this.parent = renewClickListener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the popup is closed here; the spinner RenewClickListener showed stays up until the
        // request is queued.
        dialog.dismiss();
        Context context = this.parent.owner.getContext();
        // Packs are re-read after RenewClickListener's database steps, including
        // expireRenewStbPacks, rather than taken from activePacks.
        BillingDatabase db = new BillingDatabase(context);
        db.openDatabase();
        JSONArray chennals = db.getStbPacksNotCancelled();
        db.close();
        try {
            JSONArray pack_details= chennals;

            JSONObject jsonObject= new JSONObject();
            boolean basePackincluded=false;
            for(int i=0;i<pack_details.length();i++){
                jsonObject=pack_details.getJSONObject(i);
                // A single pack of any of these four types, compared ignoring case, is enough;
                // e.g. one "Broadcaster Bouquet" sets the flag and stops the scan. A pack without
                // packType throws to the outer catch.
                if(jsonObject.getString("packType").equalsIgnoreCase("Base Pack FTA") || jsonObject.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || jsonObject.getString("packType").equalsIgnoreCase("MSO Bouquet") || jsonObject.getString("packType").equalsIgnoreCase("Others"))  {
                    basePackincluded=true;
                    break;
                }
            }

            // With none the spinner is dismissed and nothing is sent.
            if(!basePackincluded){
                this.parent.progressDialog.dismiss();
                Toast.makeText(
                                this.parent.owner.getContext(), "At least one base pack is needed", Toast.LENGTH_LONG)
                        .show();
            } else {
                JSONArray packsArray = new JSONArray();
                JSONObject packDetailsRequest = new JSONObject();
                JSONObject packDetailsRequest1 = new JSONObject();
                JSONObject otherDetails = new JSONObject();

                // An exception from here on, such as a customerJson without customerId, is printed
                // below and nothing is queued.
                try {
                    otherDetails.put("customer_id", this.parent.owner.customerJson.getString("customerId"));
                    Context agentContext = this.parent.owner.getContext();
                    Objects.requireNonNull(agentContext);
                    otherDetails.put("agent_id", BillingDatabase.getPreference(agentContext,"agentId"));
                    otherDetails.put("duration", this.parent.owner.duration);
                    // The start date goes in its displayed dd/MM/yy form, while end_date uses
                    // yyyy-MM-dd.
                    otherDetails.put("startdate", this.parent.startDateInput.getText().toString());
                    otherDetails.put("flag", BillingDatabase.getPreference(this.parent.owner.getContext(),"flag"));
                    otherDetails.put("operator_id", BillingDatabase.getPreference(this.parent.owner.getContext(),"operatorId"));
                    // endDate is the default end date until a start date is picked, then the picked one.
                    otherDetails.put("end_date", this.parent.owner.endDate);

                    // Each pack object is copied into the array sent as pack_details.
                    for(int i = 0; i < chennals.length(); ++i) {
                        packsArray.put(chennals.getJSONObject(i));
                        Log.i("packsArray ", packsArray.toString());

                    }

                    packDetailsRequest.put("stb_id", BillingDatabase.getPreference(this.parent.owner.getContext(),"stbId"));
                    packDetailsRequest.put("flag", BillingDatabase.getPreference(this.parent.owner.getContext(),"flag"));
                    packDetailsRequest.put("other_details", otherDetails);

                    Context context1=this.parent.owner.getContext();
                    BillingDatabase db1= new BillingDatabase(context1);
                    db1.openDatabase();
                    JSONArray actPckList=db1.getStbPacksNotCancelled();
                    db1.close();


                    packDetailsRequest.put("pack_details", packsArray);
                    Double totalBase = Double.valueOf(0.0D);
                    Double totalTax = Double.valueOf(0.0D);
                    Double totalAmt = Double.valueOf(0.0D);
                    JSONObject pack = new JSONObject();

                    // Sums base, tax and total prices; getDouble also takes numeric strings, e.g.
                    // "100" and 20.5 give 120.5. A missing field throws and nothing is sent.
                    for(int i = 0; i < packsArray.length(); i++) {

                        pack = packsArray.getJSONObject(i);
                        totalBase = Double.valueOf(pack.getDouble("packBasePrice") + totalBase.doubleValue());
                        totalTax = Double.valueOf(pack.getDouble("packTaxPrice") + totalTax.doubleValue());
                        totalAmt = Double.valueOf(pack.getDouble("packTotalPrice") + totalAmt.doubleValue());
                    }

                    String totalbas = String.valueOf(totalBase);
                    // The sums are saved as text preferences before sending, whatever the
                    // request's outcome.
                    BillingDatabase.setPreference(this.parent.owner.getContext(),"PackBasePrice",totalbas);
                    BillingDatabase.setPreference(this.parent.owner.getContext(),"PackTax",Double.toString(totalTax));
                    BillingDatabase.setPreference(this.parent.owner.getContext(),"PackTotal",Double.toString(totalAmt));
                    Log.i("totalbase API", String.valueOf(totalBase));
                    Log.i("packdetails API", String.valueOf(packDetailsRequest));

                    String url= "https://api.service.example/prod/nxt_mobilemodifypacks";

                    // Method 1 is Volley's POST to the same endpoint as the modify path; the Renew
                    // listeners get this object.
                    Request sendPackDetailsRequest = new JsonObjectRequest(
                            1,
                            url,
                            packDetailsRequest,
                            new RenewPacksResponseListener(this),
                            new RenewPacksErrorListener(this)
                    );

                    Log.i("ModifyPackAPI", packDetailsRequest.toString());
                    // Per-tap queue with a zero-byte disk cache, stopped by the finished listener
                    // after its single request.
                    DiskBasedCache cache = new DiskBasedCache(this.parent.owner.getActivity().getApplicationContext().getCacheDir(), 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    RequestQueue requestQueue = new RequestQueue(cache, network);
                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    // 60-second timeout and zero retries, so the call goes out at most once per
                    // tap.
                    sendPackDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
                    requestQueue.add(sendPackDetailsRequest);
                    // Dismissed as soon as the request is queued, not when it completes; the
                    // response listener shows it again.
                    this.parent.progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
