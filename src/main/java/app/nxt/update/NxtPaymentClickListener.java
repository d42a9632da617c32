package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import c.k.b.BackStackRecord;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Dialog button handler that swaps the customer fragment area from the NXT add-channel page to the
 * payment collection page, carrying the same customer JSON.
 */
public class NxtPaymentClickListener implements DialogInterface.OnClickListener
{

    public final UpdateResponseDialogListener owner;

    public NxtPaymentClickListener(UpdateResponseDialogListener updateResponseDialogListener)
    {
        super();
        owner = updateResponseDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        c.k.b.r fragmentmanager = owner.parent.parent.parent.dialog.holder.fragment.A;
        NxtAddChannelPage page = (NxtAddChannelPage) fragmentmanager.I("Add_channel_NXT");
        // Fails fast if the add-channel page is no longer registered under its tag, since its
        // customerJson is required below.
        Objects.requireNonNull(page);
        JSONObject customerJson = page.customerJson;
        BackStackRecord fragmenttransaction = new BackStackRecord(fragmentmanager);
        // Replacing, not adding, so the add-channel page is removed from the container.
        fragmenttransaction.f(R.id.main_activity_customer_fragment, new NxtPaymentCollectionPage(customerJson), "NXTPaymentCollectionPage");
        fragmenttransaction.c();
        Toast.makeText(owner.parent.parent.parent.dialog.holder.fragment.m(), "Your Request was Successfully Submitted...", 1).show();
    }
}
