package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * After an add-channel request succeeds, hands the customer from the add-channel page over to the
 * NXT payment page and confirms with a toast.
 */
public class AddChannelClickListener implements DialogInterface.OnClickListener {
    public final AddChannelOwner owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        c.k.b.r fm = owner.holder.fragment.source.parent.outer.holder.fragment.A;

        // Unlike the renew flow, fm is not null-checked, so a null manager throws here.
        NxtAddChannelPage nxtaddChannelFragment = (NxtAddChannelPage)fm.I("Add_channel_NXT");
        JSONObject customer = Objects.requireNonNull(nxtaddChannelFragment).customer;
        c.k.b.a_2 ft = new c.k.b.a_2(fm);
        ft.f(R.id.main_activity_customer_fragment, new NxtPaymentCollectionPage(customer), "NXTPaymentCollectionPage");
        ft.c();

        // The toast is shown after the commit is queued, so it appears while the page swap is
        // taking place.
        Toast.makeText(owner.holder.fragment.source.parent.outer.holder.fragment.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();


    }

    public AddChannelClickListener(AddChannelOwner owner) {
        this.owner = owner;
    }
}
