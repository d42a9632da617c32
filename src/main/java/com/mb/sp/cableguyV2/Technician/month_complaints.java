/*
 * Fetches the agent's complaints from the technician complaints endpoint and lists them as cards
 * whose status text is colour-coded. onCreate builds a Volley queue kept in a field and posts the
 * stored agent id. On success, MonthComplaintAdapter is filled with one MonthComplaint per entry
 * that parses, and it binds views through MonthComplaintHolder and attaches a click listener per
 * card. Unlike the in-progress screen, the queue keeps running after its request and is stopped
 * only in onDestroy. Back always leads to HomePage.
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
import e.app.billing.data.listeners.MonthComplaint;
import app.listeners.MonthComplaintClickListener;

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

/**
 * Same flow as inprogress_comp, but it sends flag "M" and fills MonthComplaint items. Changes to
 * either file likely belong in both.
 */
public class month_complaints extends AppCompatActivity {

    /**
     * Configured only inside the response listener, so it stays null until a non-empty response
     * arrives.
     */
    public RecyclerView complaintList;

    /**
     * Set only when the device is online; it stays null otherwise, which is why onDestroy checks
     * it before stopping.
     */
    private RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP drops any activities above an existing HomePage in the task, and finish()
        // keeps this screen from staying behind it.
        Intent intent = new Intent(getApplicationContext(), HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comp);

        // Written before the network check, so it is set on every creation even when offline.
        BillingDatabase.setPreference(month_complaints.this, "as_comp", "yes");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("View Complaints");
        toolbar.setTitleTextColor(ContextCompat.getColor(month_complaints.this, R.color.white));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_circular5);
        final Button printc = (Button) findViewById(R.id.printComplaintsButton);

        // Offline, no queue is built, so requestQueue stays null and only a toast is shown.
        if (MainActivity.isNetworkConnected(this)) {

            // Each launch builds its own queue, and it must be started with start() before a request
            // is added.
            DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 0);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // No request-finished listener is attached here, so the queue outlives its request
            // until onDestroy stops it.
            requestQueue.start();
            // The spinner is hidden after a parse, an empty response or a request error; a JSON
            // error leaves it visible.
            progressBar.setVisibility(View.VISIBLE);

            JSONObject jsonBody = new JSONObject();
            try {
                // The agent id comes from the stored "agentId" preference and is sent unchanged.
                jsonBody.put("agent_id", BillingDatabase.getPreference(month_complaints.this, "agentId"));
                // The flag "M" selects this month's complaints from the shared endpoint ("D" is
                // today's list).
                jsonBody.put("flag", "M");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://complaints-api.example/prod/gettechcomplaints", jsonBody, new Response.Listener() {
                    @Override
                    public synchronized void onResponse(Object object) {

                        // JsonObjectRequest delivers a JSONObject through the raw listener, so
                        // this cast holds.
                        JSONObject resp = (JSONObject) object;

                        try {

                            // A missing or non-array "complaints" throws JSONException, skipping
                            // list setup and landing in the outer catch.
                            final JSONArray allDetails = resp.getJSONArray("complaints");
                            Log.i("COMPLAINT response", String.valueOf(allDetails));
                            // Returns before the RecyclerView gets a layout manager or adapter.
                            if (allDetails.length() == 0) {
                                Toast.makeText(month_complaints.this, "No Complaints to display...", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                return;
                            }

                            // Responses arrive on the main thread, so views can be updated
                            // directly here.
                            complaintList = (RecyclerView) findViewById(R.id.complaintList_recyclerView);
                            RecyclerView.LayoutManager layoutManager;
                            layoutManager = new LinearLayoutManager(month_complaints.this);
                            complaintList.setLayoutManager(layoutManager);
                            final ArrayList<MonthComplaint> compList = new ArrayList<>();

                            for (int j = 0; j < allDetails.length(); j++) {
                                // getString throws when any of the eleven keys is missing; that
                                // entry is skipped with a toast and the loop goes on. Two entries
                                // where the first lacks "PHONE" give a list of one.
                                try {

                                    final JSONObject order1 = allDetails.getJSONObject(j);

                                    // Arguments are positional, so their order must match the
                                    // MonthComplaint constructor.
                                    final MonthComplaint b = new MonthComplaint(order1.getString("NAME"), order1.getString("CUSTOMER_ID"), order1.getString("ADDRESS"), order1.getString("COMP_STATUS"),
                                            order1.getString("COMP_DATE"), order1.getString("COMP_ID"), order1.getString("CMP_TYPE"), order1.getString("CMP_DETAIL"), order1.getString("PHONE"), order1.getString("CUST_NUM"), order1.getString("AREA"));
                                    compList.add(b);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    Toast.makeText(month_complaints.this, "e2", Toast.LENGTH_LONG).show();
                                }
                            }

                            // An all-invalid response still ends here with an empty adapter and a
                            // hidden spinner.
                            MonthComplaintAdapter cAdapter = new MonthComplaintAdapter(compList);
                            complaintList.setAdapter(cAdapter);
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // There is no retry: the error is logged, a toast is shown and the spinner
                        // hidden, while the queue stays alive until onDestroy.
                        VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                        Toast.makeText(month_complaints.this, "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });

                requestQueue.add(jsonObjectRequest);
            } catch (JSONException e4) {
                e4.printStackTrace();
            }

        } else {
            Toast.makeText(month_complaints.this, "Connect to internet and try again...", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers offline launches, where no queue was built. stop() ends the
        // queue's dispatchers, and nulling the field turns a repeated call into a no-op.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        // The queue is stopped before the superclass tears the activity down.
        super.onDestroy();
    }

    /**
     * Raw RecyclerView.Adapter subclass, so holders are cast to MonthComplaintHolder on bind;
     * being inner gives it the enclosing activity.
     */
    public class MonthComplaintAdapter extends RecyclerView.Adapter {

        /**
         * Holds the caller's list by reference; its size is the row count.
         */
        public ArrayList<MonthComplaint> complaints;
        /**
         * Gives code holding only the adapter a path back to this activity.
         */
        public final month_complaints activity = month_complaints.this;

        public MonthComplaintAdapter(ArrayList<MonthComplaint> complaints) {
            this.complaints = complaints;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = AppUtils.inflate(parent, R.layout.layout_card_complaint_list, parent, false);
            // Only one holder type is ever created, which keeps the casts in onBindViewHolder
            // valid.
            return new MonthComplaintHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            TextView nameTextView = ((MonthComplaintHolder) holder).nameView;
            TextView idTextView = ((MonthComplaintHolder) holder).idView;
            TextView addressTextView = ((MonthComplaintHolder) holder).addressView;
            TextView statusTextView = ((MonthComplaintHolder) holder).statusView;
            // The CardView field is read as a FrameLayout, which CardView extends.
            FrameLayout cardViewd = ((MonthComplaintHolder) holder).cardView;
            TextView phoneTextView = ((MonthComplaintHolder) holder).phoneView;

            nameTextView.setText(complaints.get(position).name);
            idTextView.setText(complaints.get(position).customerId);
            addressTextView.setText(complaints.get(position).address);
            statusTextView.setText(complaints.get(position).status);
            phoneTextView.setText(complaints.get(position).phone);

            // All three branches set a colour so a recycled card never keeps a previous row's
            // colour. A null status falls to the else and shows blue, as does any text other than
            // the three listed.
            if ("NOT ABLE TO FIX".equals(complaints.get(position).status))
                statusTextView.setTextColor(Color.rgb(255, 0, 0));
            else if ("REGISTERED".equals(complaints.get(position).status) || "CLOSED".equals(complaints.get(position).status))
                statusTextView.setTextColor(Color.rgb(1, 120, 17));
            else
                statusTextView.setTextColor(Color.rgb(0, 0, 255));

            // A fresh listener per bind captures the adapter and the position at bind time; the
            // parameter's SuppressLint silences lint's warning about keeping it.
            cardViewd.setOnClickListener(new MonthComplaintClickListener(MonthComplaintAdapter.this, position));
        }

        @Override
        public int getItemCount() {
            // Zero only when every entry failed to parse, since empty responses never reach the
            // adapter.
            return complaints.size();
        }

        /**
         * Caches the card's child views once per inflation, so each bind only sets text and
         * colour.
         */
        public class MonthComplaintHolder extends RecyclerView.ViewHolder {

            public TextView nameView, idView, addressView, statusView, endDateView;
            public CardView cardView;
            public TextView phoneView;

            public MonthComplaintHolder(View itemView) {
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
