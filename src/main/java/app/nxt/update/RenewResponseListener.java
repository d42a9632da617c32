/*
 * OkHttp callback for the plan request. It reads the raw reply on the network thread and hands it
 * to UpdateStatusTask on the UI thread. A transport failure only closes the progress dialog.
 */
package app.nxt.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class RenewResponseListener implements Callback {
    public final SubmitStatusSuccessListener parent;
    public final JSONObject request;

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept as a string.
        String res = response.body().string();
        Log.e("acme", res);
        Activity activity = parent.task.callback.fragment.owner.owner.parent.owner.getActivity();
        // With no activity attached, the reply is dropped and the progress dialog stays open.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new UpdateStatusTask(this, res));
    }

    public RenewResponseListener(SubmitStatusSuccessListener parent, JSONObject request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        parent.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
        e.printStackTrace();

    }
}
