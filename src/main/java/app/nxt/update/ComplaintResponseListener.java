/*
 * Handles a successful complaint submission. Once the response is confirmed to carry a response
 * field, it shows a toast and builds a plain-text receipt from stored preferences, the
 * ComplaintFragment's customerData and the submitted complaint JSON. It sends the receipt to
 * MainActivity.printerThread, then replaces the customer container with a payment collection page
 * for the same customer. Every step shares one try block, so a missing key or a detached fragment
 * stops the steps that follow without undoing the toast or printing that already ran.
 */
package app.nxt.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public  class ComplaintResponseListener  implements Response.Listener<JSONObject>  {
    /**
     * Supplies the context, the host activity and the customerData used for the receipt and for
     * the next page.
     */
    public final ComplaintFragment parent;
    /**
     * The complaint as submitted. complaintId, complaintType and complaintDetails are each read
     * with getString, so any missing key aborts the receipt.
     */
    public final JSONObject complaintJson;

    public ComplaintResponseListener(ComplaintFragment parentOwner, JSONObject complaintJson) {
        this.parent = parentOwner;
        this.complaintJson = complaintJson;
    }


    @Override
    public void onResponse(JSONObject response) {
        // Locks on this listener, so only overlapping calls on the same instance are serialized.
        synchronized (this) {
            try {
                Log.e("Complaints_sms", response.toString());
                // The value is discarded. The call only checks that a response key exists; if it
                // is missing, a JSONException skips the toast, the receipt and the navigation.
                response.getString("response");

                // The toast is shown before the receipt is built, so the user sees success even if
                // a later step throws.
                Toast toast = Toast.makeText(parent.getContext(), "Complaint Registered Successfully", Toast.LENGTH_LONG);
                toast.show();

                // building receipt
                StringBuilder receiptPrintData = new StringBuilder();
                Context context = parent.getContext();
                // Fails before anything is appended when the fragment has no context.
                Objects.requireNonNull(context);
                receiptPrintData.append(MainActivity.centerText(
                        BillingDatabase.getPreference(context,
                                "operatorName"), true)).append("\r\n");

                // Print a separator line
                for (int i = 0; i < 32; i++) {
                    // Every separator in this receipt is 32 dashes followed by CRLF.
                    receiptPrintData.append("-");
                }
                receiptPrintData.append("\r\n");

                // Print receipt title
                receiptPrintData.append(MainActivity.centerText("Register Complaint", false)).append("\r\n");

                // current time
                receiptPrintData.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");

                // Print a separator line
                for (int i = 0; i < 32; i++) {
                    receiptPrintData.append("-");
                }
                receiptPrintData.append("\r\n");

                // Print customer ID
                receiptPrintData.append(MainActivity.formatWrappedLine("Customer ID   : ",
                        parent.customerData.getString("managedCustomerId"))).append("\r\n");

                // Print customer Name
                receiptPrintData.append(MainActivity.formatWrappedLine("Customer Name : ",
                        parent.customerData.getString("customerName"))).append("\r\n");

                // Print Complaint Id
                receiptPrintData.append(MainActivity.formatWrappedLine("Complaint ID   : ",
                        complaintJson.getString("complaintId"))).append("\r\n");

                // Print Complaint Type
                receiptPrintData.append(MainActivity.formatWrappedLine("Complaint Type : ",
                        complaintJson.getString("complaintType"))).append("\r\n");
                // Print Complaint Description
                if (complaintJson.getString("complaintDetails").length() > 0) {

                    // Reached only for a non-empty complaintDetails. The label and the text go on
                    // separate lines, and a blank line follows; an empty description leaves out
                    // both lines.
                    receiptPrintData.append("Complaint Description : ").append("\r\n");
                    receiptPrintData.append(complaintJson.getString("complaintDetails")).append("\r\n\r\n");
                }

                // Print status message
                receiptPrintData.append("Complaint Raised Successfully").append("\r\n");

                // The closing message is split over two lines with explicit CRLF endings instead
                // of going through formatWrappedLine.
                receiptPrintData.append("Issue will be solved as soon").append("\r\n").append("as possible.").append("\r\n");

                // Print separator line
                for (int i = 0; i < 32; i++) {
                    receiptPrintData.append("-");
                }
                receiptPrintData.append("\r\n");

                // Print agent name
                receiptPrintData.append(MainActivity.formatWrappedLine("Agent Name : ",
                        BillingDatabase.getPreference(
                                Objects.requireNonNull(parent.getContext()),
                                "agentName"))).append("\r\n");

                // Print support number
                if (Boolean.parseBoolean(
                        BillingDatabase.getPreference(parent.getContext(),
                                "supportNumberPreference"))) {
                    // Reached only when supportNumberPreference parses as true. parseBoolean
                    // ignores case and returns false for null or any other text, which leaves the
                    // support line out.
                    Context context3 = parent.getContext();
                    Objects.requireNonNull(context3);
                    receiptPrintData.append(MainActivity.formatWrappedLine("Support Number : ",
                            BillingDatabase.getPreference(context3, "operatorSupportNumber"))).append("\r\n");
                }

                // Print a separator line
                for (int i = 0; i < 32; i++) {
                    receiptPrintData.append("-");
                }

                // The receipt ends with "Thank You" centered and then blank lines.
                receiptPrintData.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                String printData = receiptPrintData.toString();
                // Printing comes before navigation, so an exception thrown by print stops the page
                // change.
                MainActivity.printerThread.print(printData);


                FragmentActivity hostActivity = parent.getActivity();
                // A detached fragment has no activity. The exception thrown here is caught below,
                // and the complaint page stays on screen.
                Objects.requireNonNull(hostActivity);
                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();// gets the fragment manager
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // creates an fragment transaction
                // navigate to PaymentCollectionPage
                PaymentCollectionFragment2 agentCollection = new PaymentCollectionFragment2(parent.customerData);
                // Replaces the page in main_activity_customer_fragment with a payment page for the
                // same customerData, tagged PaymentCollectionPage.
                fragmentTransaction.replace(R.id.main_activity_customer_fragment,
                        agentCollection,
                        "PaymentCollectionPage");
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
