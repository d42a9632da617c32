/*
 * No-op dialog click handler: pressing the button just lets the dialog close, and the constructor
 * argument is ignored.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class CancelOnClickListener implements DialogInterface.OnClickListener
{
    public CancelOnClickListener(PlanListResponseListener owner)
    {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
