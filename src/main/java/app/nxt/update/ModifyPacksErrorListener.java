/*
 * Reports a failed modify-packs request: it dismisses the spinner, logs the error, shows the
 * VolleyError's full stack trace in a non-cancellable alert, then a try-later toast when the
 * fragment still has an activity.
 */
package app.nxt.update;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ModifyPacksErrorListener implements Response.ErrorListener {
    public final ModifyConfirmClickListener owner;

    public ModifyPacksErrorListener(ModifyConfirmClickListener modifyConfirmClickListener) {
        this.owner = modifyConfirmClickListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Done first so the spinner goes away even if building the alert throws.
        this.owner.parent.progressDialog.dismiss();

        VolleyLog.e("Error (BEFORE EXPRY Customer) : ", error.getMessage());
        Log.e("TAG", error.getMessage(), error);

        // Any failure while building the alert is swallowed so the toast check below still runs.
        try {


            VolleyLog.e("Error (Register AFTER EXPRY ERR) : ", error.getMessage());
            error.printStackTrace();
            StringWriter errors = new StringWriter();
            error.printStackTrace(new PrintWriter(errors));
            String errorMessage = errors.toString();
            (new AlertDialog.Builder(this.owner.parent.owner.getActivity())).setTitle("Error").setMessage(errorMessage).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        } catch (Exception e) {

        }

        // Without an activity there is no context for the toast, so it is skipped.
        if (this.owner.parent.owner.getActivity() == null) return;
        Toast.makeText(this.owner.parent.owner.getActivity().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }
}
