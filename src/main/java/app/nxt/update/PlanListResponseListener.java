/*
 * Parses the string reply of a plan-list request and syncs it. Entries of its bouquet and channels
 * arrays are flattened into one channel_info list with the same keys (channel_id, channel_name,
 * price, type, contract_id, start and expiry dates, ch_status). That list is posted with
 * customerId and operatorId to the sync endpoint on a one-request Volley queue, and
 * WalletStatusResponseListener and NxtSyncErrorListener handle the outcome. A reply carrying
 * reason, an empty combined list, or a parse failure instead dismisses the progress dialog and
 * shows an alert. When the sync is sent, this method leaves the progress dialog open.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import app.billing.db.BillingDatabase;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanListResponseListener implements Response.Listener {
    public final WalletResponseListener owner;
    public final ProgressDialog progressDialog;

    public PlanListResponseListener(final WalletResponseListener owner, final ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(final Object s) {
        // The cast sits outside the try, so the request feeding this listener must deliver a
        // String; anything else throws out of the method.
        final String success = (String)s;
        try {
            final JSONObject successfulSubmitResponse = new JSONObject(success);
            // A reason key marks a server-side error. Its errorcode becomes the alert title, and a
            // missing errorcode throws into the outer catch.
            if (!successfulSubmitResponse.has("reason")) {
                try {
                    // Each array is serialized and parsed again into a separate JSONArray. A
                    // missing bouquet or channels key throws and shows NXT API ERROR1.
                    String planList = successfulSubmitResponse.getJSONArray("bouquet").toString();
                    JSONArray basePack = new JSONArray(planList);
                    String channels = successfulSubmitResponse.getJSONArray("channels").toString();
                    JSONArray payperview = new JSONArray(channels);
                    JSONArray baseArray = new JSONArray();
                    JSONObject baseObject = new JSONObject();
                    if (basePack.length() > 0) {
                        for (int i = 0; i < basePack.length(); ++i) {
                            JSONObject priceObject = basePack.getJSONObject(i);
                            JSONObject planObject = new JSONObject();
                            planObject.put("channel_id", priceObject.getString("bouquet_id"));
                            planObject.put("channel_name", priceObject.getString("bouquet_name"));
                            planObject.put("price", priceObject.getString("bouquet_price"));
                            // is_basepack is compared to the exact string true, so a JSON boolean
                            // true (read as "true") maps to Base Pack FTA. Anything else,
                            // including TRUE, maps to MSO Bouquet.
                            planObject.put("type", priceObject.getString("is_basepack").equals("true") ? "Base Pack FTA" : "MSO Bouquet");
                            // The top-level expiry_date is overwritten on every entry. Bouquets
                            // expiring A then B plus one channel expiring C leave C; with no
                            // channels, B is left.
                            baseObject.put("expiry_date", priceObject.getString("expiry_date"));
                            planObject.put("contract_id", priceObject.getString("contract_id"));
                            planObject.put("expiry_date", priceObject.getString("expiry_date"));
                            planObject.put("start_date", priceObject.getString("start_date"));
                            planObject.put("ch_status", priceObject.getString("status"));
                            baseArray.put(planObject);
                            Log.e("Channel", planObject.toString());
                        }
                    }
                    if (payperview.length() > 0) {
                        for (int i = 0; i < payperview.length(); ++i) {
                            JSONObject channelObject = new JSONObject();
                            JSONObject planObject = payperview.getJSONObject(i);
                            channelObject.put("channel_id", planObject.getString("channel_id"));
                            channelObject.put("channel_name", planObject.getString("channel_name"));
                            channelObject.put("price", planObject.getString("price"));
                            // Channels get a fixed type, unlike bouquets, whose type follows
                            // is_basepack.
                            channelObject.put("type", "Pay Channel");
                            channelObject.put("contract_id", planObject.getString("contract_id"));
                            channelObject.put("expiry_date", planObject.getString("expiry_date"));
                            channelObject.put("start_date", planObject.getString("start_date"));
                            channelObject.put("ch_status", planObject.getString("status"));
                            baseObject.put("expiry_date", planObject.getString("expiry_date"));
                            baseArray.put(channelObject);
                        }
                    }
                    // Only a non-empty combined list is synced; with both arrays empty the user
                    // sees No Channel Found.
                    if (baseArray.length() > 0) {
                        final JSONObject paysubmit = baseObject;
                        final JSONArray mApiFilterParams = baseArray;
                        // paysubmit is the same object as baseObject, so the expiry_date set in
                        // the loops is sent alongside these keys.
                        paysubmit.put("customerId", owner.owner.fragment.customer.getString("customerId"));
                        paysubmit.put("operatorId", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorId"));
                        paysubmit.put("channel_info", mApiFilterParams);
                        Log.e("puni1", paysubmit.toString());

                        Context mContext = owner.owner.fragment.getContext();
                        Objects.requireNonNull(mContext);
                        File baseDir = mContext.getCacheDir();

                        // Per-call queue with a disk cache capped at zero bytes.
                        DiskBasedCache cache = new DiskBasedCache(baseDir, 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());


                        final RequestQueue requestQueue = new RequestQueue(cache, network);

                        requestQueue.start();
                        // The finished listener stops this private queue once the sync request
                        // completes, so its threads do not outlive the call.
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        try {
                            String url = "https://api.backend.example/prod/nxt_sync_data";
                            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, paysubmit,
                                    new WalletStatusResponseListener(this), new NxtSyncErrorListener(this));
                            requestQueue.add(jsonObjectRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The dialog is dismissed before the alert, so the progress indicator does
                        // not stay up under it.
                        this.progressDialog.dismiss();
                        final AlertDialog.Builder baseBuilder = new AlertDialog.Builder(owner.owner.fragment.getActivity());
                        baseBuilder.setTitle("Error").setMessage("No Channel Found").setCancelable(false).setPositiveButton("Okay", new NoOpDialogClickListener(this)).show();
                    }
                } catch (Exception ee) {
                    this.progressDialog.dismiss();
                    ee.printStackTrace();
                    final AlertDialog.Builder baseBuilder = new AlertDialog.Builder(owner.owner.fragment.getActivity());
                    baseBuilder.setTitle("ERROR").setMessage("NXT API ERROR1").setCancelable(false).setPositiveButton("Okay", new NoOpClickListener4(this)).show();
                }
            } else {
                this.progressDialog.dismiss();
                final AlertDialog.Builder baseBuilder2 = new AlertDialog.Builder(owner.owner.fragment.getActivity());
                // This server-error alert passes WalletFetchClickListener for Okay, a different
                // listener from the other alerts in this method.
                baseBuilder2.setTitle(successfulSubmitResponse.getString("errorcode")).setMessage(successfulSubmitResponse.getString("reason")).setCancelable(false).setPositiveButton("Okay", new WalletFetchClickListener(this)).show();
            }
        } catch (Exception ee2) {
            // Reached when the reply is not valid JSON, or when the error branch lacks errorcode.
            this.progressDialog.dismiss();
            ee2.printStackTrace();
            final AlertDialog.Builder baseBuilder2 = new AlertDialog.Builder(owner.owner.fragment.getActivity());
            baseBuilder2.setTitle("ERROR").setMessage("NXT API ERROR").setCancelable(false).setPositiveButton("Okay", new NoOpDialogClickListener(this)).show();
        }
    }
}
