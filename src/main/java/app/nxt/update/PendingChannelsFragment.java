/*
 * Shows a customer's pending channels and lets the user send a renewal request for the stored box.
 * onCreateView fills the header from customerJson and picks the renewal endpoint from the MSOID
 * preference. It then posts the customer, operator and box ids to a pending-channel service. A
 * non-empty active_pac array is drawn as rows by populatePacks and addPackRow and makes the submit
 * button visible. Pressing that button posts stb_id1 and access to the chosen endpoint behind a
 * progress dialog. Each request gets its own Volley queue, which is stopped once its request
 * finishes.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import app.time.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingChannelsFragment extends Fragment {
    /**
     * Whole days between today and the customer's end date, as DateUtils.daysBetween counts them.
     * It stays 0 if endDate is missing, four characters or shorter, or fails to parse.
     */
    public int dateDifference = 0;
    /**
     * Customer record from the caller. endDate, customerName, managedCustomerId and customerId
     * feed the header, date checks and lookup. A missing key makes that step throw and be caught,
     * so that part is skipped.
     */
    public JSONObject customerJson = new JSONObject();
    /**
     * Container the pack rows are appended to. It is assigned in onCreateView before the
     * pending-channel request is queued, so the response handler can draw into it.
     */
    public LinearLayout activePacksLayout;
    /**
     * Renewal endpoint chosen in onCreateView; it stays empty if the block that chooses it throws
     * first.
     */
    public String apiUrl = "";

    JSONArray pendingPackJsonArray = new JSONArray();
    JSONObject paramsAddPacks = new JSONObject();
    JSONObject responseActivePacks = new JSONObject();
    JSONObject responseInitialActivePacks = new JSONObject();

    public PendingChannelsFragment() {
    }

    public PendingChannelsFragment(JSONObject customerJson) {
        this.customerJson = customerJson;
    }

    public JSONObject getCustomerJson() {
        return this.customerJson;
    }

    /**
     * Draws a header row, then one row per pack in array order. pack_type becomes a short code:
     * "MSO Bouquet" gives MSO, "Base Pack FTA" gives BPF, and anything else gives PCH. A pack that
     * is not an object or lacks a field is skipped with a printed trace, and later packs still
     * draw.
     */
    public static void populatePacks(PendingChannelsFragment pendingChannelsFragment, JSONArray packs, LinearLayout activePacksLayout, Boolean flag) {
        // Rows stack in call order, so this header, with the same column order as the data rows,
        // stays on top.
        pendingChannelsFragment.addPackRow("CHANNEL","TYPE",activePacksLayout,"Validity","Requested Date");
        for (int i = 0; i < packs.length(); i++) {
            String chType;

            try {
                JSONObject pack = packs.getJSONObject(i);
                // check pack_type
                if( pack.getString("pack_type").equals("MSO Bouquet")){
                    chType = "MSO";
                } else if ( pack.getString("pack_type").equals("Base Pack FTA") ){
                    chType = "BPF";
                } else {
                    chType = "PCH";
                }

                String channelID = pack.getString("id");

                // add pack row at end of layout
                pendingChannelsFragment.addPackRow(pack.getString("subs_desc"), chType, activePacksLayout, pack.getString("validity"),pack.getString("date"));

            }  catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Builds one horizontal row of five TextViews and appends it to attachOnLayout. Name, type,
     * validity and date get weights 4, 2, 1 and 3, which total the row's weight sum of 10. The
     * fifth, status view gets no weight and no text. It calls getContext and getResources for
     * every view, so the fragment must be attached.
     */
    public final synchronized void addPackRow(String packName, String packType, LinearLayout attachOnLayout, String validity, String date) {
        // create row for new pack
        TextView channelName = new TextView(getContext());
        TextView channelType = new TextView(getContext());
        TextView validityView = new TextView(getContext());
        TextView statusTextView = new TextView(getContext());

        TextView dateView = new TextView(getContext());

        // Left padding differs by column: date and validity start at textViewPadding2, type at
        // textViewPadding3, and name uses textViewPadding on every side.
        dateView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));
        channelName.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        channelType.setPadding((int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        validityView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout newActivePackRow = new LinearLayout(getContext());
        newActivePackRow.setOrientation(LinearLayout.HORIZONTAL);
        newActivePackRow.setWeightSum(10.0f);

        // add pack name to TextView
        channelName.setText(packName);
        channelName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
        channelName.setGravity(Gravity.LEFT);

        channelType.setText(packType);
        channelType.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        channelType.setGravity(Gravity.LEFT);

        validityView.setText(validity);
        validityView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        validityView.setGravity(Gravity.LEFT);

        dateView.setText(date);
        dateView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        dateView.setGravity(Gravity.LEFT);

        channelName.setTextColor(Color.parseColor("#000000"));
        channelType.setTextColor(Color.parseColor("#000000"));
        dateView.setTextColor(Color.parseColor("#000000"));
        statusTextView.setTextColor(Color.parseColor("#000000"));

        // add pack name to horizontal linear layout
        newActivePackRow.addView(channelName);
        newActivePackRow.addView(channelType);
        newActivePackRow.addView(validityView);
        newActivePackRow.addView(dateView);
        newActivePackRow.addView(statusTextView);

        // add new row to active pack layout
        attachOnLayout.addView(newActivePackRow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View pendingFragment = inflater.inflate(R.layout.nxt_fragment_pending, container, false);

        Log.e("customerDetails", customerJson.toString() );
        String dbCycle = BillingDatabase.getPreference(getContext(), "cycle");
        // The cycle preference must hold integer text. This parse sits outside the try below, so
        // any other value makes onCreateView throw.
        int cycle = Integer.parseInt(dbCycle);

        // A missing customer key or an unparsable endDate ends this block early with a logged
        // error; the setup after it still runs.
        try {
            Log.e("date123", customerJson.getString("endDate") );
            TextView customerNameTextView = pendingFragment.findViewById(R.id.customerNameTextView);
            customerNameTextView.setText(customerJson.getString("customerName"));
            TextView boxNoTextView = pendingFragment.findViewById(R.id.customerIDTextView);
            boxNoTextView.setText(customerJson.getString("managedCustomerId"));

            String n = BillingDatabase.getPreference(getContext(), "MSOID");
            Log.e("n", n);

            // MSOID "5" sends renewals to the INDUPDATE endpoint; every other value uses the NXT
            // one.
            if( n.equals("5")){
                apiUrl = "https://billing.example/api/INDUPDATE_Box.php";
            } else {
                apiUrl = "https://billing.example/api/NXT_BOX.php";
            }

            Date c = Calendar.getInstance().getTime();

            // Today is formatted in the same dd-MM-yyyy pattern as endDate, so a plain string
            // comparison detects the same day.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c);
            String endDate = customerJson.getString("endDate");

            Date convertedEndDate = new SimpleDateFormat("dd-MM-yyyy").parse(endDate);
            Date currDate = new Date();

            String message = "";
          // The string check must come first. The parsed end date is midnight, so the current time
          // is already after it for all of that day. Without the check, the last day would read as
          // outdated.
          if( formattedDate.equals(customerJson.getString("endDate")) ){
              message = "is equal";
          } else if( currDate.after(convertedEndDate) ){
              message = "is outdated";
          } else {
              message = "is not outdated";
          }

            // The comparison result is only logged.
            Log.e("Date", message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EndDate","error");
        }

        Button printButton = (Button) pendingFragment.findViewById(R.id.printPacksButton);

        // The progress dialog is built once per view and is shared by every click and by both
        // callbacks of the renewal request.
        FragmentActivity hostActivity = getActivity() ;
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(hostActivity);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Renewal Processing");
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // submit the renewal request on click
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    progressDialog.show();

                    JSONObject reqactivate = new JSONObject();

                    // The body carries the stored box id as stb_id1 plus the access preference.
                    reqactivate.put("stb_id1", BillingDatabase.getPreference(getContext(), "stbId"));
                    reqactivate.put("access", BillingDatabase.getPreference(getContext(), "access"));

                    Log.e("req", reqactivate.toString());

                    File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);

                    HurlStack stack = new HurlStack();
                    Network network = new BasicNetwork(stack);

                    // Each click gets a fresh queue with a zero-byte disk cache. The listener
                    // stops it after its first finished request, so its threads do not outlive
                    // this submission.
                    RequestQueue requestQueue = new RequestQueue(cache, network);
                    requestQueue.start();
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject responseActivePacks = new JSONObject();

                    try {

                        // Posts to apiUrl as chosen in onCreateView; if that choice never ran, the
                        // URL is empty.
                        final Request request = new JsonObjectRequest(Request.Method.POST, apiUrl, reqactivate,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        synchronized (this) {
                                            try {
                                                progressDialog.dismiss();

                                                // The success dialog can't be cancelled, and its
                                                // button only closes it.
                                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                        .setTitle("Success")
                                                        .setMessage("Your Request has Submitted Successfully")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                    }
                                                                }).show();

                                            } catch (Exception e) { e.printStackTrace(); }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    progressDialog.dismiss();
                                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                    error.printStackTrace();

                                    // A timeout is shown as a success, with a note that activation
                                    // takes minutes. Its button is handled by
                                    // PaymentCollectionOpenListener for this fragment. Any other
                                    // error gets a plain error dialog.
                                    if (error instanceof TimeoutError) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                .setTitle("Success")
                                                .setMessage("Your Request has Submitted Successfully It will take 5-10 minutes to Activate/Renew Channel")
                                                .setCancelable(false)
                                                .setPositiveButton("Okay",
                                                        new PaymentCollectionOpenListener(PendingChannelsFragment.this)).show();
                                    } else {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Error")
                                                .setMessage("Request couldn't be processed. Please try after some time.")
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", null)
                                                .show();
                                    }
                                } catch (Exception e) {}
                            }
                        });


                        // The first attempt gets 30000 ms. With Volley's default one retry and
                        // multiplier of 1, the timeout grows by itself times the multiplier, so
                        // the retry waits 60000 ms.
                        request.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        requestQueue.add(request);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView price = (TextView) pendingFragment.findViewById(R.id.pack_price);

        try{
            // Runs only for an endDate longer than three characters. Today and the end date are
            // both rewritten as dd/MM/yyyy so DateUtils.daysBetween can parse them with one
            // pattern.
            if( customerJson.getString("endDate").length() > 3 ){

                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c);

                Date newEndDate = new SimpleDateFormat("dd-MM-yyyy").parse(customerJson.getString("endDate"));
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String convertedDate = sdf.format(newEndDate);

                int date2;

                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

                // The day count is truncated to int before being stored in dateDifference.
                date2 = (int) DateUtils.daysBetween(myFormat, formattedDate, convertedDate);

                System.out.println("dateDifference: "+date2);

                dateDifference = date2;
            }
        } catch (Exception e){}

        CardView activePacksCardView = (CardView) pendingFragment.findViewById(R.id.activePacksCardView);

        // Must be assigned before the lookup below is queued, since its response handler appends
        // rows here.
        activePacksLayout = (LinearLayout) pendingFragment.findViewById(R.id.activePacksLinearLayout);

        Context context = getContext();
        Objects.requireNonNull(context);
        File cacheDir = context.getCacheDir();
        DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);

        HurlStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);

        // The pending-channel lookup gets a queue of its own. It is stopped after its one request
        // finishes, or at once in the catch if building the request throws.
        RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        JSONObject params = new JSONObject();
        try {
            params.put("customerId", customerJson.getString("customerId"));
            params.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            params.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            // The fixed flag "B" goes with every lookup.
            params.put("flag", "B");
            Log.i("request", params.toString());
            Request addStbRequest = new JsonObjectRequest(Request.Method.POST, "https://pending-api.example/prod/get_pending_channel", params,
                    new Response.Listener() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onResponse(Object response) {
                            JSONObject jsonObject = (JSONObject) response;
                            synchronized (this) {
                                try {
                                    // Rows are appended and the submit button shown only for a
                                    // non-empty active_pac; an empty array hides the button. A
                                    // missing active_pac throws, which leaves the button's
                                    // visibility unchanged.
                                    if( jsonObject.getJSONArray("active_pac").length() > 0 ){
                                        populatePacks(PendingChannelsFragment.this, jsonObject.getJSONArray("active_pac"), activePacksLayout, true);

                                        printButton.setVisibility(View.VISIBLE);
                                    } else {
                                        printButton.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        // On a failed lookup no rows are drawn and the submit button's visibility
                        // is left unchanged.
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            requestQueue.add(addStbRequest);
        } catch (Exception e) {
            // Stops the queue here because no request reached it, so no finished-request callback
            // would ever stop it.
            requestQueue.stop();
            e.printStackTrace();
        }

        return pendingFragment;
    }
}
