/*
 * Shows a customer's set-top boxes for editing and sends the edited list back. On creation it
 * fills the name and managed id from the customer JSON and, when online, posts the customer number
 * to fetch the STB list, seeds the local database with that list if the database holds no STBs,
 * and binds the stored rows to a RecyclerView through the static stbItems list and stbAdapter. The
 * apply button serializes that same static list and posts it; a success flag triggers a customer
 * data refetch handled by CustomerDetailsListener. Every request runs on its own queue that stops
 * when that request finishes.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StbEditFragment  extends Fragment {

    /**
     * Static, so the list and adapter are shared by every instance and outlive this one; stbItems
     * stays null until a fetch has bound its rows.
     */
    public static StbAdapter stbAdapter;
    /**
     * The apply handler reads this list; a click before it is set throws inside the handler's try,
     * so only the Please wait toast appears and nothing is sent.
     */
    public static ArrayList<CustomerDetails> stbItems;

    public RecyclerView historyRecycler;
    /**
     * historyJson holds rows read back from the local database; stbListJson holds the server's
     * list, which is shown only when it seeds an empty database.
     */
    public JSONArray historyJson, stbListJson;
    /**
     * Starts as an empty object, so with the no-argument constructor every getString on it throws
     * JSONException rather than NullPointerException.
     */
    public JSONObject customerData = new JSONObject();
    public String lastError;
    public JSONObject pendingRequest = new JSONObject();


    /**
     * Required by the fragment framework to recreate the fragment; customerData is then the empty
     * default.
     */
    public StbEditFragment(){    }

    @SuppressLint("ValidFragment")
    public StbEditFragment(JSONObject customerData){
        this.customerData = customerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.edt_stb, container, false);

        TextView customerNameTextView = root.findViewById(R.id.customerNameTextView);

        try {

            // Both labels share one try, so a missing customerName also leaves the id label unset.
            customerNameTextView.setText(customerData.getString("customerName"));
            TextView customerIDTextView = root.findViewById(R.id.customerIDTextView);
            customerIDTextView.setText(customerData.getString("managedCustomerId"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Button printComplaintsButton = root.findViewById(R.id.printComplaintsButton);

        Button Apply_Stb = root.findViewById(R.id.apply_stb);

        Apply_Stb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    Toast.makeText(getContext(), "Please wait", Toast.LENGTH_LONG).show();
                    JSONObject bodyStb12 = new JSONObject();

                    JSONArray arrayStb = new JSONArray();

                    JSONObject stbDetails = new JSONObject();

                    // requireNonNull throws when the fragment has no context; the empty catch at
                    // the end of the handler then ends the click with nothing sent.
                    bodyStb12.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                    bodyStb12.put("customer_num", customerData.getString("customerId"));
                    bodyStb12.put("operator_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorId"));
                    bodyStb12.put("flag", "M");
                    // One object per row, in list order, carrying the four values sent as STB_ID,
                    // STB_NUMBER, VC_NUMBER and STATUS; an empty list sends an empty stb array.
                    for (int i = 0; i < stbItems.size(); i++) {
                        stbDetails = new JSONObject();
                        stbDetails.put("STB_ID", stbItems.get(i).firstValue);
                        stbDetails.put("STB_NUMBER", stbItems.get(i).secondValue);
                        stbDetails.put("VC_NUMBER", stbItems.get(i).thirdValue);
                        stbDetails.put("STATUS", stbItems.get(i).fourthValue);
                        arrayStb.put(stbDetails);
                    }
                    bodyStb12.put("stb", arrayStb);

                    Log.i("stb", bodyStb12.toString());

                    final JsonObjectRequest request12 = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://api.backend.example/prod/mobile-edit-stb-info",
                            bodyStb12,
                            new Response.Listener<JSONObject>() {
                                @Override
                                synchronized public void onResponse(JSONObject response) {

                                    try {
                                        Log.i("response", response.toString());

                                        // Only a reply whose flag equals "S", in any case,
                                        // triggers the customer refetch; any other flag shows a
                                        // failure message.
                                        if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {


                                            // Built from the same customerData and stored
                                            // preferences as the edit, so the refetch is for the
                                            // customer just edited.
                                            JSONObject bodyCustomer = new JSONObject();
                                            bodyCustomer.put("customerId", customerData.getString("customerId"));
                                            bodyCustomer.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                                            bodyCustomer.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));

                                            // Like every queue in this class, it uses the cache
                                            // directory with a size limit of 0 bytes.
                                            Cache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
                                            Network network = new BasicNetwork(new HurlStack());

                                            RequestQueue queue = new RequestQueue(cache, network);
                                            queue.start();
                                            // Registered before the request is added, so the
                                            // finished callback for that request stops this queue.
                                            queue.addRequestFinishedListener(finished -> queue.stop());
                                            Log.i("fetch", bodyCustomer.toString());
                                            try {
                                                JsonObjectRequest customerRequest = new JsonObjectRequest(
                                                        Request.Method.POST,
                                                        "https://api.backend.example/prod/cableguy2-mobile-data-fetch-test",
                                                        bodyCustomer,
                                                        new CustomerDetailsListener(StbEditFragment.this),
                                                        new EditCustomerErrorListener6(StbEditFragment.this)
                                                );
                                                queue.add(customerRequest);

                                            } catch (Exception e) {
                                                queue.stop();
                                            }

                                        } else {
                                            Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception e) {
                                        // A reply without p_out_mssg_flg ends up here and is only
                                        // printed; the user sees no message.
                                        e.printStackTrace();
                                    }
                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        VolleyLog.e("Error (STB EDIT API) : ", error.getMessage());
                                        error.printStackTrace();
                                        String message = "Request couldn't be processed. Please try after some time.";
                                        // Any exception raised while toasting, for instance once
                                        // the fragment is detached, is dropped by the empty catch.
                                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                    }

                                }
                            }

                    );


                    // Each click builds and starts a new request queue; it stops once its request
                    // finishes.
                    File cache11 = Objects.requireNonNull(getContext()).getCacheDir();

                    Cache cache12 = new DiskBasedCache(cache11, 0);
                    Network network12 = new BasicNetwork(new HurlStack());

                    RequestQueue queue12 = new RequestQueue(cache12, network12);

                    //Initialise request queue
                    queue12.start();
                    queue12.addRequestFinishedListener(finished -> queue12.stop());
                    queue12.add(request12);
                } catch(Exception e)
                {

                }
            }
        });


        //Check for internet
        if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))){

            Cache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
            Network network = new BasicNetwork(new HurlStack());

            // AppUtils.newRequestQueue builds this queue and starts it.
            RequestQueue queue = AppUtils.newRequestQueue(cache, network);
            // Stops the queue once the STB list request finishes, whether it succeeded or failed.
            queue.addRequestFinishedListener(finished -> queue.stop());


            JSONObject rq=new JSONObject();
            try {
                // A customerData without customerId throws here; the catch stops the queue, since
                // no request was added to finish it.
                rq.put("customer_num", customerData.getString("customerId"));

                JsonObjectRequest customerRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.backend.example/prod/cableguy2-get-stb-details-test",
                        rq,
                        new Response.Listener<JSONObject>() {
                            @Override
                            synchronized public void onResponse(JSONObject response) {
                                try {

                                    // Stored in a field, though the rows shown below come from the
                                    // local database.
                                    stbListJson = response.getJSONArray("stbList");
                                    Log.i("COMPLAINT response", String.valueOf(stbListJson));
                                    if (stbListJson.length() == 0) {

                                        Toast.makeText(getContext(), "No STB to display...", Toast.LENGTH_LONG).show();
                                        // Commits a transaction with no operations, so the screen
                                        // stays as it is apart from the toast.
                                        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().commit();

                                    } else {


                                        //Database for local storage
                                        BillingDatabase database = new BillingDatabase(getContext());
                                        database.openDatabase();
                                        historyJson = database.getStbs();
                                        // The server list is inserted only into an empty STB
                                        // table; otherwise the stored rows are shown unchanged,
                                        // even if the server list differs.
                                        if (historyJson.length() == 0) {
                                            database.insertStbs(stbListJson);

                                            historyJson = database.getStbs();
                                        }
                                        Log.i("jsonArray2", historyJson.toString());

                                        // Replaces the static list, so the apply button afterwards
                                        // sends exactly the rows loaded here.
                                        stbItems = new ArrayList<>();


                                        historyRecycler = root.findViewById(R.id.transactionHistoryRecyclerView);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                        historyRecycler.setLayoutManager(layoutManager);


                                        // A row missing any of the seven keys is skipped with a
                                        // short toast; the remaining rows still load.
                                        for (int i = 0; i < historyJson.length(); i++) {

                                            try {
                                                JSONObject x = historyJson.getJSONObject(i);

                                                stbItems.add(
                                                        new CustomerDetails(x.getString("STB_ID"),
                                                                x.getString("STB_NUMBER"),
                                                                x.getString("VC_NUMBER"),
                                                                x.getString("SERVICE_STATUS"),
                                                                x.getString("PRE_START_DATE"),
                                                                x.getString("PRE_END_DATE"),
                                                                x.getString("TOTAL"))

                                                );

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(getContext(), "e2", Toast.LENGTH_LONG).show();
                                            }

                                        }

                                        // The adapter keeps its own reference to the list created
                                        // just above.
                                        stbAdapter = new StbAdapter(stbItems);
                                        historyRecycler.setAdapter(stbAdapter);

                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only logs and toasts; stbItems keeps whatever value it had
                                // before, which may be null, so the apply button has nothing new
                                // to send.
                                VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                                String message = "Request couldn't be processed. Please try after some time.";
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                );
                queue.add(customerRequest);
            } catch (JSONException e) {
                queue.stop();
                e.printStackTrace();
            }

        }

        //If there's no internet, display corresponding message...
        else {
            Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
            // Same empty commit as for an empty list: the screen is left unchanged.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().commit();
        }

        return root;
    }

    /**
     * Inner adapter that reads only the list handed to its constructor, so a later reassignment of
     * the static stbItems does not change what it shows.
     */
    public  class StbAdapter extends RecyclerView.Adapter<StbAdapter.StbViewHolder> {

        public ArrayList<CustomerDetails> stbItems;

        public  class StbViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView, endDateView, amountView, idView,statusView;
            public LinearLayout detailLayout;

            public StbViewHolder(View _view) {
                super(_view);

                nameView = _view.findViewById(R.id.customerNameTextView);
                endDateView = _view.findViewById(R.id.customerEndDateTextView);
                idView = _view.findViewById(R.id.customerIDTextView);
                amountView = _view.findViewById(R.id.paymentAmountTextView);
                detailLayout = _view.findViewById(R.id.check_stb_detail);
                statusView = _view.findViewById(R.id.stb_status);



            }
        }


        public StbAdapter(ArrayList<CustomerDetails> stbItems) {
            this.stbItems = stbItems;
        }

        @Override
        public StbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row is the edit_stb_detail layout; the holder looks its views up once, in its
            // constructor.
            View _view = AppUtils.inflate(parent, R.layout.edit_stb_detail, parent, false);

            return new StbViewHolder(_view);
        }

        @Override
        public void onBindViewHolder(StbViewHolder holder, final int position) {

            final TextView nameView = holder.nameView;
            final TextView idView = holder.idView;
            final TextView amountView = holder.amountView;
            final TextView endDateView = holder.endDateView;
            TextView statusView = holder.statusView;

            LinearLayout detailLayout = holder.detailLayout;


            // A new click listener is set on every bind and carries this adapter and the current
            // position, so a recycled row gets the position it now shows.
            detailLayout.setOnClickListener(new StbClickListener(this, position));



            // An exception, such as a missing entry, stops the remaining setText calls, so those
            // views keep the text from the holder's previous row.
            try {

                nameView.setText(stbItems.get(position).secondValue);
                endDateView.setText(stbItems.get(position).thirdValue);

                amountView.setText(stbItems.get(position).extra);


                idView.setText(stbItems.get(position).fifthValue);
                // "Active" is shown as is, "Suspended" as Temporary Disconnected, and any other
                // value as the permanent disconnection text; a null status throws before this view
                // is set.
                statusView.setText(stbItems.get(position).fourthValue.equals("Active")? stbItems.get(position).fourthValue : stbItems.get(position).fourthValue.equals("Suspended")? "Temporary Disconnected" : "Permanently Disconnnected");

            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, not the static field.
            return stbItems.size();
        }
    }

    public JSONObject getCustomerData(){
        return customerData;
    }
    /**
     * Static accessor for the given fragment's customer data; a null fragment throws
     * NullPointerException.
     */
    public static JSONObject getCustomerDataOf(StbEditFragment stb){
        return stb.getCustomerData();
    }
}
