/*
 * Handles the reply from the invoice endpoint that PaymentResponseListener calls when sharing is
 * on: it takes the "link" field and opens a WhatsApp chat with the customer's number, prefilled
 * with a thank-you message, the operator name and the link. The "custom" preference, unless it is
 * "@", is added as a footer below a dashed line.
 */
package app.nxt.update;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.billing.db.BillingDatabase;
import com.android.volley.Response;

import java.util.Objects;

import org.json.JSONObject;

public class InvoiceShareListener implements Response.Listener {
    /**
     * Reaches the form through owner.owner.owner: PaymentResponseListener, then
     * ConfirmPayListener, then PayClickListener.
     */
    public final PaymentResponseListener owner;

    public InvoiceShareListener(PaymentResponseListener responseListener){
            this.owner = responseListener;

    }


    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        // Locks only this listener instance, which is created for a single invoice request.
        synchronized (this) {
            try {
                // A reply without "link" throws here and is only logged by the outer catch, so no
                // chat opens.
                String link = jsonObject.getString("link");
                // The country code 91 is put before the number exactly as typed in the phone
                // field.
                String phonenumber = "91" + owner.owner.owner.phoneField.getText().toString();
                Toast.makeText(owner.owner.owner.fragment.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();
                // The value "@" means no footer; any other value, an empty one included, is
                // appended after the dashes.
                if (!BillingDatabase.getPreference(owner.owner.owner.fragment.getContext(), "custom").equals("@")) {

                    String foot_note = BillingDatabase.getPreference(owner.owner.owner.fragment.getContext(), "custom");
                    try {
                        System.out.println("test");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                       String message = "Dear Customer,We Received your Payment Thank You.\n" +
                                BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.owner.fragment.getContext()),
                                        "operatorName")
                                + "\nclick below link to Download the Invoice\n" + link.toString()
                                + "\n"
                                + "---------------------------------------"
                                + "\n" + foot_note;
                        String url = "https://api.whatsapp.com/send?phone=" + phonenumber + "&text=" + message;
                        // Restricting the intent to the WhatsApp package makes startActivity throw
                        // instead of offering another app when it isn't installed.
                        intent.setPackage("com.whatsapp");
                        intent.setData(Uri.parse(url));
                        owner.owner.owner.fragment.startActivity(intent);

                    } catch (Exception e) {
                        // a failed WhatsApp hand-off is ignored
                    }
                } else {
                    try {
                        System.out.println("test");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String message = "Dear Customer,We Received your Payment Thank You.\n" +
                                BillingDatabase.getPreference(Objects.requireNonNull(owner.owner.owner.fragment.getContext()),
                                        "operatorName")
                                + "\nclick below link to Download the Invoice\n"
                                + link.toString()
                                + "\n"
                                + "---------------------------------------";
                        String url = "https://api.whatsapp.com/send?phone=" + phonenumber + "&text=" + message;
                        intent.setPackage("com.whatsapp");
                        intent.setData(Uri.parse(url));
                        owner.owner.owner.fragment.startActivity(intent);

                    } catch (Exception e) {
                        // a failed WhatsApp hand-off is ignored
                    }


                }

                Log.i("response", link);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
