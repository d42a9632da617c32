/*
 * Handles a failed edit-customer request from AddPacksFragment. It logs the error, shows a long
 * toast, prints the stack trace and returns the main activity to its default fragment. Nothing
 * here is wrapped in a try.
 */
package app.nxt.update;

import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorHandler implements Response.ErrorListener {
    public final AddPacksFragment owner;

    public EditCustomerErrorHandler(AddPacksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {


        VolleyLog.e("Error (Edit Customer API) : ", volleyError.getMessage());
        Toast.makeText(owner.getContext()

                , "Request couldn't be processed. Please try after some time."
                , Toast.LENGTH_LONG).show();

        volleyError.printStackTrace();
        MainActivity.showDefaultFragment();


    }
}
