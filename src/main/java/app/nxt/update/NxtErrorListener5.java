package app.nxt.update;

import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Logs a failed NXT call and shows a retry toast. Any exception while doing so, such as a missing
 * context, is only printed.
 */
public class NxtErrorListener5 implements Response.ErrorListener {
    public final ResponseHolder parent;
    public NxtErrorListener5(ResponseHolder parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            error.printStackTrace();
            VolleyLog.b("Error NXT : ", error.getMessage());
            Toast.makeText(parent.handler.callback.parent.this$2.this$1.this$0.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        }catch(Exception IO){
            IO.printStackTrace();
        }
    }
}
