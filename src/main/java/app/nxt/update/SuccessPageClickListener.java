/*
 * Dialog button handler that finds the page tagged "INCModifyPacksPage" in the renew fragment's
 * parent manager. It opens the success page in the main customer container with that page's
 * customer JSON. The owner chain is used only to reach the fragment manager.
 */
package app.nxt.update;

import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;


import app.util.AppUtils;

public class SuccessPageClickListener implements DialogInterface.OnClickListener
{

    public final OtherPackReportListener owner;

    public SuccessPageClickListener(OtherPackReportListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FragmentManager fragmentmanager = owner.owner.owner.owner.owner.page.owner.confirm.renew.f.getParentFragmentManager();
        PackModifyFragment3 page = (PackModifyFragment3) fragmentmanager.findFragmentByTag("INCModifyPacksPage");
        // Throws NullPointerException when no fragment carries the tag; nothing in onClick catches
        // it.
        Objects.requireNonNull(page);
        JSONObject jsonObject = page.customerJson;
		// Passes the tagged page's customer JSON, not the renew fragment's own, to a new
		// transaction.
		AppUtils.showSuccessPage(jsonObject, fragmentmanager.beginTransaction(), R.id.main_activity_customer_fragment, "SuccessPage");
    }
}
