/*
 * Error handler for the collection report call. It logs the Volley error, then shows its full
 * stack trace as the message of a non-cancelable alert on the activity reached through the owner
 * chain. Any exception thrown while building or showing the alert is swallowed.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionErrorDialogListener implements Response.ErrorListener {
    public final ActivatePackageResponseListener owner;
    public CollectionErrorDialogListener(ActivatePackageResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error){
        try{
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();

            // Printing the trace into a StringWriter turns it into a String the dialog can show.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            String exceptionAsString = sw.toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.parent.owner.holder.getActivity()
);
            // The handler is empty, so the button only does its default dismissal.
            builder.setTitle("Error").setMessage(exceptionAsString).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { }
            }).show();
        }catch (Exception IO){}
    }
}
