package app.nxt.update;

import android.content.DialogInterface;

import com.mb.sp.cableguyV2.mainPageUI.HomeMessageOwner;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Stores the message that was shown, so the same home message can be recognised as already seen.
 */
public class SaveMessageClickListener implements DialogInterface.OnClickListener {
    public final HomeMessageOwner owner;
    public final JSONObject payload;


    public SaveMessageClickListener(HomeMessageOwner owner, JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {

            // A payload without "message" throws, is logged, and nothing is stored.
            String messageContent = payload.getString("message");

            // remember the shown message in the local preferences
            BillingDatabase.setPreference(owner.owner.m(), "msg_check", messageContent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
