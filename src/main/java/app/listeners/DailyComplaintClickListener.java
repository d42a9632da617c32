/*
 * Handles a tap on a row of the daily complaints list. If the "as_comp" preference is exactly
 * "yes", it saves "daily" as "filt_type" and opens detail_complaint_view with the tapped
 * complaint's customer and complaint fields as extras. Otherwise it shows an error dialog that
 * must be acknowledged, and no preference changes. The adapter and position are captured when the
 * listener is built.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.daily_comp;
import com.mb.sp.cableguyV2.Technician.detail_complaint_view;

public class DailyComplaintClickListener implements View.OnClickListener {

    public final daily_comp.ComplaintAdapter dailyComplaints;
    /**
     * Position in dailyComplaints.complaints read at click time; a list that has shrunk since
     * binding makes get throw IndexOutOfBoundsException.
     */
    public final int position;

    public DailyComplaintClickListener(daily_comp.ComplaintAdapter complaintAdapter, int position) {
        dailyComplaints = complaintAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A value other than "yes", for example "no" or "Yes", takes the else branch.
        if (BillingDatabase.getPreference(dailyComplaints.activity, "as_comp").equals("yes")) {
            // Saved ahead of startActivity, so "daily" is in place before detail_complaint_view
            // starts.
            BillingDatabase.setPreference(dailyComplaints.activity.getApplicationContext(), "filt_type", "daily");
            Context applicationContext = dailyComplaints.activity.getApplicationContext();
            // The application context only names the package for the explicit intent; the
            // activity's startActivity keeps the new screen in the same task.
            Intent intent = new Intent(applicationContext, detail_complaint_view.class);
            intent.putExtra("CUST_NUM", dailyComplaints.complaints.get(position).custNum);
            intent.putExtra("CUSTOMER_ID", dailyComplaints.complaints.get(position).customerId);
            intent.putExtra("NAME", dailyComplaints.complaints.get(position).name);
            intent.putExtra("AREA", dailyComplaints.complaints.get(position).area);
            intent.putExtra("ADDRESS", dailyComplaints.complaints.get(position).address);
            intent.putExtra("PHONE", dailyComplaints.complaints.get(position).phone);
            intent.putExtra("COMP_ID", dailyComplaints.complaints.get(position).compId);
            intent.putExtra("CMP_TYPE", dailyComplaints.complaints.get(position).cmpType);
            intent.putExtra("CMP_DETAIL", dailyComplaints.complaints.get(position).cmpDetail);
            intent.putExtra("COMP_DATE", dailyComplaints.complaints.get(position).compDate);
            intent.putExtra("COMP_STATUS", dailyComplaints.complaints.get(position).compStatus);
            // Eleven extras are sent; COMP_MAP is not among them.
            dailyComplaints.activity.startActivity(intent);
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(dailyComplaints.activity);
            // Non-cancelable: only Okay closes it, and that handler is empty, so the dialog just
            // dismisses and the user can tap the row again.
            build.setMessage("Your Recent Submitted Data is Processing.Try Again")
                    .setTitle("Error")
                    .setCancelable(false)
                    .setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alert11 = build.create();
            alert11.show();
        }
    }
}
