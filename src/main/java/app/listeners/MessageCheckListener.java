/*
 * On click, copies the "message" string from the JSON object given at construction into the
 * "msg_check" preference, using the HomePage as the context.
 */
package app.listeners;

import android.content.DialogInterface;

import app.billing.db.BillingDatabase;
import com.mb.sp.cableguyV2.Technician.HomePage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCheckListener implements DialogInterface.OnClickListener {

    public final HomePage homePage;
    public final JSONObject messageJson;

    public MessageCheckListener(HomePage homePageHost, JSONObject jsonObject) {
        homePage = homePageHost;
        messageJson = jsonObject;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // If the JSON has no "message" key, getString throws JSONException, which is caught
            // and printed, so the stored preference is left as it was.
            BillingDatabase.setPreference(homePage, "msg_check", messageJson.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
