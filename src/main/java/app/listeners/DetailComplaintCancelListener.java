/*
 * Dialog button handler with an empty onClick, so a press only triggers Android's default
 * dismissal; the detail_complaint_view argument is dropped.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.Technician.detail_complaint_view;

public class DetailComplaintCancelListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    public DetailComplaintCancelListener(detail_complaint_view detailComplaintHost) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
