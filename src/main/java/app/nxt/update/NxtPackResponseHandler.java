/*
 * Turns an NXT pack reply, received as a JSON string, into a channel list and forwards it to a
 * sync endpoint. A reply containing "reason" is shown as an error dialog titled with its
 * "errorcode". Otherwise, Active or Expired bouquets and channels are mapped into one channel_info
 * array. That array is combined with the customer id, the stored operator id and a derived expiry
 * date, then posted through a one-off Volley queue. Results go to WalletUpdateListener and
 * NxtSyncErrorListener3 through a new ChannelSyncResponseListener. The progress dialog is
 * dismissed on each path that ends here with a dialog; on the sync path it is handed on while
 * still showing.
 */
package app.nxt.update;

import com.android.volley.Request;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import androidx.fragment.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

public class NxtPackResponseHandler implements Response.Listener {
    public final WalletResponseListener owner;
    public final ProgressDialog progressDialog;

    public NxtPackResponseHandler(WalletResponseListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside both try blocks, so a non-String response throws out of
        // onResponse.
        String responseJsonObject =  (String)response;

        try {
            // Invalid JSON throws here into the outer catch, which shows "NXT API ERROR"; failures
            // inside the inner try show "NXT API ERROR1" instead.
            JSONObject object = new JSONObject(responseJsonObject);
            Log.e("nxt_pack_api_res", responseJsonObject.toString());
            // The presence of "reason" alone marks an error reply; if "errorcode" is missing,
            // getString throws into the outer catch, which shows the generic error dialog.
            if (object.has("reason")) {
                progressDialog.dismiss();
                FragmentActivity activity = owner.owner.fragment.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(object.getString("errorcode"))
                        .setMessage(object.getString("reason"))
                        .setCancelable(false);
                DialogInterface.OnClickListener listener=new BalanceFetchClickListener(this);
                builder.setPositiveButton("Okay", listener).show();
                return;
            }
            try {

                    // Both "bouquet" and "channels" must be arrays in the reply; a missing one
                    // throws into the inner catch.
                    String nxt = object.getJSONArray("bouquet").toString();
                    JSONArray bouquet = new JSONArray(nxt);
                    String dateFromStb = object.getJSONArray("channels").toString();
                    JSONArray channels = new JSONArray(dateFromStb);
                    JSONArray channelArr = new JSONArray();
                    JSONObject expirationDate = new JSONObject();
                    // Only bouquets with status "Active" or "Expired" are kept; items with another
                    // status or no status are skipped. A kept item lacking bouquet_id,
                    // bouquet_name, bouquet_price, is_basepack, contract_id, expiry_date or
                    // start_date fails the whole reply.
                    if (bouquet.length() > 0) {
                        for (int i = 0; i < bouquet.length(); i++) {
                            JSONObject bouquetItem = bouquet.getJSONObject(i);
                            JSONObject channel = new JSONObject();
                            if (bouquetItem.has("status") && (bouquetItem.getString("status").equals("Active") || bouquetItem.getString("status").equals("Expired"))) {
                                channel.put("channel_id", bouquetItem.getString("bouquet_id"));
                                channel.put("channel_name", bouquetItem.getString("bouquet_name"));
                                channel.put("price", bouquetItem.getString("bouquet_price"));
                                // Each kept bouquet overwrites expirationDate's "expiry_date": a
                                // base pack sets its own date, and any other bouquet clears it.
                                if (bouquetItem.getString("is_basepack").equals("true")) {
                                    channel.put("type", "Base Pack FTA");
                                    expirationDate.put("expiry_date", bouquetItem.getString("expiry_date"));
                                } else {
                                    channel.put("type", "MSO Bouquet");
                                    // In org.json, putting null removes the key, so after this
                                    // item "expiry_date" is absent until a later item sets it
                                    // again.
                                    expirationDate.put("expiry_date", (Object)null);
                                }

                                channel.put("contract_id", bouquetItem.getString("contract_id"));
                                channel.put("expiry_date", bouquetItem.getString("expiry_date"));
                                channel.put("start_date", bouquetItem.getString("start_date"));
                                channel.put("ch_status", bouquetItem.getString("status"));
                                channelArr.put(channel);
                                Log.e("Channel", channel.toString());
                            }
                        }
                    }

                    // Channels follow the same status rule, are typed "Pay Channel" and are
                    // appended after the bouquets in channelArr.
                    if (channels.length() > 0) {
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject NXTPack = new JSONObject();
                            JSONObject channel = channels.getJSONObject(i);
                            if (channel.has("status") && (channel.getString("status").equals("Active") || channel.getString("status").equals("Expired"))) {
                                NXTPack.put("channel_id", channel.getString("channel_id"));
                                NXTPack.put("channel_name", channel.getString("channel_name"));
                                NXTPack.put("price", channel.getString("price"));
                                NXTPack.put("type", "Pay Channel");
                                NXTPack.put("contract_id", channel.getString("contract_id"));
                                NXTPack.put("expiry_date", channel.getString("expiry_date"));
                                NXTPack.put("start_date", channel.getString("start_date"));
                                NXTPack.put("ch_status", channel.getString("status"));
                                // Each kept channel overwrites the date, so the request carries
                                // the last kept channel's expiry. For example, kept bouquets [base
                                // pack, MSO bouquet] with no kept channel leave "expiry_date"
                                // absent, while [MSO bouquet, base pack] keep the base pack's
                                // date.
                                expirationDate.put("expiry_date", channel.getString("expiry_date"));
                                channelArr.put(NXTPack);
                            }
                        }
                    }

                    // Reached when no bouquet or channel had status Active or Expired, including
                    // when both arrays are empty; no sync request is sent.
                    if (channelArr.length() <= 0) {
                       progressDialog.dismiss();
                        FragmentActivity activity = owner.owner.fragment.getActivity();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setTitle("Error")
                                .setMessage("No Channel Found")
                                .setCancelable(false);
                        DialogInterface.OnClickListener listener=new DismissClickListener2(this);
                        builder.setPositiveButton("Okay", listener).show();


                        return;
                    }

                    // customerData must hold "customerId"; a missing one throws into the inner
                    // catch before any request is built.
                    expirationDate.put("customerId", owner.owner.fragment.customerData.getString("customerId"));
                    expirationDate.put("operatorId", BillingDatabase.getPreference(owner.owner.fragment.getContext(), "operatorId"));
                    expirationDate.put("channel_info", channelArr);
                    Log.e("sam1", expirationDate.toString());

                    Context context = owner.owner.fragment.getContext();
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    HurlStack stack = new HurlStack();
                    RequestQueue requestQueue = new RequestQueue(cache, new BasicNetwork(stack));
                    requestQueue.start();
                    // The queue stops after its one request finishes, so it lives only for this
                    // sync call.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    // The sync reply is handled as for the non sub-LCO path (ChannelSyncResponseListener),
                    // with this page's wallet listener and progress dialog.
                    ChannelSyncResponseListener syncOwner = new ChannelSyncResponseListener(owner, progressDialog);
                    try {
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                                "https://api.example/prod/nxt_sync_data",
                                expirationDate, new WalletUpdateListener(syncOwner), new NxtSyncErrorListener3(syncOwner));
                        requestQueue.add(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                FragmentActivity activity = owner.owner.fragment.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("ERROR")
                        .setMessage("NXT API ERROR1")
                        .setCancelable(false);
                DialogInterface.OnClickListener listener=new NoOpDialogClickListener4(this);
                builder.setPositiveButton("Okay", listener).show();
                return;
            }
        }catch (Exception e){
            // The outer catch covers parse failures and faults in the "reason" branch, and its
            // message "NXT API ERROR" tells it apart from the inner "NXT API ERROR1".
            progressDialog.dismiss();
            e.printStackTrace();


            FragmentActivity activity = owner.owner.fragment.getActivity();
            AppUtils.buildDialog(new AlertDialog.Builder(activity), "ERROR", "NXT API ERROR", false).setPositiveButton("Okay", new ClickNoOpListener(this)).show();

            return;

        }
    }
}
