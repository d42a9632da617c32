/*
 * Handles the balance lookup's string reply by storing the balance and the customer's status as
 * preferences, closing the progress dialog, and then opening the next screen. A customer whose STB
 * number, VC number and stb_ID all contain commas gets flag M and the CheckStbFragment. Anyone
 * else gets flag S, has stb_ID stored as stbId, and gets NxtModifyPacksFragment under tag
 * NXTModifyPacksPage. Both paths set fetch to Y, and every value is reached through the parent
 * chain down to the customer fragment.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Response;

public class BalanceResponseListener implements Response.Listener<String> {

    public final EndDateStatusListener parent;

    public BalanceResponseListener(EndDateStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse;
            Log.e("nxt",response.toString());
            // Parse failures, missing keys and navigation errors all land in the outer catch,
            // which closes the progress dialog and tells the user.
            jsonResponse = new JSONObject(response);
            // getString throws when balance is missing, so in that case none of the preferences
            // below are written.
            String lcoBalance = jsonResponse.getString("balance");
            BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "status", parent.fragment.owner.owner.fragment.customer.getString("status"));
            BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "lcobal", lcoBalance);
            String currentStb = parent.fragment.owner.owner.fragment.customer.getString("stbNumber");
            String currentVc = parent.fragment.owner.owner.fragment.customer.getString("vcNumber");
            String stb_ID = parent.fragment.owner.owner.fragment.customer.getString("stb_ID");
            // Dismissed before either branch runs; the catch blocks dismiss again to cover
            // failures that happen before this line.
            parent.fragment.progressDialog.dismiss();
            // All three values must contain a comma. For example, stbNumber A,B with vcNumber X
            // fails the test and takes the single-box branch.
            if (currentStb.contains(",") && currentVc.contains(",") && stb_ID.contains(",")) {
                BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "flag", "M");
                try{
                    BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "fun", "modify");
                    BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "fetch", "Y");
                    FragmentActivity fm = parent.fragment.owner.owner.fragment.getActivity();
                    Objects.requireNonNull(fm);
                    FragmentManager fragmentManager = fm.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(

                            R.id.main_activity_customer_fragment,
                            new CheckStbFragment(parent.fragment.owner.owner.fragment.customerData),
                            "check_stb"
                    );
                    fragmentTransaction.commit();
                }catch(Exception e){
                    // Navigation failures in this branch stop here and are only printed, so the
                    // user gets no toast, unlike with the outer catch.
                    parent.fragment.progressDialog.dismiss();
                    e.printStackTrace();
                }

            } else {
                BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "flag", "S");
                // stbId is stored only on this branch, and PendingChannelFragment later posts it.
                BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "stbId",parent.fragment.owner.owner.fragment.customer.getString("stb_ID"));
                BillingDatabase.setPreference(parent.fragment.owner.owner.fragment.getContext(), "fetch","Y");
                FragmentActivity fm = parent.fragment.owner.owner.fragment.getActivity();
                // Throws when the fragment has no activity; the outer catch then shows a toast
                // only if a context is still available.
                Objects.requireNonNull(fm);
                FragmentManager fragmentManager = fm.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // NXTModifyPacksPage is the tag that RequestSuccessClickListener and
                // SuccessDialogClickListener4 look up later.
                fragmentTransaction.replace(R.id.main_activity_customer_fragment,
                        new NxtModifyPacksFragment(parent.fragment.owner.owner.fragment.customerData),
                        "NXTModifyPacksPage");
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Log.e("nxt", "Balance response handling failed", e);
            parent.fragment.progressDialog.dismiss();
            Context context = parent.fragment.owner.owner.fragment.getContext();
            if (context != null) {
                Toast.makeText(context, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
