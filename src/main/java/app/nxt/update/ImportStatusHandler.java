/*
 * Handles the JSON reply to a pack import. On a success flag it writes the new end date and status
 * to the local billing database, pushes them to the dashboard and shows a blocking success dialog.
 * Any other flag only shows a toast. The handler reaches its fragment, customer JSON and the
 * success and error views through the owning payment dialog.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ImportStatusHandler implements Response.Listener<JSONObject> {
    public final PaymentCollectionDialog parent;

    public ImportStatusHandler(PaymentCollectionDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (this) {
            try {
                JSONObject sendJson;
                // Only an exact "S" counts as success. A missing flag makes getString throw, and
                // the catch below handles it.
                if (response.getString("p_out_mssg_flg").equals("S")) {
                    Log.e("response", response.getString("L_END_DATE"));
                    sendJson = new JSONObject();
                    sendJson.put("customerId", parent.fragment.customer.getString("customerId"));
                    // The end date is taken from three different reply fields. The database gets
                    // L_END_DATE, the in-memory customer gets END_DATE2 and the dashboard gets
                    // END_DATE, so each copy follows its own field.
                    sendJson.put("endDate", response.getString("L_END_DATE"));
                    sendJson.put("status", response.getString("L_st"));
                    parent.fragment.customer.put("endDate", response.getString("END_DATE2"));
                    Log.e("after_changes_status", parent.fragment.customer.toString());
                    // A new database object is opened, used for one status update and closed again
                    // within this call.
                    BillingDatabase billingDatabase = new BillingDatabase(parent.fragment.getContext());
                    billingDatabase.openDatabase();
                    billingDatabase.updateCustomerStatus(sendJson);
                    billingDatabase.close();

                    JSONObject sendData = new JSONObject();
                    sendData.put("customerId", parent.fragment.customer.getString("customerId"));
                    sendData.put("endDate", response.getString("END_DATE"));
                    sendData.put("status", response.getString("L_st"));
                    // A static call, so the dashboard receives the values even when no dashboard
                    // instance is referenced here.
                    DashboardFragment.setCustomerDetails( sendData);
                    parent.successView.setVisibility(View.VISIBLE);
                    parent.errorView.setVisibility(View.GONE);


                    // The dialog cannot be cancelled, so pressing "Okay" is the only way on, and
                    // that press is passed to PaymentPageClickListener2.
                    new AlertDialog.Builder(parent.fragment.getActivity())
                            .setTitle("Success")
                            .setMessage("Packs Imported Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new PaymentPageClickListener2(this))
                            .show();

                } else {

                    Toast.makeText(
                            parent.fragment.getContext(),
                            "unable to update the data",
                            Toast.LENGTH_LONG
                    ).show();
                }
            } catch (Exception e) {
                // Any JSON or database exception is printed and still leads to the success view
                // being shown and the error view hidden.
                e.printStackTrace();
                parent.successView.setVisibility(View.VISIBLE);
                parent.errorView.setVisibility(View.GONE);
            }
        }
    }
}
