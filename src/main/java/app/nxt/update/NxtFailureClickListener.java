/*
 * Handles the button of a failure dialog. Through the NxtStatusCallback3 owner chain it reaches
 * the parent fragment manager and finds the fragment tagged "NXTModifyPacksPage". It opens the
 * success page in the main customer container with that fragment's customer JSON, then shows a
 * "failed to submit" toast. If no fragment carries the tag, requireNonNull throws before either
 * happens.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtFailureClickListener implements DialogInterface.OnClickListener{
    public final NxtStatusCallback3 owner;

    public NxtFailureClickListener(NxtStatusCallback3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        FragmentManager manager = owner.owner.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = ((NxtModifyPacksFragment)manager.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(Objects.requireNonNull(nxtModifyPacksFragment).customerJson, manager.beginTransaction(),R.id.main_activity_customer_fragment,"SuccessPage");
        Toast.makeText(owner.owner.task.callback.fragment.owner.owner.parent.owner.getContext()
                , "Your Request was Failed to Submit..."

                , Toast.LENGTH_LONG).show();

    }
}
