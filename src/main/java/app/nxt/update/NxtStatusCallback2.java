/*
 * Handles the reply to an NXT change request sent with OkHttp and records its outcome on the
 * backend status service. The reply body is read on the OkHttp thread, then parsed on the UI
 * thread of the activity reached through the owner chain. A JSON object is treated as an NXT error
 * and sent with flag "B" plus its error and errorcode; a JSON array is treated as a result and
 * sent with flag "A" under nxt_result. Each branch posts through a one-off Volley queue, then the
 * shared progress dialog is dismissed and a dialog or toast reports the outcome.
 */
package app.nxt.update;

import com.android.volley.VolleyLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import app.billing.db.BillingDatabase;
import okhttp3.Call;
import okhttp3.Callback;

/**
 * Holds the owning SubmitSuccessListener, whose chain leads to the customer fragment and its
 * progress dialog, and the request JSON that both branches echo back in the status post.
 */
public class NxtStatusCallback2 implements Callback {
    public final SubmitSuccessListener outer;
    public final JSONObject request;

    public NxtStatusCallback2(SubmitSuccessListener outer, JSONObject request) {
        this.outer = outer;
        this.request = request;
    }

    /**
     * Runs on an OkHttp worker thread, so only the body read and logging happen here; all JSON and
     * UI work is posted to the activity's UI thread.
     */
    @Override
    public void onResponse(Call call, final okhttp3.Response response)
            throws IOException {
        // The body can be read only once, so it is kept as a string for the UI-thread task;
        // string() throws IOException on a broken stream, which propagates to OkHttp.
        final String body = response.body().string();
        Log.e("nxt", body);
        // The activity must still exist; if getActivity() returns null the reply is dropped.
        Activity activity = outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    boolean objectCheck;                        // Can be JSONArray or JSONObject
                    // nextValue() parses just the first value to learn the reply's shape. A reply
                    // starting with '{' yields a JSONObject and takes the error branch, and one
                    // starting with '[' takes the result branch. Any other value also falls to the
                    // result branch, where new JSONArray throws and the outer catch reports
                    // failure.
                    Object json = new JSONTokener(body).nextValue();
                    objectCheck = json instanceof JSONObject;
                    if (objectCheck) {
                        // The object is parsed again from the full body; error and errorcode must
                        // be present, or getString throws and the outer catch shows the failure
                        // toast.
                        JSONObject jsonObject = new JSONObject(body);
                        JSONObject jsonObject1 = new JSONObject();
                        // Identity fields come from the customer fragment's JSON and from stored
                        // preferences; a missing customerId throws the same way.
                        jsonObject1.put("customerId", outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                        jsonObject1.put("operatorId", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                        jsonObject1.put("stbId", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                        jsonObject1.put("agent_id", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                        // Flag B marks this post as an NXT error report, as against flag A for a
                        // result list.
                        jsonObject1.put("flag", "B");
                        jsonObject1.put("request", request);
                        jsonObject1.put("error", jsonObject.getString("error"));
                        jsonObject1.put("errorcode", jsonObject.getString("errorcode"));
                        Log.e("jsonObject1", jsonObject1.toString());
                        Log.e("res", jsonObject1.toString());
                        // requireNonNull throws if the fragment has lost its context; the outer
                        // catch then dismisses the dialog but shows no toast, because its own
                        // context check fails too.
                        File cacheDir = Objects.requireNonNull(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                        // A fresh queue with a zero-byte disk cache is built for this one POST; it
                        // is started here and stopped by the finished listener once the request
                        // completes, whatever the outcome.
                        Cache cache = new DiskBasedCache(cacheDir, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = new RequestQueue(cache, network);
                        queue.start();
                        queue.addRequestFinishedListener(finished -> queue.stop());
                        try {
                            Log.i(" data", String.valueOf(jsonObject1));
                            // Volley delivers these callbacks on the main thread, so the dialogs
                            // below can be built directly.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                @Override
                                synchronized public void onResponse(Object response) {
                                    JSONObject jsonObject1 = (JSONObject) response;
                                    try {
                                        // Even when the status was stored ("S"), this branch ends
                                        // in an ERROR dialog showing the server's p_out_mssg,
                                        // because the NXT reply itself was an error; its button
                                        // hands control to NxtModifyPacksDismissListener.
                                        if(jsonObject1.getString("p_out_mssg_flg").equals("S")) {
                                            outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                            new AlertDialog.Builder(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                    .setTitle("ERROR")
                                                    .setMessage(jsonObject1.getString("p_out_mssg"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new NxtModifyPacksDismissListener(outer)).show();
                                        } else {
                                            // Any other flag means the status could not be saved;
                                            // the dialog's button goes to
                                            // PackModifyDialogClickListener with this callback.
                                            outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                            new AlertDialog.Builder(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                    .setTitle("Error")
                                                    .setMessage("Error while updating the Request.....")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay",new PackModifyDialogClickListener(NxtStatusCallback2.this)).show();
                                        }
                                    } catch (Exception ex) {
                                        // A reply lacking p_out_mssg_flg or p_out_mssg only closes
                                        // the progress dialog, with no message.
                                        outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // Network or server errors on the status post close the progress
                                // dialog and show a retry toast; a failure inside this handler is
                                // only printed.
                                public void onErrorResponse(VolleyError error) {
                                    try {

                                        outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();

                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // 60 s first timeout, one retry, backoff multiplier 1: Volley grows
                            // the timeout by timeout × multiplier, so the retry waits 120 s, about
                            // 180 s in all.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                                    1f));
                            queue.add(jsonObjectRequest);
                        } catch (Exception ex) {
                            // Stops the started queue if building or adding the request fails,
                            // since the finished listener would never fire.
                            queue.stop();
                            ex.printStackTrace();
                        }
                    } else {
                        // Result branch: the whole array is forwarded as nxt_result with flag A.
                        JSONArray jsonArray = new JSONArray(body);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customerId", outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                        jsonObject1.put("operatorId", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                        jsonObject1.put("stbId", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                        jsonObject1.put("agent_id", BillingDatabase.getPreference(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                        jsonObject1.put("nxt_result", jsonArray);
                        jsonObject1.put("flag", "A");
                        jsonObject1.put("request", request);
                        Log.e("res", jsonObject1.toString());
                        File cacheDir = Objects.requireNonNull(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                        Cache cache = new DiskBasedCache(cacheDir, 0);
                        Network network = new BasicNetwork(new HurlStack());
                        RequestQueue queue = new RequestQueue(cache, network);
                        queue.start();
                        queue.addRequestFinishedListener(finished -> queue.stop());
                        try {
                            Log.i(" data", String.valueOf(jsonObject1));
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.backend.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                @Override
                                synchronized public void onResponse(Object response) {
                                    JSONObject jsonObject1 = (JSONObject) response;
                                    try {
                                        // Here "S" means the result was stored, so the user sees a
                                        // success dialog leading to NxtModifySuccessClickListener;
                                        // other flags show an error dialog leading to
                                        // NxtSubmitErrorOkListener.
                                        if(jsonObject1.getString("p_out_mssg_flg").equals("S")) {
                                            outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                            new AlertDialog.Builder(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                    .setTitle("Success")
                                                    .setMessage("Your Request has Submitted Successfully")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay",new NxtModifySuccessClickListener(outer)).show();
                                        } else {
                                            outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                            new AlertDialog.Builder(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                    .setTitle("Error")
                                                    .setMessage("Error while submitting the Request.....")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay",new NxtSubmitErrorOkListener(outer)).show();
                                        }
                                    } catch (Exception ex) {
                                        outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Same timing as the error branch: 60 s, then one retry at 120 s.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                                    1f));
                            queue.add(jsonObjectRequest);
                        } catch (Exception ex) {
                            queue.stop();
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    if (outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext() != null) {
                        Toast.makeText(outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Transport failure such as no connection or a timeout: nothing is posted to the status
     * service, and the progress dialog is dismissed without any message to the user.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        outer.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
    }
}
