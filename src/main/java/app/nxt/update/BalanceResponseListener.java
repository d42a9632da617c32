package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Success callback for the balance request: it stores the balance and customer status, then opens
 * the next screen depending on whether the customer has one box or several.
 */
public class BalanceResponseListener implements e.a.b.q.b_2<String> {

    public final BalanceCheckTask parent;

    public BalanceResponseListener(BalanceCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public void a(String response) {
        try {
            JSONObject jsonResponse;
            Log.e("nxt",response.toString());
            // Parse failures, missing keys and navigation errors all land in the empty outer
            // catch, so the progress dialog may stay open and nothing is shown.
            jsonResponse = new JSONObject(response);
            String lcoBalance = jsonResponse.getString("balance");
            // Status is copied from the customer record, not from the response; only "balance" is
            // read from the response.
            BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "status", parent.fragment.listener.outer.owner.customerData.getString("status"));
            BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "lcobal", lcoBalance);
            String currentStb = parent.fragment.listener.outer.owner.customerData.getString("stbNumber");
            String currentVc = parent.fragment.listener.outer.owner.customerData.getString("vcNumber");
            String stb_ID = parent.fragment.listener.outer.owner.customerData.getString("stb_ID");
            parent.fragment.dialog.dismiss();
            // Multiple boxes are detected by a comma in all three of stbNumber, vcNumber and
            // stb_ID. For example "A1,A2" with a single-valued stb_ID takes the single-box branch.
            if (currentStb.contains(",") && currentVc.contains(",") && stb_ID.contains(",")) {
                // Flag "M" with fun "modify" marks the multi-box path; CheckStbFragment reads
                // these from storage, so they must be written before the transaction commits.
                BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "flag", "M");
                try{
                    BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "fun", "modify");
                    BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "fetch", "Y");
                    c.k.b.e_2 fm = parent.fragment.listener.outer.owner.j();
                    Objects.requireNonNull(fm);
                    c.k.b.r fragmentManager = fm.r();
                    c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                    fragmentTransaction.f(
                            R.id.main_activity_customer_fragment,
                            new CheckStbFragment(parent.fragment.listener.outer.owner.pageData),
                            "check_stb"
                    );
                    fragmentTransaction.c();
                }catch(Exception e){
                    // Dismissing again only repeats the earlier dismiss; the error is just
                    // printed.
                    parent.fragment.dialog.dismiss();
                    e.printStackTrace();
                }

            } else {
                // Flag "S" marks the single-box path, and the stb_ID saved here is read later as
                // "stbId" by PendingChannelFragment's requests.
                BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "flag", "S");
                BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "stbId",parent.fragment.listener.outer.owner.customerData.getString("stb_ID"));
                BillingDatabase.putString(parent.fragment.listener.outer.owner.m(), "fetch","Y");
                c.k.b.e_2 fm = parent.fragment.listener.outer.owner.j();
                Objects.requireNonNull(fm);
                c.k.b.r fragmentManager = fm.r();
                c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                // The tag "NXTModifyPacksPage" is what the success click listeners look up, so it
                // must stay the same in both places.
                fragmentTransaction.f(R.id.main_activity_customer_fragment,
                        new NxtModifyPacksFragment(parent.fragment.listener.outer.owner.pageData),
                        "NXTModifyPacksPage");
                fragmentTransaction.c();
            }
        } catch (Exception ignore) {
        }
    }
}
