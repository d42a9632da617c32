/*
 * Hides the renew page's progress dialog and shows an error dialog, which can't be cancelled, when
 * its request answers. The incoming response is only logged; the message comes from the "reason"
 * of the JSON given to the constructor. The dialog's button goes to IncModifyPacksAltListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;
import com.android.volley.Response;

public class ErrorResponseListener2 implements Response.Listener {

    public final OtherPackResponseListener2 fragment;

    /**
     * Holds the earlier response whose "reason" is shown; in onResponse the local variable of the
     * same name shadows it, hence this.response.
     */
    public final JSONObject response;

    /**
     * Instantiates a new Error response listener 2.
     *
     * @param fragment the fragment
     * @param response the response
     */
    public ErrorResponseListener2(OtherPackResponseListener2 fragment, JSONObject response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onResponse(Object response2) {
        JSONObject response = (JSONObject) response2;
        synchronized (this) {
            try {

                Log.e("response", response.toString());
                fragment.owner.owner.owner.owner.page.owner.confirm.renew.progressDialog.hide();

                new AlertDialog.Builder(fragment.owner.owner.owner.owner.page.owner.confirm.renew.f.getActivity())
                        .setTitle("Errror")
                        .setMessage(this.response.getString("reason"))
                        .setCancelable(false)
                        .setPositiveButton("Okay", new IncModifyPacksAltListener(this))
                        .show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
