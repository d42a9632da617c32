package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import androidx.fragment.app.FragmentManager;
import app.util.AppUtils;

import java.util.Objects;

/**
 * Dialog button handler that moves the customer screen to the success page, reusing the customer
 * data held by the page tagged "NXTModifyPacksPage".
 */
public class NxtModifyPacksClickListener implements DialogInterface.OnClickListener {
    public final PackOptionsFragment owner;

    public NxtModifyPacksClickListener(PackOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        FragmentManager manager = owner.parent.outer.pageHolder.parent.outer.fragmentHost.page.inner.parent.outer.fragmentManager;

        // That page must still be registered under this exact tag; if it is gone, requireNonNull
        // throws and no navigation happens.
        Page page = (Page) manager.findFragmentByTag("NXTModifyPacksPage");
        Objects.requireNonNull(page);
        AppUtils.replaceFragment(
                page.customerJson,
                manager.beginTransaction(),
                R.id.main_activity_customer_fragment,
                "SuccessPage"
        );
        // The toast is created but never shown.
        Toast.makeText(
                owner.parent.outer.pageHolder.parent.outer.fragmentHost.page.inner.parent.outer.getContext(),
                "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG
        );
    }
}
