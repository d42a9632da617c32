/*
 * Turns a channel lookup response into a sync order and posts it. A body with an "error" key is
 * shown as an alert. Otherwise bouquets and pay channels are flattened into one channel_info
 * array, wrapped with customer and operator ids, and sent by POST on a one-shot queue whose reply
 * goes to WalletUpdateListener or NxtSyncErrorListener3. The fragment, its context and its
 * customer data are all reached through parent.owner.fragment. Each path that shows an alert
 * dismisses the progress dialog first; once the sync request is queued, this listener leaves the
 * dialog open.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ChannelSyncResponseListener implements Response.Listener<String>{
    /**
     * Progress indicator passed in by the caller; this listener only ever dismisses it.
     */
    public final ProgressDialog progressDialog;
    /**
     * Used only as the route parent.owner.fragment to the fragment's activity, context and
     * customerData.
     */
    public final WalletResponseListener parent;
    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Both errorcode and error must be present; a missing errorcode throws out to the
            // outer catch, which shows the generic "NXT API ERROR" alert instead.
            if (obj.has("error")) {
                progressDialog.dismiss();
                new AlertDialog.Builder(parent.owner.fragment.getActivity()).setTitle(obj.getString("errorcode")).setMessage(obj.getString("error")).setCancelable(false).setPositiveButton("Okay", new WalletDialogClickListener(this)).show();
            } else {
                try {
                    // Each array is serialized and parsed again into a separate JSONArray. A
                    // missing or non-array "bouquet" or "channels" key throws into the inner
                    // catch, which shows "NXT API ERROR1".
                    String bouquet = obj.getJSONArray("bouquet").toString();
                    JSONArray bouquetDetail = new JSONArray(bouquet);

                    String channel = obj.getJSONArray("channels").toString();
                    JSONArray channelDetail = new JSONArray(channel);

                    JSONArray channelArray = new JSONArray();
                    JSONObject channelObject;

                    // expiry_date here is overwritten by every bouquet and then by every channel,
                    // so it ends as the last entry's date: two bouquets expiring D1 and D2 plus
                    // one channel expiring D3 leave D3.
                    JSONObject orderDeatil = new JSONObject();
                    if (bouquetDetail.length() > 0) {
                        for (int i6 = 0; i6 < bouquetDetail.length(); i6++) {
                            String type;
                            JSONObject bouquetObject = bouquetDetail.getJSONObject(i6);
                            channelObject = new JSONObject();
                            // Bouquet fields are renamed to the channel shape (bouquet_id to
                            // channel_id, bouquet_price to price, status to ch_status), so both
                            // loops build entries with the same keys.
                            channelObject.put("channel_id", bouquetObject.getString("bouquet_id"));
                            channelObject.put("channel_name", bouquetObject.getString("bouquet_name"));
                            channelObject.put("price", bouquetObject.getString("bouquet_price"));
                            // Only the exact category "Base Packs" is typed "Base Pack FTA"; any
                            // other category, including a different letter case, becomes "MSO
                            // Bouquet".
                            if ((bouquetObject.getString("category")).equals("Base Packs")) {
                                type = "Base Pack FTA";
                            } else {
                                type = "MSO Bouquet";

                            }
                            channelObject.put("type", type);
                            orderDeatil.put("expiry_date", bouquetObject.getString("expiry_date"));
                            channelObject.put("contract_id", bouquetObject.getString("contract_id"));
                            channelObject.put("expiry_date", bouquetObject.getString("expiry_date"));
                            channelObject.put("ch_status", bouquetObject.getString("status"));
                            channelArray.put(channelObject);
                            Log.e("Channel", channelObject.toString());
                        }
                    }

                    if (channelDetail.length() > 0) {
                        for (int j = 0; j < channelDetail.length(); j++) {
                            channelObject = new JSONObject();
                            JSONObject post = channelDetail.getJSONObject(j);
                            channelObject.put("channel_id", post.getString("channel_id"));
                            channelObject.put("channel_name", post.getString("channel_name"));
                            channelObject.put("price", post.getString("price"));
                            // Entries from the channels array get the fixed type "Pay Channel". A
                            // missing field in any entry throws into the inner catch, and nothing
                            // is sent.
                            channelObject.put("type", "Pay Channel");
                            channelObject.put("contract_id", post.getString("contract_id"));
                            channelObject.put("expiry_date", post.getString("expiry_date"));
                            channelObject.put("ch_status", post.getString("status"));
                            orderDeatil.put("expiry_date", post.getString("expiry_date"));
                            channelArray.put(channelObject);
                        }
                    }
                    // An order goes out only with at least one entry; when both arrays are empty,
                    // the "No Channel Found" alert appears instead.
                    if (channelArray.length() > 0) {
                        // A missing customerId in the fragment's customerData throws here into the
                        // inner catch.
                        orderDeatil.put("customerId", parent.owner.fragment.customerData.getString("customerId"));
                        orderDeatil.put("operatorId", BillingDatabase.getPreference(parent.owner.fragment.getContext(), "operatorId"));
                        orderDeatil.put("channel_info", channelArray);

                        Log.e("puni1", orderDeatil.toString());

                        // requireNonNull throws if the fragment has no context; that lands in the
                        // inner catch and its alert.
                        File mdirectory = Objects.requireNonNull(parent.owner.fragment.getContext()).getCacheDir();
                        // The disk cache is given a maximum size of 0 bytes.
                        Cache cache1 = new DiskBasedCache(mdirectory, 0);
                        Network network1 = new BasicNetwork(new HurlStack());
                        final RequestQueue mReqQueue1 = new RequestQueue(cache1, network1);
                        // The queue is stopped once its single request finishes, with success or
                        // error, so each response builds and tears down its own queue.
                        mReqQueue1.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                            @Override
                            public void onRequestFinished(Request<Object> request) {
                                mReqQueue1.stop();
                            }
                        });
                        // The queue is started before the request is added; its dispatcher threads
                        // then pick the request up.
                        mReqQueue1.start();
                        // A failure while queueing is logged and the queue stopped; the dialog stays open
                        try {
                            mReqQueue1.add(new JsonObjectRequest(Request.Method.POST, "https://sync-api.example/prod/nxt_sync_data", orderDeatil, new WalletUpdateListener(this), new NxtSyncErrorListener3(this)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mReqQueue1.stop();
                        }
                    } else {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(parent.owner.fragment.getActivity()).setTitle("Error").setMessage("No Channel Found").setCancelable(false).setPositiveButton("Okay", new EmptyClickListener2(this)).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    new AlertDialog.Builder(parent.owner.fragment.getActivity()).setTitle("ERROR").setMessage("NXT API ERROR1").setCancelable(false).setPositiveButton("Okay", new DismissClickListener3(this)).show();
                }
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            new AlertDialog.Builder(parent.owner.fragment.getActivity()).setTitle("ERROR").setMessage("NXT API ERROR").setCancelable(false).setPositiveButton("Okay", new CancelDialogClickListener2(this)).show();
        }
    }
    public ChannelSyncResponseListener(WalletResponseListener requestOwner,
 ProgressDialog progressBar){
        this.parent = requestOwner;
        this.progressDialog = progressBar;
    }
}
