/*
 * Volley success listener that turns a JSON reply holding a "link" into a WhatsApp click-to-chat
 * message for the number typed in the parent's phone field. The message thanks the customer, names
 * the stored operatorName preference and carries the link. The stored "custom" preference is
 * appended when it differs from "@". The WhatsApp intent is then launched from the owner.
 */
package app.nxt.update;

import com.android.volley.Response;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class WhatsAppInvoiceCallback implements Response.Listener {
    public final CollectionResponseHandler handler;
    public WhatsAppInvoiceCallback(CollectionResponseHandler h){
        handler=h;
    }
    @Override
    public void onResponse(Object response) {
        JSONObject jsonobject=(JSONObject) response;
        // Locking on this keeps overlapping replies on the same instance from launching intents at
        // the same time.
        synchronized (this){
            try {

                // If "link" is missing, getString throws and control goes to the outer catch, so
                // no toast or intent follows.
                String s = jsonobject.getString("link");
                String no = handler.listener.parent.phoneField.getText().toString();
                // The prefix is joined to the digits as typed, so "12345" becomes "9112345".
                String n = "91"+no;

                Toast.makeText(handler.listener.parent.owner.getContext(), "Please Wait....", Toast.LENGTH_LONG).show();


                // "@" means no custom text is set; any other value is added after a newline at the
                // end of the message.
                if(!BillingDatabase.getPreference(handler.listener.parent.owner.getContext(), "custom").equals("@"))
                {
                    String a=BillingDatabase.getPreference(handler.listener.parent.owner.getContext(), "custom");
                    try {
                        System.out.println("test");
                        //click to chat
                        Intent sendInt = new Intent(Intent.ACTION_VIEW);
                        String msg="Dear Customer,We Received your Payment Thank You."+"\n"+
                                BillingDatabase.getPreference(Objects.requireNonNull(handler.listener.parent.owner.getContext()), "operatorName")+"\n"+"click below link to Download the Invoice"+"\n" +
                                s.toString()+
                                "\n"+"---------------------------------------";
                        // The message is URL-encoded, so its newlines and any '&' or '#' stay
                        // part of the text.
                        String url = "https://api.whatsapp.com/send?phone="+ n +"&text=" + Uri.encode(msg+"\n"+a);
                        // Setting the package limits the intent to WhatsApp; if it is absent,
                        // startActivity throws and the inner catch absorbs it.
                        sendInt.setPackage("com.whatsapp");
                        sendInt.setData(Uri.parse(url));
                        handler.listener.parent.owner.startActivity(sendInt);
                    } catch (Exception e) {

                    }

                }
                else {
                    try {
                        System.out.println("test");
                        Intent sendInt = new Intent(Intent.ACTION_VIEW);
                        String msg="Dear Customer,We Received your Payment Thank You."+"\n"+
                                BillingDatabase.getPreference(Objects.requireNonNull(handler.listener.parent.owner.getContext()), "operatorName")+"\n"+"click below link to Download the Invoice"+"\n" +
                                s.toString()+
                                "\n"+"---------------------------------------";
                        // This is the same message as the other branch, only without the custom
                        // text.
                        String url = "https://api.whatsapp.com/send?phone="+ n +"&text=" + Uri.encode(msg);
                        sendInt.setPackage("com.whatsapp");
                        sendInt.setData(Uri.parse(url));
                        handler.listener.parent.owner.startActivity(sendInt);
                    } catch (Exception e) {

                    }

                }
                // The inner catches keep launch failures from skipping this log of the link.
                Log.i("response",s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
