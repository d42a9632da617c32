/*
 * OkHttp callback for the plan request. On failure it only closes the progress dialog. On success
 * it reads the body on the callback thread and hands it, with this callback, to NxtStatusRunnable
 * on the activity's UI thread; the runnable uses the callback to reach the request body and the
 * fragment chain.
 */
package app.nxt.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NxtUpdateCallback2 implements Callback {
    public final SubmitStatusSuccessListener requestContext;
    public final JSONObject requestBody;

    public NxtUpdateCallback2(SubmitStatusSuccessListener requestContext, JSONObject requestBody) {
        this.requestContext = requestContext;
        this.requestBody = requestBody;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        requestContext.task.callback.fragment.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads and closes the body and can be called only once. An IOException from the
        // read propagates out of onResponse.
        String body = response.body().string();
        Log.e("nxt" ,  body);


        Activity activity = requestContext.task.callback.fragment.owner.owner.parent.owner.getActivity();
        // A null activity means the fragment is not attached. The body is then dropped and the
        // progress dialog is left untouched.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new NxtStatusRunnable(
                this ,body
        ));
    }
}
