/*
 * Builds a sign-up screen where the purpose spinner picks what is shown: choice 1 opens the
 * operator registration form, 2 an information dialog, 3 and 4 a short demo form, and 0 hides both
 * forms. Submitting the registration form checks the fields and posts them to a registration
 * endpoint. Only a reply whose response value is SUCCESS leads to a second post of the details to
 * a sales-form endpoint. Each post runs on its own single-use Volley queue, and
 * selectedContactMode, written by the contact-mode spinner, feeds both payloads.
 */
package app.register.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    /**
     * Holds the text of the last item the contact-mode spinner reported, e.g. "Send me an email".
     * Until a selection is reported it is null, and string concatenation would then put "null"
     * into the remark. The submit handler reads it, and the sales payload reads it again when the
     * registration reply arrives.
     */
    public String selectedContactMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Every widget below is looked up once in this inflated tree, and the listeners capture
        // them as effectively final locals.
        View view = inflater.inflate(R.layout.fragment_register, container, false);

      LinearLayout registerLayout = view.findViewById(R.id.checkIfOperator);
      LinearLayout loginLayout = view.findViewById(R.id.checkIfOperator1);

        // The sales-form listeners receive this same bar object, so they hide the one that was
        // shown at submit time.
        ProgressBar progressBar = view.findViewById(R.id.progress_circular);
      LinearLayout layout_RegisterForDemo =  view.findViewById(R.id.layout_RegisterForDemo);
      LinearLayout whenCustomerConfirm =  view.findViewById(R.id.whenCustomerConfirm);
      LinearLayout dummy_RegisterForDemo =  view.findViewById(R.id.dummy_RegisterForDemo);

        EditText dummyregisterName =  view.findViewById(R.id.dummy_registerName);
        EditText dummyregisteremail =  view.findViewById(R.id.dummy_registeremail);
        EditText dummyregisterContactNumber =  view.findViewById(R.id.dummy_registerContactNumber);
        EditText dummyregisterCompanyName =  view.findViewById(R.id.dummy_registerCompanyName);

        EditText reg_contact_email =  view.findViewById(R.id.reg_contact_email);
        TextView view_url = (TextView) view.findViewById(R.id.view_url);

       // Opens the product page through an implicit ACTION_VIEW intent. startActivity throws
       // ActivityNotFoundException when no installed app handles web links.
       view_url.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse("https://vendor.example/cable-tv-operator-billing-software-app/"));
               startActivity(intent);
           }
       });

        // The contact-mode choice does not depend on the purpose spinner, and it is kept even
        // while the registration form is hidden.
        Spinner dropDownList = view.findViewById(R.id.contact_mode);

        // Item texts are stored verbatim in selectedContactMode, so the leading space in the first
        // one also reaches the remark and the sales payload's mode field.
        String[] ITEMS ={" Call me for demo","Send me WhatsApp video","Send me an email"};
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, ITEMS);
        dropDownList.setAdapter(adapter);
        dropDownList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The display text is saved rather than the position, so the servers receive the
                // same wording the user saw.
                selectedContactMode = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        Button submit_dummy =  view.findViewById(R.id.submit_dummy);

        submit_dummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(), "Request has been registered. We shall contact you soon.", Toast.LENGTH_SHORT).show();

            }
        });

        Button btn_signUp =  view.findViewById(R.id.signUpButton);
        EditText registerName =  view.findViewById(R.id.registerName);
        EditText registerCompanyName =  view.findViewById(R.id.registerCompanyName);
        EditText registerContactNumber =  view.findViewById(R.id.registerContactNumber);
        EditText registerCity =  view.findViewById(R.id.registerCity);
        AutoCompleteTextView registerState =  view.findViewById(R.id.registerState);
        AutoCompleteTextView registerlang =  view.findViewById(R.id.registerlang);
        Spinner purposeSpinner = view.findViewById(R.id.purpose);

        // This list is used only when purpose 1 is chosen, to feed the state autocomplete.
        // registerState also accepts typed text, so a value outside this list still passes the
        // non-empty check.
        String[] statelist ={"Andaman and Nicobar Islands",
                "Andhra Pradesh",
                "Arunachal Pradesh",
                "Assam",
                "Bihar",
                "Chandigarh",
                "Chhattisgarh",
                "Dadra and Nagar Haveli and Daman and Diu",
                "Delhi","Goa",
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
        // Index 0 is a prompt rather than a real choice. The selection listener below acts on
        // positions 0 to 4 by index, so reordering or inserting items changes which form each
        // entry opens.
        String[] Purpose ={"Please Select the Purpose of download","I am a Cable Operator/ MSO want to know more about this software","I am a Cable TV collection agent/technician who wants to login","I am an End user wanted to recharge my Settop box","I am an end user want to pay my cable tv operator"};
        ArrayAdapter Padapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, Purpose);
        purposeSpinner.setAdapter(Padapter);
       purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){


           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

               // Position 0 hides both forms. The four if blocks test distinct positions, so
               // exactly one of them runs for each of the five items.
               if(position==0)
               {
                   Toast.makeText(getActivity(), "Please select the Purpose of download", Toast.LENGTH_SHORT).show();
                   dummy_RegisterForDemo.setVisibility(View.GONE);
                   layout_RegisterForDemo.setVisibility(View.GONE);
               }

               if(position==1) {

                   // The adapters and the sign-up click listener are rebuilt every time purpose 1
                   // is chosen. setOnClickListener replaces the earlier listener, so only one
                   // registration handler is active at a time.
                   layout_RegisterForDemo.setVisibility(View.VISIBLE);
                   ArrayAdapter<String> stateadapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, statelist);
                   registerState.setAdapter(stateadapter);
                   String[] langlist ={"English","Hindi","Kannada","Tamil","Telugu","Malayalam","Marathi"};
                   ArrayAdapter<String> langadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, langlist);
                   registerlang.setAdapter(langadapter);
                   EditText remarks=view.findViewById(R.id.registerMessage);
                   btn_signUp.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // Submission needs a non-empty name, company, number, city, email and
                           // state, plus a whole-string match of ten digits starting with 6 to 9.
                           // For example, "9876543210" passes, while "5876543210" or "98765" fall
                           // through to the error branch.
                           if (!(registerName.getText().toString().isEmpty()) && !(registerCompanyName.getText().toString().isEmpty()) && !(registerContactNumber.getText().toString().isEmpty()) && !(registerCity.getText().toString().isEmpty()) && !(reg_contact_email.getText().toString().isEmpty()) && !(registerState.getText().toString().isEmpty())&& (registerContactNumber.getText().toString().matches("[6-9][0-9]{9}"))) {
                               // If the connectivity check fails, only a toast appears and no
                               // request is built. requireNonNull throws if the fragment is no
                               // longer attached to an activity.
                               if (MainActivity.isNetworkConnected(Objects.requireNonNull(getActivity()).getApplicationContext())) {
                                   final JSONObject jsonRequestParam = new JSONObject();
                                   try {
                                       // These keys follow the registration endpoint's schema; the
                                       // sales payload below uses other names for the same values,
                                       // such as name and network_name.
                                       jsonRequestParam.put("customer_name", registerName.getText().toString());
                                       jsonRequestParam.put("company_name", registerCompanyName.getText().toString());
                                       jsonRequestParam.put("phone", registerContactNumber.getText().toString());
                                       jsonRequestParam.put("city", registerCity.getText().toString());
                                       jsonRequestParam.put("state", registerState.getText().toString());

                                       // Joins the language and the contact mode with three
                                       // dashes, e.g. "Hindi--- Call me for demo". It is computed
                                       // once at submit, and the sales post reuses this same
                                       // string.
                                       String remark= registerlang.getText().toString()+"---"+selectedContactMode;
                                       jsonRequestParam.put("remarks",remark);
                                       // Shown before sending; every path that ends the exchange
                                       // hides it again, except a JSON error.
                                       progressBar.setVisibility(View.VISIBLE);
                                       Log.i("  API", String.valueOf(jsonRequestParam));
                                       // method 1 is POST
                                       JsonObjectRequest request = new JsonObjectRequest
                                               (1, "https://register-api.example/production/cableguy-userregistersmsnew", jsonRequestParam, new Response.Listener<JSONObject>() {
                                                   @Override
                                                   public void onResponse(JSONObject response) {
                                                       Log.i(" RESPONSE API", String.valueOf(response));
                                                       try {
                                                           // getString throws JSONException when the reply has
                                                           // no response key. The comparison ignores case, so
                                                           // "success" also continues.
                                                           String pOut_mssgFlg = response.getString("response");
                                                           // once registered, the details are also posted to the sales form
                                                           if (pOut_mssgFlg.equalsIgnoreCase("SUCCESS")) {
                                                               // The sales payload rereads every field when the
                                                               // reply arrives, so edits made while the first
                                                               // request was pending reach the sales form. remark
                                                               // keeps its submit-time value, and product_type is
                                                               // fixed.
                                                               final JSONObject jsonRequestParam = new JSONObject();
                                                               jsonRequestParam.put("name", registerName.getText().toString());
                                                               jsonRequestParam.put("network_name", registerCompanyName.getText().toString());
                                                               jsonRequestParam.put("phone", registerContactNumber.getText().toString());
                                                               jsonRequestParam.put("city", registerCity.getText().toString());
                                                               jsonRequestParam.put("state", registerState.getText().toString());
                                                               jsonRequestParam.put("language", registerlang.getText().toString());
                                                               jsonRequestParam.put("product_type", "MobiCable");
                                                               jsonRequestParam.put("email_id", reg_contact_email.getText().toString());
                                                               jsonRequestParam.put("mode",selectedContactMode);
                                                               jsonRequestParam.put("remark", remark);

                                                               Log.i("request",jsonRequestParam.toString());
                                                               // SalesFormResponseListener and
                                                               // SalesFormErrorListener handle this post's outcome
                                                               // and hide the shared bar, so the bar stays visible
                                                               // across both requests.
                                                               JsonObjectRequest request = new JsonObjectRequest
                                                                       (1, "https://sales-api.example/prod/cableguy2-sales-form", jsonRequestParam, new SalesFormResponseListener(RegisterFragment.this, progressBar), new SalesFormErrorListener(RegisterFragment.this, progressBar));

                                                               File cacheDir = progressBar.getContext().getApplicationContext().getCacheDir();
                                                               // Each post gets a fresh RequestQueue whose disk
                                                               // cache has a size limit of zero bytes; the cache
                                                               // directory only gives that cache a location.
                                                               DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                                                               BasicNetwork network = new BasicNetwork(new HurlStack());
                                                               RequestQueue requestQueue = new RequestQueue(cache,network);
                                                               requestQueue.start();
                                                               // The queue is started before the request is added.
                                                               // This finished listener stops the queue's worker
                                                               // threads once its single request completes, whether
                                                               // it succeeded or failed.
                                                               requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                                               requestQueue.add(request);


                                                           } else {
                                                               // Any other response value hides the bar and shows
                                                               // the generic failure toast, and no sales post is
                                                               // made.
                                                               progressBar.setVisibility(View.GONE);
                                                               Toast.makeText(progressBar.getContext().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                           }


                                                       } catch (JSONException e) {
                                                           e.printStackTrace();

                                                       }
                                                   }
                                               }, new Response.ErrorListener() {
                                                   @Override
                                                   public void onErrorResponse(VolleyError error) {
                                                       // A network failure or HTTP error on the
                                                       // registration post ends here, so no sales post
                                                       // follows.
                                                       VolleyLog.e("Error (Register Customer) : ", error.getMessage());
                                                       // The view's context is used so the toast still works
                                                       // if the fragment has been detached before the error
                                                       // arrives.
                                                       Toast.makeText(progressBar.getContext().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                       progressBar.setVisibility(View.GONE);
                                                   }
                                               });

                                       // The first post reuses the same single-use queue pattern.
                                       // The request and its listeners already exist when it is
                                       // added, and requireNonNull throws if the fragment detached
                                       // after the click.
                                       File cacheDir = Objects.requireNonNull(getActivity()).getApplicationContext().getCacheDir();
                                       DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                                       BasicNetwork network = new BasicNetwork(new HurlStack());
                                       RequestQueue requestQueue = new RequestQueue(cache,network);
                                       requestQueue.start();
                                       requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                       requestQueue.add(request);
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }
                               else {

                                   Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), "Please connect to the internet and try again...", Toast.LENGTH_LONG).show();
                               }
                           }

                           else {

                               // Each failing field gets its own error mark, so several marks can
                               // show at once.
                               if(registerName.getText().toString().isEmpty())
                                   registerName.setError("Name is mandatory");
                               if(registerCompanyName.getText().toString().isEmpty())
                                   registerCompanyName.setError("Company Name is mandatory");
                               // The number gets only one message. Empty input reports mandatory;
                               // otherwise a pattern mismatch such as "12345" reports an invalid
                               // number.
                               if(registerContactNumber.getText().toString().isEmpty())
                                   registerContactNumber.setError("Contact Number is mandatory");
                             else if(!(registerContactNumber.getText().toString().matches("[6-9][0-9]{9}"))){
                                   registerContactNumber.setError("Enter valid Contact Number");
                               }
                               if(registerCity.getText().toString().isEmpty())
                                   registerCity.setError("City is mandatory");
                               if(registerState.getText().toString().isEmpty())
                                   registerState.setError("State is mandatory");
                           }
                       }
                   });

                    // The demo form is hidden after the listener is set, so choosing purpose 1
                    // leaves only the registration form visible.
                    dummy_RegisterForDemo.setVisibility(View.GONE);
               }


               // Position 2 hides both forms and shows a dialog that cannot be cancelled. Its OK
               // button has no listener and just dismisses the dialog.
               if(position== 2) {
                   dummy_RegisterForDemo.setVisibility(View.GONE);
                   layout_RegisterForDemo.setVisibility(View.GONE);
                   new AlertDialog.Builder(getActivity()).setTitle("Information").setMessage("Please go to login page and Enter your Login Id, Password and Phone number given by your Operator").setCancelable(false).setNegativeButton("OK", null).show();

               }


                // Positions 3 and 4 share the demo form, whose button only shows a short toast.
                if((position== 3)||(position== 4)) {
                    dummy_RegisterForDemo.setVisibility(View.VISIBLE);
                    layout_RegisterForDemo.setVisibility(View.GONE);
               }



            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        return view;
    }



}
