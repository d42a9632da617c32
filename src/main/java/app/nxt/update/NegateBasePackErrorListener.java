/*
 * Volley error handler for the negate base pack submission. It reaches the renewal screen through
 * a long chain of owner fields and hides that screen's progress dialog. It then logs the error and
 * shows a non-cancelable alert with a single Okay button, followed by a long toast.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class NegateBasePackErrorListener implements Response.ErrorListener {
    public final BasePackResponseHandler owner;

    public NegateBasePackErrorListener(BasePackResponseHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onErrorResponse(VolleyError error)
    {
        // A null link anywhere in the owner chain throws, and the catch only prints it, so every
        // step after the failing one is skipped.
        try {
            owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();
            error.printStackTrace();
            VolleyLog.e("Error Negate Base Pack Submit API : " ,error.getMessage());
            new AlertDialog.Builder(owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getActivity() )
                    .setTitle("Error(1314)")
                    .setMessage("Something Went Wrong...")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        // The Okay handler is empty; the button just closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            Toast.makeText(owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getContext(),"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
        }
        catch(Exception e){e.printStackTrace();}
    }
}
