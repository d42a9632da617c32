/*
 * Runs on the OK click of the submit-error dialog. It walks the owner chain from
 * SubmitSuccessListener to a fragment manager and finds the fragment tagged NXTModifyPacksPage. It
 * then shows the success page for that page's customerJson in main_activity_customer_fragment and
 * toasts that the request failed.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import androidx.fragment.app.FragmentManager;

public class NxtSubmitErrorOkListener implements DialogInterface.OnClickListener {
    public final SubmitSuccessListener parent;
    public NxtSubmitErrorOkListener(SubmitSuccessListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment page = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        // If the modify-packs page is no longer registered under its tag, this throws before any
        // transaction starts or toast appears.
        Objects.requireNonNull(page);
        AppUtils.showSuccessPage
                (
                        page.
                                customerJson,
                        fm.beginTransaction()
                ,
                        R.id.main_activity_customer_fragment,
                        "SuccessPage");
        // The context comes from the same owner chain as the fragment manager above, so both refer
        // to the same fragment.
        Toast.makeText(parent.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),"Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();

    }
}
