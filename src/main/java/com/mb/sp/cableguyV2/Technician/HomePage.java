/*
 * Shows a technician's dashboard: the operator and agent names come from stored preferences, and
 * summary counts come from one POST that carries the stored agent id. The response listener fills
 * the count, version, message and last-update views from each element of the "report" array. It
 * may then raise an update prompt when app_check is "y" and the returned version differs from the
 * stored AppVersion, and a message dialog when the returned message differs from msg_check. Each
 * of the five tiles opens a complaint list, but only the all-complaints tile also finishes this
 * screen. Back asks for confirmation before it disconnects the printer and finishes.
 */
package com.mb.sp.cableguyV2.Technician;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import app.billing.db.BillingDatabase;
import app.listeners.AppCheckDeclineListener;
import app.listeners.HomePageCancelListener;
import app.listeners.HomePageDismissListener;
import app.listeners.MessageCheckListener;
import app.listeners.UpdateNowListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends AppCompatActivity {
    /**
     * Holds the most recent "report" array from the summary response; it is assigned only inside
     * onResponse and stays null until a response has been parsed.
     */
    public JSONArray reportArray;

    @Override
    public void onBackPressed() {
        // Any exception while building or showing the exit dialog is turned into a toast tagged M1
        // plus a printed stack trace, so back never crashes the screen.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                    .setMessage("Do you want to exit ? ")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The printer is disconnected before finishing so it does not
                            // outlive the screen; this assumes MainActivity.printerThread has
                            // already been set.
                            MainActivity.printerThread.disconnect();
                            Toast.makeText(HomePage.this.getApplicationContext(), "The application is closing...", Toast.LENGTH_SHORT).show();
                            HomePage.this.finish();
                        }
                    })
                    .setNegativeButton("No", null);
            AlertDialog alertDialog = alertDialogBuilder.show();
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Error Try Again!...M1", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        TextView operatorNameView = findViewById(R.id.operatorNameTextView);
        TextView agentNameTextView = findViewById(R.id.agentNameTextView);
        operatorNameView.setText(BillingDatabase.getPreference(this, "operatorName"));
        agentNameTextView.setText(BillingDatabase.getPreference(this, "agentName"));

        // Get the elements
        TextView collectionAmountPendingView = findViewById(R.id.collectionAmountPending);
        TextView collectionAmountCollectedView = findViewById(R.id.collectionAmountCollected);
        TextView housesPendingCollectionView = findViewById(R.id.housesPendingCollection);
        TextView dailyc = findViewById(R.id.daily_amt);
        TextView version = findViewById(R.id.version_v);
        TextView message = findViewById(R.id.msg);
        TextView update = findViewById(R.id.time);
        // Initialize Volley request queue
        Cache cache = new DiskBasedCache(getCacheDir(), 0);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // The queue must be started before requests are added, or they would sit undispatched.
        requestQueue.start();
        // Only one request is ever added, so the first finished request (success or error) stops
        // the queue and ends its worker threads.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        // Post parameters
        JSONObject data = new JSONObject();
        try {
            // The agent id is the only body field; a JSONException from put skips to the catch
            // below, where no request is sent.
            data.put("agent_id", BillingDatabase.getPreference(this, "agentId"));
            Log.i(" data", String.valueOf(data));
            // Initiate service request
            JsonObjectRequest doRequestOtpRequest = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/prod/gettechagentsummary",
                    data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The reply can arrive after the user has left; showing dialogs on a finishing
                    // or destroyed activity fails, so the response is dropped then.
                    if (HomePage.this.isFinishing() || HomePage.this.isDestroyed()) {
                        return;
                    }
                    // The lock is the anonymous listener object, not the activity.
                    synchronized (this) {
                        try {
                            reportArray = response.getJSONArray("report");
                            Log.i(" data", String.valueOf(reportArray));
                            // Every element writes to the same views, so with several elements the
                            // last one's values remain shown, while the update and message dialogs
                            // can appear once per element.
                            for (int k = 0; k < reportArray.length(); k++) {
                                JSONObject jsonObject = reportArray.getJSONObject(k);

                                // Key-to-view mapping goes by the code, not the view names:
                                // CLOSED_COUNT goes to the collected view, MONTHLY_COUNT to the
                                // pending view and INPROGRESS to the houses-pending view.
                                collectionAmountCollectedView.setText(jsonObject.getString("CLOSED_COUNT"));
                                collectionAmountPendingView.setText(jsonObject.getString("MONTHLY_COUNT"));
                                housesPendingCollectionView.setText(jsonObject.getString("INPROGRESS"));
                                // The 'Z' is matched as a literal, so parsing and formatting both
                                // use the default time zone and the clock time is not shifted:
                                // 14:05 shows as "02:05 PM"; a text that does not parse throws
                                // into the outer catch and stops the loop.
                                update.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm aaa", Locale.US).format(Objects.requireNonNull(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(jsonObject.getString("last_updated_time")))));
                                version.setText(jsonObject.getString("version"));
                                dailyc.setText(jsonObject.getString("DAILY_COUNT"));
                                message.setText(jsonObject.getString("message"));
                                try {
                                    // Any exception in the version check is only printed, and the
                                    // loop continues to the message check.
                                    if (BillingDatabase.getPreference(HomePage.this, "app_check").equals("y")) {
                                        Log.i("vr", version.getText().toString());
                                        Log.i("vr", BillingDatabase.getPreference(HomePage.this, "AppVersion"));
                                        // The comparison is exact string equality between the
                                        // version just written to the view and the stored
                                        // AppVersion, so any difference in text triggers the
                                        // prompt.
                                        if (!version.getText().toString().equals(BillingDatabase.getPreference(HomePage.this, "AppVersion"))) {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                                                    .setMessage("A New Updated Apk Released please Update")
                                                    .setCancelable(false)
                                                    .setTitle("Update Notification")
                                                    .setPositiveButton("Remind Later", new AppCheckDeclineListener(HomePage.this))
                                                    .setNegativeButton("Update Now", new UpdateNowListener(HomePage.this));
                                            AlertDialog alertDialog = alertDialogBuilder.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The message dialog appears whenever the stored msg_check
                                    // text differs from the message just shown, and its Okay
                                    // listener receives the current element.
                                    if (!BillingDatabase.getPreference(HomePage.this, "msg_check").equals(message.getText().toString())) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                                                .setMessage(jsonObject.getString("message"))
                                                .setCancelable(false)
                                                .setTitle("Message from Northwind Support")
                                                .setPositiveButton("Okay", new MessageCheckListener(HomePage.this, jsonObject));
                                        AlertDialog alertDialog = alertDialogBuilder.show();
                                    }
                                } catch (Exception e) {
                                    // A failure in the message step shows its stack trace in a
                                    // non-cancelable dialog whose Okay goes to
                                    // HomePageCancelListener, and the loop then moves on to the
                                    // next element.
                                    e.printStackTrace();
                                    VolleyLog.e("Error (data API) : ", e.getMessage());
                                    e.printStackTrace();
                                    VolleyLog.e("Error (Collection Report API) : ", e.getMessage());
                                    e.printStackTrace();
                                    StringWriter sw = new StringWriter();
                                    PrintWriter pw = new PrintWriter(sw);
                                    e.printStackTrace(pw);
                                    String sStackTrace = sw.toString(); // stack trace as a string

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                                            .setTitle("Error from dashboar api call").setMessage(sStackTrace)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new HomePageCancelListener(HomePage.this));
                                    AlertDialog alertDialog = alertDialogBuilder.show();
                                }
                            }
                        } catch (Exception e) {
                            // Reaching here means reading the array or an element failed, for
                            // example a missing key or an unparsable time; the remaining elements
                            // are skipped and the trace is shown with HomePageDismissListener.
                            e.printStackTrace();
                            VolleyLog.e("Error (data API) : ", e.getMessage());
                            e.printStackTrace();
                            VolleyLog.e("Error (Collection Report API) : ", e.getMessage());
                            e.printStackTrace();
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                            String sStackTrace = sw.toString(); // stack trace as a string


                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                                    .setTitle("Error from dashboar api call").setMessage(sStackTrace)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new HomePageDismissListener(HomePage.this));
                            AlertDialog alertDialog = alertDialogBuilder.show();


                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The trace text is built before the lifecycle check, so it is logged even
                    // when the screen is gone; the dialog's Okay only closes it.
                    VolleyLog.e("Error (data API) : ", error.getMessage());
                    error.printStackTrace();
                    VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                    error.printStackTrace();
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    error.printStackTrace(pw);
                    String sStackTrace = sw.toString(); // stack trace as a string
                    if (HomePage.this.isFinishing() || HomePage.this.isDestroyed()) {
                        return;
                    }
                    new AlertDialog.Builder(HomePage.this)
                            .setTitle("Error from dashboar api call").setMessage(sStackTrace).setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            });
            // The request is queued only if the body was built, and its completion triggers the
            // stop listener registered above.
            requestQueue.add(doRequestOtpRequest);
        } catch (JSONException e) {
            // No request was added, so the finished listener will never fire; the queue is stopped
            // here instead.
            requestQueue.stop();
            e.printStackTrace();
            VolleyLog.e("Error (Collection Report API) : ", e.getMessage());
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String sStackTrace = sw.toString(); // stack trace as a string
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomePage.this)
                    .setTitle("Error").setMessage(sStackTrace)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.show();
        }

        // Each tile starts its list screen through the application context and leaves this screen
        // on the back stack.
        LinearLayout m= findViewById(R.id.mcomplaints);
        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),month_complaints.class);
                startActivity(intent);
            }
        });
        LinearLayout c=findViewById(R.id.closedc);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),closed_complaints.class);
                startActivity(intent);
            }
        });
        LinearLayout p=findViewById(R.id.inprogress);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),inprogress_comp.class);
                startActivity(intent);
            }
        });
        LinearLayout d=findViewById(R.id.dailyc);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),daily_comp.class);
                startActivity(intent);
            }
        });
        // The all-complaints tile also finishes this screen; that list's back handler starts
        // HomePage again to return.
        LinearLayout a=findViewById(R.id.allc);
        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),all_comp.class);
                startActivity(intent);
                HomePage.this.finish();
            }
        });
    }

}
