/*
 * Downloads an agent's customer data into the local database, then requests the operator's packs.
 * onCreate reads the MSOID preference and picks one of three branches that differ only in the
 * listener pair given to the packs request: "5" uses the First pair, "0" the Third, and any other
 * value the Second. Each branch POSTs agentId to the down-sync URL. Its success handler replaces
 * the stored customers, saves areas and agents, records the sync time, and only then POSTs
 * operatorId for the packs. A failed down sync opens MainActivity instead, and each request runs
 * on its own Volley queue that stops once that request finishes.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.billing.core.shared.listener.FirstPacksErrorListener;
import app.billing.core.shared.listener.FirstPacksResponseListener;
import app.billing.core.shared.listener.SecondPacksErrorListener;
import app.billing.core.shared.listener.SecondPacksResponseListener;
import app.billing.core.shared.listener.ThirdPacksErrorListener;
import app.billing.core.shared.listener.ThirdPacksResponseListener;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work starts in onCreate. The down-sync error handler finishes this screen, and on success
 * the screen is handed to the pack listeners.
 */
public class First_sync_activity extends AppCompatActivity{
    public JSONArray syncArrayOne, syncArrayTwo, syncArrayThree;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_sync_activity);

        // It is made visible before any request is queued, and nothing in this class hides it
        // again.
        final ProgressBar progressBar = findViewById(R.id.progress_circular3) ;
        final JsonObjectRequest myRequest;
        final RequestQueue requestQueue;
        // Body of the down-sync POST; every branch fills it with agentId only.
        JSONObject params = new JSONObject();

        //Show Progress Bar
        progressBar.setVisibility(View.VISIBLE);

        // The stored MSOID picks the branch below and, with it, which pack listener pair handles
        // the packs response.
        String mso_id = BillingDatabase.getPreference(this,"MSOID");
        Log.e("n", mso_id);
        // Example: "5" passes this test and the next and takes the First listeners; "3" passes
        // this one but not the next and takes the Second; "0" falls to the outer else and the
        // Third.
        if (!mso_id.equals("0")) {
            if (mso_id.equals("5")) {
                try {
                    // agentId comes from the shared preferences and is the only field the
                    // down-sync endpoint receives.
                    params.put("agentId", BillingDatabase.getPreference(getApplicationContext(),"agentId"));
                    // The listener uses the raw Response.Listener type, so onResponse gets an
                    // Object that has to be cast back to the JSONObject this request produces.
                    myRequest =
                            new JsonObjectRequest(Request.Method.POST, ApiUrls.getDownSyncUrl(), params, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject data = (JSONObject) response;
                                    Log.i("Response", data.toString());
                                    try {
                                        //Write data into database
                                        BillingDatabase billingDatabase = new BillingDatabase(First_sync_activity.this);
                                        // One database instance carries every write until close().
                                        // clearCustomers runs before the "results" array is read,
                                        // so a response without that array leaves the customers
                                        // cleared and jumps to the outer catch, which skips close,
                                        // the sync record and the packs request.
                                        billingDatabase.openDatabase();
                                        //Clear Stored Customers Menu;
                                        billingDatabase.clearCustomers();
                                        //Insert Customers Menu;
                                        billingDatabase.insertCustomers(data.getJSONArray("results"));
                                        // It receives the whole response, not only the "results"
                                        // array used for customers.
                                        billingDatabase.storeAreasAndAgents(data);
                                        //Insert Downsync data into Sync DB Table
                                        Locale loc = Locale.getDefault();
                                        //Receive Local Current Time
                                        DateFormat dateFormat = new SimpleDateFormat("HH:mm", loc);
                                        // HH is the 24-hour clock, so a sync at 2:05 pm is stored
                                        // as "14:05", with no date part.
                                        Date date = new Date();
                                        String currentTime = dateFormat.format(date);
                                        Log.e("currentTime", currentTime);

                                        JSONObject downSyncData = new JSONObject();
                                        // The ID is always "1", so every successful down sync
                                        // writes under the same key. The "duration" field holds a
                                        // clock time, not a length of time.
                                        downSyncData.put("ID", "1");
                                        downSyncData.put("duration", currentTime);
                                        // This insert has its own try, so a failed sync insert is
                                        // only logged and the close and packs request below still
                                        // run.
                                        try {
                                            billingDatabase.insertSync(downSyncData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The database is closed before the packs request is
                                        // built, so nothing below uses this instance.
                                        billingDatabase.close();

                                        // The down-sync queue stops itself once its request
                                        // finishes, so the packs request is sent on a fresh queue.
                                        DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(First_sync_activity.this).getCacheDir(), 0);
                                        // HurlStack performs the HTTP calls over
                                        // HttpURLConnection, and the cache above is given a 0-byte
                                        // limit.
                                        BasicNetwork network = new BasicNetwork(new HurlStack());
                                        // Instantiate the RequestQueue with the cache and network.
                                        RequestQueue requestQueue = new RequestQueue(cache, network);
                                        // Start the queue
                                        requestQueue.start();
                                        // The listener is registered after start() but before
                                        // add(), so the single packs request is seen finishing and
                                        // the queue's dispatchers are then stopped.
                                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                        JSONObject data1 = new JSONObject();
                                        try{
                                            // operatorId, read from preferences, is the only field
                                            // sent to the packs endpoint. The URL is fixed here
                                            // rather than taken from ApiUrls.
                                            data1.put("operatorId", BillingDatabase.getPreference(First_sync_activity.this, "operatorId"));
                                            // The pack listeners get the activity, which they
                                            // leave once the packs are stored.
                                            JsonObjectRequest myRequest1 =
                                                    new JsonObjectRequest(
                                                            Request.Method.POST,
                                                            "https://api.service.example/prod/mobile-all-packs",
                                                            data1,
                                                            new FirstPacksResponseListener(First_sync_activity.this),
                                                            new FirstPacksErrorListener(First_sync_activity.this));
                                            //Add the request to queue
                                            requestQueue.add(myRequest1);

                                        }catch (JSONException | IndexOutOfBoundsException | NullPointerException e){
                                            // If building the body or the request fails, the packs
                                            // request is never queued and no pack listener runs.
                                            e.printStackTrace();
                                        }
                                     } catch (Exception e){
                                        // Any failure in the database steps lands here. It is only
                                        // printed, the progress bar stays up, and nothing here
                                        // navigates away.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Down-sync failures, including HTTP error statuses and
                                    // timeouts, arrive here before any database write has
                                    // happened.
                                    VolleyLog.e("Error (Down Sync) : ", error.getMessage());
                                    // The navigation is wrapped so that a failure to start
                                    // MainActivity is only printed and this screen stays open.
                                    try {
                                        // The user continues to MainActivity without synced data,
                                        // and finish() drops this screen so Back does not return
                                        // to it.
                                        Intent oldUser = new Intent(First_sync_activity.this, MainActivity.class);
                                        First_sync_activity.this.startActivity(oldUser);
                                        First_sync_activity.this.finish();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // This is the down-sync queue; the prepared request is added only after the
                    // stop listener below is registered.
                    try { //Request  Queue
                        // Same 0-byte cache setup as the packs queue inside the success handler.
                        DiskBasedCache cache = new DiskBasedCache(First_sync_activity.this.getCacheDir(), 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        // Instantiate the RequestQueue with the cache and network.
                        requestQueue = new RequestQueue(cache, network);
                        // Start the queue
                        requestQueue.start();
                        // Volley marks a request finished only after its success or error listener
                        // has run, so this stop comes after onResponse has queued the packs
                        // request elsewhere.
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        //Add the request to queue
                        requestQueue.add(myRequest);
                    } catch (Exception e){
                        // Queue failures are ignored
                    }
                } catch (Exception e) {
                    // Catches failures while building the down-sync request; the progress bar then
                    // stays visible and nothing is sent.
                    e.printStackTrace();
                }
            }
            else {

                // Branch for MSOID values other than "0" and "5". It matches the branch above
                // except that the Second listener pair handles the packs response.
                try {
                    params.put("agentId", BillingDatabase.getPreference(getApplicationContext(),"agentId"));
                    myRequest =
                            new JsonObjectRequest(Request.Method.POST, ApiUrls.getDownSyncUrl(), params, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    JSONObject data = (JSONObject) response;
                                    Log.i("Response", data.toString());
                                    try {

                                        //Write data into database
                                        BillingDatabase billingDatabase = new BillingDatabase(First_sync_activity.this);
                                        // As above, customers are cleared before "results" is
                                        // read, so a missing array leaves them empty and skips
                                        // everything down to the outer catch.
                                        billingDatabase.openDatabase();
                                        //Clear Stored Customers Menu;
                                        billingDatabase.clearCustomers();
                                        //Insert Customers Menu;
                                        billingDatabase.insertCustomers(data.getJSONArray("results"));
                                        billingDatabase.storeAreasAndAgents(data);
                                        //Insert Downsync data into Sync DB Table
                                        Locale loc = Locale.getDefault();
                                        //Receive Local Current Time
                                        DateFormat dateFormat = new SimpleDateFormat("HH:mm", loc);
                                        Date date = new Date();
                                        // Stored as 24-hour "HH:mm" text, for example "09:30".
                                        String currentTime = dateFormat.format(date);
                                        Log.e("currentTime", currentTime);

                                        JSONObject downSyncData = new JSONObject();
                                        downSyncData.put("ID", "1");
                                        downSyncData.put("duration", currentTime);
                                        // A failed insert is only logged; close and the packs
                                        // request still follow.
                                        try {
                                            billingDatabase.insertSync(downSyncData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        billingDatabase.close();

                                        // A fresh queue is needed because the down-sync queue
                                        // stops once this response has been delivered.
                                        DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(First_sync_activity.this).getCacheDir(), 0);
                                        BasicNetwork network = new BasicNetwork(new HurlStack());
                                        // Instantiate the RequestQueue with the cache and network.
                                        RequestQueue requestQueue = new RequestQueue(cache, network);
                                        // Start the queue
                                        requestQueue.start();
                                        // Stops this packs queue after its single request
                                        // finishes.
                                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                        JSONObject data1 = new JSONObject();
                                        try{
                                            data1.put("operatorId", BillingDatabase.getPreference(First_sync_activity.this, "operatorId"));
                                            // Same fixed packs endpoint and operatorId body as the
                                            // MSOID "5" branch; only the listener classes differ.
                                            JsonObjectRequest myRequest1 =
                                                    new JsonObjectRequest(
                                                            Request.Method.POST,
                                                            "https://api.service.example/prod/mobile-all-packs",
                                                            data1,
                                                            new SecondPacksResponseListener(First_sync_activity.this),
                                                            new SecondPacksErrorListener(First_sync_activity.this));
                                            //Add the request to queue
                                            requestQueue.add(myRequest1);

                                        }catch (JSONException | IndexOutOfBoundsException | NullPointerException e){
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On failure this branch also goes straight to MainActivity
                                    // with no data written.
                                    VolleyLog.e("Error (Down Sync) : ", error.getMessage());
                                    try {
                                        Intent oldUser = new Intent(First_sync_activity.this, MainActivity.class);
                                        First_sync_activity.this.startActivity(oldUser);
                                        First_sync_activity.this.finish();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                    try { //Request  Queue
                        DiskBasedCache cache = new DiskBasedCache(First_sync_activity.this.getCacheDir(), 0);
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        // Instantiate the RequestQueue with the cache and network.
                        requestQueue = new RequestQueue(cache, network);
                        // Start the queue
                        requestQueue.start();
                        // Stops this queue after the down-sync request finishes and its listener
                        // has run.
                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                        //Add the request to queue
                        requestQueue.add(myRequest);
                    } catch (Exception e){
                        // Queue failures are ignored
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Branch for MSOID "0". It follows the same flow again, with the Third listener pair
            // on the packs request.
            try {
                params.put("agentId", BillingDatabase.getPreference(getApplicationContext(),"agentId"));
                myRequest =
                        new JsonObjectRequest(Request.Method.POST, ApiUrls.getDownSyncUrl(), params, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                JSONObject data = (JSONObject) response;
                                Log.i("Response", data.toString());
                                try {

                                    //Write data into database
                                    BillingDatabase billingDatabase = new BillingDatabase(First_sync_activity.this);
                                    // Customer clear, customer insert and area and agent storage
                                    // run in this order. Any throw here skips everything down to
                                    // the outer catch.
                                    billingDatabase.openDatabase();
                                    //Clear Stored Customers Menu;
                                    billingDatabase.clearCustomers();
                                    //Insert Customers Menu;
                                    billingDatabase.insertCustomers(data.getJSONArray("results"));
                                    billingDatabase.storeAreasAndAgents(data);
                                    //Insert Downsync data into Sync DB Table
                                    Locale loc = Locale.getDefault();
                                    //Receive Local Current Time
                                    DateFormat dateFormat = new SimpleDateFormat("HH:mm", loc);
                                    Date date = new Date();
                                    String currentTime = dateFormat.format(date);
                                    Log.e("currentTime", currentTime);

                                    JSONObject downSyncData = new JSONObject();
                                    downSyncData.put("ID", "1");
                                    // The same fixed ID "1" is used as in the other branches,
                                    // whichever branch ran.
                                    downSyncData.put("duration", currentTime);
                                    try {
                                        billingDatabase.insertSync(downSyncData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    billingDatabase.close();

                                    // A fresh queue is used because the down-sync queue stops
                                    // itself after this response is delivered.
                                    DiskBasedCache cache = new DiskBasedCache(Objects.requireNonNull(First_sync_activity.this).getCacheDir(), 0);
                                    BasicNetwork network = new BasicNetwork(new HurlStack());
                                    // Instantiate the RequestQueue with the cache and network.
                                    RequestQueue requestQueue = new RequestQueue(cache, network);
                                    // Start the queue
                                    requestQueue.start();
                                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                    JSONObject data1 = new JSONObject();
                                    try{
                                        data1.put("operatorId", BillingDatabase.getPreference(First_sync_activity.this, "operatorId"));
                                        // Third listener pair; like the other branches, it
                                        // receives this activity.
                                        JsonObjectRequest myRequest1 =
                                                new JsonObjectRequest(
                                                        Request.Method.POST,
                                                        "https://api.service.example/prod/mobile-all-packs",
                                                        data1,
                                                        new ThirdPacksResponseListener(First_sync_activity.this),
                                                        new ThirdPacksErrorListener(First_sync_activity.this));
                                        //Add the request to queue
                                        requestQueue.add(myRequest1);

                                    }catch (JSONException | IndexOutOfBoundsException | NullPointerException e){
                                        e.printStackTrace();
                                    }

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.e("Error (Down Sync) : ", error.getMessage());
                                try {
                                    // Navigation on failure matches the other two branches.
                                    Intent oldUser = new Intent(First_sync_activity.this, MainActivity.class);
                                    First_sync_activity.this.startActivity(oldUser);
                                    First_sync_activity.this.finish();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                try { //Request  Queue
                    DiskBasedCache cache = new DiskBasedCache(First_sync_activity.this.getCacheDir(), 0);
                    BasicNetwork network = new BasicNetwork(new HurlStack());
                    // Instantiate the RequestQueue with the cache and network.
                    requestQueue = new RequestQueue(cache, network);
                    // Start the queue
                    requestQueue.start();
                    // There is one request per queue, so stopping on the first finish ends this
                    // queue's work.
                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                    //Add the request to queue
                    requestQueue.add(myRequest);
                } catch (Exception e){
                    // Queue failures are ignored
                }
            } catch (Exception e) {
                // Only failures while building the request reach here; they are printed and
                // nothing is sent.
                e.printStackTrace();
            }
        }




    }

}
