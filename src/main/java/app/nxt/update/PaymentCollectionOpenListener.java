package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Button handler that swaps in the payment collection page for the customer shown by the
 * pending-channels fragment.
 */
public class PaymentCollectionOpenListener implements DialogInterface.OnClickListener {
    public final PendingChannelsDialogScope holder;

    public PaymentCollectionOpenListener(PendingChannelsDialogScope C) {
        holder = C;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentManager rT = holder.middle.outer.getFragmentManager();
        PendingChannelsFragment pcf = (PendingChannelsFragment) rT.findFragmentByTag("Pen_ch");
        // Throws if no fragment is tagged "Pen_ch", before any transaction starts.
        Objects.requireNonNull(pcf);
        final JSONObject sub_customer = pcf.customerJson;
        FragmentTransaction TXObj = rT.beginTransaction();
        // replace() removes the current fragment, and the new page is tagged so it can be looked
        // up later.
        TXObj.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionPage(sub_customer), "NXTPaymentCollectionPage");
        TXObj.commit();
        // The toast is created without show(), so nothing appears.
        Toast.makeText(holder.middle.outer.getActivity(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
