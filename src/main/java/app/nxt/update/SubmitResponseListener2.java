/*
 * Counts responses in a multi-pack submission. Each successful response increments
 * parent.owner.index; when that count equals the length of parent.packages, it opens a dialog that
 * cannot be cancelled, whose Okay button is handled by RenewChannelClickListener2. Every response
 * also shows a toast. Because the count lives on the owner, it has to start at 0 for a batch.
 * Example: with 3 packages, the first two responses show the processing toast, and the third
 * brings the index to 3 and opens the dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

public  class SubmitResponseListener2 implements Response.Listener<JSONObject> {
    public final SubmitResponseOwner parent;

    public SubmitResponseListener2(SubmitResponseOwner parentOwner) {
        this.parent = parentOwner;
    }

    @Override
    public void onResponse(JSONObject response) {
        String message;
        Context context;
        synchronized (this) {
            try {
                // Incrementing index and updating UI elements
                ++parent.owner.index;
                if (parent.packages.length() == parent.owner.index) {
                    // last pack, display success dialog
                    new AlertDialog.Builder(parent.owner.getActivity()).setTitle("Success")
                            .setMessage("Your Request was successfully submitted")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new RenewChannelClickListener2(this)).show();
                    // On the last response a success toast is shown along with the dialog.
                    context = parent.owner.getContext();
                    message = "Your Request Was  Successfully Submitted...";
                } else {
                    context = parent.owner.getContext();
                    message = "Your Request is Processing Please Wait...";
                }
                // Both branches set context and message, so one toast covers both cases. An
                // exception from the dialog or the toast is only printed.
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
