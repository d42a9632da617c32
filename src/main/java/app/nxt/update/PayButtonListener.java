/*
 * Validates the payment form's amount and phone text when the pay button is tapped. If both pass,
 * it asks for confirmation in an alert whose Yes button runs ConfirmPaymentListener with this
 * object. The fields keep the form's views and values so that ConfirmPaymentListener can read them
 * through this listener after the tap.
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

public class PayButtonListener implements View.OnClickListener {

    public final PaymentCollectionFragment2 owner;
    public final EditText amountField;
    public final EditText phoneField;
    public final Context context;
    public final Button button;
    public final ProgressBar progressBar;
    public final TextView expiryView;
    public final Spinner paymentModeSpinner;
    /**
     * Compared with the customer's monthId mod 12 when the payment is confirmed; 0 is sent as
     * month 12.
     */
    public final int monthIndex;
    /**
     * Advanced in place by the billing cycle on each confirmation made without an expiry date.
     */
    public final Calendar calendar;
    public final EditText remarksField;

    public PayButtonListener(PaymentCollectionFragment2 fragment, EditText amountField,
                      EditText phoneField, Context context, Button button,
                      ProgressBar progressBar, TextView expiryView,
                      Spinner paymentModeSpinner, int monthIndex, Calendar calendar,
                      EditText remarksField) {
        this.owner = fragment;
        this.amountField = amountField;
        this.phoneField = phoneField;
        this.context = context;
        this.button = button;
        this.progressBar = progressBar;
        this.expiryView = expiryView;
        this.paymentModeSpinner = paymentModeSpinner;
        this.monthIndex = monthIndex;
        this.calendar = calendar;
        this.remarksField = remarksField;
    }

    @Override
    public void onClick(final View view) {
        // Only empty text and commas are rejected here. "12.5" and "5." pass, and text that
        // Float.parseFloat cannot read fails later inside ConfirmPaymentListener, which restores
        // the button.
        if (amountField.getText().toString().isEmpty()
                || amountField.getText().toString().contains(",")) {
            amountField.setError("Enter a valid amount");
            return;
        }

        // A lone "." would pass the check above but is not a number.
        if (amountField.getText().toString().length() == 1
                && amountField.getText().toString().contains(".")) {
            amountField.setError("Enter Valid Amoumt");
            return;
        }

        // An empty phone is allowed; only commas and dots are refused.
        if (phoneField.getText().toString().contains(",")
                || phoneField.getText().toString().contains(".")) {
            phoneField.setError("Enter a valid phone number");
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle("Confirm")
                .setMessage("Are you sure? Want to make Transaction of Rs."
                        + amountField.getText().toString())
                .setCancelable(false)
                .setPositiveButton("Yes", new ConfirmPaymentListener(this, view))
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }
}
