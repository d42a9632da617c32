/*
 * On dialog click, walks the holder chain to the renewal fragment's parent fragment manager and
 * finds the fragment tagged "INCModifyPacksPage". It then opens the success page for that
 * fragment's customer in the main customer container.
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class IncModifyPacksAltListener implements DialogInterface.OnClickListener {
    public final ErrorResponseListener2 holder;

    public IncModifyPacksAltListener(ErrorResponseListener2 O) {
        holder = O;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.fragment.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 impf =(PackModifyFragment3) rT.findFragmentByTag("INCModifyPacksPage");
        // Throws NullPointerException if no fragment is registered under that tag, so the success
        // page is not shown.
        Objects.requireNonNull(impf);
        AppUtils.showSuccessPage(impf.customerJson, rT.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
