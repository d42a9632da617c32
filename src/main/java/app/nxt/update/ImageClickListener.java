package app.nxt.update;

import android.view.View;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import app.billing.db.BillingDatabase;

/**
 * The eye icon of an expiry report row: it stores the row's end date as "end_date_view", which
 * CustomerReportFragment sends as pre_end_date, and opens that customer list under "single_expr".
 */
public class ImageClickListener implements View.OnClickListener {
    public final ReportFragment fragment;
    public final String preEndDate;

    public ImageClickListener(ReportFragment fragment, String preEndDate) {
        this.fragment = fragment;
        this.preEndDate = preEndDate;
    }

    @Override
    public void onClick(View v) {
        // Stored before the transaction, so the date is already saved when CustomerReportFragment
        // reads it.
        BillingDatabase.setPreference(fragment.getContext(), "end_date_view", preEndDate);
        // Fails at once with an exception if the fragment is detached when the icon is tapped.
        Objects.requireNonNull(fragment.getActivity())
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_activity_customer_fragment, new CustomerReportFragment(), "single_expr")
                .commit();
    }
}
