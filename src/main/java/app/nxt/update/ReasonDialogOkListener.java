package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

/**
 * OK button of the reason dialog shown by ErrorResponseListener3: it opens the SuccessPage for the
 * customer of the "INCModifyPacksPage" fragment, as the other reason dialogs of this flow do.
 */
public class ReasonDialogOkListener implements DialogInterface.OnClickListener {
    public final ErrorResponseListener3 holder;

    public ReasonDialogOkListener(ErrorResponseListener3 holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager fm = holder.host.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 page = (PackModifyFragment3) fm.findFragmentByTag("INCModifyPacksPage");
        // Throws if the "INCModifyPacksPage" fragment cannot be found; no navigation happens then.
        Objects.requireNonNull(page);
        AppUtils.showSuccessPage(page.customerJson, fm.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
