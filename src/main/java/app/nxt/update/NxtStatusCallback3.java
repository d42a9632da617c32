package app.nxt.update;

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

/**
 * Receives the reply to the status check and posts its outcome to the update-status service, with
 * flag B for an error reply and flag A for a result array.
 */
public class NxtStatusCallback3 implements i.e_2 {
    public final NxtRequestContext owner;
    public final JSONObject request;

    public NxtStatusCallback3(NxtRequestContext owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void b(i.d_2 call, IOException e) {
        e.printStackTrace();
        this.owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
    }

    @Override
    public void a(i.d_2 call, final i.z response) throws IOException {
        // The body is read here on the callback thread so the UI runnable only captures a finished
        // string.
        final String body = response.g.d();
        Log.e("nxt",body);
        // All JSON work and dialogs run on the UI thread because the success and failure paths
        // touch views and dialogs.
        this.owner.parent.fragment.session.callback.outer.parent.fragment.getActivity().runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      String newresponse;
                                      // An object reply carries an error, an array carries the results
                                      if (new JSONTokener(body).nextValue() instanceof JSONObject) {
                                          newresponse=body;
                                          // An error reply must hold both "error" and "errorcode",
                                          // or getString throws and the outer catch leaves the
                                          // progress dialog showing.
                                          JSONObject nxtResponse = new JSONObject(newresponse);
                                          JSONObject jsonObject1 = new JSONObject();
                                          jsonObject1.put("customerId", owner.parent.fragment.session.callback.outer.parent.fragment.customerJson.getString("customerId"));
                                          jsonObject1.put("operatorId", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "operatorId"));
                                          jsonObject1.put("stbId", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "stbId"));
                                          jsonObject1.put("agent_id", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "agentId"));
                                          // Flag B tells the status service this payload reports
                                          // an error, not results.
                                          jsonObject1.put("flag", "B");
                                          jsonObject1.put("error", nxtResponse.getString("error"));
                                          jsonObject1.put("errorcode", nxtResponse.getString("errorcode"));
                                          // The original request is sent back with the outcome so
                                          // the server can match the two.
                                          jsonObject1.put("request", request);
                                          Log.e("jsonObject1",jsonObject1.toString());
                                          Log.e("res", jsonObject1.toString());
                                          // requireNonNull turns a detached fragment into an
                                          // exception, which the catch at the end only logs.
                                          File cacheDir = Objects.requireNonNull(owner.parent.fragment.session.callback.outer.parent.fragment.getContext()).getCacheDir();

                                          // A fresh queue with a zero-size disk cache is built and
                                          // started for each reply, so each one posts exactly one
                                          // request.
                                          e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);

                                          e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                                          e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);

                                          e.a.b.p mRequestQueue = new e.a.b.p(cache, network);

                                          mRequestQueue.c();



                                          try {
                                              Log.i(" data", String.valueOf(jsonObject1));
                                              // Method 1 is a POST carrying jsonObject1 as its
                                              // JSON body.
                                              e.a.b.o stickerUpdateRequest = new e.a.b.x.g_2(1, "https://nxt-api.example/prod/nxt_update_status", jsonObject1, new e.a.b.q.b_2() {
                                                  @Override
                                                  public void a(Object obj) {
                                                      JSONObject nRespObject = (JSONObject) obj;
                                                      synchronized (this) {
                                                          try {
                                                              // Even a successful "S" flag is shown under an
                                                              // "ERROR" title, because this branch reports the
                                                              // service's own error message.
                                                              if(nRespObject.getString("p_out_mssg_flg").equals("S")) {
                                                                  owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                                  new AlertDialog.Builder(owner.parent.fragment.session.callback.outer.parent.fragment.getActivity()).setTitle("ERROR")
                                                                          .setMessage(nRespObject.getString("p_out_mssg")).setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtSubmittedClickListener(this)).show();
                                                              }
                                                              else {
                                                                  owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                                  new AlertDialog.Builder(owner.parent.fragment.session.callback.outer.parent.fragment.getActivity()).setTitle("Error").setMessage("Error while updating the Request.....").setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtModifyFailedDialogListener(this)).show();
                                                              }
                                                          } catch (Exception e) {
                                                              owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          }
                                                      }
                                                  }
                                              }, new e.a.b.q.a_2() {
                                                  @Override
                                                  public void a(e.a.b.u volleyError) {
                                                      try {
                                                          owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          e.a.b.v.b("Error (Collection Report API) : ", volleyError.getMessage());
                                                          volleyError.printStackTrace();
                                                          Toast.makeText(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                      } catch (Exception e) {
                                                          owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          e.printStackTrace();
                                                      }
                                                  }
                                              });
                                              // Sixty-second timeout with one retry and backoff
                                              // 1.0, so a slow server can take about two minutes
                                              // before the error listener runs.
                                              stickerUpdateRequest.u = new e.a.b.f_2(60000, 1, 1.0f);
                                              mRequestQueue.a(stickerUpdateRequest);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                          }
                                      } else {
                                          newresponse=body;
                                          JSONArray jsonarray = new JSONArray(newresponse);
                                          JSONObject jsonObject = new JSONObject();
                                          jsonObject.put("customerId", owner.parent.fragment.session.callback.outer.parent.fragment.customerJson.getString("customerId"));
                                          jsonObject.put("operatorId", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "operatorId"));
                                          jsonObject.put("stbId", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "stbId"));
                                          jsonObject.put("agent_id", BillingDatabase.getPreference(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "agentId"));
                                          // Flag A sends the result array as it arrived; an empty
                                          // array is still forwarded.
                                          jsonObject.put("nxt_result", jsonarray);
                                          jsonObject.put("flag", "A");
                                          jsonObject.put("request", request);
                                          Log.e("res", jsonObject.toString());
                                          File cacheDir = Objects.requireNonNull(owner.parent.fragment.session.callback.outer.parent.fragment.getContext()).getCacheDir();

                                          e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);

                                          e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                                          e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);

                                          e.a.b.p mRequestQueue = new e.a.b.p(cache, network);

                                          mRequestQueue.c();
                                          try {
                                              Log.i(" data", String.valueOf(jsonObject));
                                              e.a.b.o stickerUpdateRequest = new e.a.b.x.g_2(1, "https://nxt-api.example/prod/nxt_update_status", jsonObject, new e.a.b.q.b_2() {
                                                  @Override
                                                  public void a(Object obj) {
                                                      JSONObject nRespObject = (JSONObject) obj;
                                                      synchronized (this) {
                                                          try {
                                                              if(nRespObject.getString("p_out_mssg_flg").equals("S")) {

                                                                  // Dismiss before showing the result so the progress
                                                                  // dialog and the alert never stack.
                                                                  owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                                  new AlertDialog.Builder(owner.parent.fragment.session.callback.outer.parent.fragment.getActivity()).setTitle("Success").setMessage("Your Request has Submitted Successfully").setCancelable(false)
                                                                          .setPositiveButton("Okay", new SuccessSubmitClickListener(this)).show();
                                                              }
                                                              else {
                                                                  owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                                  new AlertDialog.Builder(owner.parent.fragment.session.callback.outer.parent.fragment.getActivity()).setTitle("Error").setMessage("Error while submitting the Request.....").setCancelable(false)
                                                                          .setPositiveButton("Okay", new NxtFailureClickListener(this)).show();
                                                              }
                                                          } catch (Exception e) {
                                                              owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          }
                                                      }
                                                  }
                                              }, new e.a.b.q.a_2() {
                                                  @Override
                                                  public void a(e.a.b.u volleyError) {
                                                      try {
                                                          owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          e.a.b.v.b("Error (Collection Report API) : ", volleyError.getMessage());
                                                          volleyError.printStackTrace();
                                                          Toast.makeText(owner.parent.fragment.session.callback.outer.parent.fragment.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                      } catch (Exception e) {
                                                          owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                                          e.printStackTrace();
                                                      }
                                                  }
                                              });
                                              stickerUpdateRequest.u = new e.a.b.f_2(60000, 1, 1.0f);
                                              mRequestQueue.a(stickerUpdateRequest);
                                          } catch (Exception e22) {
                                              e22.printStackTrace();
                                              owner.parent.fragment.session.callback.outer.parent.dialog.dismiss();
                                          }
                                      }

                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          });

    }
}
