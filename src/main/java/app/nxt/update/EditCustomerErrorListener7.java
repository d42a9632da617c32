/*
 * Volley error handler for the edit-customer call from the Nxt payment page; it logs the error
 * message and shows a retry-later toast in the owning fragment's activity.
 */
package app.nxt.update;

import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorListener7 implements Response.ErrorListener {
    public final NxtPaymentCollectionFragment owner;

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error (Edit Customer API) : ", error.getMessage());
        Toast.makeText(owner.getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }

    public EditCustomerErrorListener7(NxtPaymentCollectionFragment owner) {
        this.owner = owner;
    }
}
