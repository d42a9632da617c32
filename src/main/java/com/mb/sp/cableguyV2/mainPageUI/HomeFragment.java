package com.mb.sp.cableguyV2.mainPageUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import c.k.b.e_2;
import c.k.b.r;
import c.q.s;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;

import app.nxt.update.AppCheckClickListener;
import app.nxt.update.AuthorizedRequest2;
import app.nxt.update.BalanceResponseListener2;
import app.nxt.update.BalanceResponseListener3;
import app.nxt.update.CollectionReportFragment;
import app.nxt.update.FormRequest;
import app.nxt.update.HomeDialogNoOpListener;
import app.nxt.update.HttpErrorListener3;
import app.nxt.update.HttpErrorLogger2;
import app.nxt.update.NoOpClickListener6;
import app.nxt.update.SaveMessageClickListener;
import app.billing.core.main.ui.UpdateNowClickListener;

import e.a.b.j_2;
import e.a.b.p;
import e.a.b.q;
import e.a.b.u;
import e.a.b.v;
import e.a.b.x.d_2;
import e.a.b.x.f_2;
import e.a.b.x.g_2;
import e.a.b.x.k;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    public JSONArray collectionReport;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home2, container, false);


        try {
            String phone2 = BillingDatabase.getPreference(m(),"Phone2");
            Log.e("op21212",phone2);
            TextView operatorName = root.findViewById(R.id.operatorNameTextView);
            TextView agentNameTextView = root.findViewById(R.id.agentNameTextView);
            TextView _lcobal = root.findViewById(R.id.lco_bal);

            String showLCo = BillingDatabase.getPreference(m(), "Show_lco");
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

            if (BillingDatabase.getPreference(j(),"remainingBalance").equals("null") || BillingDatabase.getPreference(j(),"remainingBalance").isEmpty()) {

            } else {

            int balance =Integer.parseInt(BillingDatabase.getPreference(j(),"remainingBalance"));
            String mainAgent = BillingDatabase.getPreference(j(),"mainAgent");

            if (balance>0 && mainAgent.equalsIgnoreCase("Y")){
                bt.setVisibility(View.VISIBLE);
            }else {
                bt.setVisibility(View.GONE);
            }

            }

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(m(), payment_front_screen_act.class);

                    startActivity(i);

                }
            });
             TextView version =root.findViewById(R.id.version_v);
            final Context context=m();
            Objects.requireNonNull(context);

            File httpCacheDirectory = context.getCacheDir();

            d_2 cache = new d_2(httpCacheDirectory, 0);
            f_2 stack = new f_2();
            e.a.b.x.b_2 network = new e.a.b.x.b_2(stack);
            p mRequestQueue = new p(cache, network);
            mRequestQueue.c();

            try {
                BillingDatabase sdb = new BillingDatabase(m());
                sdb.open();
                sdb.saveAreaFilter("All Areas","","managedCustomerId");
                sdb.close();
                Context operatorContext = m();
                Objects.requireNonNull(operatorContext);
                operatorName.setText(BillingDatabase.getPreference(operatorContext, "operatorName"));
                agentNameTextView.setText(BillingDatabase.getPreference(m(), "agentName"));
            } catch (Exception e) {

                e.printStackTrace();
            }




            LinearLayout lin_comp = (LinearLayout) root.findViewById(R.id.card_comp);
            lin_comp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity.showCustomerFragment();

                    e_2 activity = j();
                    Objects.requireNonNull(activity);
                    r manager = ((e_2) activity).r();
                    c.k.b.a_2 transaction = new c.k.b.a_2(manager);
                    transaction.f(R.id.main_activity_customer_fragment, new dash_AssignedComplaint(), "comp_list");
                    transaction.c();
                }
            });

            final TextView daily_amt = root.findViewById(R.id.daily_amt);


            LinearLayout all_cust = (LinearLayout) root.findViewById(R.id.all_cust);
            all_cust.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                        try {
                            BillingDatabase.setPreference(m(), "Area_Position", "0");
                            BillingDatabase.setPreference(m(), "type", "all");
                            c.h.b.e_2.t(view).d(R.id.action_navigation_home_to_navigation_dashboard, null, null);
                            BillingDatabase.setPreference(m(), "unpaidCustomerPreference", "false");
                            BillingDatabase.setPreference(m(), "paidCustomerPreference", "false");
                            BillingDatabase.setPreference(m(), "allCustomerPreference", "true");
                        } catch (Exception ew) {
                            ew.printStackTrace();
                        }
                }
            });

            LinearLayout un_paid = (LinearLayout) root.findViewById(R.id.un_paid);
            un_paid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        BillingDatabase.setPreference(m(), "Area_Position", "0");
                        BillingDatabase.setPreference(m(), "type", "unpaid");
                        c.h.b.e_2.t(view).d(R.id.action_navigation_home_to_navigation_dashboard, null, null);
                        BillingDatabase.setPreference(m(), "unpaidCustomerPreference", "true");
                        BillingDatabase.setPreference(m(), "paidCustomerPreference", "false");
                        BillingDatabase.setPreference(m(), "allCustomerPreference", "false");
                    } catch (Exception ew) {
                        ew.printStackTrace();
                    }

                }
            });

            LinearLayout paid = (LinearLayout) root.findViewById(R.id.paid);
            paid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    BillingDatabase.setPreference(j(),"type1","Monthly");

                    MainActivity.showCustomerFragment();

                    e_2 context = j();
                    Objects.requireNonNull(context);
                    r manager = ((e_2) context).r();
                    c.k.b.a_2 transaction = new c.k.b.a_2(manager);

                    transaction.f(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                    transaction.c();
                }
            });

            LinearLayout card_patial = (LinearLayout) root.findViewById(R.id.card_patial1);
            card_patial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    BillingDatabase.setPreference(j(),"type1","daily");

                    MainActivity.showCustomerFragment();

                    e_2 context = j();
                    Objects.requireNonNull(context);
                    r manager = ((e_2) context).r();
                    c.k.b.a_2 transaction = new c.k.b.a_2(manager);

                    transaction.f(R.id.main_activity_customer_fragment, new CollectionReportFragment(), "Reports");
                    transaction.c();
                }
            });


            JSONObject data = new JSONObject();
            try {
                data.put("agent_id", BillingDatabase.getPreference(m(), "agentId"));
                Log.i(" data", String.valueOf(data));
                g_2 sr = new g_2(1, "https://api.billing.example/prod/" + "getagentsummary", data, new q.b_2<JSONObject>() {
                    @Override
                    public synchronized void a(JSONObject response) {

                        try {
                            collectionReport = response.getJSONArray("report");
                            Log.i(" data", String.valueOf(collectionReport));


                            for (int i = 0; i < collectionReport.length(); i++) {

                                JSONObject rep = collectionReport.getJSONObject(i);
                                _amountCollected.setText(rep.getString("collected_amount"));
                                _amountPending.setText(rep.getString("pending_amount"));
                                _housesPendingCollection.setText(rep.getString("no_of_complaints"));
                                time.setText(rep.getString("last_updated_time"));
                                version.setText(rep.getString("version"));
                                daily_amt.setText(rep.getString("daily_collection_amount"));
                                msg.setText(rep.getString("message"));
                                try {

                                    if (BillingDatabase.getPreference(m(),"app_check").equals("y")){
                                         Log.i("vr",version.getText().toString());
                                    Log.i("vr",BillingDatabase.getPreference(m(),"AppVersion"));

                                    if (!version.getText().toString().equals(BillingDatabase.getPreference(m(),"AppVersion"))){

                                        AlertDialog alert = new AlertDialog.Builder(m())
                                                    .setMessage("A New Updated Apk Released please Update")
                                                    .setCancelable(false)
                                                    .setTitle("Update Notification")
                                                    .setPositiveButton("Remind Later", new AppCheckClickListener(this))
                                                    .setNegativeButton("Update Now", new UpdateNowClickListener(this))
                                                    .show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!BillingDatabase.getPreference(m(),"msg_check").equals(msg.getText().toString())) {

                                        AlertDialog alert = new AlertDialog.Builder(m())
                                                .setMessage(rep.getString("message"))
                                                .setCancelable(false)
                                                .setTitle("Message from Northwind Services")
                                                .setPositiveButton("Okay", new SaveMessageClickListener(this, rep))
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    v.b("Error (data API) : ", e.getMessage());
                                    e.printStackTrace();
                                    v.b("Error (Collection Report API) : ", e.getMessage());
                                    e.printStackTrace();
                                    StringWriter errors = new StringWriter();
                                    e.printStackTrace(new PrintWriter(errors));
                                    String messages = errors.toString();
                                    AlertDialog alert = new AlertDialog.Builder(j())
                                            .setTitle("Error from dashboar api call")
                                            .setMessage(messages)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new NoOpClickListener6(this))
                                            .show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            v.b("Error (data API) : ", e.getMessage());
                            e.printStackTrace();
                            v.b("Error (Collection Report API) : ", e.getMessage());
                            e.printStackTrace();
                            StringWriter errors = new StringWriter();
                            e.printStackTrace(new PrintWriter(errors));
                            String messages = errors.toString();
                            AlertDialog alert = new AlertDialog.Builder(j())
                                    .setTitle("Error from dashboar api call")
                                    .setMessage(messages)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new HomeDialogNoOpListener(this))
                                    .show();
                        }
                    }
                }, new q.a_2() {
                    @Override
                    public void a(u error) {
                        v.b("Error (data API) : ", error.getMessage());
                        error.printStackTrace();
                        v.b("Error (Collection Report API) : ", error.getMessage());
                        error.printStackTrace();
                        StringWriter errors = new StringWriter();
                        error.printStackTrace(new PrintWriter(errors));
                        String messages = errors.toString();

                        AlertDialog alert = new AlertDialog.Builder(j())
                                .setTitle("Error from dashboar api call")
                                .setMessage(messages)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })

                                .show();

                        if(j() != null) {
                            Toast.makeText(j(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                        }

                    }
                });
                mRequestQueue.a(sr);
            }catch(JSONException erer){
                erer.printStackTrace();
                v.b("Error (Collection Report API) : ", erer.getMessage());
                erer.printStackTrace();
                StringWriter errors = new StringWriter();
                erer.printStackTrace(new PrintWriter(errors));
                String message = errors.toString();

                new AlertDialog.Builder((j()))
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
            Context contexts = m();
            Objects.requireNonNull(contexts);
            File cacheDir = contexts.getCacheDir();
            d_2 cache2 = new d_2(cacheDir, 0);
            f_2 stack2 = new f_2();
            e.a.b.x.b_2 network2 = new e.a.b.x.b_2(stack2);

            Looper looper = Looper.getMainLooper();
            Handler handler = new Handler(looper);
            e.a.b.g_2 executor = new e.a.b.g_2(handler);

            new AtomicInteger();
            new HashSet<>();
            PriorityBlockingQueue mCacheQueue = new PriorityBlockingQueue<>();
            PriorityBlockingQueue mNetworkQueue = new PriorityBlockingQueue<>();
            new ArrayList<>();
            new ArrayList<>();
            j_2[] networkDispatchers = new j_2[4];
            for (j_2 dispatcher : networkDispatchers) {
                if (dispatcher != null) {
                    dispatcher.o = true;
                    dispatcher.interrupt();
                }
            }
            e.a.b.d_2 cacheDispatcher = new e.a.b.d_2(mCacheQueue, mNetworkQueue, cache2, executor);
            cacheDispatcher.start();

            for (int i = 0; i < networkDispatchers.length; i++) {
                j_2 networkDispatcher = new j_2(mNetworkQueue, network2, cache2, executor);
                networkDispatchers[i] = networkDispatcher;
                networkDispatcher.start();
            }


            data = new JSONObject();
            try {

                data.put("operator_id", BillingDatabase.getPreference(m(), "operatorId"));
                Log.i(" data", String.valueOf(data));
                final TextView finalLcobal = _lcobal;
                g_2
                        serverRequest2 = new g_2(1, " https://api.billing.example/prod/mobile_sub_lco_wallet", data, new q.b_2<JSONObject>() {
                    @Override
                    public synchronized void a(JSONObject response) {
                        try {

                            Log.i("response", response.getString("sub_lco"));
                            BillingDatabase.setPreference(m(), "sub_lco", response.getString("sub_lco"));
                            if (response.getString("sub_lco").equals("Y")) {
                                String walletBalance = response.getString("wallet_balance");
                                finalLcobal.setText("LCO Balance :" + walletBalance);
                            } else {
                                Log.e("reS", "N");
                                String check_msocode = BillingDatabase.getPreference(m(), "MSOID");

                                if (check_msocode.equals("4")) {

                                    Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    BillingDatabase sdb = new BillingDatabase(m());
                                    sdb.open();

                                    JSONObject value = new JSONObject();

                                    sdb.readSyncTime();
                                    JSONObject readreq = sdb.readSyncTime();
                                    Log.i("previous_time", readreq.toString());

                                    String previousduration = readreq.getString("duration");

                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    String currentDateandTime = sdf.format(new Date());

                                    Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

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

                                Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    Log.e("timenextsync", String.valueOf(duration));
                                    // Request a new access token when the last one is older than 40 minutes
                                    if (duration > 40) {
                                        Log.e("NXT Change","yes");
                                        JSONObject jsonBody = new JSONObject();

                                        jsonBody.put("lcousername", BillingDatabase.getPreference(m(), "lcousername"));

                                        String base64String = e.f.a.a.a.a_2.b(jsonBody.toString().getBytes());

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

                                        String lcoauth = "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/authorize?hash=" + sb.toString() + "&data=" + base64String + "&initiator=MA";

                                        k stringRequests = new k(0, lcoauth,
                                                new q.b_2<String>() {
                                                    @Override
                                                    public void a(String response) {

                                                        try {
                                                            JSONObject obj = new JSONObject(response);
                                                            String json = obj.getString("access_token");
                                                            final String btoken = "Bearer " + json;
                                                            BillingDatabase.setPreference(m(), "access", btoken);
                                                            BillingDatabase sdb = new BillingDatabase(m());
                                                            JSONObject value = new JSONObject();

                                                            sdb.open();
                                                            JSONObject readreq = sdb.readSyncTime();
                                                            Log.i("previous_time", readreq.toString());

                                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                            String currentDateandTime = sdf.format(new Date());
                                                            JSONObject value1 = new JSONObject();
                                                            value1.put("ID", "1");
                                                            value1.put("duration", currentDateandTime);

                                                            if (readreq.length()==0){
                                                                sdb.insertSyncTime(value1);
                                                            }else {
                                                                sdb.updateSyncTime(value1);
                                                            }

                                                            sdb.close();
                                                            s.f(m())
                                                                    .a(new AuthorizedRequest2(this, 0, "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet",
                                                                            new BalanceResponseListener2(this), new HttpErrorLogger2(this)));

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                },
                                                new q.a_2() {
                                                    @Override
                                                    public void a(u error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> u() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                return header;
                                            }
                                        };

                                        s.f(m()).a(stringRequests);



                                    }
                                    else{
                                        Log.e("NXT Without Change", "no");
                                        k senddata = new k(0, "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet",
                                                new q.b_2<String>() {
                                                    @Override
                                                    public void a(String response) {
                                                        try {
                                                            Log.e("nxt", response.toString());
                                                            JSONObject obj = new JSONObject(response);
                                                            String blc = obj.getString("balance");
                                                            finalLcobal.setText("LCO Balance :"+blc);
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                },
                                                new q.a_2() {
                                                    @Override
                                                    public void a(u error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> u() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                header.put("Authorization", BillingDatabase.getPreference(HomeFragment.this.m(), "access"));
                                                return header;
                                            }
                                        };
                                        s.f(m()).a(senddata);

                                    }


                                }else if (check_msocode.equals("5")) {
                                    Log.e("Call","Incable");
                                    Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    BillingDatabase sdb = new BillingDatabase(m());
                                    sdb.open();

                                    JSONObject value = new JSONObject();

                                    sdb.readSyncTime();
                                    JSONObject readreq = sdb.readSyncTime();
                                    Log.i("previous_time", readreq.toString());

                                    String previousduration = readreq.getString("duration");

                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    String currentDateandTime = sdf.format(new Date());

                                    Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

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

                                    Toast.makeText(m(),"Please Wait....",Toast.LENGTH_LONG).show();

                                    Log.e("timenextsync", String.valueOf(duration));
                                    // Request a new access token when the last one is older than 40 minutes
                                    if (duration > 40) {
                                        Log.e("NXT Change","yes");
                                        JSONObject jsonBody = new JSONObject();

                                        jsonBody.put("frcode", BillingDatabase.getPreference(m(), "lcousername"));
                                        jsonBody.put("frcan", BillingDatabase.getPreference(m(), "sms_lcocode"));

                                        String base64String = e.f.a.a.a.a_2.b(jsonBody.toString().getBytes());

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

                                        String lcoauth = "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/authorize?hash="+ sb.toString()+ "&data="+base64String +"&initiator=NORTHWIND";

                                        k stringRequests = new k(0, lcoauth,
                                                new q.b_2<String>() {
                                                    @Override
                                                    public void a(String response) {

                                                        try {
                                                            JSONObject obj = new JSONObject(response);
                                                            String json = obj.getString("access_token");
                                                            final String btoken = "Bearer " + json;
                                                            BillingDatabase.setPreference(m(), "access", btoken);
                                                            BillingDatabase sdb = new BillingDatabase(m());
                                                            JSONObject value = new JSONObject();

                                                            sdb.open();
                                                            JSONObject readreq = sdb.readSyncTime();
                                                            Log.i("previous_time", readreq.toString());

                                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                                            String currentDateandTime = sdf.format(new Date());
                                                            JSONObject value1 = new JSONObject();
                                                            value1.put("ID", "1");
                                                            value1.put("duration", currentDateandTime);

                                                            if (readreq.length()==0){
                                                                sdb.insertSyncTime(value1);
                                                            }else {
                                                                sdb.updateSyncTime(value1);
                                                            }

                                                            sdb.close();
                                                            s.f(m()).a(new FormRequest(this, 0, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                                                                    new BalanceResponseListener3(this), new HttpErrorListener3(this)));

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                },
                                                new q.a_2() {
                                                    @Override
                                                    public void a(u error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> u() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                return header;
                                            }
                                        };

                                        s.f(m()).a(stringRequests);



                                    }
                                    else{
                                        Log.e("NXT Without Change", "no");
                                        k senddata = new k(0, "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet",
                                                new q.b_2<String>() {
                                                    @Override
                                                    public void a(String response) {
                                                        try {
                                                            Log.e("nxt", response.toString());
                                                            JSONObject obj = new JSONObject(response);
                                                            String blc = obj.getString("balance");
                                                            finalLcobal.setText("LCO Balance :"+blc);
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                },
                                                new q.a_2() {
                                                    @Override
                                                    public void a(u error) {
                                                        Log.e("HttpClient", "error: " + error.toString());
                                                    }
                                                }
                                        ) {
                                            @Override
                                            public Map<String, String> u() {
                                                Map<String, String> header = new HashMap<>();
                                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                                header.put("Authorization", BillingDatabase.getPreference(HomeFragment.this.m(), "access"));
                                                return header;
                                            }
                                        };
                                        s.f(m()).a(senddata);

                                    }
                                }
                                if (check_msocode.equals("0")){
                                    finalLcobal.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }, new q.a_2() {
                    @Override
                    public void a(u error) {
                        try {
                            v.b("Error (Collection Report API) : ", error.getMessage());
                            error.printStackTrace();
                            Toast.makeText(m(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

                        } catch (Exception o) {

                        }
                    }
                });
                mRequestQueue.a(serverRequest2);
            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return root;
    }

    public HomeFragment() {
        new JSONObject();
    }

    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);


    }
}
