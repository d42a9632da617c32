/*
 * Handles a failed collection-report request by logging the error, hiding the shared progress
 * dialog and showing a non-cancelable "SUCCESS(3428)" dialog followed by a long "try after some
 * time" toast. The dialog's button looks up the fragment tagged "INCModifyPacksPage" in the parent
 * fragment manager. It then opens the success page in the main customer container with that
 * fragment's customer JSON. Exceptions raised while building the dialog and toast are caught and
 * printed.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import app.util.AppUtils;
import androidx.fragment.app.FragmentManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CollectionReportErrorHandler implements Response.ErrorListener {
    public final ReportResponseHandler owner;

    public CollectionReportErrorHandler(ReportResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        try {
            volleyError.printStackTrace();
            VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            volleyError.printStackTrace(pw);
            sw.toString();
            owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                            .setTitle("SUCCESS(3428)").setMessage("Your Request has been Successfully Submitted")
                            .setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                // This lookup runs at click time, outside the try of
                                // onErrorResponse. If no fragment carries the tag, requireNonNull
                                // throws from the click handler itself and the success page is not
                                // opened.
                                FragmentManager manager = owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
                                    PackModifyFragment3  IncModifyPacksPage = ((PackModifyFragment3)manager.findFragmentByTag("INCModifyPacksPage"));
                                    AppUtils.showSuccessPage(Objects.requireNonNull(IncModifyPacksPage).customerJson, manager.beginTransaction(),R.id.main_activity_customer_fragment,"SuccessPage");
                                }
                            });
                    builder.show();

            Toast.makeText(owner.owner.owner.owner.page.owner.confirm.renew.f.getContext()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
