/*
 * Shows one complaint passed in through intent extras and lets a technician post a new status for
 * it. onCreate reads the extras, fills the detail views and wires the click handlers: the map card
 * opens getlocation_dir with the complaint's location, and the address and description labels open
 * read-only alerts. Two paths send the update, the inline form and a popup dialog opened from the
 * update card. Both build the same JSON body from the complaint id, the spinner choice held in
 * complaintType, the stored operator id and the typed message, then POST it through a one-off
 * Volley queue. On a success flag the inline path returns to the list named by the filt_type
 * preference, while the dialog path shows a confirmation alert.
 */
package com.mb.sp.cableguyV2.Technician;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.listeners.DetailComplaintCancelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All setup happens in onCreate; the single field carries the status choice from the spinner
 * callbacks to whichever submit handler runs.
 */
public class detail_complaint_view extends AppCompatActivity {
    /**
     * Last status picked in either spinner; both selection listeners write it and both submit
     * handlers read it, so it stays null until a selection callback has run.
     */
    public String complaintType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_complaint_view);

        // With no extras the whole block is skipped, so no views are filled, no click handlers are
        // attached and the screen shows only the layout's defaults.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Each getString returns null when its key is absent; these locals are captured by the
            // anonymous listeners below, which Java allows only because they are never reassigned.
            String custNum = extras.getString("CUST_NUM");
            String name = extras.getString("NAME");
            String area = extras.getString("AREA");

            String address = extras.getString("ADDRESS");
            String phone = extras.getString("PHONE");
            String compId = extras.getString("COMP_ID");
            String cmpType = extras.getString("CMP_TYPE");

            String cmpDetail = extras.getString("CMP_DETAIL");
            String compDate = extras.getString("COMP_DATE");
            String compStatus = extras.getString("COMP_STATUS");
            String customerId = extras.getString("CUSTOMER_ID");
            String compMap = extras.getString("COMP_MAP");
            // Only the "all" list passes COMP_MAP; the other lists leave it null.
            Log.e("maps",String.valueOf(compMap));
            // This spinner belongs to the activity layout; the dialog below looks up a separate
            // spinner with the same id inside its own content view.
            Spinner spinner = findViewById(R.id.comp_type);
            CardView getLocationBtn=(CardView)findViewById(R.id.gmpas);
            getLocationBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Below API 23 location permission is granted at install, so that case goes
                    // straight to the launch; on newer versions a missing fine-location grant
                    // requests it with code 100 and does not open the map screen, so the
                    // technician taps again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(PERMISSIONS_STORAGE, 100);
                        Toast.makeText(detail_complaint_view.this, "Location permission required.",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            // getlocation_dir receives the customer number, the operator id read
                            // from BillingDatabase preferences and compMap as dest; any failure
                            // while launching only prints its stack trace.
                            Intent intent1 = new Intent(detail_complaint_view.this,getlocation_dir.class);
                            intent1.putExtra("cust_num",custNum);
                            intent1.putExtra("operatorId",BillingDatabase.getPreference(detail_complaint_view.this,"operatorId"));
                            intent1.putExtra("dest",compMap);
                            startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The update card builds a new dialog on each tap, so no earlier dialog's text or
            // spinner state carries over; only the shared complaintType field persists.
            CardView btn = (CardView) findViewById(R.id.updateC);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {

                    final Dialog dialog = new Dialog(detail_complaint_view.this,R.style.Dialog);
                    dialog.setContentView(R.layout.complaintdetail);
                    dialog.setTitle("Complaint Management");
                    // A cancelable dialog can be dismissed with back or an outside tap, and then
                    // nothing is sent.
                    dialog.setCancelable(true);
                    Spinner spinner = dialog.findViewById(R.id.comp_type);
                    TextView compId1 = dialog.findViewById(R.id.comp_id);
                    TextView cmpTypeT = dialog.findViewById(R.id.comp_type1);
                    TextView compDateT = dialog.findViewById(R.id.comp_date);
                    TextView compDetailT = dialog.findViewById(R.id.comp_problem);
                    EditText ct_message = dialog.findViewById(R.id.ct_message);



                    // This submit handler mirrors the inline one further down; it differs only in
                    // dismissing the dialog and in what it shows when the update succeeds.
                    Button button = dialog.findViewById(R.id.raiseComplaintButton);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                File httpCacheDir = detail_complaint_view.this.getCacheDir();

                                // Each tap builds its own queue: the cache lives in the app's
                                // cache directory, the second argument is the cache's size limit
                                // in bytes, and HurlStack sends requests over HttpURLConnection.
                                DiskBasedCache cache = new DiskBasedCache(httpCacheDir, 2);
                                HurlStack stack = new HurlStack();
                                BasicNetwork network = new BasicNetwork(stack);
                                RequestQueue queue = new RequestQueue(cache, network);
                                // The queue dispatches nothing until it is started.
                                queue.start();
                                // Once the single request finishes, with success or error, the
                                // queue is stopped so its dispatcher threads do not outlive it.
                                queue.addRequestFinishedListener(finished -> queue.stop());
                                // Example: picking CLOSED and typing "cable replaced" for
                                // complaint C12 gives
                                // {"mcomp_id":"C12","mcmp_Type":"CLOSED","operatorId":…,"mcmp_detail":"cable
                                // replaced"}; org.json drops a key whose value is null, so a null
                                // complaintType leaves mcmp_Type out.
                                JSONObject js=new JSONObject();
                                try{
                                    js.put("mcomp_id",compId);
                                    js.put("mcmp_Type",complaintType);
                                    js.put("operatorId",BillingDatabase.getPreference(detail_complaint_view.this,"operatorId"));
                                    js.put("mcmp_detail",ct_message.getText().toString());
                                    Log.i("Comp Close",js.toString());
                                    // 1 is the POST method
                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                            "https://complaints-api.example/production/" +
                                                    "updatecomplaintstatus",js,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    synchronized (this) {
                                                        Log.i("complaint_close",response.toString());
                                                        try{
                                                            // getString throws when p_out_mssg_flg is missing,
                                                            // and that exception is caught below and only
                                                            // logged; only a flag equal to "S" in either case
                                                            // counts as success, and any other value shows
                                                            // nothing.
                                                            String statusChek = response.getString("p_out_mssg_flg");
                                                            if (statusChek.equalsIgnoreCase("S")){
                                                                // The alert cannot be dismissed with back; its Okay
                                                                // button is handled by a
                                                                // DetailComplaintCancelListener built with this
                                                                // activity.
                                                                new AlertDialog.Builder(detail_complaint_view.this)
                                                                        .setMessage("Status Updated Successfully")
                                                                        .setTitle("SUCCESS")
                                                                        .setCancelable(false)
                                                                        .setPositiveButton("Okay",
                                                                                new DetailComplaintCancelListener(detail_complaint_view.this))
                                                                        .show();
                                                            }
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network or HTTP error the failure is logged and
                                            // a long toast is shown; by then the dialog is already
                                            // closed, because it was dismissed right after
                                            // queuing.
                                            VolleyLog.e("Error (data API) : ",error.getMessage());
                                            Toast.makeText(detail_complaint_view.this, "Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
                                            error.printStackTrace();
                                        }
                                    });
                                    queue.add(jsonObjectRequest);
                                    // The request runs asynchronously, so the dialog closes before
                                    // any reply arrives, and the reply's alert or toast appears
                                    // over the activity.
                                    dialog.dismiss();
                                }catch (Exception e){
                                    // Any exception while building the body or the request closes
                                    // the dialog and shows a Try Again alert whose Okay button
                                    // only closes it.
                                    dialog.dismiss();
                                    new AlertDialog.Builder(detail_complaint_view.this)
                                            .setMessage("Try Again....")
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                            .show();
                                }


                            }catch (Exception e){
                                // The outer catch covers failures while setting up the cache,
                                // network or queue, and it reacts the same way as the inner one.
                                e.printStackTrace();
                                dialog.dismiss();
                                new AlertDialog.Builder(detail_complaint_view.this)
                                        .setMessage("Try Again....")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                        .show();

                            }
                        }
                    });


                    // Concatenation prints a missing extra as "null"; for compId "C12" the first
                    // label reads "CMP ID       : C12".
                    String h1 = "CMP ID       : "+compId;
                    String h2 = "CMP DATE : "+compDate;
                    String h3 = "CMP TYPE : "+cmpType;
                    String h4 = "CMP DESP : "+cmpDetail;

                    // Any failure while setting the four labels is only logged, and the dialog
                    // still opens.
                    try{

                        compId1.setText(h1);
                        compDateT.setText(h2);
                        cmpTypeT.setText(h3);
                        compDetailT.setText(h4);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The list order fixes the spinner positions, so position 1 resolves through
                    // getItemAtPosition to "CLOSED".
                    List<String> tt = new ArrayList<String>();
                    tt.add("ON PROCESS");
                    tt.add("CLOSED");
                    tt.add("NOT ABLE TO FIX");
                    tt.add("OTHERS");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(detail_complaint_view.this,
                            android.R.layout.simple_spinner_item, tt);

                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // attaching data adapter to spinner
                    spinner.setAdapter(dataAdapter);


                    // This listener writes the same field as the activity's spinner, so whichever
                    // spinner changed last decides the status both submit buttons send.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Object item = parent.getItemAtPosition(position);
                            complaintType = item.toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });
                    // The dialog is shown only after its spinner has its adapter and listener.
                    dialog.show();
                }

            });
            TextView addressView = (TextView) findViewById(R.id.address);
            // The address and description labels each open a non-cancelable alert with the full
            // text (address or cmpDetail); the Okay button only closes it.
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(detail_complaint_view.this)
                            .setMessage(address)
                            .setTitle("ADDRESS")
                            .setCancelable(false)
                            .setPositiveButton("Okay",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                }
            });

            TextView tpaView = (TextView) findViewById(R.id.tpa2);
            tpaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(detail_complaint_view.this)
                            .setMessage(cmpDetail)
                            .setTitle("COMPLAINT DESCRIPTION")
                            .setCancelable(false)
                            .setPositiveButton("Okay",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .show();
                }
            });


            // Each view shows the extra given to its setText, whatever its id says: the phone goes
            // to vcIdTextView, the area to stbIdTextView, and the complaint id, type, date and
            // status go to the views with bill-amount and label ids.
            TextView name1 = (TextView) findViewById(R.id.customerNameTextView);
            name1.setText(name);

            TextView customerId1 = (TextView) findViewById(R.id.customerIDTextView);
            customerId1.setText(customerId);

            TextView vcId = (TextView) findViewById(R.id.vcIdTextView);
            vcId.setText(phone);

            TextView stbId = (TextView) findViewById(R.id.stbIdTextView);
            stbId.setText(area);

            TextView compId2 = (TextView) findViewById(R.id.customerBaseBillAmount);
            compId2.setText(compId);

            TextView cmpType2 = (TextView) findViewById(R.id.customerTaxBillAmount);
            cmpType2.setText(cmpType);

            TextView compDate2 = (TextView) findViewById(R.id.lb2);
            compDate2.setText(compDate);

            TextView compStatus2 = (TextView) findViewById(R.id.customerPendingAmount);
            compStatus2.setText(compStatus);


            // The constant is tested first so a null status is handled without a crash and falls
            // through to blue; "CLOSED" and "REGISTERED" turn green, "ON PROCESS" turns blue.
            if ("NOT ABLE TO FIX".equals(compStatus)) {
                compStatus2.setTextColor(Color.rgb(255, 0, 0));

            } else if ("REGISTERED".equals(compStatus) || "CLOSED".equals(compStatus)) {
                compStatus2.setTextColor(Color.rgb(1, 120, 17));

            } else {
                compStatus2.setTextColor(Color.rgb(0, 0, 255));
            }


            // These are the same four options as the dialog's spinner, in the same order, so
            // positions match.
            List<String> tt = new ArrayList<String>();
            tt.add("ON PROCESS");
            tt.add("CLOSED");
            tt.add("NOT ABLE TO FIX");
            tt.add("OTHERS");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(detail_complaint_view.this,
                    android.R.layout.simple_spinner_item, tt);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);


            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    complaintType = item.toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            // The message is read when the button is tapped, so the text present at that moment is
            // what gets sent.
            final EditText ct_message = (EditText) findViewById(R.id.ct_message);


            // This inline submit builds the same request as the dialog version; only its success
            // handling differs.
            Button button = (Button) findViewById(R.id.raiseComplaintButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        File httpCacheDir = detail_complaint_view.this.getCacheDir();

                        // Same per-tap queue as the dialog path: the second argument is the
                        // cache's byte limit, and the queue stops itself after its one request.
                        DiskBasedCache cache = new DiskBasedCache(httpCacheDir, 2);
                        HurlStack stack = new HurlStack();
                        BasicNetwork network = new BasicNetwork(stack);
                        RequestQueue queue = new RequestQueue(cache, network);
                        queue.start();
                        queue.addRequestFinishedListener(finished -> queue.stop());
                        JSONObject js = new JSONObject();
                        try {
                            js.put("mcomp_id", compId);
                            js.put("mcmp_Type", complaintType);
                            js.put("operatorId", BillingDatabase.getPreference(detail_complaint_view.this, "operatorId"));
                            js.put("mcmp_detail", ct_message.getText().toString());
                            Log.i("Comp Close", js.toString());
                            // 1 is the POST method
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                    "https://complaints-api.example/production/" +
                                            "updatecomplaintstatus", js,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            synchronized (this) {
                                                Log.i("complaint_close", response.toString());
                                                try {
                                                    String statusChek = response.getString("p_out_mssg_flg");
                                                    // Success is a p_out_mssg_flg equal to "S" in either
                                                    // case; any other flag leaves the screen open with
                                                    // no message.
                                                    if (statusChek.equalsIgnoreCase("S")) {

                                                        // The filt_type preference names the list to return
                                                        // to. The five checks are separate ifs but compare
                                                        // against different values, so at most one runs, and
                                                        // a value matching none leaves this screen open with
                                                        // no feedback.
                                                        String filterType = BillingDatabase.getPreference(getApplicationContext(), "filt_type");
                                                        if(filterType.equals("all")){
                                                            Intent intent1 = new Intent(detail_complaint_view.this, all_comp.class);
                                                            // The "all" list below (no home screen under it) closes too.
                                                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent1);
                                                            finish();
                                                        }
                                                        if(filterType.equals("close")){
                                                            // These lists start without intent flags, so a new
                                                            // copy of the list activity is opened and this
                                                            // screen finishes.
                                                            Intent intent1 = new Intent(detail_complaint_view.this, closed_complaints.class);
                                                            startActivity(intent1);
                                                            finish();
                                                        }
                                                        if(filterType.equals("daily")){
                                                            Intent intent1 = new Intent(detail_complaint_view.this, daily_comp.class);
                                                            startActivity(intent1);
                                                            finish();
                                                        }
                                                        if(filterType.equals("inprogress")){
                                                            Intent intent1 = new Intent(detail_complaint_view.this, inprogress_comp.class);
                                                            startActivity(intent1);
                                                            finish();
                                                        }

                                                        if(filterType.equals("month")){
                                                            Intent intent1 = new Intent(detail_complaint_view.this, month_complaints.class);
                                                            startActivity(intent1);
                                                            finish();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On error the typed message and spinner choice stay on
                                    // screen, so the same submit can be tried again.
                                    VolleyLog.e("Error (data API) : ", error.getMessage());
                                    Toast.makeText(detail_complaint_view.this, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    error.printStackTrace();
                                }
                            });
                            queue.add(jsonObjectRequest);
                        } catch (Exception e) {
                            // A failure while building the body or the request shows a Try Again
                            // alert; the form keeps its contents.
                            new AlertDialog.Builder(detail_complaint_view.this)
                                    .setMessage("Try Again....")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                    .show();

                        }
                    } catch (Exception e) {
                        // Failures while setting up the queue are only logged, and the user sees
                        // nothing.
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
