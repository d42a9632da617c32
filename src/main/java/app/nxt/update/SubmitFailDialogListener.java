package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import app.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

/**
 * Reopens the success page for the customer on the modify-packs screen after a failed submit, then
 * shows a toast.
 */
public class SubmitFailDialogListener implements DialogInterface.OnClickListener {
    public final ModifyPacksScope scope;

    public SubmitFailDialogListener(ModifyPacksScope scope) {
        this.scope = scope;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r fragmentManager = scope.parent.fragment.session.callback.outer.parent.fragment.fragmentManager;
        NxtModifyPacksFragment decorated = (NxtModifyPacksFragment)
                fragmentManager.I("NXTModifyPacksPage");
        // Throws if no fragment tagged "NXTModifyPacksPage" is in the manager, so the tag has to
        // match the one used when it was shown.
        AppUtils.showPage(((NxtModifyPacksFragment) Objects.requireNonNull(decorated)).customerJson, new
                        c.k.b.a_2(fragmentManager),
                R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(scope.parent.fragment.session.callback.outer.parent.fragment.getContext(), "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG).show();
    }
}
