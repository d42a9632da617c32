/*
 * Volley error handler for the other pack fetch. It resolves the renewal fragment through the
 * owner chain and shows a non-cancelable alert whose Okay button does nothing but close it. It
 * then logs the error and shows a long toast.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class OtherPackErrorListener implements Response.ErrorListener
{
    public final BaseUpdateResponseListener owner;

    public OtherPackErrorListener(BaseUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // No progress dialog is hidden here; a failure anywhere in the owner chain stops the
        // remaining steps and is only printed.
        try
        {
            new AlertDialog.Builder(this.owner.owner.owner.page.owner.confirm.renew.f.getActivity() )
                    .setTitle("Error(1869)")
                    .setMessage("Something Went Wrong...")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            error.printStackTrace();
            VolleyLog.e("Error Other Pack Fetch API) : " ,error.getMessage());
            Toast.makeText(this.owner.owner.owner.page.owner.confirm.renew.f.getContext(),"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
        }
        catch (Exception e){e.printStackTrace();}
    }
}
