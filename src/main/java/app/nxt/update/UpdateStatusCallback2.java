package app.nxt.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the first status call; it parses nothing itself and hands the raw body to
 * UpdateStatusTask2 on the UI thread.
 */
public class UpdateStatusCallback2 implements Callback {
    public final NxtPlanActivationListener fragment;
    public final JSONObject request;
    public final String customerId;

    public UpdateStatusCallback2(NxtPlanActivationListener fragment, JSONObject request, String customerId) {
        this.fragment = fragment;
        this.request = request;
        this.customerId = customerId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A network failure ends the flow here with no status report, so the progress dialog is
        // the only thing to close.
        fragment.owner.owner.parent.progressDialog.dismiss();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is captured as a string here on the OkHttp worker
        // thread before switching threads.
        String responseText = response.body().string();
        Log.e("nxt", responseText);
        // Dialogs, views and the later Volley queue are touched in UpdateStatusTask2, so the work
        // must run on the activity's UI thread rather than this callback thread.
        Activity activity = fragment.owner.owner.parent.owner.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new UpdateStatusTask2(this, responseText));
    }
}
