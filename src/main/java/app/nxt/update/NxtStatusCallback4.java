/*
 * Reports the outcome of an earlier OkHttp call to a status endpoint. The reply body is read on
 * the callback thread, and the rest of the work moves onto the activity's UI thread. That activity
 * is reached through the long field chain on `parent`. The reply is sorted by its JSON shape into
 * an error case or a result case. In either case a payload is built from the customer JSON, three
 * stored preferences and the original `request`, then posted with Volley. The server's reply flag
 * picks the dialog shown, and most ending paths dismiss the progress dialog reached through the
 * same chain.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.billing.db.BillingDatabase;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as the OkHttp callback for a single call. It keeps the listener it came from and the
 * request that was sent.
 */
public class NxtStatusCallback4 implements Callback {
    /**
     * Every UI object used here comes through this field's chain: the activity, context, customer
     * JSON and progress dialog.
     */
    public final SubmitResponseListener parent;
    /**
     * Sent back unchanged under the key "request" in both status payloads, so the server sees what
     * was submitted.
     */
    public final JSONObject request;

    /**
     * Runs when the call gets no HTTP reply at all. It dismisses the progress dialog and prints
     * the trace, but posts no status and shows the user nothing.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
        e.printStackTrace();

    }


    /**
     * Stores both arguments as given and does no null checks; a null `context` surfaces later as
     * an exception inside the callbacks.
     */
    public NxtStatusCallback4(SubmitResponseListener context, JSONObject request) {
        parent = context;
        this.request = request;
    }


    /**
     * Handles any HTTP reply whatever its status code, because only the body text is inspected to
     * choose a branch.
     */
    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The body stream is consumed here, on the callback thread and before the hop to the UI
        // thread. Keeping the text in a final local lets the runnable use it.
        final String responseText = response.body().string();
        Log.e("nxt", responseText);
        // A null activity means nothing can be shown. The method then returns without posting a
        // status and without dismissing the progress dialog.
        final Activity activity = parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity();
        if (activity == null) {
            return;
        }
        // Parsing, payload building and queue setup all run on the UI thread. The dialog and toast
        // code below is therefore called on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty or malformed body makes the tokenizer throw, which lands in the outer
                // catch and only dismisses the dialog. A bare JSON value that is neither object
                // nor array falls into the array branch and fails there.
                try {

                    // An object response carries an error (flag B); an array carries the NXT results (flag A).
                    if (new JSONTokener(responseText).nextValue() instanceof JSONObject) {

                        // Any missing key or null context in the error branch ends in the catch
                        // below, which dismisses the dialog and posts nothing.
                        try {
                            // Re-parses the same text as an object. Both "error" and "errorcode"
                            // must be present, because `getString` throws when a key is absent.
                            JSONObject jsonObject = new JSONObject(responseText);
                            // The outgoing payload for the error case; the array branch builds the
                            // same fields apart from its own extras.
                            final JSONObject jsonObject1 = new JSONObject();
                            // `getString` throws if the customer JSON has no "customerId", so no
                            // status post is attempted without it.
                            jsonObject1.put("customerId", parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                            jsonObject1.put("operatorId", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                            jsonObject1.put("stbId", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                            // The preference is stored as "agentId" but sent as "agent_id"; keep
                            // both spellings if either side changes.
                            jsonObject1.put("agent_id", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                            jsonObject1.put("flag", "B");
                            jsonObject1.put("request", request);
                            // The error text and code from the first reply are sent as strings;
                            // `getString` coerces numeric codes to text.
                            jsonObject1.put("error", jsonObject.getString("error"));
                            jsonObject1.put("errorcode", jsonObject.getString("errorcode"));
                            Log.e("jsonObject1", jsonObject1.toString());
                            Log.e("res", jsonObject1.toString());
                            // A new queue is built for each response with a zero-byte disk cache,
                            // so nothing is cached. The queue is started here, and it is
                            // stopped once the status reply or error arrives.
                            Cache cache = new DiskBasedCache(Objects.requireNonNull(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir(), 0);
                            Network network = new BasicNetwork(new HurlStack());
                            // The queue is a local captured by both listeners below, which stop it
                            // when the single request finishes.
                            final RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();


                            try {

                                Log.i(" data", String.valueOf(jsonObject1));
                                // Posts the payload as the JSON body. The reply must itself be a
                                // JSON object, or Volley reports a parse error to the error
                                // listener.
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                        Request.Method.POST,
                                        "https://nxt-api.example/prod/nxt_update_status",
                                        jsonObject1,
                                        new com.android.volley.Response.Listener() {
                                            @Override
                                            public void onResponse(Object response1) {
                                                // The queue serves only this request, so it is
                                                // stopped before the reply is examined.
                                                requestQueue.stop();
                                                // `JsonObjectRequest` delivers a `JSONObject`, so
                                                // this cast holds for every successful reply.
                                                JSONObject jsonObject = (JSONObject) response1;
                                                synchronized (this) {
                                                    try {
                                                        // "S" means the status was recorded. The first reply
                                                        // here was an error object, though, so the dialog is
                                                        // titled "ERROR" and shows the server's
                                                        // `p_out_mssg`.
                                                        if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                                                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                            new AlertDialog.Builder(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                                                                    .setTitle("ERROR")
                                                                    .setMessage(jsonObject.getString("p_out_mssg"))
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                                        // The listener is empty; tapping the button only
                                                                        // closes the dialog, and `setCancelable(false)`
                                                                        // makes this the only way out.
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();
                                                        } else {
                                                            // Any flag other than "S", including an empty
                                                            // string, gets a fixed message instead of server
                                                            // text.
                                                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                            new AlertDialog.Builder(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                                                                    .setTitle("Error")
                                                                    .setMessage("Error while updating the Request.....")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();
                                                        }
                                                    } catch (Exception e) {
                                                        // Reached when `p_out_mssg_flg` or `p_out_mssg` is
                                                        // missing. The dialog is dismissed silently, with no
                                                        // message to the user.
                                                        parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                                // Handles timeouts, HTTP error codes and parse
                                                // failures of the status post. The user always gets
                                                // the toast unless building it throws.
                                                try {
                                                    parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                                    error.printStackTrace();
                                                    Toast.makeText(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                    e.printStackTrace();
                                                }
                                                // Stops the queue after the error path too, so no
                                                // worker threads stay running after this request.
                                                requestQueue.stop();
                                            }
                                        }
                                );
                                // Worked example: with a 60000 ms timeout, one retry and
                                // multiplier 1.0, the second attempt's timeout becomes 60000 +
                                // 60000 × 1.0 = 120000 ms. The worst case is therefore about 180
                                // seconds before the error listener runs.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                                // Adding the request to the already started queue sends it; the
                                // listeners later run on the main thread.
                                requestQueue.add(jsonObjectRequest);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                            e.printStackTrace();
                        }


                    } else {
                        // The result branch. Everything from parsing through queue setup is
                        // covered by the catch at its end, which dismisses the dialog.
                        try {
                            // Throws unless the text is a JSON array. This sends bare strings,
                            // numbers and literals to the catch below.
                            JSONArray jsonArray = new JSONArray(responseText);
                            final JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("customerId", parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                            jsonObject1.put("operatorId", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                            jsonObject1.put("stbId", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                            jsonObject1.put("agent_id", BillingDatabase.getPreference(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                            // The whole array is sent unchanged under "nxt_result". An empty array
                            // is still posted, with flag "A".
                            jsonObject1.put("nxt_result", jsonArray);
                            jsonObject1.put("flag", "A");
                            jsonObject1.put("request", request);
                            Log.e("res", jsonObject1.toString());

                            // A fresh queue is built with a zero-byte cache, as in the error
                            // branch. It is started before the request is added and stopped by
                            // whichever listener runs.
                            Cache cache = new DiskBasedCache(Objects.requireNonNull(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir(), 0);
                            Network network = new BasicNetwork(new HurlStack());
                            final RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();


                            try {

                                Log.i(" data", String.valueOf(jsonObject1));
                                // Same endpoint and payload shape as the error branch; only the
                                // flag and the extra keys differ, so the server tells the cases
                                // apart by "flag".
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                        Request.Method.POST,
                                        "https://nxt-api.example/prod/nxt_update_status",
                                        jsonObject1,
                                        new com.android.volley.Response.Listener() {
                                            @Override
                                            public void onResponse(Object response1) {
                                                // Stopping first means the queue is shut down even
                                                // if reading the reply throws below.
                                                requestQueue.stop();
                                                JSONObject jsonObject = (JSONObject) response1;
                                                synchronized (this) {
                                                    try {
                                                        // In this branch "S" is the one path that reports
                                                        // success to the user, with a fixed message rather
                                                        // than server text.
                                                        if (jsonObject.getString("p_out_mssg_flg").equals("S")) {
                                                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                            new AlertDialog.Builder(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                                                                    .setTitle("Success")
                                                                    .setMessage("Your Request has Submitted Successfully")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();

                                                        } else {
                                                            // Any other flag value is treated as a failed
                                                            // submission, and the server's message is not shown.
                                                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                            new AlertDialog.Builder(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getActivity())
                                                                    .setTitle("Error")
                                                                    .setMessage("Error while submitting the Request.....")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();
                                                        }
                                                    } catch (Exception e) {
                                                        // Missing reply keys end here: the dialog is
                                                        // dismissed and no alert appears.
                                                        parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                                // Mirrors the error branch's error listener. Here,
                                                // if the toast itself throws, the trace is printed
                                                // but the dialog is not dismissed again.
                                                try {
                                                    parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                                    error.printStackTrace();
                                                    Toast.makeText(parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs after the try/catch, so the queue stops even
                                                // when showing the toast fails.
                                                requestQueue.stop();
                                            }
                                        }
                                );
                                // Same retry arithmetic as above: a 60 s first try, then one retry
                                // allowed 120 s.
                                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                                requestQueue.add(jsonObjectRequest);

                            } catch (Exception e) {
                                // Catches failures while building or queuing the request, after
                                // the queue has already been started.
                                parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            // Reached for a non-array reply, a missing "customerId" or a null
                            // context. The status is never posted.
                            parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                            e.printStackTrace();
                        }


                    }


                } catch (Exception e) {
                    // Last guard for anything thrown while choosing the branch. It dismisses the
                    // dialog so the screen is not left blocked.
                    parent.task.renewListener.parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }


            }
        });
    }

}
