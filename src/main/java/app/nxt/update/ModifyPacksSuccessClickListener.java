/*
 * Handles the button of a success dialog. It looks up the fragment tagged "NXTModifyPacksPage",
 * passes its customer JSON and a new transaction on the customer container to
 * AppUtils.showSuccessPage, and then shows a toast confirming the request. Both the fragment
 * manager and the context come from the fragment at the end of the holder's long chain.
 */
package app.nxt.update;

import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class ModifyPacksSuccessClickListener implements DialogInterface.OnClickListener{

    public final UpdateResultListener holder;


    /**
     * Instantiates a new Modify packs success click listener.
     *
     * @param holder the holder
     */
    public ModifyPacksSuccessClickListener(UpdateResultListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentManager x = holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getParentFragmentManager();
        // If no fragment carries this tag, requireNonNull below throws, and nothing here catches
        // it.
        NxtModifyPacksFragment fragment = (NxtModifyPacksFragment) x.findFragmentByTag("NXTModifyPacksPage");
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        FragmentTransaction fragmentTransaction = x.beginTransaction();
        AppUtils.showSuccessPage(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.task.renewListener.parent.task.callback.fragment.owner.owner.parent.owner.getContext(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG).show();
    }
}
