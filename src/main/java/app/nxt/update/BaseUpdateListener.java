package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class BaseUpdateListener implements e.a.b.q.b_2 {

    public final StatusChangeResponseListener fragment;

    /**
     * Instantiates a new Base update listener.
     *
     * @param fragment the fragment
     */
    public BaseUpdateListener(StatusChangeResponseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {
                Log.e("Base_update_res", response.toString());
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    File cacheDir = Objects.requireNonNull(fragment.handler.parent.callback.this$2.this$1.this$0.m()).getCacheDir();
                    e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir, 0);
                    e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                    e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);
                    e.a.b.p queue = new e.a.b.p(cache, network);
                    queue.c();
                    String url = "https://status-api.example/prod/modifystatuscheck";
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("stb_id", BillingDatabase.getPreference(fragment.handler.parent.callback.this$2.this$1.this$0.m(), "stbId"));
                        jsonBody.put("flag", "C");
                        jsonBody.put("mode", fragment.handler.packJson.getString("mode"));
                        Log.i(" data",String.valueOf(jsonBody));
                        e.a.b.o jsonObjectRequest = new e.a.b.x.g_2(1, url, jsonBody,
                                new OtherPackRenewalListener(this), new ModifyPacksErrorListener(this));
                        jsonObjectRequest.u = new e.a.b.f_2(180000, 0, 1.0f);
                        queue.a(jsonObjectRequest);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    final c.k.b.e_2 activity = fragment.handler.parent.callback.this$2.this$1.this$0.j();
                    new AlertDialog.Builder(activity)
                            .setTitle("Error(1820)")
                            .setMessage(response.getString("p_out_mssg"))
                            .setCancelable(false)
                            .setPositiveButton("Okay", new IncModifyPacksListener(this)).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
