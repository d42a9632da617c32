/*
 * When the dialog button is clicked, this looks up the fragment tagged "NXTModifyPacksPage" in the
 * parent fragment manager reached through the host chain. It shows the success page for that
 * fragment's customer JSON in the main customer container and toasts that the request was
 * submitted.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import androidx.fragment.app.FragmentManager;
import app.util.AppUtils;

public class NxtSubmittedClickListener implements DialogInterface.OnClickListener {
    public final NxtStatusCallback3 host;

    public NxtSubmittedClickListener(NxtStatusCallback3 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        FragmentManager fragmentManager = host.owner.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) fragmentManager.findFragmentByTag("NXTModifyPacksPage");
        // If no fragment carries that tag, this throws before any page change or toast happens.
        Objects.requireNonNull(fragment);
        AppUtils.showSuccessPage(fragment.customerJson, fragmentManager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(host.owner.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();

    }
}
