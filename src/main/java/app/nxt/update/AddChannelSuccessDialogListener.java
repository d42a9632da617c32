/*
 * When the success dialog's positive button is pressed, finds the attached add-channel page by its
 * tag, takes its customer JSON, and swaps the customer container to a new payment-collection
 * fragment for that customer. It then shows a long confirmation toast. Both the fragment manager
 * and the toast context come from the same chain of owner fields.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * The "Okay" button of the add-channel success dialog: returns from the add-channel page to the
 * NXT payment page of the same customer.
 */
public class AddChannelSuccessDialogListener implements DialogInterface.OnClickListener {
    public final SubmitResultHandler owner;

    public AddChannelSuccessDialogListener(SubmitResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every owner link in this chain must be set, or a NullPointerException is thrown before
        // anything changes on screen.
        FragmentManager fm = owner.owner.owner.owner.confirmListener.applyListener.page.getParentFragmentManager();
        NxtAddChannelPage nxtAddChannelPage = (NxtAddChannelPage) fm.findFragmentByTag("Add_channel_NXT");
        // Throws if no fragment tagged "Add_channel_NXT" is attached, so no transaction is begun
        // in that case.
        JSONObject customer = Objects.requireNonNull(nxtAddChannelPage).customer;
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
        ft.commit();
        Toast.makeText(owner.owner.owner.owner.confirmListener.applyListener.page.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
