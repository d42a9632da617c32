/*
 * Shows a technician's complaints from the server as a scrolling list of cards. onCreate checks
 * connectivity and then posts the stored agent id with flag "C" to the complaints endpoint on a
 * one-off Volley queue. The response listener turns each entry of the "complaints" array into an
 * InProgressComplaint and hands the list to InProgressComplaintAdapter, which binds one card per
 * item and gives each card a click listener carrying the adapter and row position. Toasts and the
 * progress bar report progress, an empty list and failures, and back always leads to HomePage.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import e.app.billing.data.listeners.InProgressComplaint;
import app.listeners.InProgressComplaintClickListener;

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

public class inprogress_comp extends AppCompatActivity {

    /**
     * Looked up and configured only inside the response listener, so it stays null until a
     * non-empty response arrives.
     */
    public RecyclerView complaintList;

    @Override
    public void onBackPressed() {
        // Replaces the default back step: CLEAR_TOP drops any activities above an existing
        // HomePage in the task, and finish() keeps this screen from staying behind it.
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comp);

        // Written on every creation and before the network check, so it is set even when the
        // device is offline.
        BillingDatabase.setPreference(inprogress_comp.this, "as_comp", "yes");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("View Complaints");
        toolbar.setTitleTextColor(ContextCompat.getColor(inprogress_comp.this, R.color.white));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_circular5);
        final Button printc = (Button) findViewById(R.id.printComplaintsButton);

        // Offline, no queue or request is built; only a toast is shown and the progress bar is
        // never made visible.
        if (MainActivity.isNetworkConnected(this)) {

            // A fresh cache, network and queue are built for every onCreate. The queue must be
            // started with start() before the request is added, or the request is never dispatched.
            DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 0);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
            // The queue stops itself once this one request finishes, whether it succeeded or
            // failed, so nothing needs stopping in onDestroy.
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            // The bar is hidden again once the list is parsed, on an empty list or on a request
            // error; a JSON error leaves it visible.
            progressBar.setVisibility(View.VISIBLE);

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("agent_id", BillingDatabase.getPreference(inprogress_comp.this, "agentId"));
                // The flag is the only difference from the month screen's request body, which
                // sends "M" to the same endpoint.
                jsonBody.put("flag", "C");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://complaints-api.example/prod/gettechcomplaints", jsonBody, new Response.Listener() {
                    @Override
                    public synchronized void onResponse(Object object) {

                        // The raw Response.Listener passes an Object, but JsonObjectRequest
                        // delivers a JSONObject, so this cast holds.
                        JSONObject resp = (JSONObject) object;

                        try {

                            // Throws JSONException when "complaints" is missing or is not an
                            // array; control then skips all list setup and goes to the outer
                            // catch.
                            final JSONArray allDetails = resp.getJSONArray("complaints");
                            Log.i("COMPLAINT response", String.valueOf(allDetails));
                            // Returns before the RecyclerView is configured, so an empty response
                            // leaves the list without a layout manager or adapter.
                            if (allDetails.length() == 0) {
                                Toast.makeText(inprogress_comp.this, "No Complaints to display...", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                return;
                            }

                            // Volley delivers responses on the main thread, so the views can be
                            // touched here directly.
                            complaintList = (RecyclerView) findViewById(R.id.complaintList_recyclerView);
                            RecyclerView.LayoutManager layoutManager;
                            layoutManager = new LinearLayoutManager(inprogress_comp.this);
                            complaintList.setLayoutManager(layoutManager);
                            final ArrayList<InProgressComplaint> compList = new ArrayList<>();

                            for (int j = 0; j < allDetails.length(); j++) {
                                // Each entry is parsed on its own, and getString throws if any of
                                // the eleven keys is missing. A failing entry is dropped after a
                                // toast while the rest still load: three entries where the second
                                // lacks "AREA" give a list of two and one toast.
                                try {

                                    final JSONObject order1 = allDetails.getJSONObject(j);

                                    // The eleven values are passed by position, so their order
                                    // must match the InProgressComplaint constructor's parameters.
                                    final InProgressComplaint b = new InProgressComplaint(order1.getString("NAME"), order1.getString("CUSTOMER_ID"), order1.getString("ADDRESS"), order1.getString("COMP_STATUS"),
                                            order1.getString("COMP_DATE"), order1.getString("COMP_ID"), order1.getString("CMP_TYPE"), order1.getString("CMP_DETAIL"), order1.getString("PHONE"), order1.getString("CUST_NUM"), order1.getString("AREA"));
                                    compList.add(b);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    Toast.makeText(inprogress_comp.this, "e2", Toast.LENGTH_LONG).show();
                                }
                            }

                            // If every entry failed to parse, an empty adapter is still set and
                            // the spinner hidden, leaving a blank list.
                            InProgressComplaintAdapter cAdapter = new InProgressComplaintAdapter(compList);
                            complaintList.setAdapter(cAdapter);
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is logged, shown in a toast and hides the spinner; there is no retry.
                        VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                        Toast.makeText(inprogress_comp.this, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });

                requestQueue.add(jsonObjectRequest);
            } catch (JSONException e4) {
                e4.printStackTrace();
            }

        } else {
            Toast.makeText(inprogress_comp.this, "Connect to internet and try again...", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Inner class, so it can reach the enclosing activity. It extends the raw RecyclerView.Adapter
     * type, so each holder must be cast back to InProgressComplaintHolder when bound.
     */
    public class InProgressComplaintAdapter extends RecyclerView.Adapter {

        /**
         * The list passed in is kept by reference, not copied, and its size drives getItemCount.
         */
        public ArrayList<InProgressComplaint> complaints;
        /**
         * Exposes the enclosing activity to code that holds only the adapter.
         */
        public final inprogress_comp activity = inprogress_comp.this;

        public InProgressComplaintAdapter(ArrayList<InProgressComplaint> complaints) {
            this.complaints = complaints;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = AppUtils.inflate(parent, R.layout.layout_card_complaint_list, parent, false);
            // Every view type gets the same holder, which is what lets onBindViewHolder cast
            // without checking.
            return new InProgressComplaintHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            TextView nameTextView = ((InProgressComplaintHolder) holder).nameView;
            TextView idTextView = ((InProgressComplaintHolder) holder).idView;
            TextView addressTextView = ((InProgressComplaintHolder) holder).addressView;
            TextView statusTextView = ((InProgressComplaintHolder) holder).statusView;
            // The card is a CardView, which is a FrameLayout, so it can be held through that type
            // for the click listener.
            FrameLayout cardViewd = ((InProgressComplaintHolder) holder).cardView;
            TextView phoneTextView = ((InProgressComplaintHolder) holder).phoneView;

            nameTextView.setText(complaints.get(position).name);
            idTextView.setText(complaints.get(position).customerId);
            addressTextView.setText(complaints.get(position).address);
            statusTextView.setText(complaints.get(position).status);
            phoneTextView.setText(complaints.get(position).phone);

            // Every branch sets a colour because holders are recycled; without the else a reused
            // card could keep the red or green of an earlier row. Comparing from the literal means
            // a null status falls through to blue: "CLOSED" gives green, and any unlisted text or
            // null gives blue.
            if ("NOT ABLE TO FIX".equals(complaints.get(position).status))
                statusTextView.setTextColor(Color.rgb(255, 0, 0));
            else if ("REGISTERED".equals(complaints.get(position).status) || "CLOSED".equals(complaints.get(position).status))
                statusTextView.setTextColor(Color.rgb(1, 120, 17));
            else
                statusTextView.setTextColor(Color.rgb(0, 0, 255));

            // A new listener is built on each bind with the position as bound now; the
            // SuppressLint on the parameter silences lint's warning about keeping it.
            cardViewd.setOnClickListener(new InProgressComplaintClickListener(InProgressComplaintAdapter.this, position));
        }

        @Override
        public int getItemCount() {
            // Matches the list set by the response listener, which holds at least one item unless
            // every entry failed to parse.
            return complaints.size();
        }

        /**
         * Finds the card's views once per inflated card, so binding does not search the view tree
         * again.
         */
        public class InProgressComplaintHolder extends RecyclerView.ViewHolder {

            public TextView nameView, idView, addressView, statusView, endDateView;
            public CardView cardView;
            public TextView phoneView;

            public InProgressComplaintHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.customerNameTextView);
                idView = itemView.findViewById(R.id.customerIDTextView);
                addressView = itemView.findViewById(R.id.customerAddressTextView);
                statusView = itemView.findViewById(R.id.complaintstatus);
                endDateView = itemView.findViewById(R.id.customerEndDateTextView);
                cardView = itemView.findViewById(R.id.assig_comp);
                phoneView = itemView.findViewById(R.id.custPHONE);
            }
        }
    }
}
