/*
 * Handles a failed edit-customer Volley request. It logs the error message through VolleyLog and,
 * if the owning fragment is still attached to an activity, shows a long toast asking the user to
 * retry later.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class EditCustomerErrorListener implements Response.ErrorListener {
    public final MobileDataResponseListener parent;

    public EditCustomerErrorListener(MobileDataResponseListener sourceFragmentSendListener) {
        this.parent = sourceFragmentSendListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e(
                "Error (Edit Customer API) : ",
                error.getMessage());
        // getActivity returns null once the fragment is detached. This check keeps Toast.makeText
        // from getting a null context.
        if (parent.owner.getActivity() != null) {
            Toast.makeText(parent.owner.getActivity(),
                    "Request couldn't be processed. Please try after some time.",
                    Toast.LENGTH_LONG).show();
        }
    }
}
