/*
 * Lists every complaint for the stored agent. When the network is connected, onCreate posts the
 * agent id with flag "A", turns each "complaints" element into a ComplaintItem and shows the list
 * in a RecyclerView through the inner adapter. The adapter binds name, customer id, address,
 * status and phone to each row and colours the status, and tapping a row's card hands the adapter
 * and position to AllComplaintClickListener. The queue is kept in a field so onDestroy can stop
 * it, and back returns to HomePage.
 */
package com.mb.sp.cableguyV2.Technician;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.listeners.AllComplaintClickListener;
import app.listeners.ComplaintItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class all_comp extends AppCompatActivity {
    /**
     * Looked up and given its layout manager only when the response holds at least one complaint.
     */
    public RecyclerView complaintListView;
    /**
     * Stays null when there was no network at creation, which is why onDestroy checks it.
     */
    private RequestQueue requestQueue;
    /**
     * An inner class, so each adapter is tied to the enclosing activity and can expose it through
     * the activity field.
     */
    public class AllComplaintsItem extends RecyclerView.Adapter<AllComplaintsItem.ComplaintViewHolder> {

        public ArrayList<ComplaintItem> complaints;
        public final all_comp activity = all_comp.this;

        // Constructor
        public AllComplaintsItem(ArrayList<ComplaintItem> complaints
                                 ) {
            // The list is stored by reference, so row count and contents follow that same list
            // object.
            this.complaints = complaints;

        }

        @Override
        public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_complaint_list, parent, false);
            return new ComplaintViewHolder(v);
        }


        @Override
        public void onBindViewHolder(ComplaintViewHolder holder, @SuppressLint("RecyclerView") int position) {
            TextView customerNameView = holder.customerNameView;
            TextView customerIdView = holder.customerIdView;
            TextView addressView = holder.addressView;
            TextView complaintidView = holder.statusView;
            // The holder's CardView can be held as a FrameLayout because CardView extends
            // FrameLayout.
            FrameLayout ass = holder.assignCard;
            TextView phoneView = holder.phoneView;

            customerNameView.setText(complaints.get(position).name);
            customerIdView.setText(complaints.get(position).customerId);
            addressView.setText(complaints.get(position).address);
            complaintidView.setText(complaints.get(position).status);
            phoneView.setText(complaints.get(position).phone);
            // Status colours: "NOT ABLE TO FIX" is red, "REGISTERED" or "CLOSED" is green
            // rgb(1,120,17), and any other value is blue; the constant is on the left, so a null
            // status falls to blue. Every branch sets a colour, so a recycled row never keeps the
            // previous row's colour.
            if("NOT ABLE TO FIX".equals(complaints.get(position).status)) {
                complaintidView.setTextColor(Color.rgb(255, 0, 0));
            }else if( "REGISTERED".equals(complaints.get(position).status) || "CLOSED".equals(complaints.get(position).status)){
                complaintidView.setTextColor(Color.rgb(1, 120, 17));
            }else{
                complaintidView.setTextColor(Color.rgb(0, 0, 255));
            }

            // A fresh listener is set on each bind, carrying this adapter and the position it was
            // bound at.
            ass.setOnClickListener(new AllComplaintClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return complaints.size();
        }


        /**
         * Looks up the row's views once per inflated row so binding only sets text and colour.
         */
        public class ComplaintViewHolder extends RecyclerView.ViewHolder  {


            public TextView customerNameView;
            public TextView customerIdView;
            public TextView addressView;
            public TextView statusView;
            public CardView assignCard;
            public TextView phoneView;
            public TextView endDateView;
            public ComplaintViewHolder(View itemView) {
                super(itemView);
                customerNameView = itemView.findViewById(R.id.customerNameTextView);
                customerIdView = itemView.findViewById(R.id.customerIDTextView);
                addressView = itemView.findViewById(R.id.customerAddressTextView);
                statusView=itemView.findViewById(R.id.complaintstatus);
                endDateView=itemView.findViewById(R.id.customerEndDateTextView);
                assignCard=itemView.findViewById(R.id.assig_comp);
                phoneView=itemView.findViewById(R.id.custPHONE);

            }

        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this.getApplicationContext(), HomePage.class);
        // The home screen below (left open by the other tiles) and the lists above it close, not pile up.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Finishing removes this list, so back from HomePage does not return here.
        all_comp.this.finish();
    }

    @Override
    protected void onDestroy() {
        // The queue was never created on the no-network path, so the stop call only runs when it
        // exists.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comp);
        // Stores "yes" under as_comp each time this screen is created, before any network check.
        BillingDatabase.setPreference(this, "as_comp", "yes");
        Toolbar toolbar = findViewById(R.id.toolbar);
        int colorId;

        // Set Title and title color of Toolbar

        colorId = ContextCompat.getColor(all_comp.this, R.color.white);

        toolbar.setTitle("View Complaints");
        toolbar.setTitleTextColor(colorId);
        ProgressBar comppr = findViewById(R.id.progress_circular5);
        Button pcomp = findViewById(R.id.printComplaintsButton);

        // Without a connection, only a toast is shown: no spinner, no queue and an empty list.
        if (MainActivity.isNetworkConnected(all_comp.this)) {
            // Same zero-byte-limit cache setup as the dashboard, but this queue is kept in the
            // field and stopped in onDestroy rather than after the first request.
            Cache cache = new DiskBasedCache(getCacheDir(), 0);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
            comppr.setVisibility(View.VISIBLE);
            JSONObject data = new JSONObject();
            try {
                data.put("agent_id", BillingDatabase.getPreference(this, "agentId"));
                // The flag "A" is sent alongside the agent id in the same body.
                data.put("flag", "A");
                // Initiate service request
                JsonObjectRequest intTransBillHistoryRequest = new JsonObjectRequest(Request.Method.POST,"https://api.service.example/prod/gettechcomplaints", data, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The lock is the listener instance, not the activity.
                        synchronized (this) {
                            try {
                                JSONArray complaintArray = response.getJSONArray("complaints");
                                Log.i("COMPLAINT response", String.valueOf(complaintArray));
                                // On an empty list the spinner is hidden before the early return.
                                if (complaintArray.length() == 0) {
                                    Toast.makeText(all_comp.this, "No Complaints to display...", Toast.LENGTH_LONG).show();
                                    comppr.setVisibility(View.GONE);
                                    return;
                                }

                                complaintListView = findViewById(R.id.complaintList_recyclerView);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(all_comp.this);
                                complaintListView.setLayoutManager(linearLayoutManager);

                                ArrayList<ComplaintItem> complaintList = new ArrayList<>();
                                ComplaintItem complaint;
                                for (int i = 0; i < complaintArray.length(); i++) {
                                    // Each element is parsed in its own try, so a bad one is
                                    // skipped with an "e2" toast while the rest are kept: five
                                    // elements with one missing PHONE give four rows.
                                    try {
                                        JSONObject jsonObject = complaintArray.getJSONObject(i);

                                        // All twelve keys must be present and are passed in this
                                        // order: NAME, CUSTOMER_ID, ADDRESS, COMP_STATUS,
                                        // COMP_DATE, COMP_ID, CMP_TYPE, CMP_DETAIL, PHONE,
                                        // CUST_NUM, AREA, REMARK.
                                        complaint = new ComplaintItem(jsonObject.getString("NAME"), jsonObject.getString("CUSTOMER_ID"), jsonObject.getString("ADDRESS"),
                                                jsonObject.getString("COMP_STATUS"), jsonObject.getString("COMP_DATE"), jsonObject.getString("COMP_ID"), jsonObject.getString("CMP_TYPE")
                                                , jsonObject.getString("CMP_DETAIL"), jsonObject.getString("PHONE"), jsonObject.getString("CUST_NUM"), jsonObject.getString("AREA"), jsonObject.getString("REMARK"));
                                        complaintList.add(complaint);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(all_comp.this, "e2", Toast.LENGTH_LONG).show();
                                    }
                                }

                                // A new adapter is built from the finished list on each response,
                                // replacing any earlier one.
                                AllComplaintsItem complaintsListViewAdapter = new AllComplaintsItem(complaintList);
                                complaintListView.setAdapter(complaintsListViewAdapter);
                                // The spinner is hidden after a successful parse; a JSON error
                                // leaves it spinning.
                                comppr.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the error message is logged; the stack trace is not shown to the
                        // user.
                        VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                        // Network failures show a toast and hide the spinner; there is no retry.
                        Toast.makeText(all_comp.this, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        comppr.setVisibility(View.GONE);

                    }
                });

                // Once added, the request runs on the queue until it completes or onDestroy stops
                // the queue.
                requestQueue.add(intTransBillHistoryRequest);
            } catch (JSONException e) {
                // If building the body fails, nothing is sent and the stack trace is only printed.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(all_comp.this, "Connect to internet and try again...", Toast.LENGTH_LONG).show();
        }
    }
}
