/*
 * Dialog button handler that finds the NxtModifyPacksFragment tagged "NXTModifyPacksPage" through
 * the owner chain's parent fragment manager. It shows the success page for that fragment's
 * customerJson in the main customer container, then shows a failure toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class SubmitFailDialogListener implements DialogInterface.OnClickListener {
    public final NxtStatusCallback3 scope;

    public SubmitFailDialogListener(NxtStatusCallback3 scope) {
        this.scope = scope;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = scope.owner.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment decorated = (NxtModifyPacksFragment)
                fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // requireNonNull throws if no fragment carries that tag, so neither the page change nor
        // the toast happens.
        AppUtils.showSuccessPage(((NxtModifyPacksFragment) Objects.requireNonNull(decorated)).customerJson, fragmentManager.beginTransaction(),
                R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(scope.owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG).show();
    }
}
