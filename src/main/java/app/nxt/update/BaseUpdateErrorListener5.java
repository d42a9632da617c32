/*
 * Reports a failed base update request: it dismisses the shared progress dialog, shows a
 * non-cancelable error dialog whose button only closes it, logs the error and toasts a retry
 * message. All UI objects are reached through the owner chain of the response listener passed in.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class BaseUpdateErrorListener5 implements Response.ErrorListener {

    public final BaseActivationResponseListener owner;

    public BaseUpdateErrorListener5(BaseActivationResponseListener holder) {
        this.owner = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            owner.owner.page.owner.confirm.renew.progressDialog.dismiss();
            new AlertDialog.Builder(owner.owner.page.owner.confirm.renew.f.
getActivity())
                    .setTitle("Error(1921)")
                    .setMessage("Something Went Wrong...")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    }).show();

            VolleyLog.e("Error (Base Update Report API) : ", error.getMessage());
            error.printStackTrace();
            String message = "Request couldn't be processed. Please try after some time.";
            Toast.makeText(owner.owner.page.owner.confirm.renew.f.
getContext(), message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // A failure at any step, for instance a null link in the owner chain, skips the
            // remaining steps; only the trace is printed.
            e.printStackTrace();
        }

    }

}
