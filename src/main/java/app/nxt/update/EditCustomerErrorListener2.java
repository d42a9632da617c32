/*
 * Volley error callback for the edit-customer request: it logs the error message and shows a long
 * toast asking the user to retry, using the owning fragment's context.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorListener2 implements Response.ErrorListener {
    public final EditCustomerFragment owner;

    public EditCustomerErrorListener2(EditCustomerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Edit Customer API) : ", error.getMessage());
        Toast.makeText(owner.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }
}
