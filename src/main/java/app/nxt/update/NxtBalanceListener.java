/*
 * Handles the balance lookup's string response and routes the user to the next pack-editing
 * screen. It parses "balance" and stores it, with the customer's status, as preferences, then
 * dismisses the progress dialog. Next it inspects the customer's stbNumber, vcNumber and stb_ID.
 * When all three contain a comma, it records flag "M" and opens CheckStbFragment; otherwise it
 * records flag "S" and the stb id and opens NxtModifyPacksFragment. Both branches set "fetch" to
 * "Y" before replacing the fragment.
 */
package app.nxt.update;

import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class NxtBalanceListener implements Response.Listener<String> {
    public final WalletUpdateListener owner;

    public NxtBalanceListener(WalletUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {

        String cobal;
        try {
            Log.e("nxt", response.toString());
            // The response must be a JSON object that has a "balance" string; otherwise the outer
            // catch closes the dialog and stops.
            JSONObject dailyReportObject2 = new JSONObject(response.toString());
            cobal=dailyReportObject2.getString("balance");
            // Status and lcobal are saved before the stb fields are read, so if stbNumber,
            // vcNumber or stb_ID is missing they stay saved while the navigation is skipped and
            // the outer catch dismisses the dialog.
            BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"status",this.owner.owner.parent.owner.fragment.customer.getString("status"));
            BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"lcobal",cobal);
            String stbNumber=this.owner.owner.parent.owner.fragment.customer.getString("stbNumber");
            String vcNumber=this.owner.owner.parent.owner.fragment.customer.getString("vcNumber");
            String stbId=this.owner.owner.parent.owner.fragment.customer.getString("stb_ID");
            owner.owner.progressDialog.dismiss();
            // All three must contain a comma to take the multi-box path; for example, "A1,A2" with
            // "V1,V2" but stb_ID "7" still goes to the single-box branch.
            if (stbNumber.contains(",") && vcNumber.contains(",") && stbId.contains(",")) {
                BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"flag","M");
                try {
                    BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"fun","modify");
                    BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"fetch","Y");
                    // requireNonNull throws if the fragment is no longer attached to an activity;
                    // the inner catch then dismisses the dialog again, and no screen change
                    // happens.
                    FragmentManager fragment = Objects.requireNonNull(this.owner.owner.parent.owner.fragment.getActivity()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragment.beginTransaction();
                    fragmentTransaction.replace(R.id.main_activity_customer_fragment, new CheckStbFragment(this.owner.owner.parent.owner.fragment.customerData), "check_stb");
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    this.owner.owner.progressDialog.dismiss();
                    e.printStackTrace();

                }
            } else {
                BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"flag","S");
                BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"stbId",this.owner.owner.parent.owner.fragment.customer.getString("stb_ID"));
                BillingDatabase.setPreference(this.owner.owner.parent.owner.fragment.getContext(),"fetch","Y");
                FragmentManager fragment = Objects.requireNonNull(this.owner.owner.parent.owner.fragment.getActivity()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragment.beginTransaction();
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, new NxtModifyPacksFragment(this.owner.owner.parent.owner.fragment.customerData), "NXTModifyPacksPage");
                fragmentTransaction.commit();
            }
        }
        catch(Exception e){
            this.owner.owner.progressDialog.dismiss();
            e.printStackTrace();
        }

    }
}
