/*
 * Handles a tap on a row of the closed-complaints list. When the "as_comp" preference equals
 * "yes", it records "close" under "filt_type" and starts detail_complaint_view, copying eleven
 * fields of the tapped complaint into intent extras. For any other preference value it shows a
 * non-cancelable error dialog and stores nothing. The adapter reference and row index are set once
 * in the constructor.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.closed_complaints;
import com.mb.sp.cableguyV2.Technician.detail_complaint_view;

public class ClosedComplaintClickListener implements View.OnClickListener {

    public final closed_complaints.ComplaintAdapter closedComplaints;
    /**
     * Row index into closedComplaints.complaints; the list must still hold this index when the
     * click arrives, or get throws IndexOutOfBoundsException.
     */
    public final int position;

    public ClosedComplaintClickListener(closed_complaints.ComplaintAdapter complaintAdapter, int position) {
        closedComplaints = complaintAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "yes" passes this check; anything else, including other cases of
        // the word, shows the dialog.
        if (BillingDatabase.getPreference(closedComplaints.activity, "as_comp").equals("yes")) {
            // Stored before the activity starts, so "close" is already saved when
            // detail_complaint_view opens.
            BillingDatabase.setPreference(closedComplaints.activity.getApplicationContext(), "filt_type", "close");
            Context applicationContext = closedComplaints.activity.getApplicationContext();
            // The intent targets detail_complaint_view explicitly; launching from the activity
            // keeps it in the current task.
            Intent intent = new Intent(applicationContext, detail_complaint_view.class);
            intent.putExtra("CUST_NUM", closedComplaints.complaints.get(position).custNum);
            intent.putExtra("CUSTOMER_ID", closedComplaints.complaints.get(position).customerId);
            intent.putExtra("NAME", closedComplaints.complaints.get(position).name);
            intent.putExtra("AREA", closedComplaints.complaints.get(position).area);
            intent.putExtra("ADDRESS", closedComplaints.complaints.get(position).address);
            intent.putExtra("PHONE", closedComplaints.complaints.get(position).phone);
            intent.putExtra("COMP_ID", closedComplaints.complaints.get(position).compId);
            intent.putExtra("CMP_TYPE", closedComplaints.complaints.get(position).cmpType);
            intent.putExtra("CMP_DETAIL", closedComplaints.complaints.get(position).cmpDetail);
            intent.putExtra("COMP_DATE", closedComplaints.complaints.get(position).compDate);
            intent.putExtra("COMP_STATUS", closedComplaints.complaints.get(position).compStatus);
            // No COMP_MAP extra is sent from this list, unlike the all-complaints click handler.
            closedComplaints.activity.startActivity(intent);
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(closedComplaints.activity);
            // Because setCancelable(false) blocks back presses and outside taps, Okay is the only
            // way out, and its empty handler relies on the dialog dismissing itself.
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
