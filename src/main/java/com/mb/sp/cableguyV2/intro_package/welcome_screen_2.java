/*
 * Builds the welcome screen, where a profile spinner toggles between two card views. The validate1
 * button is handled by CustomerSignUpClickListener. The submit button is handled inline and sends
 * two POSTs in sequence: first to the user-register endpoint, then, only if that reply says
 * SUCCESS, to the sales-form endpoint answered by RegisterSuccessListener and
 * RegisterErrorListener. The language and contact-mode spinners store their current item text in
 * the two public fields, which submit reads for validation and for both request bodies.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.util.AppUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import app.register.listener.RegisterErrorListener;
import app.register.listener.RegisterSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public class welcome_screen_2 extends AppCompatActivity {


    /**
     * Text of the selected contact-mode item, written by the contact_mode spinner. The placeholder
     * "Select Mode of Contact" counts as no choice when submitting.
     */
    public String contactMode;
    /**
     * Text of the selected language item, written by the registerlang spinner and checked against
     * its placeholder the same way.
     */
    public String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen_2);


        Button submit = findViewById(R.id.validate1);
        // progress_circular_d is the bar the consumer flow shows; progress_circular is shown and
        // hidden by the submit handler below.
        ProgressBar progressCircular_d = findViewById(R.id.progress_circular_d);
        TextInputEditText registerName = findViewById(R.id.registerName);
        TextInputEditText registerCompanyName = findViewById(R.id.registerCompanyName);
        TextInputEditText registerContactNumber = findViewById(R.id.registerContactNumber);
        TextInputEditText reg_contact_email = findViewById(R.id.reg_contact_email);
        TextInputEditText registerCity = findViewById(R.id.registerCity);
        AutoCompleteTextView registerState = findViewById(R.id.registerState);
        Spinner registerLang = findViewById(R.id.registerlang);
        ProgressBar progressCircular = findViewById(R.id.progress_circular);


        Spinner contactmode = findViewById(R.id.contact_mode);
        // Index 0 is a placeholder. Any other item's text, including the leading space of " Call
        // me for demo", is stored as-is in contactMode and sent as the mode.
        String[] contact = new String[]{"Select Mode of Contact", " Call me for demo", "Send me WhatsApp video", "Send me an email"};


        // These are only suggestions for the registerState text field. Submit checks just that the
        // field is non-empty, so text typed outside this list is accepted too.
        String[] states = new String[]{
                "Andaman and Nicobar Islands",
                "Andhra Pradesh",
                "Arunachal Pradesh",
                "Assam",
                "Bihar",
                "Chandigarh",
                "Chhattisgarh",
                "Dadra and Nagar Haveli and Daman and Diu",
                "Delhi",
                "Goa",
                "Gujarat",
                "Haryana",
                "Himachal Pradesh",
                "Jammu and Kashmir",
                "Jharkhand",
                "Karnataka",
                "Kerala",
                "Ladakh",
                "Lakshadweep",
                "Madhya Pradesh",
                "Maharashtra",
                "Manipur",
                "Meghalaya",
                "Mizoram",
                "Nagaland",
                "Odisha",
                "Puducherry",
                "Punjab",
                "Rajasthan",
                "Sikkim",
                "Tamil Nadu",
                "Telangana",
                "Tripura",
                "Uttar Pradesh",
                "Uttarakhand",
                "West Bengal"
        };


        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, states);
        registerState.setAdapter(aa);

        // Index 0 is the placeholder that submit rejects; the other names are sent as the
        // language.
        String[] lang = new String[]{"Select Your Preferred Language For Demo", "English", "Hindi", "Kannada", "Malayalam", "Marathi", "Tamil", "Telugu",};


        ArrayAdapter bb = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1,
                lang
        );
        registerLang.setAdapter(bb);
        registerLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen item's text, not its position, so validation compares strings.
                Object cal_lang_item = parent.getItemAtPosition(position);
                welcome_screen_2.this.language = cal_lang_item.toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        TextInputEditText message = findViewById(R.id.registerMessage);


        ArrayAdapter bc = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1,
                contact
        );
        contactmode.setAdapter(bc);
        contactmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object cal_contact_item = parent.getItemAtPosition(position);
                contactMode = cal_contact_item.toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The validate1 button gets the shared listener class, which reads its own fields from
        // this activity.
        submit.setOnClickListener(new CustomerSignUpClickListener(this, progressCircular_d, progressCircular));
        Button submit1 = findViewById(R.id.submit);
        submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isEmpty(registerName) &&
                        !AppUtils.isEmpty(registerCompanyName) &&
                        !AppUtils.isEmpty(registerContactNumber) &&
                        !AppUtils.isEmpty(registerCity) &&
                        !AppUtils.isEmpty(reg_contact_email) &&
                        reg_contact_email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") &&
                        !registerState.getText().toString().isEmpty() &&
                        registerContactNumber.getText().toString().matches("[6-9][0-9]{9}") &&
                        !contactMode.equalsIgnoreCase("Select Mode of Contact") &&
                        !language.equalsIgnoreCase("Select Your Preferred Language For Demo")
                ){
                    // Connectivity is checked only after validation. When offline, a toast is
                    // shown and no request or progress bar is started.
                    if (MainActivity.isNetworkConnected(getApplicationContext())) {
                        JSONObject json = new JSONObject();
                        try {

                            json.put("customer_name", registerName.getText().toString());
                            json.put("company_name", registerCompanyName.getText().toString());
                            json.put("phone", registerContactNumber.getText().toString());
                            json.put("city", registerCity.getText().toString());
                            json.put("state", registerState.getText().toString());
                            // Language and contact mode share one field joined by "---", for
                            // example "Hindi---Send me an email".
                            json.put("remarks", language+"---"+contactMode);


                            // Shown before the first request. It is hidden by the error callback
                            // or the non-SUCCESS branch; otherwise it is handed on to the second
                            // stage.
                            progressCircular.setIndeterminate(true);
                            progressCircular.setVisibility(View.VISIBLE);

                            Log.i("  API", String.valueOf(json));


                            // Method 1 is Volley's Request.Method.POST. This first body carries
                            // name, company, phone, city, state and remarks; email, message, and
                            // the separate mode and language go only in the second body.
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                                    1,
                                    "https://register-api.example/production/user-register",
                                    json,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object o) {
                                            JSONObject response = (JSONObject) o;
                                            Log.i(" RESPONSE API", String.valueOf(response));
                                            // The second body is built only after the first reply,
                                            // from the fields as they read at that moment. Edits
                                            // made while the first request was in flight are
                                            // therefore included.
                                            JSONObject req = new JSONObject();
                                            try {

                                                // Any other value of "response" hides the progress
                                                // bar and shows a message. A missing key throws
                                                // JSONException, which is only logged.
                                                if (response.getString("response").equalsIgnoreCase("SUCCESS")) {


                                                    req.put("name", registerName.getText().toString());
                                                    req.put("network_name", registerCompanyName.getText().toString());
                                                    req.put("phone", registerContactNumber.getText().toString());
                                                    req.put("city", registerCity.getText().toString());
                                                    req.put("state", registerState.getText().toString());
                                                    req.put("language", language);
                                                    req.put("product_type", "MobiCable");
                                                    req.put("type", "LCO");
                                                    req.put("email_id", reg_contact_email.getText().toString());
                                                    req.put("mode", contactMode);
                                                    req.put("remark", message.getText().toString());
                                                    Log.i("request", req.toString());

                                                    // The success and error listeners get the activity
                                                    // and the progress bar they hide.
                                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://sales-api.example/prod/sales-form", req, new RegisterSuccessListener(welcome_screen_2.this, progressCircular), new RegisterErrorListener(welcome_screen_2.this, progressCircular));


                                                    // As in the first stage, a zero-byte cache and a
                                                    // fresh queue serve this single request, and the
                                                    // queue stops once it finishes.
                                                    DiskBasedCache cache = new DiskBasedCache(getApplicationContext().getCacheDir(), 0);
                                                    BasicNetwork network = new BasicNetwork(new HurlStack());
                                                    RequestQueue requestQueue = new RequestQueue(cache, network);
                                                    requestQueue.start();
                                                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());


                                                    requestQueue.add(jsonObjectRequest);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                    progressCircular.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Any transport or HTTP error of the first stage ends here
                                    // with a log, a toast and a hidden bar. No second request is
                                    // sent.
                                    VolleyLog.e("Error (Register Customer) : ", error.getMessage());
                                    Toast.makeText(getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    progressCircular.setVisibility(View.GONE);

                                }
                            });


                            // Each submit builds its own queue. Registering the finished listener
                            // before add() stops the queue after its single request completes.
                            DiskBasedCache cache = new DiskBasedCache(getApplicationContext().getCacheDir(), 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();
                            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                            requestQueue.add(jsonObjectRequest);

                        } catch (JSONException e1) {
                            // A JSONException from the puts above is only printed, and it happens
                            // before the bar is shown or any request is queued.
                            e1.printStackTrace();
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "Please connect to the internet and try again...", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Each check is independent, so all failing fields are flagged together.
                    // Contact number and email report emptiness before format. The two spinners
                    // cannot show an inline error, so they use toasts instead.
                    if(AppUtils.isEmpty(registerName)){
                        registerName.setError("Name is mandatory");
                    }
                    if(AppUtils.isEmpty( registerCompanyName)){
                        registerCompanyName.setError("Company Name is mandatory");
                    }
                    if(AppUtils.isEmpty(registerContactNumber)){
                        registerContactNumber.setError("Contact Number is mandatory");
                    }
                    else if(!registerContactNumber.getText().toString().matches("[6-9][0-9]{9}"))
                    {
                        registerContactNumber.setError("Enter valid Contact Number");
                    }
                    if(AppUtils.isEmpty(registerCity)){
                        registerCity.setError("City is mandatory");
                    }
                    if(registerState.getText().toString().isEmpty()){
                        registerState.setError("State is mandatory");
                    }
                    if(AppUtils.isEmpty(reg_contact_email)){
                        reg_contact_email.setError("Email is mandatory");
                    }
                    else if(!reg_contact_email.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))
                    {
                        reg_contact_email.setError("Enter Valid Email");
                    }
                    if(contactMode.equalsIgnoreCase("Select Mode of Contact")){
                        Toast.makeText(welcome_screen_2.this, "Please Select Mode of Contact", Toast.LENGTH_LONG).show();
                    }
                    if(language.equalsIgnoreCase("Select Your Preferred Language For Demo")){
                        Toast.makeText(welcome_screen_2.this, "Please Select Language", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Index 0 is a placeholder that hides both cards.
        String[] profile = new String[]{"Select Your Profile", "I am a consumer of Cable TV", "I am a Cable TV Operator"};
        Spinner spinner = findViewById(R.id.spinner1);
        ArrayAdapter arrayAdapter = new ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                profile
        );
        // customer_reg refers to user_reg_layout, which the operator choice shows;
        // customer_details refers to customer_layout, shown for the consumer choice.
        CardView customer_reg = findViewById(R.id.user_reg_layout);
        CardView customer_details = findViewById(R.id.customer_layout);


        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 shows only customer_layout and position 2 shows only user_reg_layout.
                // The array holds just these three items, so every position is covered.
                if (i == 0) {
                    customer_details.setVisibility(View.GONE);
                    customer_reg.setVisibility(View.GONE);
                }
                if (i == 1) {
                    customer_details.setVisibility(View.VISIBLE);
                    customer_reg.setVisibility(View.GONE);
                }
                if (i == 2) {
                    customer_details.setVisibility(View.GONE);
                    customer_reg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
