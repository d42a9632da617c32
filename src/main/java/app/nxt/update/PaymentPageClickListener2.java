package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class PaymentPageClickListener2 implements DialogInterface.OnClickListener {

    public final PackImportListener page;

    /**
     * Instantiates a new Payment page click listener 2.
     *
     * @param page the page
     */
    public PaymentPageClickListener2(PackImportListener page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r x = page.callback.this$1.this$0.A;
        NxtPaymentCollectionFragment fragment = (NxtPaymentCollectionFragment) x.I("NXTPaymentCollectionPage");
        JSONObject customerObject = Objects.requireNonNull(fragment).customerData;
        c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(x);
        fragmentTransaction.f(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerObject), "NXTPaymentCollectionPage");
        fragmentTransaction.c();
    }
}
