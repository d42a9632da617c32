/*
 * Handles the reply of an OkHttp call by reporting it to a status endpoint and then telling the
 * user the outcome. onResponse reads the body on OkHttp's thread and then moves to the main
 * thread. A JSON object body is reported with flag "B" plus its error and errorcode, and a JSON
 * array body with flag "A" plus the array as nxt_result. Each report is a Volley POST on a queue
 * made just for it, and the reply's p_out_mssg_flg picks the dialog and click listener shown. The
 * fragment and progress dialog are reached through the owner chain.
 */
package app.nxt.update;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import okhttp3.Call;
import okhttp3.Callback;

public class NxtStatusCallback3 implements Callback {
    public final SubmitStatusSuccessListener owner;
    /**
     * Request JSON from the constructor, added unchanged under "request" to either status payload.
     */
    public final JSONObject request;

    public NxtStatusCallback3(SubmitStatusSuccessListener owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        this.owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, final okhttp3.Response response) throws IOException {
        // string() reads the whole body and closes it, so it is read once here on OkHttp's worker
        // thread and the text is captured for the main-thread block.
        final String body = response.body().string();
        Log.e("nxt",body);
        // When getActivity() returns null there is nothing to run on, so the reply is dropped and
        // no status request is sent.
        Activity activity = this.owner.task.callback.fragment.owner.owner.parent.owner.getActivity();
        if (activity == null) {
            return;
        }
        // The dialogs and toasts below need the main thread, so all parsing and reporting happens
        // inside this Runnable.
        activity.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      String newresponse;
                                      // An object reply carries an error, an array carries the results
                                      if (new JSONTokener(body).nextValue() instanceof JSONObject) {
                                          // Reached when the body's first value is an object, such
                                          // as {"error":"...","errorcode":"..."}. A body like
                                          // "[...]" goes to the else branch, and so does a bare
                                          // string or number, where new JSONArray throws into the
                                          // final catch.
                                          newresponse=body;
                                          // An error reply must hold both "error" and "errorcode",
                                          // or getString throws and the outer catch dismisses the
                                          // progress dialog.
                                          JSONObject nxtResponse = new JSONObject(newresponse);
                                          // Error-report payload, with customerId from the
                                          // fragment's customerJson and the other ids from stored
                                          // preferences; a missing customerId throws into the
                                          // final catch.
                                          JSONObject jsonObject1 = new JSONObject();
                                          jsonObject1.put("customerId", owner.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                                          jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                                          jsonObject1.put("stbId", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                                          jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                                          jsonObject1.put("flag", "B");
                                          jsonObject1.put("error", nxtResponse.getString("error"));
                                          jsonObject1.put("errorcode", nxtResponse.getString("errorcode"));
                                          // The request is nested whole as a JSON object value,
                                          // alongside the error fields.
                                          jsonObject1.put("request", request);
                                          Log.e("jsonObject1",jsonObject1.toString());
                                          Log.e("res", jsonObject1.toString());
                                          // requireNonNull turns a detached fragment into an
                                          // exception, which the catch at the end logs before
                                          // dismissing the progress dialog.
                                          File cacheDir = Objects.requireNonNull(owner.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();

                                          DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);

                                          HurlStack stack = new HurlStack();
                                          BasicNetwork network = new BasicNetwork(stack);

                                          // A fresh queue serves this one request; the finished
                                          // listener stops it once that request completes, whether
                                          // it succeeded or failed.
                                          RequestQueue mRequestQueue = new RequestQueue(cache, network);

                                          mRequestQueue.start();
                                          mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());



                                          try {
                                              Log.i(" data", String.valueOf(jsonObject1));
                                              // POSTs the error report; the listener below reads
                                              // only the flag and message of the status reply.
                                              Request stickerUpdateRequest = new JsonObjectRequest(Request.Method.POST, "https://nxt-api.example/prod/nxt_update_status", jsonObject1, new Response.Listener() {
                                                  @Override
                                                  public void onResponse(Object obj) {
                                                      JSONObject nRespObject = (JSONObject) obj;
                                                      synchronized (this) {
                                                          try {
                                                              // Flag "S" shows the server's p_out_mssg under the
                                                              // title ERROR with NxtSubmittedClickListener, and
                                                              // any other flag shows a fixed message with
                                                              // NxtSuccessClickListener. A reply without
                                                              // p_out_mssg_flg throws, and the catch only
                                                              // dismisses the progress dialog.
                                                              if(nRespObject.getString("p_out_mssg_flg").equals("S")) {
                                                                  owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                                  new AlertDialog.Builder(owner.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("ERROR")
                                                                          .setMessage(nRespObject.getString("p_out_mssg")).setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtSubmittedClickListener(NxtStatusCallback3.this)).show();
                                                              }
                                                              else {
                                                                  owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                                  new AlertDialog.Builder(owner.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Error").setMessage("Error while updating the Request.....").setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtSuccessClickListener(NxtStatusCallback3.this)).show();
                                                              }
                                                          } catch (Exception e) {
                                                              owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          }
                                                      }
                                                  }
                                              }, new Response.ErrorListener() {
                                                  // Runs after Volley's retries run out. The progress
                                                  // dialog is dismissed before the toast, and the
                                                  // catch dismisses it again if the toast cannot be
                                                  // shown.
                                                  @Override
                                                  public void onErrorResponse(VolleyError volleyError) {
                                                      try {
                                                          owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
                                                          volleyError.printStackTrace();
                                                          Toast.makeText(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                      } catch (Exception e) {
                                                          owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          e.printStackTrace();
                                                      }
                                                  }
                                              });
                                              // Timeout 60000 ms, one retry, multiplier 1.0. The
                                              // retry's timeout becomes 60000 + 60000 × 1.0 =
                                              // 120000 ms, so a silent server is given up to about
                                              // 180 s before the error listener runs.
                                              stickerUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                                              mRequestQueue.add(stickerUpdateRequest);
                                          } catch (Exception e) {
                                              // The finished listener fires only for a request
                                              // that was queued, so when building or queuing fails
                                              // the queue is stopped here instead.
                                              mRequestQueue.stop();
                                              e.printStackTrace();
                                              owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                          }
                                      } else {
                                          // Result-array path: the parsed array goes in whole as
                                          // nxt_result with flag "A", and the other fields match
                                          // the error payload.
                                          newresponse=body;
                                          JSONArray jsonarray = new JSONArray(newresponse);
                                          JSONObject jsonObject = new JSONObject();
                                          jsonObject.put("customerId", owner.task.callback.fragment.owner.owner.parent.owner.customerJson.getString("customerId"));
                                          jsonObject.put("operatorId", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "operatorId"));
                                          jsonObject.put("stbId", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "stbId"));
                                          jsonObject.put("agent_id", BillingDatabase.getPreference(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "agentId"));
                                          jsonObject.put("nxt_result", jsonarray);
                                          jsonObject.put("flag", "A");
                                          jsonObject.put("request", request);
                                          Log.e("res", jsonObject.toString());
                                          File cacheDir = Objects.requireNonNull(owner.task.callback.fragment.owner.owner.parent.owner.getContext()).getCacheDir();

                                          DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);

                                          HurlStack stack = new HurlStack();
                                          BasicNetwork network = new BasicNetwork(stack);

                                          RequestQueue mRequestQueue = new RequestQueue(cache, network);

                                          mRequestQueue.start();
                                          // Same one-request queue as in the error branch, stopped
                                          // by its finished listener.
                                          mRequestQueue.addRequestFinishedListener(finished -> mRequestQueue.stop());
                                          try {
                                              Log.i(" data", String.valueOf(jsonObject));
                                              Request stickerUpdateRequest = new JsonObjectRequest(Request.Method.POST, "https://nxt-api.example/prod/nxt_update_status", jsonObject, new Response.Listener() {
                                                  @Override
                                                  public void onResponse(Object obj) {
                                                      JSONObject nRespObject = (JSONObject) obj;
                                                      synchronized (this) {
                                                          try {
                                                              // Flag "S" shows a Success dialog with
                                                              // SuccessSubmitClickListener, and any other flag
                                                              // shows the submit error with
                                                              // NxtFailureClickListener. A missing flag only
                                                              // dismisses the progress dialog.
                                                              if(nRespObject.getString("p_out_mssg_flg").equals("S")) {

                                                                  owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                                  new AlertDialog.Builder(owner.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Success").setMessage("Your Request has Submitted Successfully").setCancelable(false)
                                                                          .setPositiveButton("Okay", new SuccessSubmitClickListener(NxtStatusCallback3.this)).show();
                                                              }
                                                              else {
                                                                  owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                                  new AlertDialog.Builder(owner.task.callback.fragment.owner.owner.parent.owner.getActivity()).setTitle("Error").setMessage("Error while submitting the Request.....").setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtFailureClickListener(NxtStatusCallback3.this)).show();
                                                              }
                                                          } catch (Exception e) {
                                                              owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          }
                                                      }
                                                  }
                                              }, new Response.ErrorListener() {
                                                  // Same handling as the failure listener in the error
                                                  // branch.
                                                  @Override
                                                  public void onErrorResponse(VolleyError volleyError) {
                                                      try {
                                                          owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
                                                          volleyError.printStackTrace();
                                                          Toast.makeText(owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                      } catch (Exception e) {
                                                          owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                                          e.printStackTrace();
                                                      }
                                                  }
                                              });
                                              // Same 60-second, one-retry policy as the error
                                              // report.
                                              stickerUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                                              mRequestQueue.add(stickerUpdateRequest);
                                          } catch (Exception e22) {
                                              mRequestQueue.stop();
                                              e22.printStackTrace();
                                              owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                          }
                                      }

                                  } catch (Exception e) {
                                      // Catches a body that is neither an object nor an array, a
                                      // missing customerId, error or errorcode, and a missing
                                      // context, then dismisses the progress dialog so the screen
                                      // is not left waiting.
                                      e.printStackTrace();
                                      owner.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
                                  }
                              }
                          });

    }
}
