/*
 * Checks the amount and phone text on a click, and on bad input sets an error on that field and
 * stops. If the input passes, it shows a confirmation dialog with the amount. Its "Yes" button
 * gets a ConfirmDialogListener built with this listener and the clicked view. The views and values
 * from the fragment are kept as public fields, so code handed this listener can reach them.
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

import app.util.AppUtils;

public class CollectBillClickListener implements View.OnClickListener {
    public final CollectBillFragment owner;
    public final EditText amountInput, phoneInput;
    public final Context context;
    public final Button button;
    public final ProgressBar progressBar;
    public final TextView dateView;
    public final Spinner paymentSpinner;
    public final int currentMonth;
    public final Calendar calendar;
    public final EditText remarksInput;

    public CollectBillClickListener(CollectBillFragment owner, EditText amountInput, EditText phoneInput, Context context, Button button, ProgressBar progressBar1, TextView dateView, Spinner paymentMethodSpinner, int currentMonth, Calendar calendar, EditText cust_remark) {
        this.owner = owner;
        this.amountInput = amountInput;
        this.phoneInput = phoneInput;
        this.context = context;
        this.button = button;
        this.progressBar = progressBar1;
        this.dateView = dateView;
        this.paymentSpinner = paymentMethodSpinner;
        this.currentMonth = currentMonth;
        this.calendar = calendar;
        this.remarksInput = cust_remark;
    }

    @Override
    public void onClick(View v) {
        // Rejects empty text and any comma; for example "1,000" is refused, and "1000" passes on.
        if (amountInput.getText().toString().isEmpty() || amountInput.getText().toString().contains(",")) {
            amountInput.setError("Enter a valid amount");
            return;
        }

        // Only a lone "." is refused here; "5." and ".5" still pass.
        if (amountInput.getText().toString().length() == 1 && amountInput.getText().toString().contains(".")) {
            amountInput.setError("Enter Valid Amoumt");
            return;
        }

        // An empty phone passes; only a comma or a dot is refused.
        if (phoneInput.getText().toString().contains(",") || phoneInput.getText().toString().contains(".")) {
            phoneInput.setError("Enter a valid phone number");
            return;
        }

        // The raw text is shown unchanged; "250" gives "...Transaction of Rs.250".
        String transactionPrompt = "Are you sure? Want to make Transaction of Rs." + amountInput.getText().toString();

        AppUtils.buildDialog(new AlertDialog.Builder(context),"Confirm",transactionPrompt,false)

                .setPositiveButton("Yes", new ConfirmDialogListener(this, v)).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

}
