/*
 * Reads the plan reply body on OkHttp's callback thread, then posts to the activity's UI thread.
 * There it builds the status report, sends it on a short-lived Volley queue and shows the result
 * dialog. The report always carries customer, operator, box and agent IDs plus the original plan
 * request, and the box ID comes from stored preferences. The reply's "p_out_mssg_flg" picks the
 * dialog and toast texts, but both outcomes end on the success page. Failure paths dismiss the
 * modify-packs page's progress dialog, while a fragment without an activity returns without
 * touching it.
 */
package app.nxt.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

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
import com.mb.sp.cableguyV2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.Objects;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;

/**
 * OkHttp callback of the plan call that StatusUpdateRequest sends for the RENEW or NEW packs of a
 * pack change. On the UI thread it reports the plan reply to nxt_update_status (flag "B" with the
 * error for an object reply, flag "A" with the result array otherwise) and then shows the outcome;
 * the dialog's button returns to the success page.
 */
public class UpdateStatusCallback implements Callback {
    /**
     * Its owner chain leads to the modify-packs fragment and to the progress dialog that every
     * exit below dismisses.
     */
    public final StatusUpdateRequest.StatusUpdateTask.SubmitSuccessListener owner;
    /**
     * The plan request that was sent, echoed unchanged into the report under "request".
     */
    public final JSONObject request;

    public UpdateStatusCallback(StatusUpdateRequest.StatusUpdateTask.SubmitSuccessListener owner, JSONObject request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only prints and dismisses; the user gets no message on a network failure.
        e.printStackTrace();
        owner.owner.owner.host.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) throws IOException {
        // An OkHttp body can be read only once, so the whole text is read here and kept final for
        // the UI runnable.
        final String body = response.body().string();
        Log.e("nxt", body);
        final NxtModifyPacksFragment fragment = owner.owner.owner.host.owner.owner.parent.owner;
        final Activity activity = fragment.getActivity();
        // With no activity there is no UI thread to post to, so the reply is dropped and the
        // progress dialog is left as it is.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject status = new JSONObject();
                    status.put("customerId", fragment.customerJson.getString("customerId"));
                    status.put("operatorId", BillingDatabase.getPreference(fragment.getContext(), "operatorId"));
                    // The box ID comes from stored preferences, not from the plan request.
                    status.put("stbId", BillingDatabase.getPreference(fragment.getContext(), "stbId"));
                    status.put("agent_id", BillingDatabase.getPreference(fragment.getContext(), "agentId"));
                    // The reply's first JSON value picks the branch. For example,
                    // {"error":"E","errorcode":"42"} gives flag "B", and [{...}] gives flag "A"
                    // with that array as nxt_result. A body that is neither makes JSONArray throw
                    // into the catch below.
                    if (new JSONTokener(body).nextValue() instanceof JSONObject) {
                        JSONObject nxtResponse = new JSONObject(body);
                        status.put("flag", "B");
                        // Both "error" and "errorcode" are required; if either is missing,
                        // getString throws into the catch.
                        status.put("error", nxtResponse.getString("error"));
                        status.put("errorcode", nxtResponse.getString("errorcode"));
                    } else {
                        status.put("nxt_result", new JSONArray(body));
                        status.put("flag", "A");
                    }
                    status.put("request", request);
                    Log.e("res", status.toString());
                    // Throws if the fragment has lost its context; the catch then dismisses the
                    // dialog with no message.
                    RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(Objects.requireNonNull(fragment.getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                    // Stops the queue after its one request, so each reply gets a fresh queue.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    Request statusRequest = new JsonObjectRequest(Request.Method.POST, "https://nxt-api.example/prod/nxt_update_status", status, new Response.Listener() {
                        @Override
                        public void onResponse(Object obj) {
                            JSONObject statusResponse = (JSONObject) obj;
                            try {
                                // Dismissed before the flag is read, so the dialog is closed
                                // whichever dialog follows.
                                owner.owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                                // Only "S" counts as submitted; any other value, such as "F",
                                // picks the error texts. A missing key throws into the catch,
                                // which shows no dialog.
                                boolean submitted = statusResponse.getString("p_out_mssg_flg").equals("S");
                                new AlertDialog.Builder(fragment.getActivity())
                                        .setTitle(submitted ? "Success" : "Error")
                                        .setMessage(submitted ? "Your Request has Submitted Successfully" : "Error while submitting the Request.....")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Both outcomes navigate to the success page; only
                                                // the toast text differs.
                                                showSuccessPage(fragment, submitted ? "Your Request was Successfully Submitted..." : "Your Request was Failed to Submit...");
                                            }
                                        }).show();
                            } catch (Exception e) {
                                // Reached when the flag or the dialog fails; the dismiss is
                                // repeated and the user sees no message.
                                owner.owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            owner.owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                            VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
                            Toast.makeText(fragment.getContext(), "NXT Request Change couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // 60 s timeout and one retry; Volley grows the timeout by timeout × 1.0, so
                    // the retry waits 120 s.
                    statusRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                    requestQueue.add(statusRequest);
                } catch (Exception e) {
                    // Covers any failure while building the report or the queue; the dialog closes
                    // and nothing is shown to the user.
                    owner.owner.owner.host.owner.owner.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /** Opens the success page for the modify-packs page's customer, with a toast. */
    private static void showSuccessPage(NxtModifyPacksFragment fragment, String message) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        // Finds the page by the "NXTModifyPacksPage" tag instead of using the given fragment. A
        // missing tag throws NullPointerException inside the click handler, which does not catch
        // it.
        NxtModifyPacksFragment page = (NxtModifyPacksFragment) Objects.requireNonNull(fragmentManager.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(page.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
