/*
 * Receives the OkHttp reply to an NXT plan change, reports its outcome to a status-update endpoint
 * over a fresh Volley queue, and shows the result dialog. The body is read on OkHttp's thread, and
 * all further work is posted to the owning activity's UI thread. A JSON object body is sent on as
 * a failure report with flag "B" plus the server's error and errorcode. A JSON array is sent as a
 * success report with flag "A" and the array under nxt_result. Both reports carry the customer,
 * operator, STB and agent ids plus the original request. The progress dialog reached through
 * submit is dismissed before each result dialog or toast and in the outer exception handler.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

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

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import okhttp3.Call;
import okhttp3.Callback;

public class NewPlanResponseListener implements Callback {
    /**
     * Original plan-change request body. It is copied unchanged into the status payload under
     * "request" in both branches.
     */
    public final JSONObject request;
    /**
     * Start of the owner chain that leads to the progress dialog, the owning fragment, its context
     * and its customerJson.
     */
    public final SubmitSuccessListener submit;

    @Override
    public void onFailure(Call call, IOException e) {
        submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
        e.printStackTrace();
    }


    @Override
    public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // OkHttp lets a body be read only once. The string is captured here on the network thread
        // so the UI runnable can parse it twice without touching the response again.
        String json = response.body().string();
        Log.e("nxt", json);
        // If the fragment is detached, getActivity is null and the method returns at once. No
        // status report is sent and nothing else is touched.
        Activity activity = submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity();
        if (activity == null) {
            return;
        }
        // Dialogs, toasts and the progress dialog must be used on the main thread, but this
        // callback runs on an OkHttp worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSON object is an error report, a JSON array the result list
                    if (new JSONTokener(json).nextValue() instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(json);

                        // Failure report. getString on customerId, error or errorcode throws
                        // JSONException if the key is missing; the report is then skipped and the
                        // outer catch dismisses the progress dialog.
                        JSONObject jsonObject1 = new JSONObject();


                        jsonObject1.put("customerId", submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                        jsonObject1.put("operatorId", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                        jsonObject1.put("stbId", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                        jsonObject1.put("agent_id", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                        // Flag "B" marks the failure report; the array branch sends "A".
                        jsonObject1.put("flag", "B");
                        jsonObject1.put("error", jsonObject.getString("error"));
                        jsonObject1.put("errorcode", jsonObject.getString("errorcode"));
                        jsonObject1.put("request", request);


                        Log.e("jsonObject1", jsonObject1.toString());
                        Log.e("res", jsonObject1.toString());
                        File cacheDir = Objects.requireNonNull(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                        // Each response builds its own queue over a disk cache capped at 0 bytes
                        // in the app cache directory. requireNonNull above throws if the fragment
                        // has no context.
                        com.android.volley.Cache cache = new DiskBasedCache(cacheDir, 0);
                        HurlStack stack = new HurlStack();
                        com.android.volley.Network network = new BasicNetwork(stack);
                        RequestQueue mQueue = new RequestQueue(cache, network);
                        // The queue is started before the request is added. The finished-listener
                        // registered next stops its worker threads once this single request
                        // completes, on success or on error.
                        mQueue.start();
                        mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                            @Override
                            public void onRequestFinished(Request<Object> finished) {
                                mQueue.stop();
                            }
                        });
                        try {
                            Log.i(" data", String.valueOf(jsonObject1));
                            // Inside this try block the local request shadows the request field.
                            // The field was already copied into the payload above.
                            Request request = new JsonObjectRequest(Request.Method.POST, "https://nxt-gateway.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject obj = (JSONObject) response;
                                    // Locks the anonymous listener object itself, so it only
                                    // serializes calls on this one listener.
                                    synchronized (this) {

                                        try {
                                            // Flag "S" shows the server's p_out_mssg under an
                                            // ERROR title, since this branch reports a failed plan
                                            // change. Any other flag shows a generic update error
                                            // with a different Okay listener. A missing flag or
                                            // message throws into the catch, which only dismisses
                                            // the progress dialog.
                                            if (obj.getString("p_out_mssg_flg").equals("S")) {
                                                submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                                new AlertDialog.Builder(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                        .setTitle("ERROR")
                                                        .setMessage(obj.getString("p_out_mssg"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new NxtModifyPacksDismissListener(submit))
                                                        .show();

                                            } else {
                                                submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                                new AlertDialog.Builder(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                        .setTitle("Error")
                                                        .setMessage("Error while updating the Request.....")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new ModifyPacksAltOkListener(submit))
                                                        .show();
                                            }
                                        } catch (Exception e) {
                                            submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    try {
                                        // Volley error path, covering timeouts, connection
                                        // failures and error status codes. It dismisses the
                                        // dialog, logs and shows a retry toast; if any of that
                                        // throws, the catch dismisses again.
                                        submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                        VolleyLog.e(
                                                "Error (Collection Report API) : ",
                                                error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),
                                                "NXT Request Change couldn't be processed. Please try after some time.",
                                                Toast.LENGTH_LONG).show();
                                    } catch (Exception ex) {
                                        submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            );
                            // Initial timeout 60000 ms, 1 retry, backoff 1.0. After a timeout the
                            // next limit is 60000 + 60000 × 1.0 = 120000 ms, so up to about 180 s
                            // pass before the error listener runs.
                            request.setRetryPolicy(new
                                    DefaultRetryPolicy(60000,
                                    1, 1.0F));
                            mQueue.add(request);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else {
                        // Success report. The whole parsed array goes under nxt_result with flag
                        // "A". A missing customerId throws into the outer catch.
                        JSONArray array = new JSONArray(json);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("customerId", submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.customerJson.getString("customerId"));
                        jsonObject1.put("operatorId", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "operatorId"));
                        jsonObject1.put("stbId", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "stbId"));
                        jsonObject1.put("agent_id", BillingDatabase.getPreference(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(), "agentId"));
                        jsonObject1.put("nxt_result", array);
                        jsonObject1.put("flag", "A");
                        jsonObject1.put("request", request);

                        Log.e("res", jsonObject1.toString());
                        File cacheDir = Objects.requireNonNull(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()).getCacheDir();
                        com.android.volley.Cache cache = new DiskBasedCache(cacheDir, 0);
                        HurlStack stack = new HurlStack();
                        com.android.volley.Network network = new BasicNetwork(stack);
                        RequestQueue mQueue = new RequestQueue(cache, network);
                        mQueue.start();
                        mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                            @Override
                            public void onRequestFinished(Request<Object> finished) {
                                mQueue.stop();
                            }
                        });
                        try {
                            Log.i(" data", String.valueOf(jsonObject1));
                            Request request = new JsonObjectRequest(Request.Method.POST, "https://nxt-gateway.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject obj = (JSONObject) response;
                                    synchronized (this) {

                                        try {
                                            // Flag "S" shows a success dialog whose Okay listener
                                            // moves on to the success page. Any other flag shows a
                                            // submit error with its own Okay listener. A missing
                                            // flag throws into the catch, which dismisses the
                                            // progress dialog.
                                            if (obj.getString("p_out_mssg_flg").equals("S")) {
                                                submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                                new AlertDialog.Builder(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                        .setTitle("Success")
                                                        .setMessage("Your Request has Submitted Successfully")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new NxtModifySuccessClickListener(submit))
                                                        .show();

                                            } else {
                                                submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                                new AlertDialog.Builder(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getActivity())
                                                        .setTitle("Error")
                                                        .setMessage("Error while submitting the Request.....")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new NxtModifyPacksClickListener(submit))
                                                        .show();
                                            }
                                        } catch (Exception e) {
                                            submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                                        }

                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    try {
                                        // Dismissed before logging and the toast. An exception
                                        // anywhere in this block is only printed.
                                        submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();

                                        VolleyLog.e(
                                                "Error (Collection Report API) : ",
                                                error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),
                                                "NXT Request Change couldn't be processed. Please try after some time.",
                                                Toast.LENGTH_LONG).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            );
                            // Same policy as the failure report: 60 s, then one retry of up to 120
                            // s.
                            request.setRetryPolicy(new
                                    DefaultRetryPolicy(60000,
                                    1, 1.0F));
                            mQueue.add(request);
                        } catch (Exception exception) {
                            // Errors while building or queueing the success report dismiss the
                            // progress dialog before printing.
                            submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON parse errors, a missing customerId and a null context from
                    // requireNonNull. The progress dialog is dismissed so it does not stay on
                    // screen.
                    submit.parent.outer.requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * submit must be non-null, because every callback walks the owner chain from it.
     */
    public NewPlanResponseListener(SubmitSuccessListener submitSuccessListener, JSONObject o) {
        submit = submitSuccessListener;
        request = o;
    }
}
