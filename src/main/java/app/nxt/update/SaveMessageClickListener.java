/*
 * Dialog button handler that stores the payload's message text under the msg_check preference,
 * using the HomeFragment's context. A payload without a message string throws a JSONException,
 * which is printed, and nothing is stored.
 */
package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.HomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class SaveMessageClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment owner;
    /**
     * The message key is read only when the button is pressed, not when the listener is built.
     */
    public final JSONObject payload;


    public SaveMessageClickListener(HomeFragment owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {

            String messageContent = payload.getString("message");

            // remember the shown message in the local preferences
            BillingDatabase.setPreference(owner.getContext(), "msg_check", messageContent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
