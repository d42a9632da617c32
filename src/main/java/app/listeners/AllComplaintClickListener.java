/*
 * Handles a tap on one row of the all-complaints list. When the "as_comp" preference reads "yes",
 * it stores "all" under "filt_type" and opens detail_complaint_view with the complaint's fields as
 * intent extras. Otherwise it shows a blocking error dialog and changes nothing. The adapter and
 * row index are fixed at construction and read again at click time.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.all_comp;
import com.mb.sp.cableguyV2.Technician.detail_complaint_view;

public class AllComplaintClickListener implements View.OnClickListener {

    public final all_comp.AllComplaintsItem allComplaints;
    /**
     * Index into allComplaints.complaints captured when the row was bound; if the list has shrunk
     * below it by the time of the click, get throws IndexOutOfBoundsException.
     */
    public final int position;

    public AllComplaintClickListener(all_comp.AllComplaintsItem allComplaintsItem, int position) {
        allComplaints = allComplaintsItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "yes" opens the details; any other value, including a different
        // case, leads to the error dialog.
        if (BillingDatabase.getPreference(allComplaints.activity, "as_comp").equals("yes")) {
            // Written before startActivity, so the value is already stored when
            // detail_complaint_view starts; each complaint list writes its own value under this
            // key.
            BillingDatabase.setPreference(allComplaints.activity.getApplicationContext(), "filt_type", "all");
            Context applicationContext = allComplaints.activity.getApplicationContext();
            // Built with the application context but started from the activity, so it launches in
            // the activity's task without FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(applicationContext, detail_complaint_view.class);
            intent.putExtra("CUST_NUM", allComplaints.complaints.get(position).custNum);
            intent.putExtra("CUSTOMER_ID", allComplaints.complaints.get(position).customerId);
            intent.putExtra("NAME", allComplaints.complaints.get(position).name);
            intent.putExtra("AREA", allComplaints.complaints.get(position).area);
            intent.putExtra("ADDRESS", allComplaints.complaints.get(position).address);
            intent.putExtra("PHONE", allComplaints.complaints.get(position).phone);
            intent.putExtra("COMP_ID", allComplaints.complaints.get(position).compId);
            intent.putExtra("CMP_TYPE", allComplaints.complaints.get(position).cmpType);
            intent.putExtra("CMP_DETAIL", allComplaints.complaints.get(position).cmpDetail);
            intent.putExtra("COMP_DATE", allComplaints.complaints.get(position).compDate);
            intent.putExtra("COMP_STATUS", allComplaints.complaints.get(position).compStatus);
            // Of the complaint lists here, only this one also passes COMP_MAP.
            intent.putExtra("COMP_MAP", allComplaints.complaints.get(position).compMap);
            allComplaints.activity.startActivity(intent);
        } else {
            AlertDialog.Builder build = new AlertDialog.Builder(allComplaints.activity);
            // Not cancelable, so back presses and outside taps do not close it; the empty Okay
            // handler relies on the dialog dismissing itself after a button press.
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
