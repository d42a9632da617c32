package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

import c.k.b.BackStackRecord;

import e.a.a.a.GeneratedOutlineSupport;

/**
 * Dialog button that moves from the INC modify packs page to the success page with that page's
 * customer JSON.
 */
public class OtherPackReportListener implements DialogInterface.OnClickListener
{

    public final PackChangeResponseListener owner;

    public OtherPackReportListener(PackChangeResponseListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        c.k.b.r fragmentmanager = owner.parent.parent.parent.callback.listener.parent.dialog.holder.fragment.A;
        IncModifyPacksPage page = (IncModifyPacksPage) fragmentmanager.I("INCModifyPacksPage");
        // Fails fast if the page is no longer registered under its tag.
        Objects.requireNonNull(page);
        JSONObject jsonObject = page.customerJson;
		GeneratedOutlineSupport.s(jsonObject, new BackStackRecord(fragmentmanager), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
