/*
 * Receives the OkHttp reply to the activation request and hands its body text to an
 * ActivationUpdateTask run on the UI thread; on a network failure it only logs and closes the
 * progress dialog.
 */
package app.nxt.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

public class ActivationUpdateCallback implements okhttp3.Callback {

    public final NxtPlanActivationListener host;
    public final JSONObject request;
    public final String customerId;

    public ActivationUpdateCallback(NxtPlanActivationListener host, JSONObject request, String  customerId ){
        this.host = host;
        this.request = request;
        this.customerId = customerId;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
       e.printStackTrace();
       this.host.owner.owner.parent.progressDialog.dismiss();
    }



    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        // The body stream can be read only once, so it is consumed here and passed on as a string.
        String respData = response.body().string();

        Log.e("nxt", respData);

        Activity activity = this.host.owner.owner.parent.owner.getActivity();
        // A fragment with no activity gets no task, and the reply is dropped.
        if (activity == null) {
            return;
        }
        // OkHttp calls back on a background thread, so the task is posted to the UI thread, where
        // it can touch views and dialogs.
        activity.runOnUiThread(
                new ActivationUpdateTask(
                        this,
                        respData)
        );

    }


}
