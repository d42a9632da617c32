/*
 * Fetches the complaints assigned to the current agent and shows them as a list of cards.
 * onCreateView marks "as_comp" as "yes" and checks connectivity, then posts {"agent_id": ...}
 * through a one-off Volley queue. The endpoint host is read from the
 * "cableguy.assignedComplaintsHost" system property, with a default. The success listener turns
 * the reply's "complaints" array into ComplaintItem objects, reformatting each date on the way. It
 * then attaches a ComplaintAdapter, which colours each status and wires a ComplaintClickListener
 * to each card. Both callbacks stop the queue first, then return early if the fragment is no
 * longer added.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.content.Context;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

import app.billing.db.BillingDatabase;
import app.nxt.update.ComplaintClickListener;
import app.nxt.update.ComplaintItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dash_AssignedComplaint extends Fragment {
    /**
     * Set to the host activity each time the view is created.
     */
    public FragmentActivity activity;
    /**
     * Assigned only after a non-empty complaints array arrives, so it stays null while loading, on
     * errors and when there is nothing to list.
     */
    public RecyclerView complaintRecyclerView;
    public String currentQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assignedcomplaintslist, container, false);
        this.activity = getActivity();
        BillingDatabase.setPreference(getContext(), "as_comp", "yes");
        Toolbar mToolbarsetTitle =  view.findViewById(R.id.toolbar);
        mToolbarsetTitle.setTitle("View Complaints");
        mToolbarsetTitle.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        ProgressBar pDialog2 = (ProgressBar) view.findViewById(R.id.progress_circular5);
        Button printButton = (Button) view.findViewById(R.id.printComplaintsButton);
        Context context = getContext();
        Objects.requireNonNull(context);
        if (MainActivity.isNetworkConnected(context)) {
            // Each view creation builds its own queue. Its disk cache has a 0-byte limit, so it
            // keeps no cached responses, and the queue is stopped in both callbacks, so its
            // threads live for one request only.
            RequestQueue mQueue = new RequestQueue(new DiskBasedCache(getContext().getCacheDir(), 0), new BasicNetwork(new HurlStack()));
            mQueue.start();
            pDialog2.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            try {
                Context prefContext = getContext();
                Objects.requireNonNull(prefContext);
                object.put("agent_id", BillingDatabase.getPreference(prefContext, "agentId"));
                final ProgressBar progressBar = pDialog2;
                // The listener is a raw Response.Listener, so onResponse receives Object and casts
                // it to JSONObject below.
                mQueue.add(new JsonObjectRequest(Request.Method.POST, "https://" + System.getProperty("cableguy.assignedComplaintsHost", "YOUR_API_ID.execute-api.us-west-2.amazonaws.com") + "/prod/getmobileassignedcomplaints", object, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        mQueue.stop();
                        // The reply can arrive after the user has left this screen, when
                        // getContext and the views are no longer usable. The queue is already
                        // stopped, so returning here just drops the result.
                        if (!dash_AssignedComplaint.this.isAdded()) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) response;
                        synchronized (this) {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("complaints");
                                Log.i("COMPLAINT response", String.valueOf(jsonArray));
                                // An empty array hides the spinner and shows a toast. The empty
                                // transaction that follows changes no fragments, so the list area
                                // stays blank.
                                if (jsonArray.length() == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(dash_AssignedComplaint.this.getContext(), "No Complaints to display...", Toast.LENGTH_LONG).show();
                                    FragmentActivity requireActivity = dash_AssignedComplaint.this.getActivity();
                                    Objects.requireNonNull(requireActivity);
                                    FragmentManager fm = requireActivity.getSupportFragmentManager();
                                    fm.beginTransaction().commit();
                                    return;
                                }
                                // The view is the layout inflated in onCreateView, captured by
                                // this listener.
                                dash_AssignedComplaint.this.complaintRecyclerView = (RecyclerView) view.findViewById(R.id.complaintList_recyclerView);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(dash_AssignedComplaint.this.getContext());
                                dash_AssignedComplaint.this.complaintRecyclerView.setLayoutManager(layoutManager);
                                final ArrayList complaintsList = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject competitorObject = jsonArray.getJSONObject(i);
                                        SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                        // 'Z' is a quoted literal here, and both formats use the
                                        // device's default time zone, so the clock time carries
                                        // over unchanged. For example, a time part of
                                        // 14:05:00.000Z becomes "02:05 PM" followed by
                                        // day-month-year.
                                        SimpleDateFormat parseTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                        Date date = parseTime.parse(competitorObject.getString("COMP_DATE"));
                                        Objects.requireNonNull(date);
                                        // Overwrites COMP_DATE in the JSON object so the getString
                                        // call below reads the formatted text.
                                        competitorObject.put("COMP_DATE", formatTime.format(date));
                                        complaintsList.add(new ComplaintItem(competitorObject.getString("NAME"), competitorObject.getString("CUSTOMER_ID"),
                                                competitorObject.getString("ADDRESS"), competitorObject.getString("COMP_STATUS"),
                                                competitorObject.getString("COMP_DATE"), competitorObject.getString("COMP_ID"),
                                                competitorObject.getString("CMP_TYPE"), competitorObject.getString("CMP_DETAIL")));
                                    } catch (Exception e) {
                                        // A failure on one item, such as a missing key or an
                                        // unparsable date, skips only that item: a toast shows and
                                        // the loop continues with the next one.
                                        e.printStackTrace();
                                        Toast.makeText(dash_AssignedComplaint.this.getContext(), "e2", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // The raw ArrayList is passed to a constructor that expects
                                // ArrayList<ComplaintItem>. This compiles with an unchecked
                                // conversion, and it holds because only ComplaintItem objects were
                                // added.
                                ComplaintAdapter complaintAdapter = new ComplaintAdapter(complaintsList);
                                dash_AssignedComplaint.this.complaintRecyclerView.setAdapter(complaintAdapter);
                                progressBar.setVisibility(View.GONE);
                            } catch (JSONException e2) {
                                // A reply without a "complaints" array ends up here, and the
                                // progress bar keeps its current visibility.
                                e2.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The queue is stopped before the isAdded check, so it shuts down even
                        // when the screen is gone. The error is logged either way, and the toast
                        // appears only while the fragment is attached.
                        mQueue.stop();
                        VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                        if (!dash_AssignedComplaint.this.isAdded()) {
                            return;
                        }
                        Toast.makeText(dash_AssignedComplaint.this.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                }));
            } catch (JSONException e0) {
                e0.printStackTrace();
            }
        } else {
            // Without a connection no request is made, and the layout is returned with its list
            // empty.
            Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
            FragmentActivity requireActivity = getActivity();
            Objects.requireNonNull(requireActivity);
            FragmentManager fm = requireActivity.getSupportFragmentManager();
            fm.beginTransaction().commit();
        }
        return view;
    }

    /**
     * Inner class so that each card's click listener can reach the fragment through this adapter.
     * The list it is given is used as is, and getItemCount reads its size.
     */
    public class ComplaintAdapter extends RecyclerView.Adapter {
        public final dash_AssignedComplaint fragment = dash_AssignedComplaint.this;
        public ArrayList<ComplaintItem> complaints;

        public ComplaintAdapter(ArrayList<ComplaintItem> complaints2) {
            this.complaints = complaints2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p1, int p2) {
            // Inflates one complaint card per holder; RecyclerView reuses holders, so binding must
            // reset every field.
            View itemView = AppUtils.inflate(p1, R.layout.layout_card_complaint_list, p1, false);
            return new ComplaintViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ComplaintViewHolder holder = (ComplaintViewHolder) viewHolder;
            TextView customerNameView = holder.customerNameView;
            TextView customerIdView = holder.customerIdView;
            TextView customerAddressView = holder.customerAddressView;
            TextView complaintStatusView = holder.complaintStatusView;
            TextView endDateView = holder.endDateView;
            FrameLayout assig_FravLay1 = holder.assignedCard;
            customerNameView.setText(complaints.get(position).name);
            customerIdView.setText(complaints.get(position).customerId);
            // Breaks the address after each comma, so "A, B" is displayed as "A," on one line and
            // " B" on the next.
            customerAddressView.setText(complaints.get(position).address.replaceAll(",", ",\n"));
            complaintStatusView.setText(complaints.get(position).status);
            // A fresh listener is created on every bind and receives the adapter, the position and
            // the customer-id view.
            assig_FravLay1.setOnClickListener(new ComplaintClickListener(this, position, customerIdView));
            // The literal is on the left of equals, so a null status does not throw and falls into
            // the blue branch. "NOT ABLE TO FIX" is red, "REGISTERED" and "CLOSED" are green, and
            // every other value is blue.
            if ("NOT ABLE TO FIX".equals(complaints.get(position).status)) {
                complaintStatusView.setTextColor(Color.rgb(255, 0, 0));
            } else if ("REGISTERED".equals(complaints.get(position).status) || "CLOSED".equals(complaints.get(position).status)) {
                complaintStatusView.setTextColor(Color.rgb(1, 120, 17));
            } else {
                complaintStatusView.setTextColor(Color.rgb(0, 0, 255));
            }
            endDateView.setText(complaints.get(position).date);
        }

        @Override
        public int getItemCount() {
            return complaints.size();
        }

        /**
         * Looks up the card's views once per holder so that binding only sets their values.
         */
        public class ComplaintViewHolder extends RecyclerView.ViewHolder {
            public TextView customerNameView;
            public TextView customerIdView;
            public TextView customerAddressView;
            public TextView complaintStatusView;
            public TextView endDateView;
            public CardView assignedCard;

            public ComplaintViewHolder(View itemView) {
                super(itemView);
                customerNameView = itemView.findViewById(R.id.customerNameTextView);
                customerIdView = itemView.findViewById(R.id.customerIDTextView);
                customerAddressView = itemView.findViewById(R.id.customerAddressTextView);
                complaintStatusView = itemView.findViewById(R.id.complaintstatus);
                endDateView = itemView.findViewById(R.id.customerEndDateTextView);
                // Stored as a CardView but read in onBindViewHolder through a FrameLayout
                // variable, which CardView extends.
                assignedCard = (CardView) itemView.findViewById(R.id.assig_comp);
            }
        }
    }
}
