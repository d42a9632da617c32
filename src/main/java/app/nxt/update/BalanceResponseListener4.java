/*
 * Handles a wallet balance reply: it stores the balance and the customer status, closes the
 * progress dialog and opens either the single-box pack page or the box selection screen. The
 * customer JSON, customer data, context and activity are reached through a chain of owner fields
 * starting at the WalletStatusResponseListener given to the constructor. The progress dialog lives
 * two steps up that chain.
 */
package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BalanceResponseListener4 implements Response.Listener {
    /**
     * Set once in the constructor; every lookup below walks owner.owner.owner.owner.fragment, so
     * each link must be non-null when the reply arrives.
     */
    public final  WalletStatusResponseListener owner;

    @Override
    public void onResponse(Object str2) {
        // The reply comes from a string request, so it arrives as a String.
        String str = (String) str2;
        try {
            Log.e("nxt", str.toString());
            // A missing "balance" key throws before anything is stored, and the outer catch logs
            // it and closes the dialog.
            String blnc = new JSONObject(str).getString("balance");
            BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "status", owner.owner.owner.owner.fragment.customer.getString("status"));
            BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "lcobal", blnc);
            String stbNo = owner.owner.owner.owner.fragment.customer.getString("stbNumber");
            String vcNo = owner.owner.owner.owner.fragment.customer.getString("vcNumber");
            String stbId = owner.owner.owner.owner.fragment.customer.getString("stb_ID");

            // Closed before either navigation, so the new fragment appears without the dialog.
            owner.owner.progressDialog.dismiss();
            // A single box opens the pack page; comma-separated lists mean several boxes to choose from
            if (!stbNo.contains(",") || !vcNo.contains(",") || !stbId.contains(",")) {
                // The single-box route stores flag S, this box's stb_ID as stbId, and fetch Y
                // before swapping in PackModifyFragment3 under tag INCModifyPacksPage.
                BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "flag", "S");
                BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "stbId", owner.owner.owner.owner.fragment.customer.getString("stb_ID"));
                BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "fetch", "Y");
                FragmentActivity activity = owner.owner.owner.owner.fragment.getActivity();
                Objects.requireNonNull(activity);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PackModifyFragment3 packModifyFragment = new PackModifyFragment3(owner.owner.owner.owner.fragment.customerData);
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, packModifyFragment, "INCModifyPacksPage");
                fragmentTransaction.commit();
                // Returning here keeps the multi-box preferences below from overwriting flag.
                return;

            }
            // Several boxes: flag M, fun modify and fetch Y are stored, then CheckStbFragment
            // replaces the current fragment under tag check_stb.
            BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "flag", "M");
            try {
                BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "fun", "modify");
                BillingDatabase.setPreference(owner.owner.owner.owner.fragment.getContext(), "fetch", "Y");
                FragmentActivity activity1 = owner.owner.owner.owner.fragment.getActivity();
                Objects.requireNonNull(activity1);
                FragmentManager fragmentManager1 = activity1.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                CheckStbFragment packModifyFragment1 = new CheckStbFragment(
owner.owner.owner.owner.fragment.customerData);
                fragmentTransaction1.replace(R.id.main_activity_customer_fragment, packModifyFragment1, "check_stb");
                fragmentTransaction1.commit();


            } catch (Exception e) {
                // Failures in the fragment swap dismiss the dialog again and are printed here
                // rather than passed to the outer catch.
                owner.owner.progressDialog.dismiss();
                e.printStackTrace();
            }
            return;
        } catch (Exception e2) {
            // Any other failure, such as a missing customer field or a reply that is not JSON,
            // closes the dialog and is logged.
            owner.owner.progressDialog.dismiss();
            Log.e("nxt", "balance reply could not be handled", e2);
        }
    }

    public BalanceResponseListener4(WalletStatusResponseListener walletStatusResponseListener) {
        this.owner = walletStatusResponseListener;
    }
}
