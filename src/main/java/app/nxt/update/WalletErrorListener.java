/*
 * Reports a failed wallet request: it logs the error and shows a try-later toast on the page that
 * started it.
 */
package app.nxt.update;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public class WalletErrorListener implements Response.ErrorListener {
    public final WalletClickListener owner;

    public WalletErrorListener(WalletClickListener walletClickListener) {
        this.owner = walletClickListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
            error.printStackTrace();
            // The catch keeps a page without a context, where makeText would throw, from breaking
            // the error callback.
            Toast.makeText(owner.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
