package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.util.FragmentHelper;

public class SuccessPageClickListener3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment is looked up by the "NXTModifyPacksPage" tag; requireNonNull throws if it
        // is no longer in this manager.
        FragmentManager fragmentManager = parent.getScopeOwner().getScopeHost().getPage().getOwner().getOwnerScope().getOwnerTask().getOwnerFragment().A;
       ModifyPacksFragment modifyPacksFragment = (ModifyPacksFragment) fragmentManager.I("NXTModifyPacksPage");
        Objects.requireNonNull(modifyPacksFragment);
        FragmentHelper.replaceFragment(modifyPacksFragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        // The Toast is built but show() is never called, so this text is not displayed.
        Toast.makeText(parent.getScopeOwner().getScopeHost().getPage().getOwner().getOwnerScope().getOwnerTask().getOwnerFragment().m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG);
    }

    public SuccessPageClickListener3(SuccessPageHolder parent) {
        this.parent = parent;
    }

    public final SuccessPageHolder parent;
}
