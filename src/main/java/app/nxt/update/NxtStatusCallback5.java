/*
 * Forwards an NXT response to a status-update endpoint as an OkHttp callback. The raw body is read
 * on the OkHttp thread and then handled on the activity's UI thread. A JSON object body becomes a
 * flag "B" record carrying error and errorcode. Any other body is parsed as an array and sent as
 * flag "A" with nxt_result. Both records also carry the customer, operator, STB and agent ids and
 * the original requestBody, and are posted through a fresh Volley queue that stops itself after
 * its one request. The outcome shows as a dialog or toast, and the progress dialog reached through
 * owner is dismissed on reply, error and exception paths.
 */
package app.nxt.update;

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

import app.billing.db.BillingDatabase;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class NxtStatusCallback5 implements okhttp3.Callback {
    /**
     * Start of the field chain used throughout to reach the page, its customer JSON and the
     * progress dialog.
     */
    public final DailyReportResponseListener owner;
    /**
     * The original NXT request, sent back unchanged in the status record under request.
     */
    public final JSONObject requestBody;

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

        // string() reads the whole body and closes it, so it can be called only once. It runs
        // here, off the main thread, and the result is captured for the UI runnable.
        String body = response.body().string();

        Log.e("nxt",body);
        Activity activity = owner.holder.confirmListener.applyListener.page.getActivity();
        // With no activity there is nowhere to show results. Nothing is sent, and the progress
        // dialog is left as it is.
        if (activity == null) {
            return;
        }
        // All later work, including dismissing the dialog, runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // An object body is treated as an NXT error and carries error and errorcode.
                    // Any other body is parsed as an array of results. A body that is neither
                    // throws, is logged, and closes the loading dialog.
                    if (new JSONTokener(body).nextValue() instanceof JSONObject) {

                        // If the object lacks error or errorcode, getString throws; the outer
                        // catch then dismisses the dialog.
                        JSONObject jsonObject1 = new JSONObject(body);

                        JSONObject nxtResponse = new JSONObject();
                        // customerId comes from the page's customer JSON; if it is missing, this
                        // throws the same way.
                        nxtResponse.put("customerId", owner.holder.confirmListener.applyListener.page.customer.getString("customerId"));
                        nxtResponse.put("operatorId", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "operatorId"));
                        nxtResponse.put("stbId", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "stbId"));
                        nxtResponse.put("agent_id", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "agentId"));
                        nxtResponse.put("flag", "B");
                        nxtResponse.put("request", requestBody);
                        nxtResponse.put("error", jsonObject1.getString("error"));
                        nxtResponse.put("errorcode", jsonObject1.getString("errorcode"));

                        Log.e("jsonObject1",nxtResponse.toString());


                        Log.e("res", nxtResponse.toString());
                        File cacheDir = Objects.requireNonNull(owner.holder.confirmListener.applyListener.page.getContext()).getCacheDir();
                        // A zero-byte disk cache, so nothing is stored. A new queue is built for
                        // each response handled.
                        Cache cache = new DiskBasedCache(cacheDir, 0);
                        HurlStack stack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(stack);

                        final RequestQueue mRequestQueue;
                        // Instantiate the RequestQueue.
                        mRequestQueue = new RequestQueue(cache, network);

                        mRequestQueue.start();
                        // Stops the queue once its one request finishes, whether it succeeded or
                        // failed, so its threads do not keep running.
                        mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());

                        try {

                            Log.i(" data", String.valueOf(nxtResponse));

                            JsonObjectRequest postReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, "https://billing-api.example/prod/nxt_update_status", nxtResponse, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // display response
                                    synchronized (this) {
                                        try {

                                            // In this branch a flag of "S" still leads to an ERROR
                                            // dialog that shows the server's p_out_mssg. Any other
                                            // flag shows a fixed update-error message.
                                            if (response.getString("p_out_mssg_flg").equals("S")) {

                                                // Every outcome dismisses the loading dialog,
                                                // including a parsing exception here.
                                                owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.holder.confirmListener.applyListener.page.getActivity())
                                                        .setTitle("ERROR")
                                                        .setMessage(response.getString("p_out_mssg"))
                                                        .setCancelable(false);
                                                builder.setPositiveButton("Okay", new NxtPaymentClickListener2(NxtStatusCallback5.this)).show();

                                            } else {
                                                owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.holder.confirmListener.applyListener.page.getActivity())
                                                        .setTitle("Error")
                                                        .setMessage("Error while updating the Request.....")
                                                        .setCancelable(false);
                                                builder.setPositiveButton("Okay", new AddChannelFailureListener(NxtStatusCallback5.this)).show();

                                            }

                                        } catch (Exception e) {
                                            // A missing p_out_mssg_flg or p_out_mssg ends here:
                                            // the dialog is dismissed and no message is shown.
                                            owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        // Dismissed first, so the spinner closes even if the toast
                                        // below throws.
                                        owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(owner.holder.confirmListener.applyListener.page.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();


                                    } catch (Exception e)

                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            );

                            // add it to the RequestQueue

                            mRequestQueue.add(postReq);
                        } catch (Exception e) {
                            // If building or adding the request throws, the finished listener will
                            // never fire, so the queue is stopped here instead.
                            mRequestQueue.stop();
                            e.printStackTrace();
                        }


                    } else {
                        // A body that is not an object must parse as an array. A bare string or
                        // number throws here and reaches the outer catch.
                        JSONArray jsonArray = new JSONArray(body);
                        JSONObject nxtResponse = new JSONObject();
                        nxtResponse.put("customerId", owner.holder.confirmListener.applyListener.page.customer.getString("customerId"));
                        nxtResponse.put("operatorId", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "operatorId"));
                        nxtResponse.put("stbId", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "stbId"));
                        nxtResponse.put("agent_id", BillingDatabase.getPreference(owner.holder.confirmListener.applyListener.page.getContext(), "agentId"));
                        // The whole array is sent as nxt_result, whereas the object branch sends
                        // only its two error fields.
                        nxtResponse.put("nxt_result", jsonArray);
                        nxtResponse.put("flag", "A");
                        nxtResponse.put("request", requestBody);


                        Log.e("res", nxtResponse.toString());
                        File cacheDir = Objects.requireNonNull(owner.holder.confirmListener.applyListener.page.getContext()).getCacheDir();
                        Cache cache = new DiskBasedCache(cacheDir, 0);
                        HurlStack stack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(stack);

                        final RequestQueue mRequestQueue;
                        // Instantiate the RequestQueue.
                        mRequestQueue = new RequestQueue(cache, network);

                        mRequestQueue.start();
                        mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());

                        try {

                            Log.i(" data", String.valueOf(nxtResponse));

                            JsonObjectRequest postReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, "https://billing-api.example/prod/nxt_update_status", nxtResponse, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // display response
                                    synchronized (this) {
                                        try {

                                            // "S" shows a success dialog; any other flag shows the
                                            // submit-error dialog. A missing flag goes to the
                                            // catch below.
                                            if (response.getString("p_out_mssg_flg").equals("S")) {

                                                owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.holder.confirmListener.applyListener.page.getActivity())
                                                        .setTitle("Success")
                                                        .setMessage("Your Request has Submitted Successfully")
                                                        .setCancelable(false);
                                                builder.setPositiveButton("Okay", new AddChannelClickListener(NxtStatusCallback5.this)).show();

                                            } else {
                                                owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.holder.confirmListener.applyListener.page.getActivity())
                                                        .setTitle("Error")
                                                        .setMessage("Error while submitting the Request.....")
                                                        .setCancelable(false);
                                                builder.setPositiveButton("Okay", new AddChannelFailureListener(NxtStatusCallback5.this)).show();

                                            }

                                        } catch (Exception e) {
                                            owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                        error.printStackTrace();
                                        Toast.makeText(owner.holder.confirmListener.applyListener.page.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();


                                    } catch (Exception e)

                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            );

                            // add it to the RequestQueue

                            mRequestQueue.add(postReq);
                        } catch (Exception e) {
                            mRequestQueue.stop();
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    // Catches parse failures from either branch and any missing field, then closes
                    // the dialog so the screen is not left waiting.
                    e.printStackTrace();
                    owner.holder.confirmListener.applyListener.progressDialog.dismiss();
                }
            }
        });



    }

    public NxtStatusCallback5(DailyReportResponseListener owner, JSONObject requestBody) {
        this.owner = owner;
        this.requestBody = requestBody;
    }

    /**
     * Runs on an OkHttp thread without switching to the UI thread. It only dismisses the dialog
     * and logs; the user sees no message.
     */
    @Override
    public void onFailure(okhttp3.Call call, IOException e) {

        owner.holder.confirmListener.applyListener.progressDialog.dismiss();
        e.printStackTrace();
    }
}
