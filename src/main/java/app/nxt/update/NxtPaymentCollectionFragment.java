/*
 * Builds the customer's bill page in one pass of onCreateView. It fills customer from the local
 * database row, sets the labels and the amount and phone fields, and wires each card to replace
 * the customer container with another page. It also posts the customer id to the mobile data fetch
 * URL; the response overwrites the same keys in customer, writes the bill back to the database and
 * stores "exp_status", but changes no label. The live input views, the date calendar and the month
 * index go to PayClickListener, which shares this page's public fields with its listeners. When
 * offline, the server actions are hidden but the local bill is still shown.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.util.AppUtils;

/**
 * The customer page for the NXT operators (MSOID "4" and "5"), tagged "NXTPaymentCollectionPage".
 * It shows the customer's bill from the local database, refreshes it from the server, collects a
 * payment through PayClickListener and leads to the customer's other NXT screens: the wallet
 * check before a pack change, add channel, pending channels, the channel queue, the transaction
 * history, complaints and the customer edit.
 */
public class NxtPaymentCollectionFragment extends androidx.fragment.app.Fragment {

    /**
     * The bill fields of the customer; PayClickListener and its listeners read and update it.
     */
    public JSONObject customer = new JSONObject();
    /**
     * Rows returned by getCustomerById for this customer; each row overwrites the same keys of
     * customer, so with several rows the last one is what is shown.
     */
    public JSONArray customerList;
    /**
     * These fields are filled in by ConfirmPayListener and read back by PaymentResponseListener
     * when it builds the receipt.
     */
    public String endDateText, baseBillAmount, endDate, customerId, collectedAmount, dueAmount, receiptNo, amountReceivedText, remarks;
    /**
     * Built in onCreateView, so it is null until the view has been created.
     */
    public ProgressDialog progressDialog;
    /**
     * The customer object this page was opened with; it must carry "customerId". The wallet
     * check reads its "agreement_no" as agreementData.
     */
    public JSONObject customerData, agreementData;

    /**
     * Leaves customerData and agreementData null; each customerData.getString in onCreateView then
     * throws into the catch around it, and the labels keep their layout text.
     */
    public NxtPaymentCollectionFragment() {
    }

    /**
     * Both fields refer to the same object, so a change made through one is seen through the
     * other.
     */
    public NxtPaymentCollectionFragment(JSONObject customerData) {
        this.customerData = customerData;
        this.agreementData = customerData;
    }

    /**
     * Static accessor so the listener classes can reach the object this page was opened with.
     */
    public static JSONObject getCustomerData(NxtPaymentCollectionFragment fragment) {
        return fragment.customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the container already holds more than one child, its first child is removed before
        // this page is inflated; with one child or none, nothing is removed.
        if (container.getChildCount() > 1)
            container.removeViewAt(0);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_nxt_payment_collection, container, false);
        try {
            Context context = getContext();
            Log.i("Customer Details", String.valueOf(customerData));
            ProgressBar progressBar = view.findViewById(R.id.progress_circular4);

            TextView clickHere = view.findViewById(R.id.click_here);
            ImageView typeArrow = view.findViewById(R.id.type_arrow);
            CardView tranDetails = view.findViewById(R.id.tran_details);
            clickHere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text holds the toggle state: the details card is shown only when
                    // the text reads exactly "click for more details", and any other text hides
                    // it.
                    if (clickHere.getText().toString().equals("click for more details")) {
                        clickHere.setText("click for less details");
                        tranDetails.setVisibility(View.VISIBLE);
                        typeArrow.setImageResource(R.drawable.up);
                    } else {
                        clickHere.setText("click for more details");
                        tranDetails.setVisibility(View.GONE);
                        typeArrow.setImageResource(R.drawable.down);
                    }
                }
            });
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading..");
            progressDialog.setMessage("PleaseWait");

            Spinner paymentMethodSpinner = view.findViewById(R.id.paymentMethodSpinner);
            // ConfirmPayListener compares monthId % 12 with this index and sends 0 as month 12,
            // so the month runs 1..11 with December as 0.
            int monthIndex = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
            // monthIndex above is, for example, 3 in March and 0 in December, where Calendar.MONTH
            // is 11. The order of this list fixes the spinner positions, from Cash at 0 to Net
            // Banking at 4.
            List<String> paymentSpinnerData = new ArrayList<>();
            paymentSpinnerData.add("Cash");
            paymentSpinnerData.add("Cheque");
            paymentSpinnerData.add("UPI");
            paymentSpinnerData.add("Card");
            paymentSpinnerData.add("Net Banking");
            ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, paymentSpinnerData);
            paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentMethodSpinner.setAdapter(paymentAdapter);

            TextView dateView = view.findViewById(R.id.startdate);
            final Calendar startCalendar = Calendar.getInstance();
            // The picker starts a month ahead of today; Calendar clamps the day, so starting on
            // the 31st before a 30-day month lands on the 30th.
            startCalendar.add(Calendar.MONTH, 1);

            // Refreshes the customer's bill from the server and stores it locally; the labels
            // below are filled from the local record straight away.
            try {
                // A DiskBasedCache capped at 0 bytes stores no response, and the queue is stopped
                // in both callbacks, so it carries only this one fetch.
                File cacheDirectory = Objects.requireNonNull(getContext()).getCacheDir();
                DiskBasedCache cache = new DiskBasedCache(cacheDirectory, 0);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                final RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
                JSONObject detailsRequest = new JSONObject();
                // customerData must carry customerId; without it getString throws here, no request
                // is sent, and the catch after the request handles it.
                detailsRequest.put("customerId", customerData.getString("customerId"));
                detailsRequest.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
                detailsRequest.put("agentId", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                Log.i(" PACKREQUEST", String.valueOf(detailsRequest));
                requestQueue.add(new JsonObjectRequest(Request.Method.POST, ApiUrls.getMobileDataFetchUrl(), detailsRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        synchronized (this) {
                            try {
                                Log.i(" response", String.valueOf(response));
                                // Each entry in customerDetailsList overwrites the same keys of
                                // customer; a missing key throws and ends the loop, and the keys
                                // already put remain. stb_ID is not among these keys, so the value
                                // from the local row survives.
                                JSONArray detailsList = response.getJSONArray("customerDetailsList");
                                for (int index = 0; index < detailsList.length(); index++) {
                                    JSONObject data1 = detailsList.getJSONObject(index);
                                    customer.put("customerName", data1.getString("customerName"));
                                    customer.put("customerId", data1.getString("customerId"));
                                    customer.put("managedCustomerId", data1.getString("managedCustomerId"));
                                    customer.put("totalPayableAmount", data1.getString("totalPayableAmount"));
                                    customer.put("endDate", data1.getString("endDate"));
                                    customer.put("previousPendingAmount", data1.getString("previousPendingAmount"));
                                    customer.put("monthId", data1.getString("monthId"));
                                    customer.put("baseBillAmount", data1.getString("baseBillAmount"));
                                    customer.put("taxBillAmount", data1.getString("taxBillAmount"));
                                    customer.put("amountCollected", data1.getString("amountCollected"));
                                    customer.put("phone", data1.getString("phone"));
                                    customer.put("address", data1.getString("address"));
                                    customer.put("stbNumber", data1.getString("stbNumber"));
                                    customer.put("vcNumber", data1.getString("vcNumber"));
                                    customer.put("lastCollectedAmount", data1.getString("lastCollectedAmount"));
                                    customer.put("lastCollectedTime", data1.getString("lastCollectedTime"));
                                    customer.put("status", data1.getString("status"));
                                    customer.put("area", data1.getString("area"));
                                    // These three values also fill public fields that the payment
                                    // listeners share.
                                    baseBillAmount = data1.getString("baseBillAmount");
                                    endDate = data1.getString("endDate");
                                    customerId = data1.getString("customerId");
                                    // The InCable pack pages (PackModifyFragment3, ModifyPacksFragment4)
                                    // take the box's expiry from this preference.
                                    BillingDatabase.setPreference(getContext(), "exp_status", data1.optString("exp_status"));
                                    try {
                                        // The eight bill values are written to the local record; a
                                        // failure here is caught for this entry only, so the loop
                                        // goes on to the next one.
                                        JSONObject billDetails = new JSONObject();
                                        billDetails.put("customerId", customerId);
                                        billDetails.put("totalPayableAmount", customer.getString("totalPayableAmount"));
                                        billDetails.put("previousPendingAmount", customer.getString("previousPendingAmount"));
                                        billDetails.put("baseBillAmount", customer.getString("baseBillAmount"));
                                        billDetails.put("endDate", endDate);
                                        billDetails.put("lastCollectedAmount", customer.getString("lastCollectedAmount"));
                                        billDetails.put("taxBillAmount", customer.getString("taxBillAmount"));
                                        billDetails.put("monthId", customer.getString("monthId"));
                                        BillingDatabase billDatabase = new BillingDatabase(getContext());
                                        billDatabase.openDatabase();
                                        billDatabase.updateCustomerBillingOnEndDate(billDetails);
                                        billDatabase.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the queue is stopped as well and only a log entry is written;
                        // the page keeps the local values.
                        requestQueue.stop();
                        try {
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, monthOfYear);
                    startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // ConfirmPayListener and PaymentResponseListener read this text as yyyy-MM-dd
                    // once it is no longer "Expiry Date".
                    dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startCalendar.getTime()));
                }
            };
            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on startCalendar, so after a pick it reopens at that day
                    // rather than at today plus a month.
                    Dialog dateDialog = new DatePickerDialog(Objects.requireNonNull(getContext()), dateListener,
                            startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                            startCalendar.get(Calendar.DAY_OF_MONTH));
                    dateDialog.show();
                }
            });

            Button collectionButton = view.findViewById(R.id.collectionButton);
            EditText customerCollectAmount = view.findViewById(R.id.customerCollectAmount);
            EditText customerMobileNumber = view.findViewById(R.id.customerMobileNumber);
            EditText customerRemark = view.findViewById(R.id.customerRemark);
            CardView collectBillCard = view.findViewById(R.id.collect_bill);
            CardView walletCard = view.findViewById(R.id.nxt_wallet);
            CardView addChannelCard = view.findViewById(R.id.add_ch);
            CardView pendingChannelsCard = view.findViewById(R.id.pen_ch);
            CardView channelQueueCard = view.findViewById(R.id.pen_ch_queue);
            CardView transactionHistoryCard = view.findViewById(R.id.customerTransactionsDetails);
            CardView complaintsCard = view.findViewById(R.id.customerComplaintsButton);
            CardView customerEdit = view.findViewById(R.id.edit);

            // Offline, the actions that need the server are hidden, as on the other customer page.
            if (!MainActivity.isNetworkConnected(getContext())) {
                collectionButton.setVisibility(View.GONE);
                collectBillCard.setVisibility(View.GONE);
                walletCard.setVisibility(View.GONE);
                addChannelCard.setVisibility(View.GONE);
                pendingChannelsCard.setVisibility(View.GONE);
                channelQueueCard.setVisibility(View.GONE);
                transactionHistoryCard.setVisibility(View.GONE);
                complaintsCard.setVisibility(View.GONE);
                customerEdit.setVisibility(View.GONE);
            }

            // This local read runs before onCreateView returns and fills customer, including
            // stb_ID, which the server fetch never sets.
            BillingDatabase customerDatabase = new BillingDatabase(getContext());
            customerDatabase.openDatabase();
            try {
                customerList = customerDatabase.getCustomerById(customerData.getString("customerId"));
                for (int index = 0; index < customerList.length(); index++) {
                    JSONObject data1 = customerList.getJSONObject(index);
                    customer.put("customerName", data1.getString("customerName"));
                    customer.put("customerId", data1.getString("customerId"));
                    customer.put("managedCustomerId", data1.getString("managedCustomerId"));
                    customer.put("totalPayableAmount", data1.getString("totalPayableAmount"));
                    customer.put("endDate", data1.getString("endDate"));
                    customer.put("previousPendingAmount", data1.getString("previousPendingAmount"));
                    customer.put("monthId", data1.getString("monthId"));
                    customer.put("baseBillAmount", data1.getString("baseBillAmount"));
                    customer.put("taxBillAmount", data1.getString("taxBillAmount"));
                    customer.put("amountCollected", data1.getString("amountCollected"));
                    customer.put("phone", data1.getString("phone"));
                    customer.put("address", data1.getString("address"));
                    customer.put("stbNumber", data1.getString("stbNumber"));
                    customer.put("vcNumber", data1.getString("vcNumber"));
                    customer.put("lastCollectedAmount", data1.getString("lastCollectedAmount"));
                    customer.put("lastCollectedTime", data1.getString("lastCollectedTime"));
                    customer.put("stb_ID", data1.getString("stb_ID"));
                    customer.put("status", data1.getString("status"));
                    customer.put("area", data1.getString("area"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closed after the loop, whether or not reading the rows failed.
            customerDatabase.close();
            try {
                // Without a local row customer lacks stb_ID, so one of the first two getString
                // calls throws and no label, phone text or field lock is applied.
                BillingDatabase.setPreference(getContext(), "area", customer.getString("area"));
                // The pending-channel screens and the box submit read the box id from "stbId".
                BillingDatabase.setPreference(getContext(), "stbId", customer.getString("stb_ID"));

                ((TextView) view.findViewById(R.id.customerNameTextView)).setText(customer.getString("customerName"));
                ((TextView) view.findViewById(R.id.customerIDTextView)).setText(customer.getString("managedCustomerId"));
                TextView vcIDTextView = view.findViewById(R.id.vcIdTextView);
                // The VC number can be selected and copied from the page.
                vcIDTextView.setTextIsSelectable(true);
                vcIDTextView.setText(customer.getString("vcNumber"));
                ((TextView) view.findViewById(R.id.stbIdTextView)).setText(customer.getString("stbNumber"));
                try {
                    // The stored end date is dd-MM-yyyy and is shown, and printed on the receipt,
                    // as for example 05-March-2024.
                    if (!customer.getString("endDate").isEmpty()) {
                        try {
                            // A date not in dd-MM-yyyy form throws; the inner catch leaves
                            // endDateText unchanged, and that earlier value, null the first time,
                            // is set on the label.
                            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(customer.getString("endDate"));
                            endDateText = new SimpleDateFormat("dd-MMMM-yyyy").format(date);
                        } catch (Exception e) {
                        }
                        ((TextView) view.findViewById(R.id.customerEndDate)).setText(endDateText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) view.findViewById(R.id.tpa1)).setText(String.format(Locale.US, "₹ %.2f", (Float.parseFloat(customer.getString("baseBillAmount")) + Float.parseFloat(customer.getString("taxBillAmount")))));
                ((TextView) view.findViewById(R.id.customerPendingAmount)).setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customer.getString("previousPendingAmount"))));
                ((TextView) view.findViewById(R.id.customerBaseBillAmount)).setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customer.getString("baseBillAmount"))));
                ((TextView) view.findViewById(R.id.customerTaxBillAmount)).setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customer.getString("taxBillAmount"))));
                ((TextView) view.findViewById(R.id.customerCollectedAmount)).setText(String.format(Locale.US, "(-)₹ %.2f", Float.parseFloat(customer.getString("amountCollected"))));
                ((TextView) view.findViewById(R.id.customerTotalPayableAmount)).setText(String.format(Locale.US, "₹ %.2f", Float.parseFloat(customer.getString("totalPayableAmount"))));

                // The amount field is prefilled only when the payable amount is above zero, so
                // 295.5 becomes "295.50", while zero or a negative amount leaves the layout text.
                // The labels above use Locale.US, so the decimal point does not change with the
                // device language, and the tpa1 label adds base and tax, so 250.0 plus 45.0 gives
                // "₹ 295.00".
                if (Float.parseFloat(customer.getString("totalPayableAmount")) > 0)
                    customerCollectAmount.setText(String.format(Locale.US, "%.2f", Float.parseFloat(customer.getString("totalPayableAmount"))));

                // techFlag "Y" locks the phone field; lock "N" locks the amount field.
                if (BillingDatabase.getPreference(getContext(), "techFlag").equals("Y")) {
                    // All four touch flags are cleared, so the phone field can be neither tapped,
                    // long-pressed nor focused; the stored phone is still set as its text below.
                    customerMobileNumber.setClickable(false);
                    customerMobileNumber.setLongClickable(false);
                    customerMobileNumber.setFocusable(false);
                    customerMobileNumber.setFocusableInTouchMode(false);
                } else customerMobileNumber.setClickable(true);
                // Only the exact value "N" locks the amount, which then keeps whatever was
                // prefilled above.
                if (BillingDatabase.getPreference(getContext(), "lock").equals("N")) {
                    customerCollectAmount.setClickable(false);
                    customerCollectAmount.setFocusable(false);
                    customerCollectAmount.setLongClickable(false);
                    customerCollectAmount.setFocusableInTouchMode(false);
                } else customerCollectAmount.setClickable(true);
                customerMobileNumber.setText(customer.getString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bill collection page; back from it returns here (MainActivity, "nxt_collect_bill").
            collectBillCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each card replaces this page in the customer container and passes on
                    // customerData, the same object this page was opened with.
                    replacePage(new CollectBillFragment(customerData), "nxt_collect_bill");
                }
            });
            // The wallet check receives this whole page rather than customerData.
            walletCard.setOnClickListener(new WalletClickListener(this));

            addChannelCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact text "false" blocks adding; context is the one captured when
                    // the view was created. A missing stb_ID takes the single-box path, because
                    // optString does not throw.
                    if (BillingDatabase.getPreference(context, "editPermission").equals("false")) {
                        showNoPermission("You Don't have Permission to Add the Channel.");
                    } else if (customer.optString("stb_ID").contains(",")) {
                        // Several boxes: the box is picked first, as on the other customer page.
                        BillingDatabase.setPreference(getContext(), "flag", "M");
                        // "flag" is set to M here and to S on the single-box path; "fun" is set
                        // only on this path.
                        BillingDatabase.setPreference(getContext(), "fun", "add");
                        replacePage(new CheckStbFragment(customerData), "check_stb");
                    } else {
                        // The add-channel page and its apply step read the box status and id.
                        BillingDatabase.setPreference(getContext(), "status", customer.optString("status"));
                        BillingDatabase.setPreference(getContext(), "flag", "S");
                        replacePage(new NxtAddChannelPage(customerData), "Add_channel_NXT");
                    }
                }
            });
            pendingChannelsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replacePage(new PendingChannelFragment(customerData), "Pen_ch");
                }
            });
            channelQueueCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replacePage(new PendingChannelsFragment(customerData), "Pen_ch_Queue");
                }
            });
            transactionHistoryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replacePage(new TransactionHistoryFragment(customerData), "TransactionHistoryPage");
                }
            });
            complaintsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replacePage(new ComplaintFragment(customerData), "ComplaintsPage");
                }
            });
            customerEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same exact "false" check guards the customer edit.
                    if (BillingDatabase.getPreference(context, "editPermission").equals("false")) {
                        showNoPermission("You Don't have Permission to Edit the Customer.");
                    } else {
                        replacePage(new EditCustomerNxtFragment(customerData), "edit customer1");
                    }
                }
            });

            // The listener keeps the live views and startCalendar, so a later date pick is seen
            // when the user confirms.
            collectionButton.setOnClickListener(new PayClickListener(this, customerCollectAmount, customerMobileNumber, context, collectionButton, progressBar, dateView, paymentMethodSpinner, monthIndex, startCalendar, customerRemark));
        } catch (Exception e) {
            // Any exception that escapes the setup shows this toast, yet the partly set-up view is
            // still returned; a failure of the toast itself is ignored.
            try {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Try Again....", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
            }
        }
        return view;
    }

    /** Replaces the customer container with the given page under the given tag. */
    private void replacePage(androidx.fragment.app.Fragment page, String tag) {
        // getActivity must not be null, so this throws when the page is detached; no back-stack
        // entry is added, so the new page simply takes the place of this one.
        Objects.requireNonNull(getActivity())
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_activity_customer_fragment, page, tag)
                .commit();
    }

    /**
     * Shows an error dialog that cannot be cancelled; its only button, Okay, just closes it.
     */
    private void showNoPermission(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
}
