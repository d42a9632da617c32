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

/**
 * After a complaint is registered, it shows a toast, prints a complaint receipt and returns to the
 * payment collection page.
 */
public  class ComplaintResponseListener  implements Response.Listener<JSONObject>  {
    public final ComplaintOwner parent;

    public ComplaintResponseListener(ComplaintOwner parentOwner) {
        this.parent = parentOwner;
    }


    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                Log.e("Complaints_sms", response.toString());
                // Throws if the "response" key is missing, which skips the toast, the receipt and
                // the navigation together.
                response.getString("response");

                Toast toast = Toast.makeText(parent.parent.owner.m(), "Complaint Registered Successfully", Toast.LENGTH_LONG);
                toast.show();

                // building receipt
                StringBuilder receiptPrintData = new StringBuilder();
                Context context = parent.parent.owner.m();
                Objects.requireNonNull(context);
                receiptPrintData.append(MainActivity.centerText(
                        BillingDatabase.getPreference(context,
                                "operatorName"), true)).append("\r\n");

                // Print a separator line
                for (int i = 0; i < 32; i++) {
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
                        parent.parent.owner.customerJson.getString("managedCustomerId"))).append("\r\n");

                // Print customer Name
                receiptPrintData.append(MainActivity.formatWrappedLine("Customer Name : ",
                        parent.parent.owner.customerJson.getString("customerName"))).append("\r\n");

                // Print Complaint Id
                receiptPrintData.append(MainActivity.formatWrappedLine("Complaint ID   : ",
                        parent.complaintJson.getString("complaintId"))).append("\r\n");

                // Print Complaint Type
                receiptPrintData.append(MainActivity.formatWrappedLine("Complaint Type : ",
                        parent.complaintJson.getString("complaintType"))).append("\r\n");
                // Print Complaint Description
                if (parent.complaintJson.getString("complaintDetails").length() > 0) {

                    receiptPrintData.append("Complaint Description : ").append("\r\n");
                    receiptPrintData.append(parent.complaintJson.getString("complaintDetails")).append("\r\n\r\n");
                }

                // Print status message
                receiptPrintData.append("Complaint Raised Successfully").append("\r\n");

                receiptPrintData.append("Issue will be solved as soon").append("\r\n").append("as possible.").append("\r\n");

                // Print separator line
                for (int i = 0; i < 32; i++) {
                    receiptPrintData.append("-");
                }
                receiptPrintData.append("\r\n");

                // Print agent name
                receiptPrintData.append(MainActivity.formatWrappedLine("Agent Name : ",
                        BillingDatabase.getPreference(
                                Objects.requireNonNull(parent.parent.owner.m()),
                                "agentName"))).append("\r\n");

                // Print support number
                if (Boolean.parseBoolean(
                        BillingDatabase.getPreference(parent.parent.owner.m(),
                                "supportNumberPreference"))) {
                    Context context3 = parent.parent.owner.m();
                    Objects.requireNonNull(context3);
                    receiptPrintData.append(MainActivity.formatWrappedLine("Support Number : ",
                            BillingDatabase.getPreference(context3, "operatorSupportNumber"))).append("\r\n");
                }

                // Print a separator line
                for (int i = 0; i < 32; i++) {
                    receiptPrintData.append("-");
                }

                // The three trailing line breaks feed paper past the tear edge.
                receiptPrintData.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                String printData = receiptPrintData.toString();
                // The receipt goes to the shared printer thread before the navigation; a printing
                // exception would skip the navigation.
                MainActivity.printerThread.print(printData);


                c.k.b.e_2 hostActivity = parent.parent.owner.j();
                Objects.requireNonNull(hostActivity);
                c.k.b.r fragmentManager = hostActivity.r();// gets the fragment manager
                c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(fragmentManager); // creates an fragment transaction
                // navigate to PaymentCollectionPage
                PaymentCollectionFragment2 agentCollection = new PaymentCollectionFragment2(parent.parent.owner.customerJson);
                fragmentTransaction.f(R.id.main_activity_customer_fragment,
                        agentCollection,
                        "PaymentCollectionPage");
                fragmentTransaction.c();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
