package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * After a failed submit, moves from the add-channel page to payment collection for the same
 * customer.
 */
public class NxtPaymentFailureClickListener implements DialogInterface.OnClickListener{
    public final SubmitResultHandler owner;

    public NxtPaymentFailureClickListener(SubmitResultHandler owner){
        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
                c.k.b.r fragmentManager = owner.callback.callback.callback.outer.parent.fragment.fragmentManager;
                // Needs the "Add_channel_NXT" fragment to still be in the manager; if it is gone,
                // requireNonNull throws here.
                NxtAddChannelPage chnnelPage = (NxtAddChannelPage) fragmentManager.I("Add_channel_NXT");
                JSONObject customer = Objects.requireNonNull(chnnelPage).customer;
                c.k.b.a_2 ft = new c.k.b.a_2(fragmentManager);
                // f() replaces the container content and c() commits it, so the add-channel page
                // is taken off screen.
                ft.f(R.id.main_activity_customer_fragment, new NxtPaymentCollectionPage(customer), "NXTPaymentCollectionPage");
                ft.c();
                Toast.makeText(owner.callback.callback.callback.outer.parent.fragment.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();

            }
}
