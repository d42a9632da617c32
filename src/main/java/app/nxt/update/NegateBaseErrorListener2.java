/*
 * Handles a failed negate-base request: hides the shared progress dialog, shows an Error(1406)
 * dialog whose button only closes it, logs the error and toasts a retry message. If any of these
 * steps throws, the catch shows a second dialog, Error(1424), built through AppUtils.buildDialog.
 * Both dialogs reach the activity through the same handler chain.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NegateBaseErrorListener2 implements Response.ErrorListener {

    public final ReportResponseHandler handler;

    public NegateBaseErrorListener2(ReportResponseHandler holder) {
        this.handler = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            handler.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

            new AlertDialog.Builder(handler.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                    .setTitle("Error(1406)")
                    .setMessage("Something Went Wrong...")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

            VolleyLog.e("Error (Negate Base Mode API) : ", error.getMessage());
            String message = "Request couldn't be processed. Please try after some time.";
            Toast.makeText(handler.owner.owner.owner.page.owner.confirm.renew.f.getContext(), message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // The fallback walks the same owner chain as the try block, so an exception from that
            // chain is thrown again here and leaves this method.
            AppUtils.buildDialog(new AlertDialog.Builder(handler.owner.owner.owner.page.owner.confirm.renew.f.getActivity()),
                    "Error(1424)", "Something Went Wrong...", false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }
            }).show();
            e.printStackTrace();
        }
    }

}
