/*
 * Shows a customer's pending channels and lets the user submit a box update request for them.
 * onCreateView fills in the name and ID, picks the update endpoint from the stored MSOID
 * preference and computes dayDifference from the customer's endDate. It then posts customerId,
 * operatorId, stbId and flag A to the pending-channel endpoint, and each returned active_pac entry
 * becomes a row through addPacks and addPackRow. The print button is shown only when that array is
 * non-empty, and clicking it posts the stored stbId and access token to requestUrl and reports the
 * outcome in dialogs. Each request runs on its own RequestQueue, which stops itself once that
 * request finishes.
 */
package app.nxt.update;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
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

import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;
import app.time.DateUtils;

public class PendingChannelFragment extends Fragment {
    /**
     * Defaults to an empty object, so on a fragment built with the no-arg constructor the
     * getString calls in onCreateView throw; those throws are caught and the views stay unfilled.
     */
    public JSONObject customerData = new JSONObject();
    /**
     * Days between today and endDate as computed by DateUtils.daysBetween. It stays 0 when endDate
     * is missing, three characters or shorter, or cannot be parsed.
     */
    public int dayDifference = 0;
    public LinearLayout activePacksLayout;
    /**
     * Endpoint for the submit click. It is empty from the data constructor and null from the
     * no-arg one, and onCreateView replaces it only if the endDate, name and ID reads before it
     * succeed.
     */
    public String requestUrl;

    public PendingChannelFragment() {
    }

    /**
     * Only this constructor sets requestUrl to an empty string; the data object is kept by
     * reference.
     */
    public PendingChannelFragment(JSONObject data) {
        this.customerData = data;
        requestUrl = "";
    }

    /**
     * DialogClickListener reads this through the fragment it finds under tag Pen_ch, not through
     * the clicked instance directly.
     */
    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nxt_fragment_pending, container, false);
        Log.e("customerDetails", customerData.toString());
        String cycle = BillingDatabase.getPreference(getContext(), "cycle");
        // The call sits outside any try, so a missing or non-integer cycle preference makes
        // onCreateView throw NumberFormatException.
        Integer.parseInt(cycle);
        try {
            Log.e("date123",customerData.getString("endDate"));
            ((TextView) view.findViewById(R.id.customerNameTextView)).setText(customerData.getString("customerName"));
            ((TextView) view.findViewById(R.id.customerIDTextView)).setText(customerData.getString("managedCustomerId"));
            String n = BillingDatabase.getPreference(getContext(),"MSOID");
            Log.e("n",n);

            // An MSOID of 5 selects the INDUPDATE_Box endpoint; any other value selects NXT_BOX.
            if(n.equals("5")){
                requestUrl = "https://api.billing.example/api/INDUPDATE_Box.php";
            }else{
                requestUrl = "https://api.billing.example/api/NXT_BOX.php";
            }
            Date c = Calendar.getInstance().getTime();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = df.format(c);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfo = new SimpleDateFormat("dd-MM-yyyy");

            // Parsed as midnight at the start of the end date in the device's default time zone.
            Date actualDate = sdfo.parse(customerData.getString("endDate"));
            // The string-equality test has to come before after(). Because actualDate is midnight,
            // on the end date itself the current time is already after it and would be labelled
            // outdated. The label is only written to the log.
            String date2 = "";
            // If Current Date is Equal to Actual Date
            if(currentDate.equals(customerData.getString("endDate"))){
                date2 = "is equal";
            }else if(new Date().after(actualDate)){
                date2 = "is outdated";
            }else{
                date2 = "is not outdated";
            }
            Log.e("Date",date2);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EndDate","error");
        }

        Button printPacksButton = view.findViewById(R.id.printPacksButton);

        // Dialog
        ProgressDialog dialog1 = new ProgressDialog(getActivity());
        // One dialog instance serves every click; each submit shows it and whichever listener runs
        // dismisses it.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setMessage("Renewal Processing");
        dialog1.setTitle("Please Wait");
        dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        printPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog1.show();

                    // The body carries the stbId preference, which BalanceResponseListener stores
                    // on its single-box path, plus the access token.
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("stb_id1", BillingDatabase.getPreference(getContext(), "stbId"));
                    requestBody.put("access", BillingDatabase.getPreference(getContext(), "access"));
                    Log.e("req", "stb_id1: " + requestBody.optString("stb_id1"));
                    // Instantiate the cache
                    Context context = getContext();
                    // Throws NullPointerException when the fragment is detached, and the outer
                    // catch only prints it.
                    Objects.requireNonNull(context);
                    File cacheDir = context.getCacheDir();

                    // A fresh queue with a zero-byte cache cap is built for each click rather than
                    // shared.
                    DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    // Instantiate the RequestQueue with the cache and network.
                    RequestQueue requestQueue = new RequestQueue(cache, network);
                    // Start the queue
                    requestQueue.start();
                    // Finish listeners fire after both success and error, so the queue's threads
                    // stop once its single request is done.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                    JSONObject object = new JSONObject();
                    try {
                        Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                requestUrl,
                                requestBody,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Locks the anonymous listener object, not the fragment.
                                        synchronized (this) {
                                            try {
                                                dialog1.dismiss();
                                                // The OK button passes this fragment to
                                                // OkayClickListener. Any exception while building
                                                // the dialog is only printed.
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Success")
                                                        .setMessage(
                                                                "Your Request has Submitted Successfully"
                                                        ).setCancelable(false)
                                                        .setPositiveButton("Okay",
                                                                new OkayClickListener(PendingChannelFragment.this)).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            dialog1.dismiss();
                                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                            error.printStackTrace();
                                            // A timeout that remains after the retry is treated as
                                            // submitted: the user sees a success message with a
                                            // 5-10 minute wait and moves on through
                                            // DialogClickListener. Every other error shows an
                                            // error dialog whose button only closes it.
                                            if (error instanceof TimeoutError) {
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Success")
                                                        .setMessage(
                                                                "Your Request has Submitted Successfully" +
                                                                        " It will take 5-10 minutes to Activate/Renew Channel"
                                                        ).setCancelable(false)
                                                        .setPositiveButton("Okay",
                                                                new DialogClickListener())
                                                        .show();
                                            } else {
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Error")
                                                        .setMessage(
                                                                "Request couldn't be processed. Please try after some time."
                                                        ).setCancelable(false)
                                                        .setPositiveButton("Okay", null)
                                                        .show();
                                            }
                                        }catch (Exception ignored){

                                        }
                                    }
                                });

                        // The first attempt times out at 30000 ms, with one retry allowed. The
                        // multiplier of 1.0 adds 30000 × 1.0 to the timeout, so the retry waits up
                        // to 60000 ms before TimeoutError reaches the error listener.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                                30000,
                                1,
                                1.0F));

                        // Add the request to the RequestQueue.
                        requestQueue.add(jsonObjectRequest);

                    } catch (Exception ignored) {
                        // Stops the queue here because the finish listener never fires for a
                        // request that was not added.
                        requestQueue.stop();
                        ignored.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Inner class of the click listener; getParentFragmentManager and getContext resolve
            // to the enclosing PendingChannelFragment.
            class DialogClickListener implements android.content.DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    String tag = "Pen_ch";
                    // Needs a PendingChannelFragment registered under tag Pen_ch in the parent
                    // manager. With none, requireNonNull throws NullPointerException; with another
                    // type there, the cast throws ClassCastException. Either way navigation and
                    // the toast do not happen.
                    PendingChannelFragment docsDetails = (PendingChannelFragment) fragmentManager.findFragmentByTag(tag);
                    JSONObject data = Objects.requireNonNull(docsDetails).getCustomerData();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Swaps in the payment-collection page in the same container, carrying over
                    // that fragment's customer data.
                    fragmentTransaction.replace(
                            R.id.main_activity_customer_fragment,
                            new NxtPaymentCollectionFragment(data),
                            "NXTPaymentCollectionPage"
                    );
                    fragmentTransaction.commit();
                    Toast.makeText(getContext(),
                            "Your Request was Successfully Submitted...",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView pack_price = view.findViewById(R.id.pack_price);
        try {
            // Skips the day count for endDate values of three characters or fewer, leaving
            // dayDifference unchanged.
            if (customerData.getString("endDate").length() > 3) {
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String formatted_Date1 = sdf.format(currentTime);

                // endDate arrives as dd-MM-yyyy and today's date is formatted directly. A parse
                // failure lands in the empty catch below.
                Date d1 = new SimpleDateFormat("dd-MM-yyyy").parse(customerData.getString("endDate"));
                sdf = new SimpleDateFormat("dd/MM/yyyy");
                String formmatted_Date2 = sdf.format(d1);
                // Both dates are now dd/MM/yyyy strings, so daysBetween can parse them with this
                // one formatter.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                // showing the difference between two dates
                dayDifference = (int) DateUtils.daysBetween(format, formatted_Date1, formmatted_Date2);
                System.out.println("dateDifference: " + dayDifference);
            }
        } catch (Exception e) {

        }
        CardView activeCard = view.findViewById(R.id.activePacksCardView);
        activePacksLayout = view.findViewById(R.id.activePacksLinearLayout);
        Context context1 = getContext();
        Objects.requireNonNull(context1);
        // Instantiate the cache
        File cacheDir1 = context1.getCacheDir();
        // Second queue, built through AppUtils.newRequestQueue, for the pending-channel lookup
        // that runs on every view creation.
        DiskBasedCache cache1 = new DiskBasedCache(cacheDir1, 0);

        // Instantiate the RequestQueue with the cache and network.
        RequestQueue requestQueue1 = AppUtils.newRequestQueue(cache1,
                new BasicNetwork(new HurlStack()));
        // Same self-stopping arrangement as the submit queue.
        requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());

        JSONObject jsonObject3 = new JSONObject();
        try {
            jsonObject3.put("customerId", customerData.getString("customerId"));
            jsonObject3.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            jsonObject3.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            // Flag A goes with the customer, operator and stored stbId, and the handler expects an
            // active_pac array in the reply.
            jsonObject3.put("flag","A");

            Log.i("request",jsonObject3.toString());
            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://gateway.billing.example/prod/get_pending_channel",
                    jsonObject3,
                    new Response.Listener<JSONObject>() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onResponse(JSONObject response) {
                            synchronized (this) {
                                try {
                                    // A missing active_pac key throws and is only printed, so the
                                    // button keeps its current visibility.
                                    if (response.getJSONArray("active_pac").length() > 0) {
                                        addPacks(PendingChannelFragment.this, response.getJSONArray("active_pac"), activePacksLayout, true);
                                        printPacksButton.setVisibility(View.VISIBLE);
                                    } else {
                                        printPacksButton.setVisibility(View.GONE);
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
                        // Errors here only show a toast; the print button's visibility is left as
                        // it is.
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Add the request to the RequestQueue.
            requestQueue1.add(jsonObjectRequest);
        } catch (Exception e) {
            requestQueue1.stop();
            e.printStackTrace();
        }

        return view;
    }

    // Function that is going to add fetched packs to their respective Linear Layouts
    public static void addPacks(PendingChannelFragment pendingChannelFragment, JSONArray jsonLayout, LinearLayout layout, Boolean IS_ACTIVE) {
        // Throws NullPointerException before any row is added when no fragment is passed.
        Objects.requireNonNull(pendingChannelFragment);
        Log.e("jsonLayout",jsonLayout.toString());
        for (int x = 0; x < jsonLayout.length(); x++) {
            // Each element gets its own try, so a malformed entry is skipped and the rest still
            // render.
            try {
                JSONObject temp = jsonLayout.getJSONObject(x);
                // id is read only to require it. An element lacking id, subs_desc, pack_type or
                // date throws JSONException and is skipped.
                temp.getString("id");
                String name = temp.getString("subs_desc");
                String type = temp.getString("pack_type");
                temp.getString("pack_type");
                String endDate = temp.getString("date");

                // Arguments fill the row's columns in this order: name, pack type, end date.
                pendingChannelFragment.addPackRow(name, type, layout, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Function that adds given pack to given layout
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(String name, String type, LinearLayout layout, String endDate) {

        // All views use getContext(), and getResources() throws IllegalStateException when the
        // fragment is detached, so this must run while it is attached. The method is synchronized
        // on the fragment.
        TextView packNameTextView = new TextView(getContext());
        TextView priceTextView = new TextView(getContext());
        TextView btnAuto = new TextView(getContext());
        TextView packTypeTextView = new TextView(getContext());
        // The type and end-date columns use textViewPadding2 horizontally, while the name column
        // uses textViewPadding on all sides.
        packTypeTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2),
                (int) getResources().getDimension(R.dimen.textViewPadding));

        packNameTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding));

        priceTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2),
                (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2),
                (int) getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Weights of 4, 3 and 3 out of a sum of 10 give the name 40% of the row width and each
        // other column 30%. The zero widths let the weights decide the sizes.
        rowLayout.setWeightSum((float) 10);
        //set the text and the layout params to the text views
        packNameTextView.setText(name);
        packNameTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 4));
        packNameTextView.setGravity(Gravity.LEFT);

        // Despite its name, priceTextView shows the pack type, and packTypeTextView below shows
        // the end date.
        priceTextView.setText(type);
        priceTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3));
        priceTextView.setGravity(Gravity.LEFT);

        packTypeTextView.setText(endDate);
        packTypeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 3));
        packTypeTextView.setGravity(Gravity.LEFT);

        packNameTextView.setTextColor(Color.parseColor("#000000"));
        priceTextView.setTextColor(Color.parseColor("#000000"));
        packTypeTextView.setTextColor(Color.parseColor("#000000"));
        btnAuto.setTextColor(Color.parseColor("#000000"));
        //add the text views to rowlayout
        rowLayout.addView(packNameTextView);
        rowLayout.addView(priceTextView);
        rowLayout.addView(packTypeTextView);
        // btnAuto has no text or weight, so it adds an empty view at the end of the row.
        rowLayout.addView(btnAuto);
        // This method only appends, so each call adds a row below the existing ones.
        layout.addView(rowLayout);

    }
}
