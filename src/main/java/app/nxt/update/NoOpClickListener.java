/*
 * Dialog click listener whose constructor ignores its argument and whose onClick does nothing,
 * leaving any dismissal to the dialog itself.
 */
package app.nxt.update;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener
{
    public NoOpClickListener(ReasonDialogResponseListener reasondialogresponselistener)
    {
        super();
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
