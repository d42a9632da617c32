/*
 * Handles the reply to an asynchronous OkHttp call. A transport failure only logs and closes the
 * progress dialog reached through requestContext. A reply has its body read on the callback thread
 * and then handed, with the original request body, to a SendUpdateTask run on the activity's UI
 * thread.
 */
package app.nxt.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NxtUpdateCallback implements Callback {
    public final ActivationResponseListener requestContext;
    public final JSONObject requestBody;

    public NxtUpdateCallback(ActivationResponseListener context, JSONObject requestBody) {
        this.requestContext = context;
        this.requestBody = requestBody;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        requestContext.task.callback.host.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is read here in full and the string is passed on.
        String body = response.body().string();
        Log.e("nxt", body);
        Activity targetActivity = requestContext.task.callback.host.owner.owner.parent.owner.getActivity();
        // The JSON handling, dialogs and toasts in SendUpdateTask need the main thread, so the
        // task is posted there.
        targetActivity.runOnUiThread(new SendUpdateTask(this, body));
    }
}
