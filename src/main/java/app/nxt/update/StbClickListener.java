/*
 * Opens an edit dialog for one box row, prefilled with that row's STB number, VC number and
 * current status. Pressing "Okay" writes the edits into the same CustomerDetails object held in
 * the adapter's list and redraws only that row. "Cancel" closes the dialog and leaves the item
 * unchanged. Because the dialog is not cancelable, only these two buttons close it.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * A box row of the multi-box STB editor: lets the user change that box's STB number, VC number
 * and status. The change is kept in the adapter's list, which the editor's apply button sends.
 */
public class StbClickListener implements View.OnClickListener {
    /**
     * Owns stbItems; the item at position is edited in place, not replaced.
     */
    public final StbEditFragment.StbAdapter adapter;
    /**
     * Index read on each click, both to fetch the item and to tell the adapter which row changed.
     */
    public final int position;

    public StbClickListener(StbEditFragment.StbAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Captured once, so the Okay handler writes to this object even if the list is reordered
        // while the dialog is open.
        final CustomerDetails box = adapter.stbItems.get(position);

        final EditText stbNumber = new EditText(context);
        stbNumber.setHint("STB No.");
        stbNumber.setText(box.secondValue);
        final EditText vcNumber = new EditText(context);
        vcNumber.setHint("VC No.");
        vcNumber.setText(box.thirdValue);
        // The current status goes first, so the spinner, which starts on its first item,
        // preselects it. Active and Suspended are then added only if missing. For example,
        // "Suspended" gives [Suspended, Active], and "Pending" gives [Pending, Active, Suspended].
        ArrayList<String> statuses = new ArrayList<>();
        statuses.add(box.fourthValue);
        if (!statuses.contains("Active")) statuses.add("Active");
        if (!statuses.contains("Suspended")) statuses.add("Suspended");
        final Spinner status = new Spinner(context);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, statuses);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(statusAdapter);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stbNumber);
        layout.addView(vcNumber);
        layout.addView(status);

        new AlertDialog.Builder(context)
                .setTitle("Edit STB")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text fields are stored as typed, with no trimming or validation.
                        box.secondValue = stbNumber.getText().toString();
                        box.thirdValue = vcNumber.getText().toString();
                        // Stores the chosen label as the row's new status text.
                        box.fourthValue = status.getSelectedItem().toString();
                        // Redraws only this row rather than the whole list.
                        adapter.notifyItemChanged(position);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
