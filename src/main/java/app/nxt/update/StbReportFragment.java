/*
 * Shows a customer's STB history. The header holds the name and managed id, two buttons replace
 * the customer container, and a list is filled from a network lookup. onCreateView prepares the
 * list first. When online, it then posts the operator id, customer id and flag "Y". Each
 * "stb_history" entry gets its two timestamps reformatted and becomes a PackInfo row for
 * StbHistoryAdapter. The reply arrives after onCreateView has returned, so the callback relies on
 * historyList already being set.
 */
package app.nxt.update;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

public class StbReportFragment extends Fragment {
    /**
     * Set in onCreateView before the request is sent. The response callback later reads it to
     * attach the adapter.
     */
    public RecyclerView historyList;
    /**
     * Must hold "customerName", "managedCustomerId" and "customerId". The no-argument constructor
     * leaves it null. In that case the header setup throws into its catch, the request body throws
     * before anything is queued, the queue is stopped and the list stays empty.
     */
    public JSONObject customerData;


    public StbReportFragment() {
    }

    public StbReportFragment(JSONObject customerData) {
        this.customerData = customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public View onCreateView(LayoutInflater anInflater, ViewGroup aGroup, Bundle aBundle) {
        View rootView = anInflater.inflate(R.layout.fragment_stb_report, aGroup, false);

        try {
            TextView customerNameTextView = rootView.findViewById(R.id.customerNameTextView);
            customerNameTextView.setText(customerData.getString("customerName"));

            TextView customerIDTextView = rootView.findViewById(R.id.customerIDTextView);
            customerIDTextView.setText(customerData.getString("managedCustomerId"));

            Button payment_historys =  rootView.findViewById(R.id.payment_historys1);
            Button activation_history =  rootView.findViewById(R.id.activation_history1);
            // Replaces the customer container with a TransactionHistoryFragment for the same
            // customer JSON, tagged "TransactionHistoryPage".
            payment_historys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_activity_customer_fragment,
                            new TransactionHistoryFragment(customerData), "TransactionHistoryPage");
                    transaction.commit();
                }
            });

            activation_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls MainActivity.showCustomerFragment first, then swaps in a new instance
                    // of this fragment tagged "stb". That instance runs the lookup again.
                    MainActivity.showCustomerFragment();
                    FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_activity_customer_fragment,
                            new StbReportFragment(customerData), "stb");
                    transaction.commit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This setup has its own try, so a failure here does not skip the lookup below. In
            // that case historyList stays null, and setAdapter in the response throws into that
            // callback's silent catch.
            historyList = (RecyclerView) rootView.findViewById(R.id.stb_recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            historyList.setLayoutManager(layoutManager);

        }catch (Exception e){

        }
        try {
            if (MainActivity.isNetworkConnected(Objects.requireNonNull(getActivity()))) {


                // Builds a per-call queue with a zero-byte cache. It stops after its one request
                // finishes, on success or error.
                DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                final JSONObject searchJson = new JSONObject();
                try {
                    searchJson.put("operator_id", BillingDatabase.getPreference(Objects.requireNonNull(getActivity()), "operatorId"));
                    searchJson.put("cust_num", customerData.getString("customerId"));
                    // The body keys are snake_case ("operator_id", "cust_num"), unlike the
                    // camelCase keys used by the update listeners.
                    searchJson.put("flag","Y");

                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://api.service.example/prod/get-customer-stb-details", searchJson, new Response.Listener() {
                        @Override
                        public synchronized void onResponse(Object obj) {
                            JSONObject response = (JSONObject) obj;
                            JSONArray stbselected;
                            try {
                                // A reply without "stb_history" returns here, so the list stays
                                // without an adapter and no message is shown.
                                stbselected = response.getJSONArray("stb_history");
                                Log.i("COMPLAINT response", String.valueOf(stbselected));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            try {
                                // The getActivity check skips the toast once the fragment is
                                // detached, for example after the user has navigated away before
                                // the reply arrived.
                                if (stbselected.length() == 0) {
                                    if (getActivity() != null) {
                                        Toast.makeText(Objects.requireNonNull(getActivity()), "No stb_details to display...", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    ArrayList<PackInfo> activePackList = new ArrayList<>();
                                    for ( int i = 0; i < stbselected.length(); i++) {

                                        try {
                                            JSONObject stbdetails = stbselected.getJSONObject(i);

                                            // The input pattern expects text with milliseconds and
                                            // a literal Z. The output gives 12-hour time, an AM/PM
                                            // marker, then day-month-year. Because the Z is
                                            // quoted, it is matched as text and the time is read
                                            // in the device's default time zone.
                                            SimpleDateFormat outPutDate = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                            SimpleDateFormat inPutDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                            // The formatted values are written back into
                                            // stbdetails before PackInfo reads the same keys, so
                                            // each row shows the reformatted text.
                                            Date fromDate = inPutDate.parse(stbdetails.getString("START_END_DATE"));
                                            stbdetails.put("START_END_DATE", outPutDate.format(fromDate));
                                            SimpleDateFormat outPutDate1= new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                            SimpleDateFormat inPutDate1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                            Date fromDate1 = inPutDate1.parse(stbdetails.getString("UPD_TIMESTAMP"));
                                            stbdetails.put("UPD_TIMESTAMP", outPutDate1.format(fromDate1));
                                            // Argument order: STB number, VC number, connection
                                            // type, start/end date, update time, status.
                                            activePackList.add(new PackInfo(stbdetails.getString("STB_NUMBER"), stbdetails.getString("VC_NUMBER"), stbdetails.getString("CONNECTION_TYPE"),stbdetails.getString("START_END_DATE"),stbdetails.getString("UPD_TIMESTAMP"),stbdetails.getString("STATUS")));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            if (getActivity() != null) {
                                                Toast.makeText(Objects.requireNonNull(getActivity()), "e2", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                    // The adapter is built once after the loop. If every entry
                                    // failed, the list gets an adapter with zero rows.
                                    StbHistoryAdapter stbHistory = new StbHistoryAdapter(activePackList);
                                    historyList.setAdapter(stbHistory);


                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError anError) {
                            try {
                                VolleyLog.e("Error (Bill History API) : ", anError.getMessage());
                                // The toast uses getActivity without a null check. If the fragment
                                // is detached, this call throws and the empty catch ends it
                                // silently.
                                Toast.makeText(getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                    requestQueue.add(jsonRequest);
                } catch (Exception e) {
                    requestQueue.stop();
                    e.printStackTrace();
                }
            } else {
                // Offline, it shows a toast and commits an empty transaction, which adds or
                // removes no fragments.
                Toast.makeText(getActivity(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();

                FragmentActivity mainActivity = getActivity();
                Objects.requireNonNull(mainActivity);
                mainActivity.getSupportFragmentManager().beginTransaction().commit();
            }
        }catch (Exception e){

        }
        return rootView;
    }
    /**
     * Binds the list of PackInfo rows to the complaint card layout. items is the list built in the
     * response callback, and getItemCount reads its size directly.
     */
    public class StbHistoryAdapter extends RecyclerView.Adapter<StbHistoryAdapter.StbHistoryViewHolder> {

        public ArrayList<PackInfo> items;

        public StbHistoryAdapter(ArrayList<PackInfo> anItems) {
            items = anItems;
        }

        @Override
        public void onBindViewHolder(@NonNull StbHistoryViewHolder aHolder, int aPosition) {
            try {
                TextView nameView = aHolder.nameView;
                TextView idView = aHolder.idView;
                TextView addressView = aHolder.addressView;
                TextView statusView = aHolder.statusView;
                TextView endDateView = aHolder.endDateView;

                // PackInfo does not keep its third argument (the connection type): key is the STB
                // number, value the VC number, type the start/end date, title the update time and
                // detail the status.
                nameView.setText(items.get(aPosition).key);
                idView.setText(items.get(aPosition).value);
                addressView.setText(items.get(aPosition).type);
                // The start/end date text is always shown in red, whatever the status.
                addressView.setTextColor(Color.rgb(255,0,0));
                endDateView.setText(items.get(aPosition).title);
                // The update time is set but hidden; INVISIBLE still keeps its space in the row.
                endDateView.setVisibility(View.INVISIBLE);

                // The match on "Active" is exact and case-sensitive. Only that value is shown in
                // green; any other status, including "active", is red.
                if (items.get(aPosition).detail.equals("Active")) {
                    statusView.setText(items.get(aPosition).detail);
                    statusView.setTextColor(Color.rgb(1, 120, 17));
                } else {
                    statusView.setText(items.get(aPosition).detail);
                    statusView.setTextColor(Color.rgb(255, 0, 0));
                }

            } catch (Exception e) {

            }
        }

        @NonNull
        @Override
        public StbHistoryAdapter.StbHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup aGroup, int viewType) {
            // Rows reuse the complaint card layout, so the view ids read in the holder are that
            // layout's customer and complaint fields.
            View view = AppUtils.inflate(aGroup, R.layout.layout_card_complaint_list, aGroup, false);
            return new StbHistoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class StbHistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView idView;
            public TextView addressView;
            public TextView statusView;
            public TextView endDateView;


            public StbHistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.customerNameTextView);
                idView = (TextView) itemView.findViewById(R.id.customerIDTextView);
                addressView = (TextView) itemView.findViewById(R.id.customerAddressTextView);
                statusView = (TextView) itemView.findViewById(R.id.complaintstatus);
                endDateView = (TextView) itemView.findViewById(R.id.customerEndDateTextView);
                CardView cardView = itemView.findViewById(R.id.assig_comp);


            }
        }
    }
}
