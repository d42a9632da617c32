/*
 * Opens a WhatsApp chat to the customer once the server replies with an invoice link. The message
 * thanks the customer, names the operator from preferences and includes that link. The phone
 * number and fragment are reached through three parent links starting at the
 * CollectBillResponseListener given to the constructor. A stored custom footer is appended after a
 * dashed line unless the custom preference equals "@".
 */
package app.nxt.update;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class WhatsAppResponseListener implements Response.Listener {

    public final CollectBillResponseListener parent;



    public WhatsAppResponseListener(CollectBillResponseListener paymentResponseListener) {
        parent = paymentResponseListener;
    }

    @Override
    public void onResponse(Object o) {
        // The response must be a JSONObject; this cast sits outside the try.
        JSONObject value=(org.json.JSONObject) o;

        synchronized (this){
            try{
                // A reply without a link key throws, and no chat is opened.
                String url=value.getString("link");
                // The typed number gets a 91 prefix, so a 10-digit number becomes 12 digits.
                String phn="91"+parent.parent.parent.phoneInput.getText().toString();
                Toast.makeText(parent.parent.parent.owner.getContext(),"Please Wait....",Toast.LENGTH_LONG).show();
                // A custom value of "@" means no footer. Any other stored text is appended as the
                // last part of the message.
                if (!BillingDatabase.getPreference(parent.parent.parent.owner.getContext(),"custom").equals("@"))
                {
                    String cust = BillingDatabase.getPreference(parent.parent.parent.owner.getContext(),"custom");
                    try {
                        System.out.println("test");
                        Intent whatsApp = new Intent(Intent.ACTION_VIEW);
                        String data = "Dear Customer,We Received your Payment Thank You.\n"+BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.parent.owner.getContext()), "operatorName")+"\nclick below link to Download the Invoice\n"+url.toString()+"\n"+"---------------------------------------\n"
                                + cust;
                        // The message text is URL-encoded into the link. If the WhatsApp package
                        // is not installed, startActivity throws and the exception is only logged.
                        String url1 = "https://api.whatsapp.com/send?phone=" + phn + "&text=" + Uri.encode(data);
                        whatsApp.setPackage("com.whatsapp");
                        whatsApp.setData(Uri.parse(url1));
                        parent.parent.parent.owner.startActivity(whatsApp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Same message without the footer; a failure here is dropped without logging.
                    try {
                        System.out.println("test");
                        Intent whatsApp = new Intent(Intent.ACTION_VIEW);
                        String data = "Dear Customer,We Received your Payment Thank You.\n"+BillingDatabase.getPreference(Objects.requireNonNull(parent.parent.parent.owner.getContext()), "operatorName")+"\nclick below link to Download the Invoice\n"+url.toString()
                                +"\n"+"---------------------------------------";
                        String url1 = "https://api.whatsapp.com/send?phone=" + phn + "&text=" + Uri.encode(data);
                        whatsApp.setPackage("com.whatsapp");
                        whatsApp.setData(Uri.parse(url1));
                        parent.parent.parent.owner.startActivity(whatsApp);
                    }catch (Exception e){
                    }
                }
                Log.i("response", url);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
