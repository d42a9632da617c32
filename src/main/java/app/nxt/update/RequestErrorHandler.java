package app.nxt.update;

import android.widget.Toast;

/**
 * Reports a failed change-status request with a long toast; the error is logged first.
 */
public class RequestErrorHandler implements e.a.b.q.a_2 {
    public final ChangeStatusResponse owner;

    public RequestErrorHandler(ChangeStatusResponse owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {

        try {
            volleyError.printStackTrace();
            e.a.b.v.b("Error NXT : ", volleyError.getMessage());
            Toast.makeText(owner.owner.owner.owner.owner.callback.handler.owner.host.parent.owner.m()
                    , "Request couldn't be processed. Please try after some time."
                    , Toast.LENGTH_LONG).show();
        }catch (Exception e) {

            e.printStackTrace();
        }

    }
}
