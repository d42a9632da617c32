package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.payment.AppUtils;

/**
 * On an error from the negate base pack submit, it hides the progress and still shows a "SUCCESS"
 * dialog together with an error toast.
 */
public  class NegateBasePackErrorListener2  implements Response.ErrorListener  {
    public final DialogHolder parent;

    public NegateBasePackErrorListener2(DialogHolder parentOwner) {
        this.parent = parentOwner;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // hide() keeps the progress dialog object, where the NXT error handler uses dismiss().
            parent.parent.parent.parent.parent.parent.parent.caller.listener.parent.ancestor.parent.progressDialog.hide();

            new AlertDialog.Builder(
                    parent.parent.parent.parent.parent.parent.parent.caller.listener.parent.ancestor.parent.owner.j()).setTitle("SUCCESS(3236)").setMessage("Your Request has been Successfully Submitted")
                    .setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Navigate to SuccessPage
                            c.k.b.r fragmentManager = parent.parent.parent.parent.parent.parent.parent.caller.listener.parent.ancestor.parent.owner.A;
                            IncModifyPacksPage modifyPacksPage = (IncModifyPacksPage) fragmentManager.I("INCModifyPacksPage");
                            // If the fragment is missing, this throws inside the click handler,
                            // which is outside the catch below.
                            Objects.requireNonNull(modifyPacksPage);
                            JSONObject customerJson = modifyPacksPage.customerJson;
                            c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                            AppUtils.openPage(customerJson, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
                        }
                    }).show();

            error.printStackTrace();
            VolleyLog.b("Error Negate Base Pack Submit API : ", error.getMessage());
            Toast.makeText(parent.parent.parent.parent.parent.parent.parent.caller.listener.parent.ancestor.parent.owner.m(),
                    "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
