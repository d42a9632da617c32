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

import e.a.b.Request;
import e.a.b.RequestQueue;
import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.x.BasicNetwork;
import e.a.b.x.DiskBasedCache;
import e.a.b.x.HurlStack;
import e.a.b.x.JsonObjectRequest;
import e.a.b.VolleyLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a customer visit: the entered or scanned customer id is posted with agent, operator and
 * open-time stamp.
 */
public class ScanBarcodeFragment extends Fragment {
    public Button scanButton;
    /**
     * Static so the scanner activity can write the scanned code into it; it holds the view of the
     * last created instance.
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
        TextView display_latitude = (TextView) view.findViewById(R.id.ee1);
        TextView display_longitude = (TextView) view.findViewById(R.id.ee2);
        TextView today_date = (TextView) view.findViewById(R.id.ee3);
        // Timestamp taken once when the view is built, so every submit from this screen reuses
        // that time.
        final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // Despite the view names, these show the agent id and agent name, not coordinates.
        display_latitude.setText(BillingDatabase.getPreference(m(), "agentId"));
        display_longitude.setText(BillingDatabase.getPreference(m(), "agentName"));
        today_date.setText(dateTime);
        Button Add_Button = (Button) view.findViewById(R.id.Add_Button);
        Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Customer ID" counts as unscanned input; empty text passes this check and is
                // sent.
                if (!customerIdInput.getText().toString().equals("Customer ID")) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("customerId", customerIdInput.getText().toString());
                        obj.put("agentId", BillingDatabase.getPreference(ScanBarcodeFragment.this.m(), "agentId"));
                        obj.put("operatorId", BillingDatabase.getPreference(ScanBarcodeFragment.this.m(), "operatorId"));
                        obj.put("dateTime", dateTime);
                        obj.put("FLAG", "A");
                        // Offline submits are silently skipped with no message.
                        if (MainActivity.isNetworkConnected(Objects.requireNonNull(m()))) {
                            // A new queue with a zero-size cache is made per submit and started
                            // before use.
                            DiskBasedCache cache = new DiskBasedCache(m().getCacheDir(), 0);
                            BasicNetwork network = new BasicNetwork(new HurlStack());
                            final RequestQueue requestQueue = new RequestQueue(cache, network);
                            requestQueue.c();
                            Log.i("details after response", String.valueOf(obj));
                            String URL = "https://api.backend.example/prod/cableguy2-barcode";
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, obj, new Response.Listener() {
                                @Override
                                public void onResponse(Object ob) {
                                    JSONObject res = (JSONObject) ob;
                                    final JSONObject response = res;
                                    // Locks on the anonymous listener, not the fragment, so it
                                    // only guards concurrent calls to this listener.
                                    synchronized (this) {
                                        Log.i("Response", response.toString());
                                        try {
                                            String msg = response.getString("p_out_mssg");
                                            if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(m()).setMessage("Visited Record Successfully Inserted").setCancelable(false);
                                                builder.setPositiveButton("Okay", new PlaceholderDialogListener(this));
                                                builder.show();
                                            } else {
                                                // Clears the scanned code on a rejected visit so the
                                                // next scan starts empty.
                                                barcodeTextView.setText("");
                                                AlertDialog.Builder builder = new AlertDialog.Builder(m()).setMessage(msg).setTitle("Error").setCancelable(false);
                                                builder.setPositiveButton("Okay", new NoOpClickListener5(this));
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
                                    VolleyLog.b("Error (Edit Customer API) : ", volleyError.getMessage());
                                    // m() may be null if the fragment detached before the error
                                    // arrived.
                                    Toast.makeText(m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                }
                            });
                            requestQueue.a(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m()).setMessage("Scan the Barcode").setCancelable(false);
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
                // Launches the scanner; the code comes back through the static text view, not an
                // activity result.
                Intent intent = new Intent(j(), scanner.class);
                startActivity(intent);

            }
        });


        return view;

    }

}
