package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import c.k.b.BackStackRecord;
import c.k.b.FragmentManager;

/**
 * Opens the NXT payment collection page for the customer held by the add-channel page.
 */
public class NxtPaymentNavigationListener implements DialogInterface.OnClickListener {
    public final ErrorDialogHolder outer;
    public NxtPaymentNavigationListener(ErrorDialogHolder outer){
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager fragmentManager = outer.this$2.this$1.this$0.A;
        // Expects the fragment to be tagged "Add_channel_NXT". The next line throws if it is
        // absent.
        NxtAddChannelPage nxtAddChannelPage = (NxtAddChannelPage)fragmentManager.findFragmentByTag("Add_channel_NXT");
        Objects.requireNonNull(nxtAddChannelPage);
        JSONObject customer = nxtAddChannelPage.customer;
        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
        NxtPaymentCollectionPage nxtPaymentCollectionPage = new NxtPaymentCollectionPage(customer);
        // f then c looks like a replace and commit of the main customer container; the page is
        // tagged "NXTPaymentCollectionPage" for later lookup.
        fragmentTransaction.f(R.id.main_activity_customer_fragment, nxtPaymentCollectionPage, "NXTPaymentCollectionPage");
        fragmentTransaction.c();
        // The toast has no show() call and is never displayed.
        Toast.makeText(outer.this$2.this$1.this$0.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
