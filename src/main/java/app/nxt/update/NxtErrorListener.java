package app.nxt.update;

import android.widget.Toast;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

public class NxtErrorListener implements Response.ErrorListener {
    public final StatusChangeResponseListener owner;

    public NxtErrorListener(StatusChangeResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Toast creation can throw if the fragment is no longer attached, so it is guarded.
        try {
            // Handle Error
            error.printStackTrace();
            VolleyLog.b("Error NXT : ", error.getMessage());
            Toast.makeText(owner.caller.source.owner.outer.outer.outer.m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
