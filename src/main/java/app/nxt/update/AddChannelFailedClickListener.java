/*
 * When the user confirms the failed-request dialog, this replaces the customer fragment container
 * with an NXT payment collection page for the same customer, then shows a long toast saying the
 * request failed. The customer JSON comes from the fragment tagged "Add_channel_NXT", so that
 * fragment must still be registered with the parent fragment manager when the button is tapped.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class AddChannelFailedClickListener implements DialogInterface.OnClickListener {
    public final UpdateResponseDialogListener parent;

    public AddChannelFailedClickListener(UpdateResponseDialogListener updateResponseDialogListener) {
        this.parent = updateResponseDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fm = parent.owner.owner.owner.confirmListener.applyListener.page.getParentFragmentManager();
        // requireNonNull throws if no fragment carries that tag. The page change and the toast are
        // then both skipped.
        JSONObject customer = ((NxtAddChannelPage) Objects.requireNonNull(fm.findFragmentByTag("Add_channel_NXT"))).customer;
        FragmentTransaction paymentCollectionTransaction = fm.beginTransaction();
        paymentCollectionTransaction.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
        paymentCollectionTransaction.commit();
        Toast.makeText(parent.owner.owner.owner.confirmListener.applyListener.page.getContext()
,
                "Your Request was Failed to Submit...",
                Toast.LENGTH_LONG).show();
    }
}
