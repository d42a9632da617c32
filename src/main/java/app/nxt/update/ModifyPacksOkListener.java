package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.shared.util.helpers.AppUtils;

/**
 * On confirm, shows the success page built from the customer JSON of the modify packs page found
 * by its fragment tag.
 */
public class ModifyPacksOkListener implements DialogInterface.OnClickListener {
    public final AlertResponseListener owner;
    @Override
    public void onClick(DialogInterface dialog, int id) {
        FragmentManager fragmentManager = owner.owner.parent.parent.parent.parent.parent.parent.source.owner.parent.outer.outer.outer.A;
        IncModifyPacksPage target = (IncModifyPacksPage) fragmentManager.I("INCModifyPacksPage");
        // If no fragment carries the "INCModifyPacksPage" tag, this throws instead of navigating.
        AppUtils.showPage(((IncModifyPacksPage) Objects.requireNonNull(target)).customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
    }

    public ModifyPacksOkListener(AlertResponseListener listener){
        this.owner =listener;
    }
}
