package app.nxt.update;

import android.widget.Toast;

/**
 * Error path for the edit-customer call: it logs the error and shows a generic retry toast.
 */
public class EditCustomerErrorListener7 implements e.a.b.q.a_2 {
    public final CustomerDetailsHandler owner;

    @Override
    public void a(e.a.b.u error) {
        e.a.b.v.b("Error (Edit Customer API) : ", error.getMessage());
        // The toast takes the hosting activity, so it fails once the fragment is detached.
        Toast.makeText(owner.outer.holder.fragment.j(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
    }

    public EditCustomerErrorListener7(CustomerDetailsHandler owner) {
        this.owner = owner;
    }
}
