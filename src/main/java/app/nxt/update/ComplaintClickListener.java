/*
 * Handles a tap on one row of the assigned-complaints list by opening a dialog that shows the
 * complaint at the stored position and lets the user pick a status and type a note. The dialog
 * opens only while the "as_comp" preference is "yes"; otherwise an alert asks the user to try
 * again. The spinner writes the chosen status into the fragment's currentQuery field. The raise
 * button later reads that field, sets "as_comp" to "no", and posts the complaint id, status,
 * operator id and note on a single-use Volley queue. A response flagged "S" swaps in a fresh
 * complaints list fragment; anything else, or any failure, shows a toast or an alert.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.dash_AssignedComplaint;
import com.mb.sp.cableguyV2.mainPageUI.dash_AssignedComplaint.ComplaintAdapter;

import app.billing.db.BillingDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Built per row with the adapter, the row's index and a label for errors. The complaint is looked
 * up by index in parent.complaints when the row is tapped and again when the raise button is
 * pressed, so the list must still hold that index at both moments.
 */
public class ComplaintClickListener implements View.OnClickListener {

    public final ComplaintAdapter parent;
    public final int position;
    /**
     * Receives "Error" only when filling the dialog's detail texts throws.
     */
    public final TextView errorView;

    public ComplaintClickListener(ComplaintAdapter parent, int position, TextView errorView) {
        this.parent = parent;
        this.position = position;
        this.errorView = errorView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // The raise button sets "as_comp" to "no" before sending, and nothing in this class sets
        // it back. Once one update is submitted, every later tap lands in the else branch until
        // other code restores "yes".
        if (BillingDatabase.getPreference(parent.fragment.getContext(), "as_comp").equals("yes")) {
            TextView cmp_id, cmp_date, cmp_type, cmp_problem;
            final String datastring = parent.complaints.get(position).data.toString();
            final Dialog complaint = new Dialog(parent.fragment.getContext(), R.style.Dialog);
            complaint.setContentView(R.layout.complaintdetail);
            complaint.setTitle("Complaint Management");
            complaint.setCancelable(true);
            final Spinner dialog_spinner = (Spinner) complaint.findViewById(R.id.comp_type);
            cmp_id = (TextView) complaint.findViewById(R.id.comp_id);
            cmp_type = (TextView) complaint.findViewById(R.id.comp_type1);
            cmp_date = (TextView) complaint.findViewById(R.id.comp_date);
            cmp_problem = (TextView) complaint.findViewById(R.id.comp_problem);
            final EditText desp = (EditText) complaint.findViewById(R.id.ct_message);

            Button raiseComplaint = (Button) complaint.findViewById(R.id.raiseComplaintButton);
            raiseComplaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cleared before the request is built, so the flag stays "no" even when
                    // building or sending fails in the catch blocks below.
                    BillingDatabase.setPreference(parent.fragment.getContext(), "as_comp", "no");
                    try {
                        File cacheDir = Objects.requireNonNull(parent.fragment.getContext()).getCacheDir();
                        // The second argument is the cache's maximum size in bytes; at 2 bytes it
                        // has essentially no room to store responses.
                        final DiskBasedCache cache = new DiskBasedCache(cacheDir, 2);
                        HurlStack stack = new HurlStack();
                        Network network = new BasicNetwork(stack);
                        // Instantiate the RequestQueue with the cache and network.
                        final RequestQueue queue = new RequestQueue(cache, network);
                        // A new queue is started for each press. The finished-listener stops it
                        // after its first request completes, which is enough because only one
                        // request is ever added.
                        queue.start();
                        queue.addRequestFinishedListener(finished -> queue.stop());

                        final String get_data = "https://complaint-api.example/production/updatecomplaintstatus";

                        final JSONObject customer_map = new JSONObject();
                        try {
                            customer_map.put("mcomp_id", parent.complaints.get(position).complaintId);
                            // The status text comes from the spinner listener below, which copies
                            // the selected label (for example "CLOSED") into the fragment's shared
                            // currentQuery field.
                            customer_map.put("mcmp_Type", parent.fragment.currentQuery);
                            customer_map.put("operatorId", BillingDatabase.getPreference(parent.fragment.getContext(), "operatorId"));
                            customer_map.put("mcmp_detail", desp.getText().toString());
                            Log.i("Comp Close", customer_map.toString());
                            // Formulate the request and handle the response.
                            JsonObjectRequest request = new JsonObjectRequest(
                                    Request.Method.POST, get_data, customer_map,
                                    new Response.Listener() {
                                        @Override
                                        public void onResponse(Object data) {
                                            JSONObject response = (JSONObject) data;
                                            // Locks the anonymous listener object itself, so it
                                            // only orders calls made on this one listener.
                                            synchronized (this) {
                                                Log.i("complaint_close", response.toString());

                                                try {

                                                    // Only the "S" flag reloads the complaints list. Any
                                                    // other value shows a message to the user.
                                                    if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                                                        MainActivity.showCustomerFragment();
                                                        FragmentActivity activity = parent.fragment.getActivity();
                                                        // Throws when the fragment is no longer attached to
                                                        // an activity; the catch below then shows the
                                                        // failure toast instead.
                                                        Objects.requireNonNull(activity);
                                                        FragmentManager manager = activity.getSupportFragmentManager();
                                                        // Replaces the customer container with a fresh
                                                        // dash_AssignedComplaint tagged "comp_list", then
                                                        // commits.
                                                        FragmentTransaction transaction = manager.beginTransaction();
                                                        transaction.replace(R.id.main_activity_customer_fragment, new dash_AssignedComplaint(), "comp_list");
                                                        transaction.commit();

                                                    } else {
                                                        Toast.makeText(parent.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // The context is checked here because the fragment
                                                    // may have been detached by the time the response
                                                    // arrives, and a toast needs a context.
                                                    if (parent.fragment.getContext() != null) {
                                                        Toast.makeText(parent.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Any network or HTTP error ends here, and the user
                                            // sees the same message as for a flag other than "S".
                                            VolleyLog.e("Error (data API) : ", error.getMessage());
                                            Toast.makeText(parent.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                            error.printStackTrace();
                                        }
                                    });
                            // The request is queued and the dialog is dismissed at once. The
                            // response listeners above act on the fragment, not on the dialog, so
                            // they still run after the dialog is gone.
                            queue.add(request);
                            complaint.dismiss();
                        } catch (Exception e) {
                            // No request reached the queue on this path, so the finished-listener
                            // would never fire; the queue is stopped by hand instead.
                            queue.stop();
                            complaint.dismiss();
                            new AlertDialog.Builder(parent.fragment.activity).setMessage("Try Again....")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception e) {
                        // Reached when setup fails before the queue exists, such as a null context
                        // in requireNonNull; the dialog closes and the user is asked to retry.
                        e.printStackTrace();
                        complaint.dismiss();
                        new AlertDialog.Builder(parent.fragment.activity).setMessage("Try Again....")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    }


                }
            });
            // Each label prefixes one complaint field; for example, a complaintId of 42 shows as
            // "CMP ID       : 42".
            final String cmp_iod = "CMP ID       : " + parent.complaints.get(position).complaintId;
            final String cmp_datee = "CMP DATE : " + parent.complaints.get(position).date;
            final String cmp_typee = "CMP TYPE : " + parent.complaints.get(position).type;
            final String cmp_problemm = "CMP DESP : " + parent.complaints.get(position).description;

            // If any of the four views is missing from the layout, setText throws. The row's
            // errorView then shows "Error", and the dialog is still shown.
            try {
                cmp_id.setText(cmp_iod);
                cmp_date.setText(cmp_datee);
                cmp_type.setText(cmp_typee);
                cmp_problem.setText(cmp_problemm);

            } catch (Exception e) {
                errorView.setText("Error");
            }

            // These four labels are the only statuses offered, and the chosen one is sent verbatim
            // as mcmp_Type.
            List<String> list1 = new ArrayList<String>();

            list1.add("ON PROCESS");
            list1.add("CLOSED");
            list1.add("NOT ABLE TO FIX");
            list1.add("OTHERS");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(parent.fragment.getContext(), android.R.layout.simple_spinner_item, list1);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dialog_spinner.setAdapter(dataAdapter);
            dialog_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The parameters shadow the outer parent and position fields, which is why the
                // next line reaches the adapter through ComplaintClickListener.this.
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View v, int position, long id) {

                    Object item = parent.getItemAtPosition(position);
                    // Stored on the fragment, not on this listener, so the value sent is whatever
                    // was selected last in any dialog that shares that fragment.
                    ComplaintClickListener.this.parent.fragment.currentQuery = item.toString();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            complaint.show();
        } else {
            // Shown when "as_comp" is not "yes"; the Okay button does nothing beyond closing the
            // alert.
            new AlertDialog.Builder(parent.fragment.activity).setMessage("Your Recent Submitted Data is Processing.Try Again")
                    .setTitle("Error")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .show();
        }
    }
}
