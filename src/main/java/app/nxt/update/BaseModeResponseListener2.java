package app.nxt.update;

import android.util.Log;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Reads the current mode from the first report entry, then asks the server to check the base-pack
 * ("B") modify status for the saved STB.
 */
public class BaseModeResponseListener2 implements e.a.b.q.b_2 {
    public final IncModifyResultOwner owner;

    @Override
    public void a(Object o) {
        JSONObject response = (JSONObject) o;
        JSONObject MODE_Json;
        synchronized (this) {

            try {
                // An empty report array throws here and the follow-up request is never sent.
                MODE_Json =response.getJSONArray("report").getJSONObject(0);

                Log.e("BaseMode Response",MODE_Json.getString("mode"));

                File cacheDir = Objects.requireNonNull(owner.outer.holder.fragment.m()).getCacheDir();
                e.a.b.x.d_2 cache = new e.a.b.x.d_2(cacheDir,0);
                e.a.b.x.f_2 stack = new e.a.b.x.f_2();
                e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);
                final e.a.b.p requestQueue = new e.a.b.p(cache, network);
                requestQueue.c();


                JSONObject postParams_stbID1 = new JSONObject();
                try {

                    // The STB comes from the stored stbId preference, not from the response.
                    postParams_stbID1.put("stb_id", BillingDatabase.getPreference(owner.outer.holder.fragment.m(), "stbId"));
                    postParams_stbID1.put("flag", "B");
                    postParams_stbID1.put("mode", MODE_Json.getString("mode"));
                    Log.i(" data", String.valueOf(postParams_stbID1));
                    e.a.b.o postReq_stbID1 = new e.a.b.x.g_2(
                            1, "https://api.billing.example/prod/" + "incablemodifystatuscheck", postParams_stbID1,
                            new BasePackResponseListener(this, MODE_Json), new CollectionReportErrorListener11(this)

                    );
                    // 180 s timeout, no retries
                    postReq_stbID1.u = new e.a.b.f_2(180000,
                            0,
                            1f);
                    requestQueue.a(postReq_stbID1);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BaseModeResponseListener2(IncModifyResultOwner owner) {
        this.owner = owner;
    }
}
