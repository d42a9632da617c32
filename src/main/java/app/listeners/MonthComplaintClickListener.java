/*
 * Handles a tap on a row of the monthly complaints list. If the "as_comp" preference is "yes", it
 * sets "filt_type" to "month" and launches detail_complaint_view, passing the tapped complaint's
 * customer number, id, contact details, type, detail, date and status as extras. Otherwise it pops
 * up an error dialog that only its Okay button can close. Adapter and row index are fixed in the
 * constructor.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.detail_complaint_view;
import com.mb.sp.cableguyV2.Technician.month_complaints;

public class MonthComplaintClickListener implements View.OnClickListener {

    public final month_complaints.MonthComplaintAdapter monthComplaints;
    /**
     * Position in monthComplaints.complaints; the list must still contain it at click time, or get
     * throws IndexOutOfBoundsException.
     */
    public final int position;

    public MonthComplaintClickListener(month_complaints.MonthComplaintAdapter monthComplaintAdapter, int position) {
        monthComplaints = monthComplaintAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the exact value "yes" passes; any other string, including another case, goes to the
        // dialog.
        if (BillingDatabase.getPreference(monthComplaints.activity, "as_comp").equals("yes")) {
            // Saved before startActivity, so "month" is already stored when detail_complaint_view
            // comes up.
            BillingDatabase.setPreference(monthComplaints.activity.getApplicationContext(), "filt_type", "month");
            Context applicationContext = monthComplaints.activity.getApplicationContext();
            // The application context only identifies the package; launching through the activity
            // keeps the screen in its task.
            Intent intent = new Intent(applicationContext, detail_complaint_view.class);
            intent.putExtra("CUST_NUM", monthComplaints.complaints.get(position).custNum);
            intent.putExtra("CUSTOMER_ID", monthComplaints.complaints.get(position).customerId);
            intent.putExtra("NAME", monthComplaints.complaints.get(position).name);
            intent.putExtra("AREA", monthComplaints.complaints.get(position).area);
            intent.putExtra("ADDRESS", monthComplaints.complaints.get(position).address);
            intent.putExtra("PHONE", monthComplaints.complaints.get(position).phone);
            intent.putExtra("COMP_ID", monthComplaints.complaints.get(position).compId);
            intent.putExtra("CMP_TYPE", monthComplaints.complaints.get(position).cmpType);
            intent.putExtra("CMP_DETAIL", monthComplaints.complaints.get(position).cmpDetail);
            intent.putExtra("COMP_DATE", monthComplaints.complaints.get(position).compDate);
            intent.putExtra("COMP_STATUS", monthComplaints.complaints.get(position).compStatus);
            // Eleven extras are sent; COMP_MAP is not one of them.
            monthComplaints.activity.startActivity(intent);
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(monthComplaints.activity);
            // setCancelable(false) disables back and outside taps, so the empty Okay handler with
            // its automatic dismissal is the only way to close the dialog.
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
