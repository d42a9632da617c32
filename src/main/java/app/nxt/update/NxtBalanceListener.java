package app.nxt.update;

import android.util.Log;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Handles the balance response: it stores the balance and the status, then opens the next page,
 * picking single-box or multi-box mode.
 */
public class NxtBalanceListener implements Response.Listener<String> {
    public final ActivationPage owner;

    public NxtBalanceListener(ActivationPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {

        String cobal;
        try {
            Log.e("nxt", response.toString());
            // The response must be a JSON object that has a "balance" string; otherwise the outer
            // catch stops everything without any sign.
            JSONObject dailyReportObject2 = new JSONObject(response.toString());
            cobal=dailyReportObject2.getString("balance");
            BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"status",this.owner.owner.listener.this$1.this$0.subscriber.getString("status"));
            BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"lcobal",cobal);
            String stbNumber=this.owner.owner.listener.this$1.this$0.subscriber.getString("stbNumber");
            String vcNumber=this.owner.owner.listener.this$1.this$0.subscriber.getString("vcNumber");
            String stbId=this.owner.owner.listener.this$1.this$0.subscriber.getString("stb_ID");
            // The dialog is dismissed before the branch, so it is closed in both paths.
            owner.owner.dialog.dismiss();
            // Multi-box mode applies only when the STB number, VC number, and STB id all contain a
            // comma; if any one lacks it, single mode is used.
            if (stbNumber.contains(",") && vcNumber.contains(",") && stbId.contains(",")) {
                // Flag "M" plus fun "modify" sends the flow to the STB check page, which is tagged
                // "check_stb".
                BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"flag","M");
                try {
                    BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"fun","modify");
                    BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"fetch","Y");
                    FragmentManager fragment = Objects.requireNonNull(this.owner.owner.listener.this$1.this$0.j()).r();
                    BackStackRecord fragmentTransaction = new BackStackRecord(fragment);
                    fragmentTransaction.f(R.id.main_activity_customer_fragment, new CheckStbFragment(this.owner.owner.listener.this$1.this$0.customerDetails), "check_stb");
                    fragmentTransaction.c();
                } catch (Exception e) {
                    this.owner.owner.dialog.dismiss();
                    e.printStackTrace();

                }
            } else {
                // Flag "S" saves the single STB id and opens the modify-packs page under the tag
                // "NXTModifyPacksPage", which later lookups depend on.
                BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"flag","S");
                BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"stbId",this.owner.owner.listener.this$1.this$0.subscriber.getString("stb_ID"));
                BillingDatabase.setPreference(this.owner.owner.listener.this$1.this$0.m(),"fetch","Y");
                FragmentManager fragment = Objects.requireNonNull(this.owner.owner.listener.this$1.this$0.j()).r();
                BackStackRecord fragmentTransaction = new BackStackRecord(fragment);
                fragmentTransaction.f(R.id.main_activity_customer_fragment, new NxtModifyPacksFragment(this.owner.owner.listener.this$1.this$0.customerDetails), "NXTModifyPacksPage");
                fragmentTransaction.c();
            }
        }
        catch(Exception ignored){}

    }
}
