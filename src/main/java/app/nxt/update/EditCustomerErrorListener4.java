package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Volley error callback for the edit-customer request: it logs the message and shows a long toast,
 * with no dialog or retry.
 */
public class EditCustomerErrorListener4 implements Response.ErrorListener {
    public final PackUpdateStep owner;

    public EditCustomerErrorListener4(PackUpdateStep owner) {
    this.owner=owner ;
   }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.b("Error (Edit Customer API) : ",error.getMessage());
        // The toast's context comes from the owner chain, so it needs that chain to be reachable
        // when the error arrives.
        Toast.makeText(owner.this$1.this$0.m(),"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
    }
}
