package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shows the full stack trace of a failed call in a dialog that cannot be cancelled.
 */
public class ErrorDialogListener implements e.a.b.q.a_2 {
    public final CustomerEditScope owner;

    public ErrorDialogListener(CustomerEditScope owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {
        // Any failure while building the dialog is dropped, so the user may then see nothing at
        // all.
        try {
            e.a.b.v.b("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            volleyError.printStackTrace(pw);
            String sStackTrace = sw.toString();
            new AlertDialog.Builder(owner.parent.fragment.getActivity()).setTitle("Error").setMessage(sStackTrace).setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } catch (Exception e) {

        }


    }
}
