/*
 * Handles a failed status-check request that BasePackResponseHandler sends after a successful
 * base-pack submit. It hides the shared progress dialog, logs the error, shows a non-cancelable
 * error dialog whose button only closes it, and then shows a long toast. Every UI object is
 * reached through the owner chain starting at the BasePackResponseHandler that built this
 * listener.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class BasePackErrorHandler implements Response.ErrorListener {
    public final BasePackResponseHandler owner;

    public BasePackErrorHandler(BasePackResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            volleyError.printStackTrace();
            VolleyLog.e("Error Negate Base Pack Submit API : ", volleyError.getMessage());


            // An exception at any step here skips every later step, so the toast appears only if
            // the dialog was shown; the catch prints it rather than letting it propagate.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity()).setTitle("Error(1314)")
                    .setMessage("Something Went Wrong...").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });



            builder.show();

            Toast.makeText(owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
