/*
 * Volley error handler for the edit customer request. It logs the error message and shows a long
 * toast that asks the user to retry later, using the held fragment's context.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorListener6 implements Response.ErrorListener {
    public final StbEditFragment holder;

    public EditCustomerErrorListener6(StbEditFragment M) {
        holder = M;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d("Error (Edit Customer API) : ", error.getMessage());
        Toast.makeText(holder.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

    }
}
