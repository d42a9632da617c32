/*
 * Runs on Okay of the submit-success alert. It walks the owner chain from NxtStatusCallback3 to a
 * fragment manager and finds the fragment tagged NXTModifyPacksPage. It then shows the success
 * page for that page's customerJson in main_activity_customer_fragment and toasts that the request
 * was submitted.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import androidx.fragment.app.FragmentManager;

public class SuccessSubmitClickListener implements DialogInterface.OnClickListener {
    public final NxtStatusCallback3 parent;
    public SuccessSubmitClickListener(NxtStatusCallback3 parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = parent.owner.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment page = (NxtModifyPacksFragment) fm.findFragmentByTag("NXTModifyPacksPage");
        // A missing page throws here, before any transaction starts or toast appears.
        Objects.requireNonNull(page);
        AppUtils.showSuccessPage
                (
                        page.
                                customerJson,
                        fm.beginTransaction()
                ,
                        R.id.main_activity_customer_fragment,
                        "SuccessPage");
        // The duration literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(
                parent.
                owner.
                task.callback.
                fragment.
                owner.owner.parent.owner.getContext(),
                "Your Request was Successfully Submitted...",
                1
        ).show();
    }
}
