/*
 * Handles the button of the submit-success dialog. Through the SubmitSuccessListener owner chain
 * it reaches the parent fragment manager and finds the fragment tagged "NXTModifyPacksPage". It
 * opens the success page in the main customer container with that fragment's customer JSON and
 * shows a "Successfully Submitted" toast. The lookup runs at click time; if no fragment carries
 * the tag, requireNonNull throws and neither the page nor the toast appears.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class NxtSuccessClickListener2 implements DialogInterface.OnClickListener{
    public final SubmitSuccessListener owner;

    public NxtSuccessClickListener2(SubmitSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager manager = owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment nxtModifyPacksFragment = ((NxtModifyPacksFragment)manager.findFragmentByTag("NXTModifyPacksPage"));
        AppUtils.showSuccessPage(Objects.requireNonNull(nxtModifyPacksFragment).customerJson, manager.beginTransaction(),R.id.main_activity_customer_fragment,"SuccessPage");
        Toast.makeText(owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext()
                , "Your Request was Successfully Submitted..."

                , Toast.LENGTH_LONG).show();

    }
}
