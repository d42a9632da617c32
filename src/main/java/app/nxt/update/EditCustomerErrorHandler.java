package app.nxt.update;

import android.widget.Toast;

import com.mb.sp.cableguyV2.MainActivity;

/**
 * On an edit-customer failure, shows a toast and then returns the main screen to its default
 * fragment.
 */
public class EditCustomerErrorHandler implements e.a.b.q.a_2 {
    public final EditCustomerHolder owner;

    public EditCustomerErrorHandler(EditCustomerHolder owner) {
        this.owner = owner;
    }

    @Override
    public void a(e.a.b.u volleyError) {


        e.a.b.v.b("Error (Edit Customer API) : ", volleyError.getMessage());
        Toast.makeText(owner.host.parent.owner.m()
                , "Request couldn't be processed. Please try after some time."
                , Toast.LENGTH_LONG).show();

        volleyError.printStackTrace();
        // Runs even after a failure, so the user leaves the edit screen.
        MainActivity.showDefaultFragment();


    }
}
