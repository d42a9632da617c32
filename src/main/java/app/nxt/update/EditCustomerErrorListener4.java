/*
 * Volley error handler for the customer edit request: it logs the error message and shows a long
 * toast in the owning fragment's context. Nothing is retried, and no other state changes.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorListener4 implements Response.ErrorListener {
    public final EditCustomerNxtFragment owner;

    public EditCustomerErrorListener4(EditCustomerNxtFragment owner) {
    this.owner=owner ;
   }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Edit Customer API) : ",error.getMessage());
        Toast.makeText(owner.getContext(),
"Request couldn't be processed. Please try after some time.",Toast.LENGTH_LONG).show();
    }
}
