package app.nxt.update;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

/**
 * HTTP callback for the update request. It keeps the request body so the later status report can
 * echo it back.
 */
public class NxtUpdateCallback2 implements i.e_2 {
    public final NxtRequestContext requestContext;
    public final JSONObject requestBody;

    public NxtUpdateCallback2(NxtRequestContext requestContext, JSONObject requestBody) {
        this.requestContext = requestContext;
        this.requestBody = requestBody;
    }

    /**
     * On a transport failure the progress dialog is dismissed, and no status report is sent.
     */
    @Override
    public void b(i.d_2 call, IOException e) {
        e.printStackTrace();

        requestContext.parent.owner.listener.handler.holder.parent.dialog.dismiss();
    }

    @Override
    public void a(i.d_2 call, i.z response) throws IOException {
        // The body is read on the callback thread, then handed to the UI thread, since the
        // follow-up code builds dialogs and reads fragment state.
        String body = response.g.d();
        Log.e("nxt" ,  body);


        requestContext.parent.owner.listener.handler.holder.parent.owner.j().runOnUiThread(new NxtStatusRunnable(
                this ,body
        ));
    }
}
