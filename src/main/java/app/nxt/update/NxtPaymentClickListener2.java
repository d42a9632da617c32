package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog button that moves from the "Add_channel_NXT" page to the NXT payment page for the same
 * customer, then confirms the request with a toast.
 */
public class NxtPaymentClickListener2 implements DialogInterface.OnClickListener {
    public final ConfirmDialogOwner owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = this.owner.outer.outer.host.parent.outer.outer.outer.A;
        // This throws if the add-channel fragment is not registered under that tag.
        NxtAddChannelPage addChannelPage2 = (NxtAddChannelPage) Objects.requireNonNull(fragmentManager.findFragmentByTag("Add_channel_NXT"));
        JSONObject customer = addChannelPage2.customer;
        NxtPaymentCollectionPage paymentCollectionPage = new NxtPaymentCollectionPage(customer);
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.f(R.id.main_activity_customer_fragment, paymentCollectionPage,"NXTPaymentCollectionPage");
        transaction.c();

        Toast.makeText(this.owner.outer.outer.host.parent.outer.outer.outer.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }

    public NxtPaymentClickListener2(ConfirmDialogOwner confirmDialogOwner) {
        this.owner = confirmDialogOwner;
    }
}
