/*
 * Shows one customer's transaction history. On view creation it checks connectivity, fills in the
 * customer name and ID, and posts a bill history request on a private Volley queue that lives
 * until the view is destroyed. A non-empty "customerTranList" is rewritten into display strings,
 * shown as TransactionItem rows in the RecyclerView, and enables a print button that builds a
 * receipt from the same entries. An empty list, or no network, sends the user to a payment
 * collection fragment instead.
 */
package app.nxt.update;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.billing.db.BillingDatabase;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

/*
    This Class represents a Fragment that is responsible for displaying the transaction history for a particular customer.
    Fetches data from the API and displays it in the RecyclerView.
 */
public class TransactionHistoryFragment extends Fragment {

    /**
     * Stays null when the no-argument constructor is used; onCreateView then fails on its first
     * read inside a try and returns the view without data.
     */
    public JSONObject customerDetails;  // saves the customer Details for accessing data later.
    /**
     * Set only in onCreateView when online, and cleared in onDestroyView, so it is null before
     * creation, after destruction and for views created offline.
     */
    private RequestQueue requestQueue;

    /**
     * No-argument constructor, which Fragment needs for recreation; customerDetails is left null
     * on this path.
     */
    public TransactionHistoryFragment(){
    }

    public TransactionHistoryFragment(JSONObject customerDetails){
        this.customerDetails = customerDetails;
    }

    public JSONObject getCustomerDetails(){
        return customerDetails;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping ends this view's dispatcher threads so they do not outlive it. The null check
        // covers views created offline or that failed before the queue was made.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        try {
            // The print button is looked up before the connectivity check because the response
            // callback captures it and makes it visible only for a non-empty history.
            Button printButton = (Button) rootView.findViewById(R.id.printTransactionsButton);
            // requireNonNull throws without a context; the outer catch prints it and the bare
            // inflated view is returned.
            if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {
                Button paymentHistoryButton = (Button) rootView.findViewById(R.id.payment_historys);
                Button activationHistoryButton = (Button) rootView.findViewById(R.id.activation_history);
                String motto = BillingDatabase.getPreference(getContext(), "MSOID");
                Log.e("n", motto);
                // For MSOID "4" and "5" both history buttons are hidden, and the same two values
                // later route an empty history to NxtPaymentCollectionFragment.
                if (motto.equals("4")){
                    paymentHistoryButton.setVisibility(View.GONE);
                    activationHistoryButton.setVisibility(View.GONE);
                }
                if (motto.equals("5")){
                    paymentHistoryButton.setVisibility(View.GONE);
                    activationHistoryButton.setVisibility(View.GONE);
                }
                // Opens a fresh TransactionHistoryFragment for the same customer, which builds its
                // own queue and fetches the history again.
                paymentHistoryButton.setOnClickListener(view -> {

                    FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment(this.customerDetails);
                    fragmentTransaction.replace(R.id.main_activity_customer_fragment, transactionHistoryFragment, "TransactionHistoryPage");
                    fragmentTransaction.commit();
                });
                // Calls MainActivity.showCustomerFragment first, then replaces the container with
                // a StbReportFragment tagged "stb" for this customer.
                activationHistoryButton.setOnClickListener(view -> {
                    MainActivity.showCustomerFragment();
                    FragmentManager fragmentManager1 = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    StbReportFragment stbReportFragment = new StbReportFragment(this.customerDetails);
                    fragmentTransaction1.replace(R.id.main_activity_customer_fragment, stbReportFragment, "stb");
                    fragmentTransaction1.commit();
                });



                // Each view builds its own queue, with a disk cache limited to 0 bytes in the app
                // cache directory and a HurlStack network. It must be started before requests are
                // dispatched, and it is kept in requestQueue so onDestroyView can stop it.
                DiskBasedCache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                RequestQueue queue = new RequestQueue(cache, network);
                queue.start();
                requestQueue = queue;
                JSONObject requestData = new JSONObject();
                try {
                    // The labels are filled before the request is built, so a missing
                    // "customerName" or "managedCustomerId" key throws here and the request is
                    // never sent.
                    TextView cusetomer = (TextView)rootView.findViewById(R.id.customerNameTextView);
                    cusetomer.setText(customerDetails.getString("customerName"));
                    TextView cstmrId = (TextView)rootView.findViewById(R.id.customerIDTextView);
                    cstmrId.setText(customerDetails.getString("managedCustomerId"));
                    // Only customerId goes into the request body.
                    requestData.put("customerId", customerDetails.getString("customerId"));

                    String url = "https://api.example/prod/" + "getcustomerbillhistory";
                    // Volley delivers this callback on the main thread after the response is
                    // parsed; it captures rootView and printButton from this onCreateView call.
                    JsonObjectRequest billDataRequest = new JsonObjectRequest(Request.Method.POST, url, requestData, new Response.Listener<JSONObject>() {
                        @Override
                        public synchronized void onResponse(JSONObject responseData) {
                            try {
                                // A response without a "customerTranList" array throws here and is
                                // only printed, so the page keeps its labels and shows no list.
                                JSONArray transactionHistory = responseData.getJSONArray("customerTranList");

                                if (transactionHistory.length() == 0) {

                                    try {

                                        Toast.makeText(getContext(), "No Transaction to display...", Toast.LENGTH_LONG).show();


                                       String motto = BillingDatabase.getPreference(getContext(), "MSOID");
                                        Log.e("n", motto);
                                        if (motto.equals("4")){
                                            FragmentTransaction fragmentTransaction;
                                            // If the fragment has been detached by the time the
                                            // response arrives, requireNonNull on getActivity
                                            // throws and the inner catch only prints it.
                                            fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerDetails), "NXTPaymentCollectionPage");
                                            fragmentTransaction.commit();
                                        } else if (motto.equals("5")) {
                                            FragmentTransaction fragmentTransaction2;
                                            fragmentTransaction2 = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction2.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerDetails), "NXTPaymentCollectionPage");
                                            fragmentTransaction2.commit();
                                        } else {
                                            // Every other MSOID value opens
                                            // PaymentCollectionFragment2 tagged
                                            // "PaymentCollectionPage".
                                            FragmentTransaction fragmentTransaction1;
                                            fragmentTransaction1 = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction1.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerDetails), "PaymentCollectionPage");
                                            fragmentTransaction1.commit();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    printButton.setVisibility(View.VISIBLE);
                                    RecyclerView transactionRecyclerView = (RecyclerView) rootView.findViewById(R.id.transactionHistoryRecyclerView);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                    transactionRecyclerView.setLayoutManager(linearLayoutManager);

                                    // Items are added in array order, and an entry that fails to
                                    // convert is skipped, so the adapter may hold fewer rows than
                                    // the array.
                                    ArrayList<TransactionItem> transactionItemList = new ArrayList<>();

                                    for (int i = 0; i < transactionHistory.length(); i++) {

                                        try {
                                            // Each entry is rewritten in place with display
                                            // strings, and the print handler later reads these
                                            // same objects, so it prints the formatted values
                                            // rather than the raw ones.
                                            JSONObject transactionDetails = transactionHistory.getJSONObject(i);
                                            // The trailing Z is matched as a literal, so parsing
                                            // and formatting both use the default time zone and
                                            // the clock time is shown without UTC conversion. For
                                            // example, a time part of 14:05:00.000 becomes "02:05
                                            // PM" followed by the day, month and year.
                                            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                            SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.US);
                                            Date date = sdfInput.parse(transactionDetails.getString("transactionTime"));
                                            transactionDetails.put("transactionTime", sdfOutput.format(Objects.requireNonNull(date)));

                                            // This must run before the type is relabelled below,
                                            // because afterwards the value is "Rebate" and would
                                            // not match. Amounts are parsed as float and given two
                                            // decimals, so "150" becomes "(-) ₹ 150.00" for a
                                            // rebate and "₹ 150.00" otherwise.
                                            if (transactionDetails.getString("transactionType").equals("rebate"))
                                                transactionDetails.put("collectedAmount", String.format(Locale.getDefault(), "(-) \u20B9 %.2f", Float.parseFloat(transactionDetails.getString("collectedAmount"))));
                                            else
                                                transactionDetails.put("collectedAmount", String.format(Locale.getDefault(), "\u20B9 %.2f", Float.parseFloat(transactionDetails.getString("collectedAmount"))));

                                            // The balance gets the same rupee-sign, two-decimal
                                            // format; a non-numeric value throws
                                            // NumberFormatException and drops the entry.
                                            transactionDetails.put("balanceAmount", String.format(Locale.getDefault(), "\u20B9 %.2f", Float.parseFloat(transactionDetails.getString("balanceAmount"))));

                                            // The four known raw types are mapped to display
                                            // labels; any other type string is kept exactly as
                                            // sent.
                                            if (transactionDetails.getString("transactionType").equals("mobile_collection"))
                                                transactionDetails.put("transactionType", "Mobile Collection");
                                            else if (transactionDetails.getString("transactionType").equals("collection"))
                                                transactionDetails.put("transactionType", "Collection");
                                            else if (transactionDetails.getString("transactionType").equals("rebate"))
                                                transactionDetails.put("transactionType", "Rebate");
                                            else if (transactionDetails.getString("transactionType").equals("opening"))
                                                transactionDetails.put("transactionType", "Opening");


                                            transactionDetails.put("modeOfPayment", transactionDetails.getString("modeOfPayment"));

                                            // A Remark that is empty or the text "null" in any
                                            // case is shown as an empty string. A missing Remark
                                            // key throws and drops the whole entry.
                                            String remark = "";
                                            if (!transactionDetails.getString("Remark").isEmpty()) {
                                                if (!transactionDetails.getString("Remark").equalsIgnoreCase("null"))
                                                    remark = transactionDetails.getString("Remark");
                                            }

                                            transactionItemList.add(new TransactionItem(

                                                    transactionDetails.getString("transactionId"),
                                                    transactionDetails.getString("transactionTime"),
                                                    transactionDetails.getString("transactionType"),
                                                    transactionDetails.getString("modeOfPayment"),
                                                    transactionDetails.getString("collectedAmount"),
                                                    transactionDetails.getString("balanceAmount"), remark

                                            ));

                                        } catch (NumberFormatException | JSONException | ParseException e) {
                                            // A failing entry is only printed and left out of the
                                            // adapter list, while the print handler below still
                                            // walks every entry of the array, including any partly
                                            // rewritten ones.
                                            e.printStackTrace();
                                        }

                                    }


                                    // Using a RecyclerView Adapter class to display the transactions.
                                    TransactionListAdapter transactionListAdapter = new TransactionListAdapter(transactionItemList);
                                    transactionRecyclerView.setAdapter(transactionListAdapter);






                                    // The header and then the per-transaction lines are appended
                                    // to one builder, and the whole text is printed once.
                                    printButton.setOnClickListener(view -> {
                                        try {
                                            final StringBuilder builder = new StringBuilder();
                                            builder.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"), true)).append("\r\n");
                                            // Thirty-two dashes make one rule line; the same width
                                            // separates each section and follows each transaction.
                                            for (int i = 0; i < 32; i++) {
                                                builder.append("-");
                                            }
                                            builder.append("\r\n");

                                            builder.append(MainActivity.centerText("Payment History", false)).append("\r\n");
                                            // The print time uses the default locale, whereas the
                                            // row times are formatted with Locale.US.
                                            builder.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");

                                            for (int i = 0; i < 32; i++) {
                                                builder.append("-");
                                            }
                                            builder.append("\r\n");

                                            // Customer fields are read again at click time; a
                                            // missing key throws to the outer catch, so nothing is
                                            // printed.
                                            builder.append(MainActivity.formatWrappedLine("Customer ID   : ", customerDetails.getString("managedCustomerId"))).append("\r\n");
                                            builder.append(MainActivity.formatWrappedLine("Customer Name : ", customerDetails.getString("customerName"))).append("\r\n");
                                            for (int i = 0; i < 32; i++) {
                                                builder.append("-");
                                            }


                                            // The worker thread is joined right away, so the
                                            // builder is only touched by one thread at a time and
                                            // the print below sees every appended line.
                                            Thread t = new Thread(new Runnable() {
                                                public synchronized void run() {
                                                    try {

                                                        // Lines come from the rewritten JSON entries. The
                                                        // rupee sign is stripped before right alignment, so
                                                        // "₹ 150.00" is passed as " 150.00" and a rebate's
                                                        // "(-) ₹ 20.00" as "(-)  20.00".
                                                        for (int i = 0; i < transactionHistory.length(); i++) {
                                                            JSONObject transaction = transactionHistory.getJSONObject(i);
                                                            builder.append(MainActivity.formatWrappedLine("T_ID : ", transaction.getString("transactionId"))).append("\r\n");
                                                            builder.append(MainActivity.formatWrappedLine("T_Time : ", transaction.getString("transactionTime"))).append("\r\n");
                                                            builder.append(MainActivity.formatWrappedLine("T_Type : ", transaction.getString("transactionType"))).append("\r\n");
                                                            builder.append(MainActivity.formatWrappedLine("Payment Mode : ", transaction.getString("modeOfPayment"))).append("\r\n");
                                                            builder.append(MainActivity.formatRightAligned("Transaction Amount : ", transaction.getString("collectedAmount").replace("\u20B9", ""))).append("\r\n");
                                                            builder.append(MainActivity.formatRightAligned("Balance Amount : ", transaction.getString("balanceAmount").replace("\u20B9", ""))).append("\r\n");
                                                            for (int n = 0; n < 32; n++) {
                                                                builder.append("-");
                                                            }
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    builder.append("\r\n\r\n\r\n");



                                                }
                                            });
                                            t.start();
                                            // If join is interrupted, it throws into the catch
                                            // below and printing is skipped.
                                            t.join();


                                            // The whole receipt is handed to the printer in one
                                            // call.
                                            MainActivity.printerThread.print(builder.toString());


                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    });

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors only log and toast, so the page keeps its
                            // customer labels with no list and no print button.
                            try {
                                VolleyLog.e("Error (Bill History API) : ", error.getMessage());
                                Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            }
                            catch (Exception e){

                            }
                        }
                    });


                    // The request runs on this fragment's own queue rather than the shared app
                    // queue, so destroying the view stops its delivery threads.
                    queue.add(billDataRequest);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {

                try {
                    // Offline, the user goes straight to PaymentCollectionFragment2 whatever the
                    // MSOID, and no queue is created.
                    Toast.makeText(getContext(), "Connect to internet and try again...", Toast.LENGTH_LONG).show();
                    FragmentTransaction fragmentTransaction1;
                    fragmentTransaction1 = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(this.customerDetails), "PaymentCollectionPage");
                    fragmentTransaction1.commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            // Any setup failure is printed, and the inflated but partly filled view is still
            // returned.
            e.printStackTrace();;
        }


        return rootView;
    }
}
