/*
 * Volley error listener for a RenewChannelFragment: it logs the failure and shows the error's full
 * stack trace in an alert dialog on that fragment's activity.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class ErrorDialogListener implements Response.ErrorListener {
    public final RenewChannelFragment owner;

    public ErrorDialogListener(RenewChannelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            // The trace is printed into a StringWriter through a PrintWriter so it can become the
            // dialog message.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            volleyError.printStackTrace(pw);
            String sStackTrace = sw.toString();
            // Not cancelable, so only the Okay button closes it; the button's handler adds nothing
            // to the dialog's own dismissal.
            new AlertDialog.Builder(owner.getActivity()).setTitle("Error").setMessage(sStackTrace).setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } catch (Exception e) {

        }


    }
}
