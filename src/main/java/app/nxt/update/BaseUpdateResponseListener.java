package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Handles the base-pack update result: on flag "S" it runs the modify status check with flag "C";
 * otherwise it shows the server message and lets the user retry.
 */
public class BaseUpdateResponseListener implements e.a.b.q.b_2 {
    public final ResponseHolder owner;

    public BaseUpdateResponseListener(ResponseHolder outer) {
        owner = outer;
    }



    @Override
    public void a(Object baseRes) {
        JSONObject response = (JSONObject) baseRes;

        synchronized (this) {
            try {

                Log.e("Base_update_res", response.toString());
                // The comparison is case-sensitive here, unlike the edit screen's
                // equalsIgnoreCase.
                if (response.getString("p_out_mssg_flg").equals("S")) {

                    File cacheDir = Objects.requireNonNull(owner.caller.parent.owner.outer.middle.fragment.m()).getCacheDir();
                    // Request queue with a disk cache in the app's cache directory
                    e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.b_2 network = new e.a.b.x.b_2(new e.a.b.x.f_2());
                    e.a.b.p requestQueue = new e.a.b.p(cache, network);

                    requestQueue.c();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("stb_id", BillingDatabase.getPreference(owner.caller.parent.owner.outer.middle.fragment.m(), "stbId"));
                        object.put("flag", "C");
                        // The mode comes from the caller's earlier response, not from this one, so
                        // that response must contain "mode".
                        object.put("mode",owner.caller.response.getString("mode"));
                        Log.i(" data", String.valueOf(object));

                        e.a.b.o jsonObjectRequest = new e.a.b.x.g_2(1,
                                "https://stb-gateway.example/prod/modifystatuscheck",
                                object, new ReportResponseHandler(this), new OtherPackErrorListener(this));
                        // 3 minute timeout with zero retries.
                        jsonObjectRequest.u = new e.a.b.f_2(180000, 0, 1.0F);
                        requestQueue.a(jsonObjectRequest);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    c.k.b.e_2 activity=owner.caller.parent.owner.outer.middle.fragment.j();
                    // The server's p_out_mssg is used as the dialog title; if it is missing,
                    // getString throws and no dialog appears.
                    new AlertDialog.Builder(activity)
                            .setTitle(response.getString("p_out_mssg"))
                            .setMessage("Please Try Again....")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new ModifyPacksConfirmListener(this))
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
