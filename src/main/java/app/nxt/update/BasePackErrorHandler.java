package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Handles a failed base-pack submit. It hides the host dialog, then shows error 1314 and a toast.
 */
public class BasePackErrorHandler implements e.a.b.q.a_2 {
    public final NxtRequestFragment owner;

    public BasePackErrorHandler(NxtRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {

        try {
            // hide() keeps the dialog object, so the same dialog can be shown again later.
            owner.owner.owner.owner.owner.callback.handler.owner.host.parent.dialog.hide();
            volleyError.printStackTrace();
            e.a.b.v.b("Error Negate Base Pack Submit API : ", volleyError.getMessage());


            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.owner.owner.owner.owner.callback.handler.owner.host.parent.owner.j()).setTitle("Error(1314)")
                    .setMessage("Something Went Wrong...").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });



            builder.show();

            Toast.makeText(owner.owner.owner.owner.owner.callback.handler.owner.host.parent.owner.m()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
