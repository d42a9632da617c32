package app.nxt.update;

import android.util.Log;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import e.a.b.Response;

/**
 * Response listener with the same balance-then-navigate steps as the dialog handler, reached
 * through one more owner level.
 */
public class BalanceResponseListener4 implements Response.Listener {
    public final  WalletStatusResponseListener owner;

    @Override
    public void onResponse(Object str2) {
        String str = (String) str2;
        try {
            String str3 = str;
            Log.e("nxt", str3.toString());
            // A missing "balance" key throws before anything is stored, and the outer catch hides
            // it, so the dialog remains open.
            String blnc = new JSONObject(str3).getString("balance");
            BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "status", owner.owner.owner.pageHost.page.packPriceView.getString("status"));
            BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "lcobal", blnc);
            String stbNo = owner.owner.owner.pageHost.page.packPriceView.getString("stbNumber");
            String vcNo = owner.owner.owner.pageHost.page.packPriceView.getString("vcNumber");
            String stbId = owner.owner.owner.pageHost.page.packPriceView.getString("stb_ID");

            owner.owner.progressDialog.dismiss();
            // A single box opens the pack page; comma-separated lists mean several boxes to choose from
            if (!stbNo.contains(",") || !vcNo.contains(",") || !stbId.contains(",")) {
                BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "flag", "S");
                BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "stbId", owner.owner.owner.pageHost.page.packPriceView.getString("stb_ID"));
                BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "fetch", "Y");
                c.k.b.e_2 activity = owner.owner.owner.pageHost.page.j();
                Objects.requireNonNull(activity);
                c.k.b.r fragmentManager = activity.r();
                c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager);
                PackModifyFragment3 packModifyFragment = new PackModifyFragment3(owner.owner.owner.pageHost.page.activePacks);
                fragmentTransaction.f(R.id.main_activity_customer_fragment, packModifyFragment, "INCModifyPacksPage");
                fragmentTransaction.c();
                return;

            }
            // Stored before the inner try, so "M" persists even if the box list cannot open.
            BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "flag", "M");
            try {
                BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "fun", "modify");
                BillingDatabase.setPreference(owner.owner.owner.pageHost.page.m(), "fetch", "Y");
                c.k.b.e_2 activity1 = owner.owner.owner.pageHost.page.j();
                Objects.requireNonNull(activity1);
                c.k.b.r fragmentManager1 = activity1.r();
                c.k.b.a_2 fragmentTransaction1 = new c.k.b.a_2(fragmentManager1);
                StbListFragment packModifyFragment1 = new StbListFragment(owner.owner.owner.pageHost.page.activePacks);
                fragmentTransaction1.f(R.id.main_activity_customer_fragment, packModifyFragment1, "check_stb");
                fragmentTransaction1.c();


            } catch (Exception e) {
                owner.owner.progressDialog.dismiss();
                e.printStackTrace();
            }
            return;
        } catch (Exception e2) {
        }
    }

    public BalanceResponseListener4(WalletStatusResponseListener walletStatusResponseListener) {
        this.owner = walletStatusResponseListener;
    }
}
