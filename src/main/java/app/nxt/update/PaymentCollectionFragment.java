/*
 * Builds the payment collection screen for one customer. It inflates the layout, uses stored
 * preferences to decide whether the collect-later button shows, and posts the customer, operator
 * and agent IDs to the mobile data fetch endpoint. When the response arrives, each entry of
 * customerDetailsList is copied into the shared customerData and dashboardData objects, written to
 * the local database as an active customer, and shown in the layout's text views. For MSOID 5, a
 * separate status POST carrying the stored stbId is sent as well. The collect button swaps in a
 * PaymentSuccessFragment, and the collect-later button, wired only after a successful response,
 * posts an SMS request and then calls MainActivity.showDefaultFragment.
 */
package app.nxt.update;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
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

public class PaymentCollectionFragment extends Fragment {

    /**
     * Filled from the last entry of the fetch response and read later by the dashboard payload and
     * the collect-later click; formattedEndDate keeps its earlier value when a date fails to
     * parse.
     */
    public String customerId,baseBillAmount,endDate,formattedEndDate;
    /**
     * customerData and dashboardData are created once per instance and overwritten key by key for
     * every response entry. collectionData is only set by the one-argument constructor, so the
     * no-argument constructor leaves it null.
     */
    public JSONObject collectionData,dashboardData = new JSONObject(),customerData = new JSONObject();
    public JSONArray customerDetails;


    /**
     * Leaves collectionData null, so the collectionData.getString call in onCreateView throws. The
     * catch at the end of that method then stops the queue, and the customer fetch is never sent.
     */
    public PaymentCollectionFragment() {
    }

    /**
     * The customerId inside this object is what the data fetch posts, so the object must carry
     * that key as a string.
     */
    public PaymentCollectionFragment(JSONObject collectionData) {
        this.collectionData = collectionData;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup, including those inside the network callbacks, goes through this
        // inflated root, which the anonymous listeners capture.
        View gotView = inflater.inflate(R.layout.fragment_payment_after_modify_packs1, container, false);

        // Captured here so the collect-later click can read the operatorSendSMS preference with it
        // later.
        Context context = PaymentCollectionFragment.this.getContext();

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. The modulo turns December into
        // 0, so the value can be compared with monthId % 12: January gives 0 + 1 = 1, and December
        // gives (11 + 1) % 12 = 0.
        int month = (calendar.get(Calendar.MONTH) + 1) % 12;

        Button payment_collection_button = gotView.findViewById(R.id.collectionButton);
        Button payment_collection_later = gotView.findViewById(R.id.collectionlaterButton);

        Context c5 = PaymentCollectionFragment.this.getActivity();
        String status1 = BillingDatabase.getPreference(c5, "Collect_later_Status");
        // The collect-later button is shown only when the stored value is exactly "Y"; any other
        // value hides it. Even when shown, it has no click listener until a fetch response has
        // been processed.
        if(status1.equals("Y"))
        {
            payment_collection_later.setVisibility(View.VISIBLE);
        }
        else
        {
            payment_collection_later.setVisibility(View.GONE);
        }
        payment_collection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reads collectionData from whichever fragment the parent manager holds under the
                // tag "SuccessPage", not from this instance's field.
                PaymentCollectionFragment ref = (PaymentCollectionFragment )PaymentCollectionFragment.this.getParentFragmentManager().findFragmentByTag("SuccessPage");
                JSONObject modifypacksDetails = ref.collectionData;

                // Replacing rather than adding means this fragment's view is removed from the
                // customer container once the transaction commits.
                FragmentTransaction fragmentTransaction = PaymentCollectionFragment.this.getParentFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, new PaymentSuccessFragment(modifypacksDetails), "PaymentCollectionPage_success");
                fragmentTransaction.commit();

            }
        });




        // The MSOID preference picks the branches below: 5 adds the status POST, and 4 and 5 each
        // change how the balance row and dashboard data are handled in the response.
        String id = BillingDatabase.getPreference(PaymentCollectionFragment.this.getContext(), "MSOID");
        Log.e("n",id);

        EditText editText = gotView.findViewById(R.id.customerRemark);

        // This status update runs alongside the main fetch and does not wait for it; the two use
        // separate queues.
        if(id.equals("5"))
        {
            try {
                // Built directly with a 0-byte DiskBasedCache limit, so unlike the queue made
                // through AppUtils it has to be started by hand on the next line.
                RequestQueue requestQueue1 = new RequestQueue(new DiskBasedCache(Objects.requireNonNull(PaymentCollectionFragment.this.getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                requestQueue1.start();

                JSONObject data = new JSONObject();
                // The body is a single key, stb_id, taken from the stored stbId preference.
                data.put("stb_id", BillingDatabase.getPreference(PaymentCollectionFragment.this.getContext(), "stbId"));
                Log.i(" PACKREQUEST", String.valueOf(data));
                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/api/INDUPDATE_STATUS_BOX.php", data, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The untyped listener receives Object, so the cast relies on
                        // JsonObjectRequest delivering a JSONObject.
                        JSONObject data = (JSONObject) response;
                        synchronized (this) {
                            try {
                                Log.i(" Status Updated", String.valueOf(data));
                                // The queue serves only this one request, so it is stopped on
                                // success here and on failure in the error listener.
                                requestQueue1.stop();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        // getActivity is null once the fragment is detached, so the toast is
                        // skipped when the reply arrives after the user has left.
                        if (PaymentCollectionFragment.this.getActivity() != null) {
                            Toast.makeText(PaymentCollectionFragment.this.getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                        }
                        requestQueue1.stop();
                    }
                });
                // Any exception while building this request falls into the empty catch below, and
                // execution continues to the main fetch regardless.
                requestQueue1.add(objectRequest);

            }
            catch (Exception exception)
            {

            }
        }
        // AppUtils.newRequestQueue builds the queue and starts it.
        RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(Objects.requireNonNull(PaymentCollectionFragment.this.getContext()).getCacheDir(), 0), new BasicNetwork(new HurlStack()));
        // The queue stops after its first finished request, success or failure, so it cannot be
        // reused for anything else.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        try {
            JSONObject data = new JSONObject();
            // getString throws a JSONException if customerId is absent, and a null collectionData
            // throws as well. Either lands in the final catch, which stops the queue before
            // anything is sent.
            data.put("customerId", collectionData.getString("customerId"));
            data.put("operatorId", BillingDatabase.getPreference(PaymentCollectionFragment.this.getContext(), "operatorId"));
            data.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(PaymentCollectionFragment.this.getContext()), "agentId"));
            Log.i(" PACKREQUEST", String.valueOf(data));
            // Volley delivers this callback on the main thread, which is why it can update the
            // views of gotView directly.
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileDataFetchUrl(), data, new Response.Listener<JSONObject>() {
                @Override
                public synchronized void onResponse(JSONObject response) {


                    try {

                        Log.i(" response", String.valueOf(response));
                        // An empty customerDetailsList skips the loop and leaves every text view
                        // at its layout default. The collect-later listener is still set, but a
                        // click then fails on the missing customerData keys.
                        PaymentCollectionFragment.this.customerDetails = response.getJSONArray("customerDetailsList");
                        Log.i(" data", String.valueOf(response));
                        JSONObject dashBoardData = new JSONObject();
                        // A failure while showing any customer ends the loop; the later-button listener is then not set
                        for (int i = 0; i < customerDetails.length(); i++) {
                            // Each pass overwrites the same fields and views, so with several
                            // entries the screen, the database row payload and dashboardData end
                            // up reflecting the last one.
                            JSONObject thisCustomerData = (JSONObject) PaymentCollectionFragment.this.customerDetails.getJSONObject(i);

                            // Each getString throws if its key is missing, which ends the loop
                            // through the outer catch before anything of this entry is shown.
                            PaymentCollectionFragment.this.customerData.put("customerName", thisCustomerData.getString("customerName"));
                            PaymentCollectionFragment.this.customerData.put("customerId", thisCustomerData.getString("customerId"));
                            PaymentCollectionFragment.this.customerData.put("managedCustomerId", thisCustomerData.getString("managedCustomerId"));
                            PaymentCollectionFragment.this.customerData.put("totalPayableAmount", thisCustomerData.getString("totalPayableAmount"));
                            PaymentCollectionFragment.this.customerData.put("endDate", thisCustomerData.getString("endDate"));
                            PaymentCollectionFragment.this.customerData.put("previousPendingAmount", thisCustomerData.getString("previousPendingAmount"));
                            PaymentCollectionFragment.this.customerData.put("monthId", thisCustomerData.getString("monthId"));
                            PaymentCollectionFragment.this.customerData.put("baseBillAmount", thisCustomerData.getString("baseBillAmount"));
                            PaymentCollectionFragment.this.customerData.put("taxBillAmount", thisCustomerData.getString("taxBillAmount"));
                            PaymentCollectionFragment.this.customerData.put("amountCollected", thisCustomerData.getString("amountCollected"));
                            PaymentCollectionFragment.this.customerData.put("phone", thisCustomerData.getString("phone"));
                            PaymentCollectionFragment.this.customerData.put("address", thisCustomerData.getString("address"));
                            PaymentCollectionFragment.this.customerData.put("stbNumber", thisCustomerData.getString("stbNumber"));
                            PaymentCollectionFragment.this.customerData.put("vcNumber", thisCustomerData.getString("vcNumber"));
                            PaymentCollectionFragment.this.customerData.put("lastCollectedAmount", thisCustomerData.getString("lastCollectedAmount"));
                            PaymentCollectionFragment.this.customerData.put("lastCollectedTime", thisCustomerData.getString("lastCollectedTime"));
                            PaymentCollectionFragment.this.customerData.put("area", thisCustomerData.getString("area"));
                            Log.i("after Modify Pack",PaymentCollectionFragment.this.customerData.toString());

                            PaymentCollectionFragment.this.baseBillAmount = thisCustomerData.getString("baseBillAmount");
                            String previousPendingAmount = thisCustomerData.getString("previousPendingAmount");
                            String taxAmount = thisCustomerData.getString("taxBillAmount");

                            PaymentCollectionFragment.this.endDate = thisCustomerData.getString("endDate");
                            PaymentCollectionFragment.this.customerId = thisCustomerData.getString("customerId");

                            // Payload for the local database, holding the billing amounts, end
                            // date and monthId together with a fixed status of "Active".
                            JSONObject customerforActive = new JSONObject();

                            try {
                                customerforActive.put("customerId", PaymentCollectionFragment.this.customerId);
                                customerforActive.put("totalPayableAmount", PaymentCollectionFragment.this.customerData.getString("totalPayableAmount"));
                                customerforActive.put("previousPendingAmount", PaymentCollectionFragment.this.customerData.getString("previousPendingAmount"));
                                customerforActive.put("baseBillAmount", PaymentCollectionFragment.this.customerData.getString("baseBillAmount"));
                                customerforActive.put("endDate", PaymentCollectionFragment.this.endDate);
                                customerforActive.put("lastCollectedAmount", PaymentCollectionFragment.this.customerData.getString("lastCollectedAmount"));
                                customerforActive.put("taxBillAmount", PaymentCollectionFragment.this.customerData.getString("taxBillAmount"));
                                customerforActive.put("monthId", PaymentCollectionFragment.this.customerData.getString("monthId"));
                                customerforActive.put("status", "Active");


                                // The database is opened before the update and closed right after.
                                // Any failure here is only printed, and the loop carries on with
                                // the display.
                                BillingDatabase billingDatabase = new BillingDatabase(PaymentCollectionFragment.this.getContext());
                                billingDatabase.openDatabase();
                                billingDatabase.updateCustomerActive(customerforActive);
                                billingDatabase.close();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                // dashboardData is the one instance-level object handed to
                                // DashboardFragment, so each entry replaces the values the
                                // previous one set.
                                PaymentCollectionFragment.this.dashboardData.put("customerId", PaymentCollectionFragment.this.customerData.getString("customerId"));
                                PaymentCollectionFragment.this.dashboardData.put("totalPayableAmount", PaymentCollectionFragment.this.customerData.getString("totalPayableAmount"));
                                PaymentCollectionFragment.this.dashboardData.put("endDate", PaymentCollectionFragment.this.endDate);
                                PaymentCollectionFragment.this.dashboardData.put("baseBillAmount", PaymentCollectionFragment.this.baseBillAmount);
                                PaymentCollectionFragment.this.dashboardData.put("taxBillAmount", PaymentCollectionFragment.this.customerData.getString("taxBillAmount"));
                                PaymentCollectionFragment.this.dashboardData.put("previousPendingAmount", PaymentCollectionFragment.this.customerData.getString("previousPendingAmount"));
                                PaymentCollectionFragment.this.dashboardData.put("status", "Active");


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            DashboardFragment.setCustomerDetails(dashboardData);
                            // Kept as text here and parsed as a float further down; a non-numeric
                            // value throws there and ends the whole response handling.
                            String perma_bal = thisCustomerData.getString("permanent_bal");


                            Context context = PaymentCollectionFragment.this.getContext();
                            String id = BillingDatabase.getPreference(context, "MSOID");
                            LinearLayout linearLayout = gotView.findViewById(R.id.tt1);
                            Log.e("n",id);
                            // MSOID 4 and 5 hand dashboardData over again and hide the balance
                            // row. Every other MSOID hides it only when permanent_bal parses to
                            // exactly zero.
                            if(id.equals("4"))
                            {
                                DashboardFragment.setCustomerDetails(dashboardData);
                                linearLayout.setVisibility(View.GONE);
                            }
                            else if(id.equals("5"))
                            {
                                DashboardFragment.setCustomerDetails(dashboardData);
                                linearLayout.setVisibility(View.GONE);
                            }
                            else {
                                float permanentBalance = Float.parseFloat(thisCustomerData.getString("permanent_bal"));
                                if (permanentBalance == 0) {
                                    linearLayout.setVisibility(View.GONE);
                                } else {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // The balance row's visibility is set again by the sign check and by
                            // the MSOID 4 check below. The value left on screen is therefore
                            // decided by that later check: hidden for MSOID 4, visible otherwise.
                            linearLayout.setVisibility(View.VISIBLE);
                            TextView paymentLable = gotView.findViewById(R.id.lb1);
                            TextView parmentPending = gotView.findViewById(R.id.lb2);
                            TextView onlinepayamt=gotView.findViewById(R.id.lb3);


                            float per_bal = Float.parseFloat(perma_bal);

                            // A positive balance is labelled "Opening Balance" and a negative one
                            // "Discount". The amount keeps its sign, so -50 shows as "₹ -50.00"
                            // and 120 as "₹ 120.00".
                            if (per_bal > 0) {
                                paymentLable.setVisibility(View.VISIBLE);
                                parmentPending.setVisibility(View.VISIBLE);
                                paymentLable.setText("Opening Balance");
                                String pendingAmount = String.format(Locale.US, "₹ %.2f", Float.parseFloat(perma_bal));
                                parmentPending.setText(pendingAmount);
                            } else if (per_bal < 0) {
                                paymentLable.setVisibility(View.VISIBLE);
                                parmentPending.setVisibility(View.VISIBLE);
                                paymentLable.setText("Discount");
                                String pendingAmount = String.format(Locale.US, "₹ %.2f", Float.parseFloat(perma_bal));
                                parmentPending.setText(pendingAmount);
                            } else {
                                // A zero balance hides the label, the amount and lb3 as well as
                                // the row itself.
                                linearLayout.setVisibility(View.GONE);
                                paymentLable.setVisibility(View.GONE);
                                parmentPending.setVisibility(View.GONE);
                                onlinepayamt.setVisibility(View.GONE);


                            }



                            if (id.equals("4"))
                            {
                                linearLayout.setVisibility(View.GONE);
                            } else {

                                linearLayout.setVisibility(View.VISIBLE);
                            }



                            Log.i(" RESPONSE API", String.valueOf(PaymentCollectionFragment.this.customerData));
                            TextView customerName = gotView.findViewById(R.id.customerNameTextView);
                            customerName.setText(PaymentCollectionFragment.this.customerData.getString("customerName"));
                            TextView total_amnt_payable=gotView.findViewById(R.id.tpa3);
                            // Shown total is base plus tax as floats, so base "200" and tax "36"
                            // display as "₹ 236.00". The string throws if either value is not
                            // numeric.
                            String amountpaid = String.format(Locale.US, "₹ %.2f",Float.parseFloat(PaymentCollectionFragment.this.customerData.getString("baseBillAmount"))+Float.parseFloat(PaymentCollectionFragment.this.customerData.getString("taxBillAmount")));
                            total_amnt_payable.setText(amountpaid);

                            TextView customerID = gotView.findViewById(R.id.customerIDTextView);
                            customerID.setText(PaymentCollectionFragment.this.customerData.getString("managedCustomerId"));

                            TextView vcId = gotView.findViewById(R.id.vcIdTextView);
                            // Making the number selectable lets the user copy it from the screen.
                            vcId.setTextIsSelectable(true);
                            vcId.setText(PaymentCollectionFragment.this.customerData.getString("vcNumber"));

                            TextView stbId = gotView.findViewById(R.id.stbIdTextView);
                            stbId.setText(PaymentCollectionFragment.this.customerData.getString("stbNumber"));

                            TextView endDate = gotView.findViewById(R.id.customerEndDate);

                            try{

                                String collectionEndDate = PaymentCollectionFragment.this.customerData.getString("endDate");
                                // An empty endDate leaves the end-date view with whatever text it
                                // already had.
                                if(!collectionEndDate.isEmpty())
                                {
                                    // Converts a year-month-day string into day, full month name
                                    // and year. The month name follows the device's default
                                    // locale, since neither format is given one.
                                    SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMMM-yyyy");

                                    try {
                                        // If parsing fails the exception is swallowed, so the view
                                        // below shows the previous formattedEndDate, which is null
                                        // on the first response.
                                        Date date = fromFormat.parse(PaymentCollectionFragment.this.customerData.getString("endDate"));
                                        PaymentCollectionFragment.this.formattedEndDate = toFormat.format(date);
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        endDate.setText(PaymentCollectionFragment.this.formattedEndDate);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }


                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            TextView customerPendingAmount = gotView.findViewById(R.id.customerPendingAmount);
                            // Formatted to two decimals with US separators, so "75.5" appears as
                            // "₹ 75.50".
                            String pendingAmount = String.format(Locale.US, "₹ %.2f",Float.parseFloat(PaymentCollectionFragment.this.customerData.getString("previousPendingAmount")));
                            customerPendingAmount.setText(pendingAmount);

                            TextView customerBaseBillAmount = gotView.findViewById(R.id.customerBaseBillAmount);
                            // Base and tax are only shown when monthId % 12 differs from the
                            // current month, also taken modulo 12. For example, monthId 15 gives
                            // 3, which is hidden in March, and monthId 12 is hidden in December.
                            if (Integer.parseInt(customerData.getString("monthId")) % 12 != month) {
                                String baseAmount = String.format(Locale.US, "₹ %.2f", Float.parseFloat(customerData.getString("baseBillAmount")));
                                customerBaseBillAmount.setText(baseAmount);

                            }

                            TextView customerTaxBillAmount = gotView.findViewById(R.id.customerTaxBillAmount);
                            // Same month check as for the base amount. When monthId matches the
                            // current month, both views keep their layout text.
                            if (Integer.parseInt(customerData.getString("monthId")) % 12 != month) {
                                String taxAmount2 = String.format(Locale.US, "₹ %.2f", Float.parseFloat(customerData.getString("taxBillAmount")));
                                customerTaxBillAmount.setText(taxAmount2);

                            }

                            TextView customerCollectedAmount = gotView.findViewById(R.id.customerCollectedAmount);
                            // The "(-)" prefix marks the collected amount as a deduction, so 100
                            // shows as "(-)₹ 100.00".
                            String collectedAmount = String.format(Locale.US, "(-)₹ %.2f", Float.parseFloat(customerData.getString("amountCollected")));
                            customerCollectedAmount.setText(collectedAmount);

                            TextView customerTotalPayableAmount = gotView.findViewById(R.id.customerTotalPayableAmount);
                            // totalPayableAmount comes from the server and is shown as is, not
                            // computed from the other amounts on screen.
                            String totalPayableAmount = String.format(Locale.US, "₹ %.2f", Float.parseFloat(customerData.getString("totalPayableAmount")));
                            customerTotalPayableAmount.setText(totalPayableAmount);

                        }


                        // Set once after the loop, so a click uses the customerData left by the
                        // last entry.
                        payment_collection_later.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {
                                Context c = PaymentCollectionFragment.this.getActivity();
                                // A fresh queue is made on every click and stopped as soon as its
                                // one request finishes.
                                RequestQueue requestQueue = AppUtils.newRequestQueue(new DiskBasedCache(Objects.requireNonNull(c).getApplicationContext().getCacheDir(), 0), new BasicNetwork(new HurlStack()));
                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                String sendSmsForOperatorString = BillingDatabase.getPreference(context, "operatorSendSMS");
                                Log.i("SHARED ", String.valueOf(sendSmsForOperatorString));
                                JSONArray details_array = new JSONArray();
                                JSONObject details = new JSONObject();
                                JSONObject array = new JSONObject();
                                try {

                                    // The body wraps a single details object in the cust_details
                                    // array. tran_amount and message_id are fixed values, and
                                    // due_amnt carries the stored total payable amount.
                                    details.put("tran_amount", "0");
                                    // Throws if the response never filled customerData; the catch
                                    // below then stops this click's queue.
                                    details.put("due_amnt", PaymentCollectionFragment.this.customerData.getString("totalPayableAmount"));
                                    details.put("company_name", BillingDatabase.getPreference(Objects.requireNonNull(PaymentCollectionFragment.this.getContext()), "operatorName"));
                                    details.put("NAME", PaymentCollectionFragment.this.customerData.getString("customerName"));
                                    details.put("mobile_number", PaymentCollectionFragment.this.customerData.getString("phone"));
                                    details.put("message_id", "1");
                                    details_array.put(details);
                                    Log.i("sms array ", String.valueOf(details_array));
                                    array.put("cust_details", details_array);
                                    Log.i("data for sms", String.valueOf(array));
                                    JsonObjectRequest request_1 = new JsonObjectRequest(Request.Method.POST, "https://sms.billing.example/prod/crmsmscollectbillandrenew", array, new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {

                                            JSONObject datar = null;
                                            datar = (JSONObject) response;
                                            Log.i("details after response", String.valueOf(datar));

                                            // A null context means the fragment is no longer
                                            // attached, in which case the toast is skipped.
                                            if (PaymentCollectionFragment.this.getContext() != null) {
                                                Toast.makeText(PaymentCollectionFragment.this.getContext(), "Renewed SMS Sent", Toast.LENGTH_LONG).show();
                                            }



                                            Context context = PaymentCollectionFragment.this.getContext();
                                            String id = BillingDatabase.getPreference(context, "MSOID");
                                            Log.e("n",id);

                                            // Only MSOID 4 and 5 push dashboardData to the
                                            // dashboard here. For every MSOID the default fragment
                                            // is then shown.
                                            if (id.equals("4"))
                                            {
                                                DashboardFragment.setCustomerDetails(PaymentCollectionFragment.this.dashboardData);
                                            }

                                            if (id.equals("5"))
                                            {
                                                DashboardFragment.setCustomerDetails(PaymentCollectionFragment.this.dashboardData);
                                            }
                                            MainActivity.showDefaultFragment();


                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failed SMS request is only logged. The user stays
                                            // on this screen with no toast and can click again.
                                            VolleyLog.e("Error  : ", error.getMessage());

                                            Log.e("TAG", error.getMessage(), error);

                                        }
                                    });
                                    requestQueue.add(request_1);
                                } catch (Exception ex) {
                                    // No request was added, so the finished listener would never
                                    // fire; the queue is stopped here instead.
                                    requestQueue.stop();
                                    ex.printStackTrace();

                                }


                            }
                        });

                    } catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed fetch leaves all customer views at their layout defaults, and the
                    // collect-later button keeps no click listener.
                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                    if (PaymentCollectionFragment.this.getActivity() != null) {
                        Toast.makeText(PaymentCollectionFragment.this.getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            requestQueue.add(objectRequest);
        } catch (Exception ex)
        {
            // Reached when building the request body fails, for example when collectionData has no
            // customerId. Nothing is queued, so the queue is stopped directly.
            requestQueue.stop();
            ex.printStackTrace();
        }

        // The view is returned straight away; its customer fields are filled only when the fetch
        // response arrives.
        return gotView;
    }

}
