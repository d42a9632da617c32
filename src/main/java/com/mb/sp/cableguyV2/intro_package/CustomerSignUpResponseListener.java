/*
 * Handles a consumer sign-up reply. The body's p_out_mssg_flg decides whether custom_message opens
 * with flag "S" or "E", and welcome_screen_2 is finished after either.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSignUpResponseListener implements Response.Listener {
    public final CustomerSignUpClickListener clickListener;

    @Override
    public void onResponse(Object o) {
        // The cast holds because JsonObjectRequest delivers a JSONObject.
        JSONObject response = (JSONObject) o;
        Intent intent;
        Log.i(" RESPONSE API", String.valueOf(response));
        try {
            // Compared case-insensitively, so "s" also counts as success. A missing key throws
            // JSONException, which is only printed: the bar stays visible, no screen opens and the
            // activity is not finished.
            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                clickListener.progressCircularD.setVisibility(View.GONE);
                intent = new Intent(clickListener.activity, custom_message.class);
                intent.putExtra("flag", "S");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickListener.activity.startActivity(intent);
            } else {
                clickListener.progressCircularD.setVisibility(View.GONE);
                intent = new Intent(clickListener.activity, custom_message.class);
                intent.putExtra("flag", "E");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                clickListener.activity.startActivity(intent);
            }
            clickListener.activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CustomerSignUpResponseListener(CustomerSignUpClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
