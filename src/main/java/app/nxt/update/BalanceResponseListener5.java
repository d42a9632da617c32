package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import c.k.b.BackStackRecord;
import e.a.b.Response;

/**
 * Handles the balance reply by saving the balance and status, then opening the check-STB page when
 * the STB has several boxes, else the modify-packs page.
 */
public class BalanceResponseListener5 implements Response.Listener {
    public final WalletUpdateResponseListener parent;
    public BalanceResponseListener5(WalletUpdateResponseListener parent){
        this.parent = parent;
    }

    @Override
    public void onResponse(Object o5) {
        String skuDetailsResponse = (String) o5;
        try{
            Log.e("nxt", skuDetailsResponse.toString());
            // A reply without a "balance" key throws here and the whole handler is skipped, so no
            // preference is written and the progress dialog stays open.
            String balance = new JSONObject(skuDetailsResponse).getString("balance");
            // "status" is taken from the stored STB details, not from the reply.
            BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"status",parent.parent.callback.this$1.this$0.stbDetails.getString("status"));
            BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"lcobal",balance);
            String str1 = parent.parent.callback.this$1.this$0.stbDetails.getString("stbNumber");
            String str2 = parent.parent.callback.this$1.this$0.stbDetails.getString("vcNumber");
            String str3 = parent.parent.callback.this$1.this$0.stbDetails.getString("stb_ID");
            parent.parent.progressDialog.dismiss();
            // Comma-separated values mean several boxes. All three of stbNumber, vcNumber and
            // stb_ID must hold a comma; if only some do, the single-box branch runs.
            if(str1.contains(",") && str2.contains(",") && str3.contains(",")){
                BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(), "flag", "M");
                // A failure here only dismisses the dialog again; the "flag", "fun" and "fetch"
                // preferences already written stay set.
                try {
                    BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(), "fun", "modify");
                    BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"fetch","Y");
                    BackStackRecord fragmentTransaction = new BackStackRecord(Objects.requireNonNull(parent.parent.callback.this$1.this$0.getActivity()).getSupportFragmentManager());
                    CheckStbFragment checkStbFragment = new CheckStbFragment(parent.parent.callback.this$1.this$0.customer);
                    fragmentTransaction.f(R.id.main_activity_customer_fragment, checkStbFragment, "check_stb");
                    fragmentTransaction.c();
                } catch (Exception e) {
                    parent.parent.progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            else {
                BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"flag","S");
                // Only the single-box branch saves "stbId". The multi-box branch leaves any
                // earlier value in place.
                BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"stbId",parent.parent.callback.this$1.this$0.stbDetails.getString("stb_ID"));
                BillingDatabase.setPreference(parent.parent.callback.this$1.this$0.getContext(),"fetch","Y");
                BackStackRecord fragmentTransaction = new BackStackRecord(Objects.requireNonNull(parent.parent.callback.this$1.this$0.getActivity()).getSupportFragmentManager());
                IncModifyPacksPage modifyPacksPage = new IncModifyPacksPage(parent.parent.callback.this$1.this$0.customer);
                fragmentTransaction.f(R.id.main_activity_customer_fragment,modifyPacksPage, "INCModifyPacksPage");
                fragmentTransaction.c();
            }
        }catch (Exception IO){

        }
    }
}
