/*
 * Handles a failed update request by hiding the shared progress dialog, showing a non-cancelable
 * dialog, logging the error and toasting a retry message. Pressing the dialog's button finds the
 * fragment tagged INCModifyPacksPage and passes its customer JSON to the success page in the
 * customer fragment container. Every UI object is reached through the fields of the listener given
 * at construction.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class BaseUpdateErrorListener2 implements Response.ErrorListener {

    public final BaseUpdateListener listener;
    public BaseUpdateErrorListener2(BaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            listener.fragment.owner.owner.owner.confirm.renew.progressDialog.hide();

            new AlertDialog.Builder(listener.fragment.owner.owner.owner.confirm.renew.f.getActivity())
                    .setTitle("SUCCESS(1793)")
                    .setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            // Looked up when the button is pressed, so it sees the fragments
                            // present at that moment, not those present when the error arrived.
                            FragmentManager fragmentManager = listener.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();

                            PackModifyFragment3 packsPage = (PackModifyFragment3) fragmentManager
                                    .findFragmentByTag("INCModifyPacksPage");
                            // Throws NullPointerException when no fragment carries that tag,
                            // before any transaction is started.
                            Objects.requireNonNull(packsPage);
                            AppUtils.showSuccessPage(packsPage.getCustomerJson(), fragmentManager.beginTransaction(),
                                    R.id.main_activity_customer_fragment, "SuccessPage");


                        }
                    }).show();


            // These steps run as soon as show() returns, without waiting for the click, so the
            // toast appears while the dialog is still open.
            error.printStackTrace();
            VolleyLog.e("Error Other Pack Fetch API) : ", error.getMessage());
            String message = "Request couldn't be processed. Please try after some time.";
            Toast.makeText(listener.fragment.owner.owner.owner.confirm.renew.f.getContext(),
 message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {e.printStackTrace();}

    }

}
