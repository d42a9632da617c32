/*
 * Builds a menu of report cards and routes each tap to a report screen. Every card handler follows
 * the same sequence: it may first store a report kind under the "type1" preference. It then calls
 * MainActivity.showCustomerFragment and replaces whatever sits in the
 * main_activity_customer_fragment container with a new fragment. Two preferences decide which
 * cards appear: "sub_lco" controls the wallet card, and "MSOID" controls the brds report card and
 * its brds3 row. The wallet card is the only one that starts a separate activity instead of
 * swapping fragments.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.nxt.update.AreaSummaryFragment;
import app.nxt.update.CollectionReportFragment;
import app.nxt.update.OperatorSummaryFragment;
import app.nxt.update.RenewalReportFragment;

import java.util.Objects;

public class ReportFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_new_ui, container, false);
        CardView card1 = (CardView) view.findViewById(R.id.expiry);
        CardView card2 = (CardView) view.findViewById(R.id.daily);
        CardView card3 = (CardView) view.findViewById(R.id.monthly);
        CardView card4 = (CardView) view.findViewById(R.id.COMP);
        // These views are CardViews held as FrameLayout, which works because CardView extends
        // FrameLayout, so only FrameLayout methods are used on them.
        FrameLayout brds_report = (CardView) view.findViewById(R.id.brds_report);
        FrameLayout add_wallet = (CardView) view.findViewById(R.id.add_wallet1);
        CardView Area_sumy = (CardView) view.findViewById(R.id.area_sumy);
        // The card is shown only when the stored value is exactly "Y". INVISIBLE keeps its space
        // in the layout, unlike the GONE used for the brds card below.
        if (BillingDatabase.getPreference(getContext(), "sub_lco").equals("Y")) {
            add_wallet.setVisibility(View.VISIBLE);
        } else {
            add_wallet.setVisibility(View.INVISIBLE);
        }
        add_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card opens sub_lco_activity as its own activity on top of the host, not as
                // a fragment in the shared container.
                Intent intent = new Intent(getActivity(), sub_lco_activity.class);
                getActivity().startActivity(intent);
            }
        });
        Area_sumy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card handler calls showCustomerFragment before the transaction. The replace
                // removes any fragment already in the container, and because nothing is added to
                // the back stack, Back does not restore the previous fragment.
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                // Throws NullPointerException if the click arrives after the fragment has been
                // detached from its activity.
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new AreaSummaryFragment(), "area_summary");
                transaction.commit();
            }
        });

        String ms = BillingDatabase.getPreference(getContext(), "MSOID");

        LinearLayout brds3 = (LinearLayout) view.findViewById(R.id.brds3);
        // For example, MSOID "4" or "5" shows both the brds card and the brds3 row, while "3" or
        // any other value removes both from the layout.
        if (ms.equals("4") || ms.equals("5")) {
            brds_report.setVisibility(View.VISIBLE);
            brds3.setVisibility(View.VISIBLE);
        } else {
            brds_report.setVisibility(View.GONE);
            brds3.setVisibility(View.GONE);
        }
        brds_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "Monthly" like the monthly card, but opens RenewalReportFragment instead
                // of the collection report.
                BillingDatabase.setPreference(ReportFragment.this.getActivity(), "type1", "Monthly");
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new RenewalReportFragment(), "Reports");
                transaction.commit();
            }
        });
        CardView op_summy= (CardView) view.findViewById(R.id.op_sumy);
        op_summy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // This tag is the same "comp_list" that the complaints card uses, so a lookup by
                // that tag finds whichever of the two was opened last.
                transaction.replace(R.id.main_activity_customer_fragment, new OperatorSummaryFragment(), "comp_list");
                transaction.commit();

            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Opens the assigned complaints list defined in this package.
                transaction.replace(R.id.main_activity_customer_fragment, new dash_AssignedComplaint(), "comp_list");
                transaction.commit();
            }
        });
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fully qualified name is required because that fragment shares the simple
                // name ReportFragment with this class.
                BillingDatabase.setPreference(ReportFragment.this.getActivity(), "type1", "expiry");
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new app.nxt.update.ReportFragment(), "Reports");
                transaction.commit();
            }
        });
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The daily and monthly cards open the same CollectionReportFragment and differ
                // only in the "type1" value, "daily" here and "Monthly" below.
                BillingDatabase.setPreference(ReportFragment.this.getActivity(), "type1", "daily");
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                transaction.commit();
            }
        });
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingDatabase.setPreference(ReportFragment.this.getActivity(), "type1", "Monthly");
                MainActivity.showCustomerFragment();
                FragmentActivity requireActivity = ReportFragment.this.getActivity();
                Objects.requireNonNull(requireActivity);
                FragmentManager fragmentManager = requireActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                transaction.commit();
            }
        });
        return view;
    }
}
