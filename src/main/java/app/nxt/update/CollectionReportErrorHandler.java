package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import app.common.util.AppUtils;

/**
 * Handles a failed collection-report request. It still shows a "SUCCESS(3428)" dialog whose button
 * moves to the success page, along with a failure toast.
 */
public class CollectionReportErrorHandler implements e.a.b.q.a_2 {
    public final ReportResponseHandler owner;

    public CollectionReportErrorHandler(ReportResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {

        try {
            volleyError.printStackTrace();
            e.a.b.v.b("Error (Collection Report API) : ", volleyError.getMessage());
            volleyError.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            volleyError.printStackTrace(pw);
            // The stack trace text is built here, but the result is discarded.
            sw.toString();
            owner.owner.owner.callback.handler.owner.host.parent.dialog.hide();

                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.owner.callback.handler.owner.host.parent.owner.j())
                            .setTitle("SUCCESS(3428)").setMessage("Your Request has been Successfully Submitted")
                            .setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                c.k.b.r manager = owner.owner.owner.callback.handler.owner.host.parent.owner.A;
                                    // requireNonNull throws inside the click handler if no
                                    // fragment is tagged "INCModifyPacksPage"; the outer catch
                                    // does not cover it.
                                    IncModifyPacksPage  IncModifyPacksPage = ((IncModifyPacksPage)manager.I("INCModifyPacksPage"));
                                    AppUtils.replaceFragment(Objects.requireNonNull(IncModifyPacksPage).customerJson, new c.k.b.a_2(manager),R.id.main_activity_customer_fragment,"SuccessPage");
                                }
                            });
                    builder.show();

            Toast.makeText(owner.owner.owner.callback.handler.owner.host.parent.owner.m()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
