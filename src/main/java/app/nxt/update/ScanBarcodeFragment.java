/*
 * Screen for recording a field visit. It shows the agent id, agent name and the time the view was
 * created, and it can launch the scanner activity. On Add it posts the customer id, agent id,
 * operator id, that timestamp and flag A to the barcode endpoint. When the static barcodeTextView
 * holds a code, that code is sent instead of the typed id. Each Add press builds its own Volley
 * queue, which the response or error handler stops, and the reply's p_out_mssg_flg chooses between
 * a success dialog and an error dialog showing p_out_mssg.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.scanner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanBarcodeFragment extends Fragment {
    public Button scanButton;
    /**
     * Static, so it refers to the view of the most recently created instance of this fragment.
     */
    public static TextView barcodeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.activity_scan_barcode, container, false);
        barcodeTextView = (TextView) view.findViewById(R.id.barcodetextview);
        final EditText customerIdInput = (EditText) view.findViewById(R.id.amount);
        scanButton = (Button) view.findViewById(R.id.buttonscan);
        // The latitude, longitude and today_date fields display agentId, agentName and the
        // creation time, as set just below.
        TextView display_latitude = (TextView) view.findViewById(R.id.ee1);
        TextView display_longitude = (TextView) view.findViewById(R.id.ee2);
        TextView today_date = (TextView) view.findViewById(R.id.ee3);
        // The timestamp is fixed when the view is built, so a view opened at 10:15 still sends
        // 10:15 when Add is pressed later.
        final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        display_latitude.setText(BillingDatabase.getPreference(getContext(), "agentId"));
        display_longitude.setText(BillingDatabase.getPreference(getContext(), "agentName"));
        today_date.setText(dateTime);
        Button Add_Button = (Button) view.findViewById(R.id.Add_Button);
        Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact text Customer ID counts as nothing entered. An empty input passes
                // this check and, with no scan, sends an empty customerId.
                if (!customerIdInput.getText().toString().equals("Customer ID")) {
                    JSONObject obj = new JSONObject();
                    try {
                        // A scanned code (written by the scanner into barcodeTextView) is sent in
                        // place of the typed id.
                        obj.put("customerId", barcodeTextView.getText().length() > 0 ? barcodeTextView.getText().toString() : customerIdInput.getText().toString());
                        obj.put("agentId", BillingDatabase.getPreference(ScanBarcodeFragment.this.getContext(), "agentId"));
                        obj.put("operatorId", BillingDatabase.getPreference(ScanBarcodeFragment.this.getContext(), "operatorId"));
                        obj.put("dateTime", dateTime);
                        obj.put("FLAG", "A");
                        // When there is no network, nothing is sent and no message is shown.
                        if (MainActivity.isNetworkConnected(Objects.requireNonNull(getContext()))) {
                            // Per-press queue with a disk cache capped at zero bytes, started
                            // before the request is added.
                            DiskBasedCache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            final RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.start();
                            Log.i("details after response", String.valueOf(obj));
                            String URL = "https://api.backend.example/prod/cableguy2-barcode";
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, obj, new Response.Listener() {
                                @Override
                                public void onResponse(Object ob) {
                                    // The queue is stopped first, so its threads are released even
                                    // when the fragment has detached and the method returns just
                                    // below.
                                    requestQueue.stop();
                                    if (getContext() == null) {
                                        return;
                                    }
                                    JSONObject res = (JSONObject) ob;
                                    final JSONObject response = res;
                                    synchronized (this) {
                                        Log.i("Response", response.toString());
                                        try {
                                            // p_out_mssg is read before the flag check, so a reply
                                            // without it goes to the catch even when the flag is
                                            // S.
                                            String msg = response.getString("p_out_mssg");
                                            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setMessage("Visited Record Successfully Inserted").setCancelable(false);
                                                builder.setPositiveButton("Okay", new PlaceholderDialogListener(ScanBarcodeFragment.this));
                                                builder.show();
                                            } else {
                                                // Clearing the scanned code on failure makes the
                                                // next Add fall back to the typed id unless the user
                                                // scans again.
                                                barcodeTextView.setText("");
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setMessage(msg).setTitle("Error").setCancelable(false);
                                                builder.setPositiveButton("Okay", new NoOpClickListener5(ScanBarcodeFragment.this));
                                                builder.show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Errors are logged and, if still attached, toasted; no retry
                                    // is made and the queue is stopped.
                                    VolleyLog.e("Error (Edit Customer API) : ", volleyError.getMessage());
                                    requestQueue.stop();
                                    // getContext() may be null if the fragment detached before the error
                                    // arrived.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            requestQueue.add(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only while the input still reads Customer ID; the alert's Okay does
                    // nothing beyond closing it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setMessage("Scan the Barcode").setCancelable(false);
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });
                    builder.show();
                }
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is started without requesting a result.
                Intent intent = new Intent(getActivity(), scanner.class);
                startActivity(intent);

            }
        });


        return view;

    }

}
