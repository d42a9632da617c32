/*
 * Dialog button handler that follows a long chain of owner references to a fragment's parent
 * FragmentManager and finds the page tagged "NXTModifyPacksPage". It shows the success page for
 * that page's customer JSON in the customer fragment container, then shows a long toast saying the
 * request failed to submit.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import androidx.fragment.app.FragmentManager;
import app.util.AppUtils;

import java.util.Objects;

public class NxtModifyPacksClickListener implements DialogInterface.OnClickListener {
    public final SubmitSuccessListener owner;

    public NxtModifyPacksClickListener(SubmitSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        FragmentManager manager = owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getParentFragmentManager();

        NxtModifyPacksFragment page = (NxtModifyPacksFragment) manager.findFragmentByTag("NXTModifyPacksPage");
        // A missing page throws NullPointerException here, so neither the success page nor the
        // toast is shown.
        Objects.requireNonNull(page);
        AppUtils.showSuccessPage(
                page.customerJson,
                manager.beginTransaction(),
                R.id.main_activity_customer_fragment,
                "SuccessPage"
        );
        Toast.makeText(
                owner.parent.outer.requestContext.task.callback.host.owner.owner.parent.owner.getContext(),
                "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG
        ).show();
    }
}
