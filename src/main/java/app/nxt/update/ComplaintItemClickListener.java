/*
 * Handles a tap on a row of the assigned-complaints list. When the "as_comp" preference is "yes",
 * it opens a detail dialog with the complaint's fields and a status spinner. The spinner stores
 * the chosen status in the fragment's currentQuery field. The submit button reads that field and
 * the typed remark and posts them with the complaint and operator ids. An "S" reply reloads the
 * complaints fragment, and anything else shows a toast. The "as_comp" preference and currentQuery
 * are the state shared between the tap, the spinner and the submit.
 */
package app.nxt.update;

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

import com.android.volley.Cache;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ComplaintItemClickListener implements View.OnClickListener{
    public final TextView statusView;
    public final int position;
    public final dash_AssignedComplaint.ComplaintAdapter owner;
    @Override
    public void onClick(View v) {
        // The check is an exact match with "yes". Because submit below writes "no", a later tap
        // reaches the processing alert in the else branch unless the preference is set to "yes"
        // again.
        if(BillingDatabase.getPreference(owner.fragment.getContext(),"as_comp").equals("yes")) {
            owner.complaints.get(position).data.toString();
            // The dialog uses the Dialog style and the complaintdetail layout. Being cancelable,
            // back or an outside tap closes it without submitting.
            final Dialog detailDialog = new Dialog(owner.fragment.getContext(), R.style.Dialog);
            detailDialog.setContentView(R.layout.complaintdetail);
            detailDialog.setTitle("Complaint Management");
            detailDialog.setCancelable(true);
            // Views

            Spinner spinner = detailDialog.findViewById(R.id.comp_type);
            // If any of these ids is absent from the layout, the view is null and the setText
            // calls below throw; the catch there then shows "Error" in the row's status view.
            TextView compId = detailDialog.findViewById(R.id.comp_id);
            TextView compCategory = detailDialog.findViewById(R.id.comp_type1);
            TextView compDate = detailDialog.findViewById(R.id.comp_date);
            TextView compDetail = detailDialog.findViewById(R.id.comp_problem);

            // These views are final so the submit listener below can read them.
            final EditText compRemark = detailDialog.findViewById(R.id.ct_message);
            final Button raiseComplaintButton = detailDialog.findViewById(R.id.raiseComplaintButton);
            raiseComplaintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag turns "no" before the request is built and stays so even if the
                    // request fails or an exception is caught below.
                    BillingDatabase.setPreference(owner.fragment.getContext(), "as_comp", "no");
                    try {
                        // requireNonNull throws if the fragment has no context; the outer catch
                        // then closes the dialog and shows "Try Again....".
                        File mdirectory = Objects.requireNonNull(owner.fragment.getContext()).getCacheDir();
                        // A fresh queue with its own tiny disk cache is built and started on every
                        // submit; it stops once its request finishes.
                        final Cache cache_data = new DiskBasedCache(mdirectory, 2);
                        final Network network_data = new BasicNetwork(new HurlStack());
                        final RequestQueue mReqQueue = new RequestQueue(cache_data, network_data);
                        mReqQueue.start();
                        mReqQueue.addRequestFinishedListener(finished -> mReqQueue.stop());
                        JSONObject jsonObject = new JSONObject();
                        try {

                            // position was fixed when this listener was built, but it indexes the
                            // complaints list as it stands at submit time.
                            jsonObject.put("mcomp_id", owner.complaints.get(position).complaintId);
                            // mcmp_Type takes whatever status string the spinner last stored in
                            // the fragment's currentQuery field.
                            jsonObject.put("mcmp_Type", owner.fragment.currentQuery);
                            jsonObject.put("operatorId", BillingDatabase.getPreference(owner.fragment.getContext(), "operatorId"));
                            // The remark is sent as typed and may be empty.
                            jsonObject.put("mcmp_detail", compRemark.getText().toString());
                            Log.i("Comp Close", jsonObject.toString());
                            // Volley delivers the reply or error on the main thread; the
                            // synchronized block below locks only this anonymous listener object.
                            mReqQueue.add(new JsonObjectRequest(
                                    Request.Method.POST,
                                    "https://complaints-api.example/production/updatecomplaintstatus",
                                    jsonObject,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            synchronized (this) {
                                                Log.i("complaint_close", response.toString());
                                                try {
                                                    // A missing p_out_mssg_flg key throws to the catch
                                                    // below, which shows the same retry toast as a
                                                    // non-"S" flag.
                                                    String successStatus = (String) response.getString("p_out_mssg_flg");
                                                    // Only a flag of "S", in any case, swaps in a new
                                                    // complaints list under the tag "comp_list"; any
                                                    // other flag shows a message to the user.
                                                    if (successStatus.equalsIgnoreCase("S")) {
                                                        // The static call on MainActivity runs first, then
                                                        // the list fragment in
                                                        // main_activity_customer_fragment is replaced with a
                                                        // fresh one, which reloads the complaints.
                                                        MainActivity.showCustomerFragment();
                                                        FragmentActivity activity = owner.fragment.getActivity();
                                                        // If the fragment is already detached, this throws
                                                        // into the catch below and only a toast is shown.
                                                        Objects.requireNonNull(activity);
                                                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                        transaction.replace(R.id.main_activity_customer_fragment, new dash_AssignedComplaint(), "comp_list");
                                                        transaction.commit();
                                                    } else {
                                                        Toast.makeText(owner.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(owner.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                }


                                            }

                                        }
                                    }
                                    ,
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // The detail dialog was already dismissed after
                                            // queueing, so an error leaves only this toast.
                                            VolleyLog.e("Error (data API) : ", error.getMessage());
                                            Toast.makeText(owner.fragment.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                            error.printStackTrace();
                                        }
                                    }
                            ));
                            // The dialog closes as soon as the request is queued, before any reply
                            // arrives.
                            detailDialog.dismiss();
                        } catch (Exception e) {
                            // The queue is stopped by hand here because no request finished, so
                            // the finished-listener that normally stops it never runs.
                            mReqQueue.stop();
                            detailDialog.dismiss();
                            // The alert is built on the fragment's activity field rather than
                            // getActivity().
                            new AlertDialog.Builder(owner.fragment.activity)
                                    .setMessage("Try Again....")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        // The button only closes the alert; the user has to tap
                                        // the row again to retry.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        detailDialog.dismiss();
                        new AlertDialog.Builder(owner.fragment.activity)
                                .setMessage("Try Again....")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    }
                }
            });

            // The fixed label prefixes carry extra spaces that line up the four lines in the
            // dialog.
            String compId1 = "CMP ID       : " + owner.complaints.get(position).complaintId;
            String compDate1 = "CMP DATE : " + owner.complaints.get(position).date;
            String compCategory1 = "CMP TYPE : " + owner.complaints.get(position).type;
            String compDetail1 = "CMP DESP : " + owner.complaints.get(position).description;
            try {
                compId.setText(compId1);
                compDate.setText(compDate1);
                compCategory.setText(compCategory1);
                compDetail.setText(compDetail1);
            } catch (Exception e) {
                statusView.setText("Error");
            }
            // The four fixed options set the spinner positions 0 to 3, and the chosen text is what
            // gets sent as the status.
            List<String> list = new ArrayList<String>();
            list.add("ON PROCESS");
            list.add("CLOSED");
            list.add("NOT ABLE TO FIX");
            list.add("OTHERS");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(owner.fragment.getContext(), android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This position parameter is the spinner index and hides the complaint row
                    // field of the same name.
                    String item = parent.getItemAtPosition(position).toString();
                    owner.fragment.currentQuery =item.toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The dialog is shown only after every view and listener is wired up.
            detailDialog.show();
        } else{
            // This branch is reached whenever "as_comp" holds anything but "yes".
            new AlertDialog.Builder(owner.fragment.activity)
                    .setMessage("Your Recent Submitted Data is Processing.Try Again")
                    .setTitle("Error")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .show();
        }
    }

    /**
     * The TextView is used only to show "Error" when the complaint fields cannot be filled in.
     */
    public ComplaintItemClickListener(dash_AssignedComplaint.ComplaintAdapter ComplaintAdapter, int position, TextView textView){
        this.owner = ComplaintAdapter;
        this.position = position;
        this.statusView = textView;
    }
}
