/*
 * Handles the balance reply in an update flow. It saves the customer's status and the returned
 * balance as preferences, dismisses the shared progress dialog, then opens the next page. If the
 * set-top, card and set-top-ID strings all contain a comma, it sets flag "M" and opens the set-top
 * check page; otherwise it sets flag "S", stores stbId and opens the pack-modify page. Context,
 * customer data and the dialog are all reached through the parent listener chain.
 */
package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentTransaction;
import com.android.volley.Response;

public class BalanceResponseListener5 implements Response.Listener {
    public final WalletUpdateResponseListener parent;
    public BalanceResponseListener5(WalletUpdateResponseListener parent){
        this.parent = parent;
    }

    @Override
    public void onResponse(Object o5) {
        // The reply is cast to String. A reply of any other type throws ClassCastException, which
        // the outer catch takes.
        String skuDetailsResponse = (String) o5;
        try{
            Log.e("nxt", skuDetailsResponse.toString());
            // A reply without a "balance" key throws here and the whole handler is skipped, so no
            // preference is written and the progress dialog is dismissed.
            String balance = new JSONObject(skuDetailsResponse).getString("balance");
            BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"status",parent.parent.owner.owner.fragment.customer.getString("status"));
            BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"lcobal",balance);
            String str1 = parent.parent.owner.owner.fragment.customer.getString("stbNumber");
            String str2 = parent.parent.owner.owner.fragment.customer.getString("vcNumber");
            String str3 = parent.parent.owner.owner.fragment.customer.getString("stb_ID");
            parent.parent.progressDialog.dismiss();
            // All three strings must contain a comma. Example: stbNumber "A1,A2", vcNumber "V1,V2"
            // and stb_ID "7,8" take this branch; changing vcNumber to "V1" sends the flow to the
            // else branch.
            if(str1.contains(",") && str2.contains(",") && str3.contains(",")){
                BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(), "flag", "M");
                try {
                    BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(), "fun", "modify");
                    BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"fetch","Y");
                    // requireNonNull throws if the fragment is no longer attached to an activity;
                    // the inner catch then dismisses the dialog and logs.
                    FragmentTransaction fragmentTransaction = Objects.requireNonNull(parent.parent.owner.owner.fragment.getActivity()).getSupportFragmentManager().beginTransaction();
                    CheckStbFragment checkStbFragment = new CheckStbFragment(parent.parent.owner.owner.fragment.customerData);
                    fragmentTransaction.replace(R.id.main_activity_customer_fragment, checkStbFragment, "check_stb");
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    parent.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            else {
                BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"flag","S");
                BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"stbId",parent.parent.owner.owner.fragment.customer.getString("stb_ID"));
                BillingDatabase.setPreference(parent.parent.owner.owner.fragment.getContext(),"fetch","Y");
                FragmentTransaction fragmentTransaction = Objects.requireNonNull(parent.parent.owner.owner.fragment.getActivity()).getSupportFragmentManager().beginTransaction();
                PackModifyFragment3 modifyPacksPage = new PackModifyFragment3(
parent.parent.owner.owner.fragment.customerData);
                // NegateBasePackErrorListener3 later looks this page up by the tag
                // "INCModifyPacksPage".
                fragmentTransaction.replace(R.id.main_activity_customer_fragment,modifyPacksPage, "INCModifyPacksPage");
                fragmentTransaction.commit();
            }
        }catch (Exception IO){
            parent.parent.progressDialog.dismiss();
            IO.printStackTrace();

        }
    }
}
