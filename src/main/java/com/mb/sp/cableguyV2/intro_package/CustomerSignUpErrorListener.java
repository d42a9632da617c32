/*
 * Handles a failed consumer sign-up request by logging the Volley error, showing a retry-later
 * toast and hiding the progress bar. It reaches the activity and the bar through the click
 * listener's public fields.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class CustomerSignUpErrorListener implements Response.ErrorListener {

    /**
     * Supplies the activity used as the toast context and the bar to hide.
     */
    public final CustomerSignUpClickListener clickListener;

    public CustomerSignUpErrorListener(CustomerSignUpClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Register Customer) : ", error.getMessage());
        Toast
                .makeText(clickListener.activity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG)
                .show();
        // Hides progressCircularD, the bar the consumer request showed.
        clickListener.progressCircularD.setVisibility(View.GONE);
    }
}
