/*
 * Handles the reply of an OkHttp plan-change call and records its outcome with a status service.
 * The body is read on OkHttp's callback thread, and handling then moves to the UI thread of the
 * activity reached through listener. A JSON object body is treated as an error report and sent
 * with flag "B"; a JSON array is treated as results and sent with flag "A". Both records also
 * carry the customer, operator, STB and agent ids and the original request. Each send uses its own
 * short-lived Volley queue, and the response and failure handlers dismiss val$m before showing any
 * dialog or toast.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class PlanSubmitResponseListener implements okhttp3.Callback {
    /**
     * The chain reached through this field supplies the activity, the customerJson holding the
     * customer id, the context for preferences, and val$m, which is dismissed once an outcome is
     * known.
     */
    public final ModifyPacksResponseListener listener;
    /**
     * The request that was sent. Both branches store it in the status record under "request".
     */
    public final JSONObject request;
    public PlanSubmitResponseListener(final ModifyPacksResponseListener listener, final JSONObject request){
        this.listener=listener;
        this.request=request;
    }
    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response __)  throws IOException {
        // The body is read here, off the UI thread, because string() may block on the network and
        // a body can be read only once. The UI runnable uses the captured text.
        final String res=__.body().string();
        Log.e("nxt",res);
        // JSON, dialog and toast work runs on the UI thread. If getActivity() returns null, this
        // call throws on the OkHttp thread and none of the handling below runs.
        this.listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String nxt_result=res;
                    //Save Details to aws
                    if (new JSONTokener(nxt_result).nextValue() instanceof JSONObject) {
                        JSONObject errorObj = new JSONObject(nxt_result);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customerId", listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.customerJson.getString("customerId"));
                        jsonObject1.put("operatorId", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "operatorId"));
                        jsonObject1.put("stbId", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "stbId"));
                        jsonObject1.put("agent_id", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "agentId"));
                        jsonObject1.put("flag", "B");
                        // A missing "error" or "errorcode" key throws JSONException. That ends in
                        // the outer catch with a dismiss and a toast, and no status is recorded.
                        jsonObject1.put("error", errorObj.getString("error"));
                        jsonObject1.put("request", request);
                        jsonObject1.put("errorcode",errorObj.getString("errorcode"));
                        Log.e("jsonObject1",jsonObject1.toString());

                        Log.e("res",jsonObject1.toString());
                        File file = Objects.requireNonNull(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext()).getCacheDir();
                        // A zero-byte disk cache keeps nothing on disk for this one-off queue. The
                        // queue is started before the request is added so the request can be
                        // dispatched.
                        DiskBasedCache diskCache = new DiskBasedCache(file, 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        final RequestQueue requestQueue = new RequestQueue(diskCache, network);
                        requestQueue.start();
                        // Stops the queue's threads once its single request completes, so each
                        // reply leaves no running queue behind.
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        try {
                            Log.i(" data", String.valueOf(jsonObject1));
                            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                @Override
                                public void onResponse(Object arg0) {
                                    JSONObject response = (JSONObject) arg0;
                                    synchronized (this) {
                                        try {
                                            // "S" means the failure record was saved. The dialog
                                            // still says ERROR and shows the server's p_out_mssg,
                                            // because this branch records a failed submission.
                                            if (response.getString("p_out_mssg_flg").equals("S")) {
                                                listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                                new AlertDialog.Builder(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getActivity()).setTitle("ERROR").setMessage(response.getString("p_out_mssg")).setCancelable(false).setPositiveButton("Okay", new UpdateErrorClickListener(this)).show();


                                            } else {
                                               // Any flag other than "S" means the record was not
                                               // saved. A missing flag key lands in the catch below
                                               // instead, which only dismisses val$m and shows no
                                               // dialog.
                                               listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                                new AlertDialog.Builder(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getActivity()).setTitle("Error").setMessage("Error while updating the Request.....").setCancelable(false).setPositiveButton("Okay", new UpdateFailedClickListener(this)).show();


                                            }
                                        } catch (Exception e) {
                                            listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        }

                                    }

                                }


                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        // Network or HTTP errors from the status service end here
                                        // with a dismiss, a log and a toast.
                                        listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        e.printStackTrace();
                                    }

                                }
                            });

                            // The first attempt waits 60 s. Volley adds timeout × 1.0 on a retry,
                            // so the single retry waits 120 s, about three minutes in all before
                            // the error listener runs.
                            objectRequest.mRetryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
                            requestQueue.add(objectRequest);

                        } catch (Exception e) {
                            // Building the request failed after the queue was started and no
                            // finished event will arrive, so the queue is stopped here.
                            requestQueue.stop();
                            listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();

                            e.printStackTrace();
                        }

                    }

                    else{
                        // Only reached for bodies that are not objects; text that is not a JSON
                        // array throws here into the outer catch.
                        JSONArray array=new JSONArray(nxt_result);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("customerId", listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.customerJson.getString("customerId"));
                        jsonObject.put("operatorId", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "operatorId"));
                        jsonObject.put("stbId", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "stbId"));
                        jsonObject.put("agent_id", BillingDatabase.getPreference(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "agentId"));
                        // The parsed array goes into the record under nxt_result, next to flag
                        // "A".
                        jsonObject.put("nxt_result", array);
                        jsonObject.put("flag", "A");
                        jsonObject.put("request", request);

                        Log.e("res",jsonObject.toString());
                        File file = Objects.requireNonNull(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext()).getCacheDir();
                        DiskBasedCache diskCache = new DiskBasedCache(file, 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        final RequestQueue requestQueue = new RequestQueue(diskCache, network);
                        requestQueue.start();
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        try {
                            Log.i(" data", String.valueOf(jsonObject));
                            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/prod/nxt_update_status", jsonObject, new Response.Listener() {
                                @Override
                                public void onResponse(Object arg0) {
                                    JSONObject response = (JSONObject) arg0;
                                    synchronized (this) {
                                        try {
                                            // Here "S" confirms the results record was saved, so a
                                            // success dialog follows.
                                            if (response.getString("p_out_mssg_flg").equals("S")) {
                                               listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                                new AlertDialog.Builder(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getActivity()).setTitle("Success").setMessage("Your Request has Submitted Successfully").setCancelable(false).setPositiveButton("Okay", new SubmitSuccessClickListener(this)).show();



                                            } else {
                                                listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                                new AlertDialog.Builder(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getActivity()).setTitle("Error").setMessage("Error while submitting the Request.....").setCancelable(false).setPositiveButton("Okay", new SubmitFailedClickListener(this)).show();


                                            }
                                        } catch (Exception e) {
                                            listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        }

                                    }

                                }


                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                                        e.printStackTrace();
                                    }

                                }
                            });

                            // Same timing as the error branch: 60 s, then one retry at 120 s.
                            objectRequest.mRetryPolicy = new DefaultRetryPolicy(60000, 1, 1.0f);
                            requestQueue.add(objectRequest);

                        } catch (Exception e) {
                            requestQueue.stop();
                            listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();

                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    // Catches JSON errors from either branch. The toast is guarded because the
                    // context can be null by the time the UI runnable runs.
                    e.printStackTrace();
                    listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
                    if (listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext() != null) {
                        Toast.makeText(listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.this$0.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        // Called when no response arrived, for example on a connection failure. val$m is dismissed
        // with no message, and no status record is sent.
        e.printStackTrace();
        listener.this$1.this$0.callback.this$1.this$0.handler.parent.this$2.this$1.val$m.dismiss();
    }
}
