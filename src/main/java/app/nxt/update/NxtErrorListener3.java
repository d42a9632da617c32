package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * On failure, hides the loading dialog, logs the error and tells the user to retry. Any exception
 * inside is only printed.
 */
public class NxtErrorListener3 implements Response.ErrorListener {
    public final LoadingDialogHolder holder;

    @Override
    public void onErrorResponse(VolleyError u) {
        try {
            this.holder.parent.parent.parent.source.host.parent.outer.outer.dialog.hide();
            u.printStackTrace();
            VolleyLog.b("Error NXT : ", u.getMessage());
            Toast.makeText(this.holder.parent.parent.parent.source.host.parent.outer.outer.outer.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NxtErrorListener3(LoadingDialogHolder u1) {

        this.holder = u1;
    }
}
