/*
 * Checks the amount and phone fields when Pay is tapped and, if they pass, asks for confirmation;
 * Yes hands off to ConfirmPayListener, which reads every widget held here. The fields exist so
 * that the later listeners can reach the form through this one object.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class PayClickListener implements View.OnClickListener {
    public final NxtPaymentCollectionFragment fragment;
    public final EditText amountField;
    public final EditText phoneField;
    public final Context context;
    public final Button button;
    public final ProgressBar progressBar;
    public final TextView endDateView;
    public final Spinner paymentModeSpinner;
    /**
     * Compared with the customer's monthId modulo 12 by ConfirmPayListener; 0 stands for month 12.
     */
    public final int monthIndex;
    /**
     * ConfirmPayListener adds the cycle preference, in days, to this Calendar.
     */
    public final Calendar calendar;
    public final EditText remarksField;

    public PayClickListener(NxtPaymentCollectionFragment fragment,
                     EditText amountField,
                     EditText phoneField,
                     Context context,
                     Button button,
                     ProgressBar progressBar,
                     TextView endDateView,
                     Spinner paymentModeSpinner,
                     int monthIndex,
                     Calendar calendar,
                     EditText remarks) {
        this.fragment = fragment;
        this.amountField = amountField;
        this.phoneField = phoneField;
        this.context = context;
        this.button = button;
        this.progressBar = progressBar;
        this.endDateView = endDateView;
        this.paymentModeSpinner = paymentModeSpinner;
        this.monthIndex = monthIndex;
        this.calendar = calendar;
        this.remarksField = remarks;
    }

    @Override
    public void onClick(final View view) {

        // Rejects an empty amount or one containing a comma; any other text passes here and is
        // only parsed later.
        if (amountField.getText().toString().isEmpty() || amountField.getText().toString().contains(",")) {
            amountField.setError("Enter a valid amount");

        }


        else if ((amountField.getText().toString().length() == 1) && (amountField.getText().toString().contains("."))){
            amountField.setError("Enter Valid Amoumt");

        }
        else if ((phoneField.getText().toString().contains(",")) || phoneField.getText().toString().contains(".")) {
            // The phone may be empty; only commas and dots are refused.
            phoneField.setError("Enter a valid phone number");

        } else {


            String dialogPrompt = "Are you sure? Want to make Transaction of Rs." + amountField.getText().toString();
            // Not cancelable, so only Yes or No closes the dialog; No does nothing more.
            new AlertDialog.Builder(context)
                    .setTitle("Confirm")
                    .setMessage(dialogPrompt)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new ConfirmPayListener(this, view))
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        }
    }
}
