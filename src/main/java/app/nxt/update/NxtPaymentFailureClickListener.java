/*
 * Dialog button handler for a failed submit. It finds the NxtAddChannelPage tagged
 * "Add_channel_NXT", replaces the main customer container with an NxtPaymentCollectionFragment for
 * that page's customer, and shows a failure toast.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class NxtPaymentFailureClickListener implements DialogInterface.OnClickListener{
    public final SubmitResultHandler owner;

    public NxtPaymentFailureClickListener(SubmitResultHandler owner){
        this.owner = owner;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
                // The owner chain leads back to the page whose parent fragment manager holds the
                // add-channel page.
                FragmentManager fragmentManager = owner.owner.owner.owner.confirmListener.applyListener.page.getParentFragmentManager();
                NxtAddChannelPage chnnelPage = (NxtAddChannelPage) fragmentManager.findFragmentByTag("Add_channel_NXT");
                // requireNonNull throws if no fragment has that tag, before any transaction begins
                // or the toast is shown.
                JSONObject customer = Objects.requireNonNull(chnnelPage).customer;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace() swaps the container content and commit() applies it, so the add-channel page
                // is taken off screen.
                ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
                // commit() only schedules the transaction, so the swap happens on a later
                // main-thread pass, after the toast below is requested.
                ft.commit();
                Toast.makeText(owner.owner.owner.owner.confirmListener.applyListener.page.getContext(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG).show();

            }
}
