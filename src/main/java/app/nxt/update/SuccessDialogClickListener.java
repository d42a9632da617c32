package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.common.view.util.AppUtils;

/**
 * OK handler on the success dialog. It opens the success page using the customer of the
 * modify-packs screen.
 */
public class SuccessDialogClickListener implements DialogInterface.OnClickListener {

    public final NxtPlanSubmitResponseListener responseHandler;

    public SuccessDialogClickListener(NxtPlanSubmitResponseListener responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = responseHandler.parent.outer.requestContext.parent.outer.fragment.holder.host.parent.outer.fragmentManager;
        // The cast assumes the tag "NXTModifyPacksPage" still maps to a PackModifyFragment2. If
        // that fragment is gone, the requireNonNull below throws inside the click handler.
        PackModifyFragment2 param = (PackModifyFragment2) fragmentManager.I("NXTModifyPacksPage");
        Objects.requireNonNull(param);
        AppUtils.s(param.customerJson, new BackStackRecord(fragmentManager), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(responseHandler.parent.outer.requestContext.parent.outer.fragment.holder.host.parent.outer.m(), "Your Request was Successfully Submitted...",Toast.LENGTH_LONG).show();
    }
}
