/*
 * On dialog click, replaces the main customer container with a payment collection screen for the
 * customer held by the fragment tagged "Pen_ch_Queue", then shows a success toast.
 */
package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class PaymentCollectionOpenListener implements DialogInterface.OnClickListener {
    public final PendingChannelsFragment holder;

    public PaymentCollectionOpenListener(PendingChannelsFragment C) {
        holder = C;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The lookup uses the holder's own fragment manager, so the tagged fragment must be
        // registered with that manager.
        FragmentManager rT = holder.getFragmentManager();
        PendingChannelsFragment pcf = (PendingChannelsFragment) rT.findFragmentByTag("Pen_ch_Queue");
        // Throws if no fragment is tagged "Pen_ch_Queue", before any transaction starts.
        Objects.requireNonNull(pcf);
        final JSONObject sub_customer = pcf.customerJson;
        FragmentTransaction TXObj = rT.beginTransaction();
        TXObj.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(sub_customer), "NXTPaymentCollectionPage");
        // commit is asynchronous, so the toast can appear before the new screen is shown.
        TXObj.commit();
        Toast.makeText(holder.getActivity(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
