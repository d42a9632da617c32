/*
 * Validates the consumer sign-up fields of welcome_screen_2 and, when they pass, posts them as
 * JSON to the sales-form endpoint with product type MobiCable and type CUSTOMER. The reply goes to
 * CustomerSignUpResponseListener and failures go to CustomerSignUpErrorListener. Both receive this
 * object and use its public activity and progressCircularD fields. When validation fails, error
 * messages are set on the fields that failed and nothing is sent.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class CustomerSignUpClickListener implements View.OnClickListener {
    public final welcome_screen_2 activity;
    public final ProgressBar progressCircularD;
    public final ProgressBar progressCircular;

    public CustomerSignUpClickListener(welcome_screen_2 activity, ProgressBar progressCircularD, ProgressBar progressCircular) {
        this.activity = activity;
        this.progressCircularD = progressCircularD;
        this.progressCircular = progressCircular;
    }

    @Override
    public void onClick(View v) {
        TextInputEditText signInUsername = activity.findViewById(R.id.signInUsername1);
        TextInputEditText edittextphone = activity.findViewById(R.id.edittextphone);
        TextInputEditText email = activity.findViewById(R.id.email);
        TextInputEditText op_name = activity.findViewById(R.id.op_name);
        TextInputEditText op_phone = activity.findViewById(R.id.op_phone);
        if (!AppUtils.isEmpty(signInUsername) && !AppUtils.isEmpty(email) && email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") && !AppUtils.isEmpty( edittextphone) && edittextphone. getText().toString().matches("[6-9][0-9]{9}")) {
            try {
                JSONObject json = new JSONObject();
                json.put("customer_name", signInUsername.getText().toString());
                json.put("customer_phone", edittextphone.getText().toString());
                json.put("customer_email", email.getText().toString());
                json.put("product_type", "MobiCable");
                json.put("type", "CUSTOMER");
                // Operator name and phone are sent as typed, with no format check.
                json.put("name", op_name.getText().toString());
                json.put("phone", op_phone.getText().toString());
                Log.i("new_json", json.toString());
                RequestQueue requestQueue;
                // The bar is shown before the request is queued; the response and error listeners
                // hide it through progressCircularD.
                progressCircularD.setIndeterminate(true);
                progressCircularD.setVisibility(View.VISIBLE);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://sales-api.example/prod/sales-form", json, new CustomerSignUpResponseListener(this), new CustomerSignUpErrorListener(this));
                DiskBasedCache cache = new DiskBasedCache(activity.getApplicationContext().getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());

                // A fresh queue with a zero-byte cache serves this one request. The finished
                // listener is registered before add(), so the queue stops once that request
                // completes.
                requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());


                requestQueue.add(jsonObjectRequest);

            } catch (Exception ignored) {
            }
        } else {
            // Each check runs on its own, so several fields can show errors at once. Email and
            // phone report emptiness before format.
            if(AppUtils.isEmpty(signInUsername)){
                signInUsername.setError("Name is mandatory");
            }
            if(AppUtils.isEmpty( email)){
                email.setError("Email is mandatory");
            }
            else if(!email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))
            {
                email.setError("Enter Valid Email");
            }
            if(AppUtils.isEmpty( edittextphone)){
                edittextphone.setError("Contact Number is mandatory");
            }
            else if(!edittextphone.getText().toString().matches("[6-9][0-9]{9}"))
            {
                edittextphone.setError("Enter valid Contact Number");
            }
            if(AppUtils.isEmpty(op_name)){
                op_name.setError("Operator is mandatory");
            }
        }

    }
}
