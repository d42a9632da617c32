package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * On a success flag, starts a status-check request for the set-top box; on any other flag, shows
 * error 1763.
 */
public class BasePackResponseHandler implements e.a.b.q.b_2 {
    public final LoadingDialogHolder owner;

    public BasePackResponseHandler(LoadingDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object response) {
        JSONObject responseJsonObject =  (JSONObject)response;
        JSONObject object = responseJsonObject;
        synchronized (this) {
            try {


                Log.e("OtherBasaePackAPIRESPONSE", object.toString());
                if (object.getString("p_out_mssg_flg").equals("S")) {
                    Context context = owner.owner.owner.owner.callback.handler.owner.host.parent.owner.m();
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();
                    // A cache size of 0 and a fresh queue per response mean nothing is reused
                    // between calls.
                    e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                    e.a.b.p requestQueue = new e.a.b.p(cache, new e.a.b.x.b_2(stack));
                    // The queue is started before the request is added, so the request is
                    // dispatched as soon as it is queued.
                    requestQueue.c();



                    JSONObject data = new JSONObject();
                       data.put("stb_id", BillingDatabase.getPreference(owner.owner.owner.owner.callback.handler.owner.host.parent.owner.m(), "stbId"));
                       // Flag "D" and the host's mode are sent along with the stored stbId.
                       data.put("flag", "D");
                       data.put("mode", owner.owner.owner.owner.mode);


                    Log.i(" data", String.valueOf(data));

                    e.a.b.o request = new e.a.b.x.g_2(1,"https://api.example/prod/incablemodifystatuscheck",data,new BasePackSuccessListener(this),new BasePackFailureListener(this));

                    // Timeout 180000 ms (3 minutes), 0 retries and backoff multiplier 1, so a slow
                    // server is waited on once and the request is not resent.
                    request.u = new e.a.b.f_2(180000, 0, 1f);
                    requestQueue.a(request);

                }else {

                    c.k.b.e_2 activity = owner.owner.owner.owner.callback.handler.owner.host.parent.owner.j();
                    new AlertDialog.Builder(activity)
                            .setTitle("Error(1763)").setMessage("Please Try Again...")
                            .setCancelable(false).setPositiveButton("Okay", new BasePackDialogListener(this)).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }
    }
}
