package app.nxt.update;

import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Network-error handler: closes the progress dialog and tells the user to retry.
 */
public class RequestErrorListener implements Response.ErrorListener {
    public final ErrorDialogHolder holder;
    public RequestErrorListener(final ErrorDialogHolder holder){
        this.holder=holder;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            holder.this$2.this$1.val$k.dismiss();
            VolleyLog.b("Error (Collection Report API) : ",error.getMessage());
            error.printStackTrace();
            Toast.makeText(holder.this$2.this$1.this$0.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch (Exception ignored){

        }
    }
}
