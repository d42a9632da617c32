/*
 * Builds the agent's home dashboard. It reads stored preferences to fill the operator and agent
 * names and to show or hide the pay button and the balance label, attaches tap handlers to the
 * dashboard cards, and sends two POST requests whose callbacks fill the rest of the view. The
 * summary callback writes the collection figures and can raise update or message dialogs. The
 * wallet callback either shows the returned wallet balance or, depending on the stored MSOID,
 * refreshes a bearer token on a forty-minute schedule kept in the local database and then fetches
 * a balance from one of two external wallet endpoints. All requests go through one static Volley
 * queue that outlives each view, while onDestroyView stops only the extra dispatcher threads that
 * each onCreateView starts.
 */
package com.mb.sp.cableguyV2.mainPageUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.Navigation;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import app.nxt.update.AppCheckClickListener;
import app.nxt.update.BalanceResponseListener2;
import app.nxt.update.BalanceResponseListener3;
import app.nxt.update.CollectionReportFragment;
import app.nxt.update.HomeDialogNoOpListener;
import app.nxt.update.HttpErrorListener3;
import app.nxt.update.HttpErrorLogger2;
import app.nxt.update.HomeMessageClickListener;
import app.nxt.update.SaveMessageClickListener;
import app.billing.core.main.ui.UpdateNowClickListener;

import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.CacheDispatcher;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose setup happens entirely in onCreateView; all state it keeps between callbacks is
 * in the four fields below.
 */
public class HomeFragment extends Fragment {

    /**
     * Holds the last "report" array received from the summary request; each successful response
     * replaces it, and it is read only inside that response callback.
     */
    public JSONArray collectionReport;
    /**
     * Static, so every instance shares one queue. It is built and started the first time a view is
     * created and is never stopped here, so later views reuse it and queued requests keep running
     * after a view is destroyed.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Cache dispatcher of the second per-view queue, kept so onDestroyView can quit it.
     */
    private CacheDispatcher mCacheDispatcher;
    /**
     * The four network dispatcher threads started in onCreateView, kept so onDestroyView can quit
     * each one.
     */
    private NetworkDispatcher[] mNetworkDispatchers;

    /**
     * All setup runs inside one outer try block. Any exception thrown partway, such as an
     * unparsable balance or a detached context, is printed and skips every later step. The
     * inflated root is still returned, so the screen shows whatever was set before the failure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View root = inflater.inflate(R.layout.fragment_home2, container, false);


        try {
            // The phone preference is read only to be logged.
            String phone2 = BillingDatabase.getPreference(getContext(),"Phone");
            Log.e("op21212",phone2);
            TextView operatorName = root.findViewById(R.id.operatorNameTextView);
            TextView agentNameTextView = root.findViewById(R.id.agentNameTextView);
            TextView _lcobal = root.findViewById(R.id.lco_bal);

            // The balance label is shown only when Show_lco is exactly "Y", compared
            // case-sensitively. The wallet callback can still hide it later when MSOID is "0".
            String showLCo = BillingDatabase.getPreference(getContext(), "Show_lco");
            if (showLCo.equals("Y")){
                _lcobal.setVisibility(View.VISIBLE);
            }else {
                _lcobal.setVisibility(View.GONE);
            }

            TextView _amountCollected = root.findViewById(R.id.collectionAmountCollected);
            TextView _amountPending = root.findViewById(R.id.collectionAmountPending);
            TextView _housesPendingCollection = root.findViewById(R.id.housesPendingCollection);
            TextView time = root.findViewById(R.id.time);
            TextView msg = root.findViewById(R.id.msg);

            Button bt=root.findViewById(R.id.pay);

            // When remainingBalance is the text "null" or empty, the button keeps its layout
            // visibility. Otherwise the value must parse as a double, and the button shows only
            // for a positive balance when mainAgent is "Y" in any case. For example, "150.5" with
            // "y" shows it, while "0" or "-20" hides it. A non-numeric value makes parseDouble
            // throw, which ends the rest of setup through the outer catch.
            if (BillingDatabase.getPreference(getActivity(),"remainingBalance").equals("null") || BillingDatabase.getPreference(getActivity(),"remainingBalance").isEmpty()) {

            } else {

            double balance =Double.parseDouble(BillingDatabase.getPreference(getActivity(),"remainingBalance"));
            String mainAgent = BillingDatabase.getPreference(getActivity(),"mainAgent");

            if (balance>0 && mainAgent.equalsIgnoreCase("Y")){
                bt.setVisibility(View.VISIBLE);
            }else {
                bt.setVisibility(View.GONE);
            }

            }

            // The listener is attached whether or not the button is visible. It starts
            // payment_front_screen_act with no extras.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(getContext(), payment_front_screen_act.class);

                    startActivity(i);

                }
            });
             TextView version =root.findViewById(R.id.version_v);
            // A context is required from here on. If the fragment is not attached, requireNonNull
            // throws and the outer catch ends setup before any request is sent.
            final Context context=getContext();
            Objects.requireNonNull(context);

            File httpCacheDirectory = context.getCacheDir();

            // Disk cache with a maximum size of zero bytes, built over the app's cache directory.
            DiskBasedCache cache = new DiskBasedCache(httpCacheDirectory, 0);
            HurlStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            // The null check creates and starts the static queue only once per process. On later
            // calls the cache and network built just above are not used.
            if (mRequestQueue == null) {
                mRequestQueue = new RequestQueue(cache, network);
                mRequestQueue.start();
            }

            // Runs a customer search with the fixed arguments shown, discarding its result, and
            // closes the database before the names are read from preferences. Any failure is
            // caught here, so the names may stay unset while the rest of setup continues.
            try {
                BillingDatabase sdb = new BillingDatabase(getContext());
                sdb.openDatabase();
                sdb.searchCustomers("All Areas","","managedCustomerId");
                sdb.close();
                Context operatorContext = getContext();
                Objects.requireNonNull(operatorContext);
                operatorName.setText(BillingDatabase.getPreference(operatorContext, "operatorName"));
                agentNameTextView.setText(BillingDatabase.getPreference(getContext(), "agentName"));
            } catch (Exception e) {

                e.printStackTrace();
            }




            // Asks MainActivity to show its customer container, then replaces that container's
            // content with a new dash_AssignedComplaint tagged "comp_list". It uses the host
            // activity's support fragment manager, not this fragment's child manager.
            LinearLayout lin_comp = (LinearLayout) root.findViewById(R.id.card_comp);
            lin_comp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity.showCustomerFragment();

                    FragmentActivity activity = getActivity();
                    Objects.requireNonNull(activity);
                    FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.main_activity_customer_fragment, new dash_AssignedComplaint(), "comp_list");
                    transaction.commit();
                }
            });

            // Daily collection amount, filled in later by the summary callback.
            final TextView daily_amt = root.findViewById(R.id.daily_amt);


            // Resets the area selection to position 0, sets type to "all" and navigates to the
            // dashboard destination. It then sets the three customer-filter flags so that only
            // allCustomerPreference is "true". If navigate throws, the exception is printed and
            // the three flags keep their previous values.
            LinearLayout all_cust = (LinearLayout) root.findViewById(R.id.all_cust);
            all_cust.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                        try {
                            BillingDatabase.setPreference(getContext(), "Area_Position", "0");
                            BillingDatabase.setPreference(getContext(), "type", "all");
                            Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_navigation_dashboard, null, null);
                            BillingDatabase.setPreference(getContext(), "unpaidCustomerPreference", "false");
                            BillingDatabase.setPreference(getContext(), "paidCustomerPreference", "false");
                            BillingDatabase.setPreference(getContext(), "allCustomerPreference", "true");
                        } catch (Exception ew) {
                            ew.printStackTrace();
                        }
                }
            });

            // Same sequence as the all-customers card, but with type "unpaid", so only
            // unpaidCustomerPreference becomes "true".
            LinearLayout un_paid = (LinearLayout) root.findViewById(R.id.un_paid);
            un_paid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        BillingDatabase.setPreference(getContext(), "Area_Position", "0");
                        BillingDatabase.setPreference(getContext(), "type", "unpaid");
                        Navigation.findNavController(view).navigate(R.id.action_navigation_home_to_navigation_dashboard, null, null);
                        BillingDatabase.setPreference(getContext(), "unpaidCustomerPreference", "true");
                        BillingDatabase.setPreference(getContext(), "paidCustomerPreference", "false");
                        BillingDatabase.setPreference(getContext(), "allCustomerPreference", "false");
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                }
            });

            // Stores type1 as "Monthly", then swaps a new CollectionReportFragment tagged
            // "Reports" into the customer container. The card below does the same with "daily", so
            // type1 is the only difference between the two. Unlike the customer cards, there is no
            // try block here, so a detached activity makes requireNonNull throw out of onClick.
            LinearLayout paid = (LinearLayout) root.findViewById(R.id.paid);
            paid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    BillingDatabase.setPreference(getActivity(),"type1","Monthly");

                    MainActivity.showCustomerFragment();

                    FragmentActivity context = getActivity();
                    Objects.requireNonNull(context);
                    FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    transaction.replace(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                    transaction.commit();
                }
            });

            // Same flow as the card above, with type1 set to "daily".
            LinearLayout card_patial = (LinearLayout) root.findViewById(R.id.card_patial1);
            card_patial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    BillingDatabase.setPreference(getActivity(),"type1","daily");

                    MainActivity.showCustomerFragment();

                    FragmentActivity context = getActivity();
                    Objects.requireNonNull(context);
                    FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    transaction.replace(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                    transaction.commit();
                }
            });


            // The request body holds only agent_id from preferences. The JSONException catch below
            // covers building this body and shows the stack trace in a dialog built on
            // getActivity().
            JSONObject data = new JSONObject();
            try {
                data.put("agent_id", BillingDatabase.getPreference(getContext(), "agentId"));
                Log.i(" data", String.valueOf(data));
                // The URL is a fixed base path joined with the endpoint name. The request is a
                // POST with the JSON body, and the response is parsed as a JSON object.
                JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/prod/" + "getagentsummary", data, new Response.Listener<JSONObject>() {
                    @Override
                    public synchronized void onResponse(JSONObject response) {
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            // getJSONArray throws if "report" is missing or is not an array. That
                            // lands in the outer catch of this callback, which shows the stack
                            // trace.
                            collectionReport = response.getJSONArray("report");
                            Log.i(" data", String.valueOf(collectionReport));


                            // Every entry writes the same views, so when there are several entries
                            // the last one's values remain. Each entry can also raise its own
                            // dialogs. An empty array leaves the views and dialogs untouched.
                            for (int i = 0; i < collectionReport.length(); i++) {

                                JSONObject rep = collectionReport.getJSONObject(i);
                                // Each getString throws on a missing key. That stops this entry
                                // before its dialog checks and ends the loop through the outer
                                // catch.
                                _amountCollected.setText(rep.getString("collected_amount"));
                                _amountPending.setText(rep.getString("pending_amount"));
                                _housesPendingCollection.setText(rep.getString("no_of_complaints"));
                                time.setText(rep.getString("last_updated_time"));
                                version.setText(rep.getString("version"));
                                daily_amt.setText(rep.getString("daily_collection_amount"));
                                msg.setText(rep.getString("message"));
                                try {

                                    // The update check runs only when app_check is exactly "y". It
                                    // compares the version text just set with the stored
                                    // AppVersion, so any difference, such as "2.1" against "2.0",
                                    // shows a non-cancelable dialog. Both of its buttons are
                                    // handled by listener classes that receive this fragment.
                                    if (BillingDatabase.getPreference(getContext(),"app_check").equals("y")){
                                         Log.i("vr",version.getText().toString());
                                    Log.i("vr",BillingDatabase.getPreference(getContext(),"AppVersion"));

                                    if (!version.getText().toString().equals(BillingDatabase.getPreference(getContext(),"AppVersion"))){

                                        AlertDialog alert = new AlertDialog.Builder(getContext())
                                                    .setMessage("A New Updated Apk Released please Update")
                                                    .setCancelable(false)
                                                    .setTitle("Update Notification")
                                                    .setPositiveButton("Remind Later", new AppCheckClickListener(HomeFragment.this))
                                                    .setNegativeButton("Update Now", new UpdateNowClickListener(HomeFragment.this))
                                                    .show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The message dialog appears whenever the stored msg_check
                                    // differs from the message text just shown. This happens on
                                    // every load until msg_check equals that text. The button's
                                    // listener receives this fragment and the current entry.
                                    if (!BillingDatabase.getPreference(getContext(),"msg_check").equals(msg.getText().toString())) {

                                        AlertDialog alert = new AlertDialog.Builder(getContext())
                                                .setMessage(rep.getString("message"))
                                                .setCancelable(false)
                                                .setTitle("Message from Northwind Services")
                                                .setPositiveButton("Okay", new SaveMessageClickListener(HomeFragment.this, rep))
                                                .show();
                                    }
                                } catch (Exception e) {
                                    // If the message dialog cannot be built, its stack trace is
                                    // captured as text and shown in a separate non-cancelable
                                    // dialog.
                                    e.printStackTrace();
                                    VolleyLog.e("Error (data API) : ", e.getMessage());
                                    e.printStackTrace();
                                    VolleyLog.e("Error (Collection Report API) : ", e.getMessage());
                                    e.printStackTrace();
                                    StringWriter errors = new StringWriter();
                                    e.printStackTrace(new PrintWriter(errors));
                                    String messages = errors.toString();
                                    AlertDialog alert = new AlertDialog.Builder(getActivity())
                                            .setTitle("Error from dashboar api call")
                                            .setMessage(messages)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new HomeMessageClickListener(HomeFragment.this))
                                            .show();
                                }
                            }

                        } catch (Exception e) {
                            // Any failure while reading the response ends the loop. The full stack
                            // trace is then shown in a dialog; getActivity() was confirmed
                            // non-null at the start of this callback.
                            e.printStackTrace();
                            VolleyLog.e("Error (data API) : ", e.getMessage());
                            e.printStackTrace();
                            VolleyLog.e("Error (Collection Report API) : ", e.getMessage());
                            e.printStackTrace();
                            StringWriter errors = new StringWriter();
                            e.printStackTrace(new PrintWriter(errors));
                            String messages = errors.toString();
                            AlertDialog alert = new AlertDialog.Builder(getActivity())
                                    .setTitle("Error from dashboar api call")
                                    .setMessage(messages)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new HomeDialogNoOpListener(HomeFragment.this))
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For network or HTTP failures, the trace is logged and captured as text
                        // before the attachment check. If the fragment is still attached, the
                        // trace is shown in a dialog and a toast follows.
                        VolleyLog.e("Error (data API) : ", error.getMessage());
                        error.printStackTrace();
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        error.printStackTrace();
                        // StringWriter and PrintWriter turn the stack trace into a string for the
                        // dialog body.
                        StringWriter errors = new StringWriter();
                        error.printStackTrace(new PrintWriter(errors));
                        String messages = errors.toString();

                        if (getActivity() == null) {
                            return;
                        }
                        AlertDialog alert = new AlertDialog.Builder(getActivity())
                                .setTitle("Error from dashboar api call")
                                .setMessage(messages)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    // The button has no extra action; the dialog just closes.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })

                                .show();

                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                        }

                    }
                });
                // Queued on the shared static queue, so the response arrives asynchronously after
                // onCreateView has returned.
                mRequestQueue.add(sr);
            }catch(JSONException erer){
                erer.printStackTrace();
                VolleyLog.e("Error (Collection Report API) : ", erer.getMessage());
                erer.printStackTrace();
                StringWriter errors = new StringWriter();
                erer.printStackTrace(new PrintWriter(errors));
                String message = errors.toString();

                new AlertDialog.Builder((getActivity()))
                        .setTitle("Error")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

            // A second request queue started with four network dispatchers; nothing is added to it
            Context contexts = getContext();
            Objects.requireNonNull(contexts);
            File cacheDir = contexts.getCacheDir();
            // Also a zero-byte cache, over the same cache directory as the first queue.
            DiskBasedCache cache2 = new DiskBasedCache(cacheDir, 0);
            HurlStack stack2 = new HurlStack();
            BasicNetwork network2 = new BasicNetwork(stack2);

            // A handler on the main looper makes this queue deliver results on the main thread.
            Looper looper = Looper.getMainLooper();
            Handler handler = new Handler(looper);
            ExecutorDelivery executor = new ExecutorDelivery(handler);

            PriorityBlockingQueue mCacheQueue = new PriorityBlockingQueue<>();
            PriorityBlockingQueue mNetworkQueue = new PriorityBlockingQueue<>();
            NetworkDispatcher[] networkDispatchers = new NetworkDispatcher[4];
            for (NetworkDispatcher dispatcher : networkDispatchers) {
                if (dispatcher != null) {
                    dispatcher.quit();
                    dispatcher.interrupt();
                }
            }
            // The cache dispatcher moves cache misses from mCacheQueue into mNetworkQueue, which
            // the network dispatchers consume. Both are stored in fields so onDestroyView can quit
            // them.
            CacheDispatcher cacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, cache2, executor);
            cacheDispatcher.start();
            mCacheDispatcher = cacheDispatcher;
            mNetworkDispatchers = networkDispatchers;

            // Fills each of the four slots with a started dispatcher, so every onCreateView call
            // starts five new threads in total.
            for (int i = 0; i < networkDispatchers.length; i++) {
                NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, network2, cache2, executor);
                networkDispatchers[i] = networkDispatcher;
                networkDispatcher.start();
            }


            // Reuses the data variable for a fresh body that holds only operator_id.
            data = new JSONObject();
            try {

                data.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));
                Log.i(" data", String.valueOf(data));
                // Final alias of the balance label, captured by every nested listener below.
                final TextView finalLcobal = _lcobal;
                JsonObjectRequest
                        serverRequest2 = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/prod/mobile_sub_lco_wallet", data, new Response.Listener<JSONObject>() {
                    @Override
                    public synchronized void onResponse(JSONObject response) {
                        try {

                            // sub_lco is stored before branching. "Y" shows wallet_balance after
                            // the "LCO Balance :" prefix, and any other value falls through to the
                            // MSOID checks. A missing key makes getString throw, which the catch
                            // at the end of this callback prints.
                            Log.i("response", response.getString("sub_lco"));
                            BillingDatabase.setPreference(getContext(), "sub_lco", response.getString("sub_lco"));
                            if (response.getString("sub_lco").equals("Y")) {
                                String walletBalance = response.getString("wallet_balance");
                                finalLcobal.setText("LCO Balance :" + walletBalance);
                            } else {
                                Log.e("reS", "N");
                                // An MSOID of "4" or "5" selects one of two external services that
                                // share the same token flow. "0" hides the label, and any other
                                // value changes nothing further.
                                String check_msocode = BillingDatabase.getPreference(getContext(), "MSOID");

                                if (check_msocode.equals("4")) {

                                    Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    // Reads the last token time from the local sync table; an
                                    // empty result object means no token time has been recorded
                                    // yet.
                                    BillingDatabase sdb = new BillingDatabase(getContext());
                                    sdb.openDatabase();

                                    JSONObject value = new JSONObject();

                                    sdb.getNxtSyncDuration();
                                    JSONObject readreq = sdb.getNxtSyncDuration();
                                    Log.i("previous_time", readreq.toString());

                                    // Falls back to "00:00" when no duration field is stored.
                                    String previousduration = readreq.optString("duration", "00:00");

                                    // Only hours and minutes are kept, so the elapsed time below
                                    // is measured within a single day.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    String currentDateandTime = sdf.format(new Date());

                                    Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    // Minutes since the last token sync, wrapping past midnight
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    // Both strings parse to times on the same base day, so 10:00
                                    // followed by 11:15 gives a difference of 75 minutes directly.
                                    Date date = simpleDateFormat.parse(previousduration);
                                    Date date2 = simpleDateFormat.parse(currentDateandTime);
                                    long difference = date2.getTime() - date.getTime();
                                    // A negative difference means midnight has passed, so the two
                                    // parts are summed. For example, last 23:50 and now 00:20 give
                                    // 10 minutes up to "24:00", which the lenient parser reads as
                                    // the following midnight, plus 20 minutes after "00:00", 30
                                    // minutes in all.
                                    if (difference < 0) {
                                        Date dateMax = simpleDateFormat.parse("24:00");
                                        Date dateMin = simpleDateFormat.parse("00:00");
                                        difference = (dateMax.getTime() - date.getTime()) + (date2.getTime() - dateMin.getTime());
                                    }
                                    // Splits the milliseconds into days, hours and minutes. days
                                    // is 0 because the gap is under 24 hours, so 4,500,000 ms
                                    // gives 1 hour and 15 minutes, a duration of 75, which exceeds
                                    // 40 and requests a new token.
                                    int days = (int) (difference / (1000 * 60 * 60 * 24));
                                    int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                    int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                                    Log.i("log_tag", "Hours: " + hours + ",Min" + min);
                                    int duration = (hours * 60) + min;
                                    Log.e("final Duration", String.valueOf(duration));
                                    // The database is closed before any network call; the token
                                    // callback opens its own instance.
                                    sdb.close();

                                Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    Log.e("timenextsync", String.valueOf(duration));
                                    // Request a new access token when the last one is older than 40 minutes
                                    if (duration > 40 || readreq.length() == 0) {
                                        Log.e("NXT Change","yes");
                                        // The token body holds lcousername. The same JSON text is
                                        // Base64-encoded without line breaks for the data
                                        // parameter and hashed for the hash parameter, so both
                                        // values must come from one string.
                                        JSONObject jsonBody = new JSONObject();

                                        jsonBody.put("lcousername", BillingDatabase.getPreference(getContext(), "lcousername"));

                                        String base64String = Base64.encodeToString(jsonBody.toString().getBytes(), Base64.NO_WRAP);

                                        Log.e("base64", base64String);

                                        // SHA-1 over the UTF-8 bytes of that JSON text.
                                        MessageDigest crypt = MessageDigest.getInstance("SHA1");
                                        crypt.reset();
                                        byte[] buffer = jsonBody.toString().getBytes("UTF-8");
                                        crypt.update(buffer);

                                        byte[] digest = crypt.digest();
                                        StringBuilder sb = new StringBuilder();
                                        // Each byte becomes two lowercase hex digits. OR-ing with
                                        // 0x100 forces a three-digit hex string, and substring(1,
                                        // 3) drops the leading 1. Byte 0x0A gives "10a" and then
                                        // "0a", 0xFF gives "1ff" and then "ff", and the 20-byte
                                        // digest yields 40 characters.
                                        for (int i = 0; i < digest.length; i++) {
                                            sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3));
                                        }
                                        Log.e("sb", sb.toString());

                                        // The query carries the hex hash, the Base64 data and a
                                        // fixed initiator value.
                                        String lcoauth = "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/authorize?hash=" + sb.toString() + "&data=" + base64String + "&initiator=MA";

                                        StringRequest stringRequests = new StringRequest(Request.Method.GET, lcoauth,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                        try {
                                                            // On success, the access_token is stored in the
                                                            // access preference as "Bearer " followed by the
                                                            // token. The current HH:mm is then written to sync
                                                            // row ID "1", inserted when the table returned
                                                            // nothing and updated otherwise, which restarts the
                                                            // 40-minute window.
                                                            JSONObject obj = new JSONObject(response);
                                                            String json = obj.getString("access_token");
                                                            final String btoken = "Bearer " + json;
                                                            BillingDatabase.setPreference(getContext(), "access", btoken);
                                                            BillingDatabase sdb = new BillingDatabase(getContext());
                                                            JSONObject value = new JSONObject();

                                                            sdb.openDatabase();
                                                            JSONObject readreq = sdb.getNxtSyncDuration();
                                                            Log.i("previous_time", readreq.toString());

                                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                            String currentDateandTime = sdf.format(new Date());
                                                            JSONObject value1 = new JSONObject();
                                                            value1.put("ID", "1");
                                                            value1.put("duration", currentDateandTime);

                                                            if (readreq.length()==0){
                                                                sdb.insertNxtSync(value1);
                                                            }else {
                                                                sdb.updateNxtSync(value1);
                                                            }

                                                            sdb.close();
                                                            // The wallet call is queued only after the new token
                                                            // is stored. Its getHeaders reads the access
                                                            // preference when the request is sent, so it carries
                                                            // the fresh token.
                                                            mRequestQueue
                                                                    .add(new StringRequest(Request.Method.GET, "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet",
                                                                            new BalanceResponseListener2(finalLcobal), new HttpErrorLogger2(HomeFragment.this)) {
                                                                        @Override
                                                                        public Map<String, String> getHeaders() {
                                                                            return AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded", "Authorization", BillingDatabase.getPreference(HomeFragment.this.getContext(), "access"));
                                                                        }
                                                                    });

                                                        } catch (Exception e) {
                                                            // A failure in parsing, storing or queueing is only
                                                            // printed, and the label keeps its previous text.
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // A token failure is only logged: no dialog or toast
                                                        // appears and the sync time is not updated, so the
                                                        // next view load asks for a token again.
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                return header;
                                            }
                                        };

                                        // Queued on the shared static queue like the other
                                        // requests.
                                        mRequestQueue.add(stringRequests);



                                    }
                                    else{
                                        // Within the 40-minute window, the stored token is reused
                                        // directly for the wallet call.
                                        Log.e("NXT Without Change", "no");
                                        StringRequest senddata = new StringRequest(Request.Method.GET, "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            Log.e("nxt", response.toString());
                                                            // The body must be JSON with a balance field. Parse
                                                            // failures are swallowed silently, leaving the label
                                                            // unchanged.
                                                            JSONObject obj = new JSONObject(response);
                                                            String blc = obj.getString("balance");
                                                            finalLcobal.setText("LCO Balance :"+blc);
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                // Authorization is read from the access preference
                                                // when the request is sent.
                                                header.put("Authorization", BillingDatabase.getPreference(HomeFragment.this.getContext(), "access"));
                                                return header;
                                            }
                                        };
                                        mRequestQueue.add(senddata);

                                    }


                                }else if (check_msocode.equals("5")) {
                                    // Same flow as the "4" branch against a second service, with
                                    // its own URLs, body fields and initiator value. Both branches
                                    // share the access preference and sync row ID "1", so a token
                                    // time stored by one branch is the starting point read by the
                                    // other.
                                    Log.e("Call","Incable");
                                    Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    BillingDatabase sdb = new BillingDatabase(getContext());
                                    sdb.openDatabase();

                                    JSONObject value = new JSONObject();

                                    sdb.getNxtSyncDuration();
                                    JSONObject readreq = sdb.getNxtSyncDuration();
                                    Log.i("previous_time", readreq.toString());

                                    // Same "00:00" fallback and same-day arithmetic as the branch
                                    // above, e.g. 23:50 to 00:20 again yields 30.
                                    String previousduration = readreq.optString("duration", "00:00");

                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    String currentDateandTime = sdf.format(new Date());

                                    Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    // Minutes since the last token sync, wrapping past midnight
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    Date date = simpleDateFormat.parse(previousduration);
                                    Date date2 = simpleDateFormat.parse(currentDateandTime);
                                    long difference = date2.getTime() - date.getTime();
                                    if (difference < 0) {
                                        Date dateMax = simpleDateFormat.parse("24:00");
                                        Date dateMin = simpleDateFormat.parse("00:00");
                                        difference = (dateMax.getTime() - date.getTime()) + (date2.getTime() - dateMin.getTime());
                                    }
                                    int days = (int) (difference / (1000 * 60 * 60 * 24));
                                    int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                    int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                                    Log.i("log_tag", "Hours: " + hours + ",Min" + min);
                                    int duration = (hours * 60) + min;
                                    Log.e("final Duration", String.valueOf(duration));

                                    sdb.close();

                                    Toast.makeText(getContext(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    Log.e("timenextsync", String.valueOf(duration));
                                    // Request a new access token when the last one is older than 40 minutes
                                    if (duration > 40 || readreq.length() == 0) {
                                        Log.e("NXT Change","yes");
                                        JSONObject jsonBody = new JSONObject();

                                        // frcode takes the lcousername preference and frcan takes
                                        // the sms_lcocode preference. Both go into the one JSON
                                        // text that is encoded and hashed.
                                        jsonBody.put("frcode", BillingDatabase.getPreference(getContext(), "lcousername"));
                                        jsonBody.put("frcan", BillingDatabase.getPreference(getContext(), "sms_lcocode"));

                                        String base64String = Base64.encodeToString(jsonBody.toString().getBytes(), Base64.NO_WRAP);

                                        Log.e("base64", base64String);

                                        MessageDigest crypt = MessageDigest.getInstance("SHA1");
                                        crypt.reset();
                                        byte[] buffer = jsonBody.toString().getBytes("UTF-8");
                                        crypt.update(buffer);

                                        byte[] digest = crypt.digest();
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < digest.length; i++) {
                                            sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3));
                                        }
                                        Log.e("sb", sb.toString());

                                        // Hash and data are built exactly as above; only the host,
                                        // path and initiator differ.
                                        String lcoauth = "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/authorize?hash="+ sb.toString()+ "&data="+base64String +"&initiator=NORTHWIND";

                                        StringRequest stringRequests = new StringRequest(Request.Method.GET, lcoauth,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {

                                                        try {
                                                            JSONObject obj = new JSONObject(response);
                                                            String json = obj.getString("access_token");
                                                            final String btoken = "Bearer " + json;
                                                            BillingDatabase.setPreference(getContext(), "access", btoken);
                                                            BillingDatabase sdb = new BillingDatabase(getContext());
                                                            JSONObject value = new JSONObject();

                                                            sdb.openDatabase();
                                                            JSONObject readreq = sdb.getNxtSyncDuration();
                                                            Log.i("previous_time", readreq.toString());

                                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                            String currentDateandTime = sdf.format(new Date());
                                                            JSONObject value1 = new JSONObject();
                                                            value1.put("ID", "1");
                                                            value1.put("duration", currentDateandTime);

                                                            if (readreq.length()==0){
                                                                sdb.insertNxtSync(value1);
                                                            }else {
                                                                sdb.updateNxtSync(value1);
                                                            }

                                                            sdb.close();
                                                            // Queued only after the token and sync time are
                                                            // stored. The third listener pair receives the label
                                                            // or this fragment.
                                                            mRequestQueue.add(new StringRequest(Request.Method.GET, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                                                                    new BalanceResponseListener3(finalLcobal), new HttpErrorListener3(HomeFragment.this)) {
                                                                @Override
                                                                public Map<String, String> getHeaders() {
                                                                    return AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded", "Authorization", BillingDatabase.getPreference(HomeFragment.this.getContext(), "access"));
                                                                }
                                                            });

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                return header;
                                            }
                                        };

                                        mRequestQueue.add(stringRequests);



                                    }
                                    else{
                                        Log.e("NXT Without Change", "no");
                                        // Reuses the stored token when the last refresh was 40
                                        // minutes ago or less.
                                        StringRequest senddata = new StringRequest(Request.Method.GET, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            Log.e("nxt", response.toString());
                                                            JSONObject obj = new JSONObject(response);
                                                            String blc = obj.getString("balance");
                                                            finalLcobal.setText("LCO Balance :"+blc);
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                header.put("Authorization", BillingDatabase.getPreference(HomeFragment.this.getContext(), "access"));
                                                return header;
                                            }
                                        };
                                        mRequestQueue.add(senddata);

                                    }
                                }
                                // This check runs after the branches above, which "0" never
                                // enters, and hides the label even when Show_lco made it visible.
                                if (check_msocode.equals("0")){
                                    finalLcobal.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Wallet request failures show only a toast. The try swallows any
                        // exception raised while the toast is shown, so nothing reaches Volley.
                        try {
                            VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                            Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                        } catch (Exception o) {

                        }
                    }
                });
                // Shares the static queue with the summary request. The two responses can arrive
                // in either order because they write different views.
                mRequestQueue.add(serverRequest2);
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return root;
    }

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public HomeFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        if (mNetworkDispatchers != null) {
            for (NetworkDispatcher dispatcher : mNetworkDispatchers) {
                if (dispatcher != null) {
                    dispatcher.quit();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
