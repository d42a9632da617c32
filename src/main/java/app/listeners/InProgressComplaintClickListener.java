/*
 * Handles a tap on a row of the in-progress complaints list. The "as_comp" preference gates the
 * action: when it equals "yes", "inprogress" is written to "filt_type" and detail_complaint_view
 * starts with the complaint's fields as intent extras. Any other value shows a non-cancelable
 * error dialog and leaves the preferences as they are. The adapter and row position are captured
 * in the constructor and used again on each click.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.detail_complaint_view;
import com.mb.sp.cableguyV2.Technician.inprogress_comp;

public class InProgressComplaintClickListener implements View.OnClickListener {

    public final inprogress_comp.InProgressComplaintAdapter inProgressComplaints;
    /**
     * Index into inProgressComplaints.complaints, looked up eleven times per click; if the list is
     * shorter than this by then, the first get throws IndexOutOfBoundsException.
     */
    public final int position;

    public InProgressComplaintClickListener(inprogress_comp.InProgressComplaintAdapter progressComplaintAdapter, int position) {
        inProgressComplaints = progressComplaintAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The comparison is exact and case-sensitive, so only "yes" opens the details.
        if (BillingDatabase.getPreference(inProgressComplaints.activity, "as_comp").equals("yes")) {
            // The filter value is saved before the detail screen starts, so "inprogress" is
            // already stored when detail_complaint_view is created.
            BillingDatabase.setPreference(inProgressComplaints.activity.getApplicationContext(), "filt_type", "inprogress");
            Context applicationContext = inProgressComplaints.activity.getApplicationContext();
            // An explicit intent; started from the activity, the new screen joins the activity's
            // task.
            Intent intent = new Intent(applicationContext, detail_complaint_view.class);
            intent.putExtra("CUST_NUM", inProgressComplaints.complaints.get(position).custNum);
            intent.putExtra("CUSTOMER_ID", inProgressComplaints.complaints.get(position).customerId);
            intent.putExtra("NAME", inProgressComplaints.complaints.get(position).name);
            intent.putExtra("AREA", inProgressComplaints.complaints.get(position).area);
            intent.putExtra("ADDRESS", inProgressComplaints.complaints.get(position).address);
            intent.putExtra("PHONE", inProgressComplaints.complaints.get(position).phone);
            intent.putExtra("COMP_ID", inProgressComplaints.complaints.get(position).compId);
            intent.putExtra("CMP_TYPE", inProgressComplaints.complaints.get(position).cmpType);
            intent.putExtra("CMP_DETAIL", inProgressComplaints.complaints.get(position).cmpDetail);
            intent.putExtra("COMP_DATE", inProgressComplaints.complaints.get(position).compDate);
            intent.putExtra("COMP_STATUS", inProgressComplaints.complaints.get(position).compStatus);
            // No COMP_MAP extra is added here, unlike in the all-complaints handler.
            inProgressComplaints.activity.startActivity(intent);
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(inProgressComplaints.activity);
            // Back presses and outside taps cannot close this dialog; Okay's empty handler relies
            // on the automatic dismissal after a button press.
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
