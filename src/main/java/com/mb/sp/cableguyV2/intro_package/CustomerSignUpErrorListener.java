package com.mb.sp.cableguyV2.intro_package;

import android.view.View;
import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Reports a failed consumer sign-up request.
 */
public class CustomerSignUpErrorListener implements Response.ErrorListener {

    public final CustomerSignUpClickListener clickListener;

    public CustomerSignUpErrorListener(CustomerSignUpClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(VolleyError error) {
        VolleyLog.b("Error (Register Customer) : ", error.getMessage());
        Toast
                .makeText(clickListener.activity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG)
                .show();
        // This hides progressCircular, the operator form's bar, while the consumer request showed
        // progressCircularD, so the consumer spinner stays visible after an error.
        clickListener.progressCircular.setVisibility(View.GONE);
    }
}
