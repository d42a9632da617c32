/*
 * Binds the settings screen to stored preferences. onCreateView reads each value and puts it into
 * its view, and only then attaches a listener that writes changes straight back, so restoring the
 * screen never re-saves its own state. Receipt options come from two pairs of index-aligned
 * arrays, one for switches and one for text fields, and the loops pair the view at index i with
 * the preference name at the same index. The printer row and the test button each build a fresh
 * dialog from the dialog_settings layout and fill it in an OnShowListener, once the dialog's views
 * exist.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.nxt.update.DismissClickListener;
import app.nxt.update.DismissClickListener4;
import app.nxt.update.PrinterMacClickListener;

/**
 * The bottom bar's settings tab: the receipt printer. The printer row lists the paired Bluetooth
 * devices, and a device picked there is stored under "printerMACAddress" and connected; the test
 * button prints a test line on it. Below it, the receipt options the receipts read: one switch per
 * on/off option (stored as "true" / "false") and one text field per text option (stored as typed).
 */
public class SettingsFragment extends Fragment {

    /**
     * Taken once in onCreateView and used by every inner listener for preferences, inflation and
     * dialogs.
     */
    public Context context;
    public TextView macAddressText;
    public LinearLayout macAddressLayout;
    public Button testPrintButton;

    /**
     * Must line up index by index with SWITCH_PREFERENCES; the loop runs over this array's length,
     * so the names array needs at least as many entries.
     */
    public static final int[] SWITCH_IDS = {R.id.operatorAddressSwitch, R.id.customerAddressSwitch,
            R.id.setupBoxNumberSwitch, R.id.viewingCardNumberSwitch, R.id.gstinSwitch, R.id.gstSwitch,
            R.id.supportNumberSwitch, R.id.invoiceSwitch, R.id.endDateSwitch, R.id.invoiceLinkSwitch};
    public static final String[] SWITCH_PREFERENCES = {"operatorAddressPreference", "customerAddressPreference",
            "setupBoxNumberPreference", "viewingCardNumberPreference", "GSTINPreference", "GSTPreference",
            "supportNumberPreference", "invoice", "endDatePreference", "whtsapp"};
    /**
     * Same pairing rule: customMessageText stores under customMessagePreference and
     * invoiceFootNoteText under custom.
     */
    public static final int[] TEXT_IDS = {R.id.customMessageText, R.id.invoiceFootNoteText};
    public static final String[] TEXT_PREFERENCES = {"customMessagePreference", "custom"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getContext();
        macAddressText = view.findViewById(R.id.printerMacAddress);
        macAddressLayout = view.findViewById(R.id.printerMacLayout);
        testPrintButton = view.findViewById(R.id.testPrintButton);
        String macAddress = BillingDatabase.getPreference(context, "printerMACAddress");
        // With no stored printer the test button is hidden and the address view keeps its layout
        // text.
        if (macAddress.isEmpty()) {
            testPrintButton.setVisibility(View.GONE);
        } else {
            macAddressText.setText(macAddress);
        }
        macAddressLayout.setOnClickListener(new MenuClickListener());
        testPrintButton.setOnClickListener(new SettingsListener());
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            CompoundButton option = view.findViewById(SWITCH_IDS[i]);
            // parseBoolean gives false for an unset or empty preference and true only for "true"
            // in any letter case, so an option starts off until it is switched on.
            option.setChecked(Boolean.parseBoolean(BillingDatabase.getPreference(context, SWITCH_PREFERENCES[i])));
            // Attached after setChecked, so applying the restored state does not fire a write.
            option.setOnCheckedChangeListener(new OptionSwitchListener(SWITCH_PREFERENCES[i]));
        }
        for (int i = 0; i < TEXT_IDS.length; i++) {
            EditText option = view.findViewById(TEXT_IDS[i]);
            option.setText(BillingDatabase.getPreference(context, TEXT_PREFERENCES[i]));
            // Attached after setText for the same reason; from then on every edit is stored.
            option.addTextChangedListener(new OptionTextWatcher(TEXT_PREFERENCES[i]));
        }
        return view;
    }

    /**
     * A receipt option's switch: stores "true" or "false" under the option's name.
     */
    public class OptionSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public final String name;

        public OptionSwitchListener(String name) {
            this.name = name;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Runs on every toggle, so the stored value follows the switch at once.
            BillingDatabase.setPreference(context, name, String.valueOf(isChecked));
        }
    }

    /**
     * A receipt option's text field: stores the text as typed under the option's name.
     */
    public class OptionTextWatcher implements TextWatcher {
        public final String name;

        public OptionTextWatcher(String name) {
            this.name = name;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each keystroke overwrites the stored value with the whole text; clearing the field
            // stores an empty string.
            BillingDatabase.setPreference(context, name, s.toString());
        }
    }

    /**
     * Printer row: shows the paired devices in a dialog.
     */
    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new dialog on each click, so the paired devices are read again every time the row
            // is tapped.
            Dialog dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_settings);
            // The title and list are looked up inside the dialog, so filling waits until it is
            // shown.
            dialog.setOnShowListener(new DialogClickListener(dialog));
            dialog.show();
        }

        /**
         * Fills the dialog with one row per paired device; a row picks that printer.
         */
        public class DialogClickListener implements DialogInterface.OnShowListener {
            public final Dialog dialog;

            public DialogClickListener(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((TextView) dialog.findViewById(R.id.settingsDialogTitle)).setText("Select Printer");
                LinearLayout list = dialog.findViewById(R.id.settingsDialogList);
                // Clears rows left in the list layout before adding the current devices.
                list.removeAllViews();
                try {
                    // An exception while listing stops adding rows but keeps those already added;
                    // the close button is still wired because it is set outside the try.
                    for (BluetoothDevice device : MainActivity.printerThread.getPairedDevices()) {
                        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_printer_row, list, false);
                        // Name on the first line, address on the second; the row's listener
                        // receives this fragment and the address.
                        row.setText(device.getName() + "\n" + device.getAddress());
                        row.setOnClickListener(new PrinterMacClickListener(SettingsFragment.this, device.getAddress()));
                        list.addView(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.findViewById(R.id.settingsDialogClose).setOnClickListener(new DismissClickListener(this, dialog));
            }
        }
    }

    /**
     * Test button: prints a test line on the stored printer and says so in a dialog.
     */
    public class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The test line goes to the printer thread first; the dialog then only reports the
            // address.
            MainActivity.printerThread.print(MainActivity.centerText("Test Print", true) + "\r\n\r\n");
            Dialog dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_settings);
            dialog.setOnShowListener(new DialogListener(dialog));
            dialog.show();
        }

        /**
         * Shows the printer the test line went to.
         */
        public class DialogListener implements DialogInterface.OnShowListener {
            public final Dialog dialog;

            public DialogListener(Dialog dialog) {
                this.dialog = dialog;
            }

            /**
             * The title reads macAddressText when the dialog shows, so it names whatever address
             * the row displays at that moment.
             */
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((TextView) dialog.findViewById(R.id.settingsDialogTitle)).setText("Test print sent to " + macAddressText.getText());
                dialog.findViewById(R.id.settingsDialogClose).setOnClickListener(new DismissClickListener4(this, dialog));
            }
        }
    }
}
