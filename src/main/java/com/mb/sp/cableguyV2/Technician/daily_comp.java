/*
 * Fetches the technician's complaint list from the same endpoint as the closed-complaints screen,
 * but with flag "D" and the title "Today Complaints", and shows it as colour-coded cards. onCreate
 * stores a preference, sets up the toolbar and, when a network is available, posts the stored
 * agent id through a Volley queue kept in a field. The reply's complaints array becomes
 * DailyComplaint objects for the inner ComplaintAdapter, and each card gets a
 * DailyComplaintClickListener built from the adapter and the row position. The queue is started in
 * onCreate and stopped only in onDestroy. Back navigation goes to HomePage.
 */
package com.mb.sp.cableguyV2.Technician;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.listeners.DailyComplaintClickListener;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// to view list all complaints(DAILY)
public class daily_comp extends AppCompatActivity {

    /**
     * Null until a non-empty reply has been received and bound.
     */
    public RecyclerView complaintList;

    /**
     * Kept as a field instead of a local so onDestroy can stop it. Stays null when the screen was
     * opened offline.
     */
    private RequestQueue requestQueue;

    /**
     * Stops the queue's dispatcher threads when the screen goes away. The null check covers the
     * offline path, where no queue was ever created.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Back leads to HomePage. With FLAG_ACTIVITY_CLEAR_TOP, an existing HomePage in the task is
     * reused and the screens above it are cleared, then this one finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),
                HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comp);
        // Set on every creation regardless of network state, so "as_comp" is "yes" even when
        // nothing loads.
        BillingDatabase.setPreference(daily_comp.this,"as_comp",
                "yes");



        // toolbar attach and initialise
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Today Complaints");
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));




        // Circular progress bar
        final ProgressBar progressBar = findViewById(R.id.progress_circular5);

        final Button printComplaintsButton = findViewById(R.id.printComplaintsButton);


        // Only this branch creates the queue; offline, the user gets a toast and requestQueue
        // stays null.
        if (MainActivity.isNetworkConnected(this)) {

            // Create a cache
            DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 0);
            // The queue is built directly from a disk cache in the app cache directory and a
            // HurlStack-backed network.
            BasicNetwork network = new BasicNetwork(new HurlStack());

            requestQueue = new RequestQueue(cache, network);

            // The queue must be started before the added request can be dispatched. Unlike the
            // closed screen, neither callback stops it; that happens only in onDestroy.
            requestQueue.start();


            // Visible from here until the empty, success or error path hides it.
            progressBar.setVisibility(View.VISIBLE);

            String url = "https://complaints-api.example/prod/gettechcomplaints";

            final JSONObject jsonBody = new JSONObject();

            try {

                // The same body shape as the closed screen, with agent_id read from the stored
                // "agentId" preference.
                jsonBody.put("agent_id", BillingDatabase.getPreference(this, "agentId"));

                // The flag value is the only difference from the closed screen's request, so
                // changing it changes which list the server returns.
                jsonBody.put("flag", "D");




                // The raw Listener types the reply as Object; it is the JSONObject that
                // JsonObjectRequest produced, hence the cast below.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        new Response.Listener() {
                            @Override
                            public void onResponse(final Object response) {
                                JSONObject response1 = (JSONObject) response;

                                // Locks on the listener instance. Replies arrive on the main
                                // thread, so the view work inside may touch the UI directly.
                                synchronized (this) {
                                    try {
                                        // A reply without a "complaints" array throws here. The
                                        // outer catch only prints the trace, leaving the spinner
                                        // visible and showing no message.
                                        JSONArray complaints = response1.getJSONArray("complaints");

                                        Log.i("COMPLAINT response", String.valueOf(complaints));


                                        // An empty array shows a toast and hides the progress bar.
                                        if(complaints.length() == 0){
                                            Toast.makeText(daily_comp.this, "No Complaints to display...", Toast.LENGTH_LONG).show();
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        else{

                                            // The list view and its vertical layout manager are
                                            // wired up only for a non-empty reply.
                                            complaintList = findViewById(R.id.complaintList_recyclerView);
                                            LinearLayoutManager customerLayoutManager = new LinearLayoutManager(daily_comp.this);
                                            complaintList.setLayoutManager(customerLayoutManager);

                                            ArrayList<app.listeners.DailyComplaint> complaintsListElements = new ArrayList<>();
                                            // Parsing is per entry: a missing key makes getString
                                            // throw, and that entry is dropped with a toast while
                                            // the loop continues. Example: 4 entries with one
                                            // lacking "AREA" give 3 rows.
                                            for (int i = 0; i < complaints.length(); i++) {

                                                try {

                                                    JSONObject complaint = complaints.getJSONObject(i);

                                                    // Values map to DailyComplaint fields by position,
                                                    // so the key order here must follow the
                                                    // constructor's parameter order.
                                                    app.listeners.DailyComplaint customerComplaint = new app.listeners.DailyComplaint(
                                                            complaint.getString("NAME"),
                                                            complaint.getString("CUSTOMER_ID"),
                                                            complaint.getString("ADDRESS"),
                                                            complaint.getString("COMP_STATUS"),
                                                            complaint.getString("COMP_DATE"),
                                                            complaint.getString("COMP_ID"),
                                                            complaint.getString("CMP_TYPE"),
                                                            complaint.getString("CMP_DETAIL"),
                                                            complaint.getString("PHONE"),
                                                            complaint.getString("CUST_NUM"),
                                                            complaint.getString("AREA")
                                                    );
                                                    complaintsListElements.add(customerComplaint);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(daily_comp.this, "e2", Toast.LENGTH_LONG).show();

                                                }


                                            }

                                            // The adapter gets only the entries that parsed. If
                                            // none did, the list is empty and no "No Complaints"
                                            // toast appears, since that check used the raw array
                                            // length.
                                            ComplaintAdapter c = new ComplaintAdapter(complaintsListElements);
                                            complaintList.setAdapter(c);
                                            progressBar.setVisibility(View.GONE);
                                        }

                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the error is logged, the user is asked to retry later and the
                        // spinner is hidden. The queue keeps running until onDestroy.
                        VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                        Toast.makeText(daily_comp.this, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });


                // Queuing sends the request; the replies are handled asynchronously after onCreate
                // returns.
                requestQueue.add(jsonRequest);
            } catch (JSONException e1) {
                // Only reached if building the body fails; the request is then never added.
                e1.printStackTrace();
            }
        }
        else{
            Toast.makeText(this, "Connect to internet and try again...", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Turns the parsed DailyComplaint list into cards. It holds the caller's list by reference, so
     * its size is the row count.
     */
    public class ComplaintAdapter extends RecyclerView.Adapter {

        public ArrayList<app.listeners.DailyComplaint> complaints;
        /**
         * Exposes the enclosing screen through the adapter, which is what
         * DailyComplaintClickListener receives.
         */
        public final daily_comp activity = daily_comp.this;

        public ComplaintAdapter(ArrayList<app.listeners.DailyComplaint> complaints) {
            this.complaints = complaints;
        }

        /**
         * Caches one card's views so each bind only assigns text and colour.
         */
        public class ComplaintViewHolder extends RecyclerView.ViewHolder {

            public TextView customerName;
            public TextView customerId;
            public TextView customerAddress;
            public TextView customerEndDate;
            public TextView complaintStatus;
            public TextView customerPhone;
            /**
             * Typed as CardView but read as its superclass FrameLayout when binding, which is
             * enough to set the click listener.
             */
            public CardView assignedCard;

            public ComplaintViewHolder(View complaintView) {
                super(complaintView);
                this.customerName = complaintView.findViewById(R.id.customerNameTextView);
                this.customerId = complaintView.findViewById(R.id.customerIDTextView);
                this.customerAddress = complaintView.findViewById(R.id.customerAddressTextView);
                this.complaintStatus = complaintView.findViewById(R.id.complaintstatus);
                this.customerEndDate = complaintView.findViewById(R.id.customerEndDateTextView);
                this.assignedCard = complaintView.findViewById(R.id.assig_comp);
                this.customerPhone = complaintView.findViewById(R.id.custPHONE);
            }

        }

        @Override
        public int getItemCount() {
            return complaints.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creates a card from the complaint-card layout for parent whenever no recycled holder
            // is available.
            View v = AppUtils.inflate(parent, R.layout.layout_card_complaint_list, parent, false);
            return new ComplaintAdapter.ComplaintViewHolder(v);
        }

        /**
         * The final position is captured by the click listener; the lint suppression silences the
         * warning about holding it past this call.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            TextView customerName = ((ComplaintViewHolder) holder).customerName;
            TextView customerId = ((ComplaintViewHolder) holder).customerId;
            TextView customerAddress = ((ComplaintViewHolder) holder).customerAddress;
            TextView complaintStatus = ((ComplaintViewHolder) holder).complaintStatus;
            FrameLayout assignedCard = ((ComplaintViewHolder) holder).assignedCard;
            TextView customerPhone = ((ComplaintViewHolder) holder).customerPhone;

            customerName.setText(complaints.get(position).name);
            customerId.setText(complaints.get(position).customerId);
            customerAddress.setText(complaints.get(position).address);
            complaintStatus.setText(complaints.get(position).status);
            customerPhone.setText(complaints.get(position).phone);

            // Exact, case-sensitive matches: "NOT ABLE TO FIX" gives red, "REGISTERED" or "CLOSED"
            // gives green (1, 120, 17), and any other status, null included, gives blue. Every
            // branch sets a colour, so recycled cards are always recoloured.
            if ("NOT ABLE TO FIX".equals(complaints.get(position).status)) {
                complaintStatus.setTextColor(Color.rgb(255, 0, 0));
            } else if ("REGISTERED".equals(complaints.get(position).status) || "CLOSED".equals(complaints.get(position).status)) {
                complaintStatus.setTextColor(Color.rgb(1, 120, 17));
            } else {
                complaintStatus.setTextColor(Color.rgb(0, 0, 255));
            }

            // Onclick Listener
            assignedCard.setOnClickListener(new DailyComplaintClickListener(this, position));
        }
    }
}
