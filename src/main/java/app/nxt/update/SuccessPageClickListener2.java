/*
 * Dialog button handler that opens the success page for the customer of the fragment tagged
 * "INCModifyPacksPage". That fragment is found in the parent fragment manager of the renew
 * screen's fragment, reached through the ErrorResponseListener owner chain.
 */
package app.nxt.update;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.AppUtils;

public class SuccessPageClickListener2 implements DialogInterface.OnClickListener {
    public final ErrorResponseListener parent;

    public SuccessPageClickListener2(ErrorResponseListener errorResponseListener){
        this.parent = errorResponseListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = parent.owner.owner.owner.owner.fragment.owner.owner.owner.confirm.renew.f.getParentFragmentManager();
        // Throws NullPointerException when the tag is missing, so the page change is skipped.
        PackModifyFragment3 packsFrag = (PackModifyFragment3) Objects.requireNonNull(fragmentManager.findFragmentByTag("INCModifyPacksPage"));
        AppUtils.showSuccessPage(packsFrag.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");

    }
}
