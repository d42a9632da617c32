/*
 * Screen for changing a customer's channel packs: it lists the STB's active packs with prices and
 * a running total, lets the user delete or add packs, print a channel report, pick a start date
 * and duration, and passes Apply to RenewClickListener. On creation it sends two POST requests.
 * One stores the server's exp_status in a preference and sets expiredFlag. The other loads the
 * active packs, replacing the local STB and NXT pack tables when the fetch preference is "Y", and
 * copies them into the active and temp channel-pack tables before drawing them. activePacks,
 * displayedPacks, expiredFlag, endDate, duration and daysToExpiry are public state read by the
 * listeners in this package, and each row action writes the local database and then redraws
 * through refreshPacks.
 */
package app.nxt.update;

import com.android.volley.Request;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import app.time.DateUtils;
import app.util.AppUtils;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NxtModifyPacksFragment extends Fragment {

    /**
     * One horizontal row per drawn pack lives here; refreshPacks and the search watcher clear it
     * before redrawing, while the first load appends to it while it is still empty.
     */
    public LinearLayout packsLayout;
    /**
     * Shows the sum of packTotalPrice over activePacks with two decimals.
     */
    public TextView priceText;
    /**
     * The working pack selection; entries are matched by packId. Delete rows remove the first
     * entry with that id, add rows append a {packId} object, and refreshPacks resolves full rows
     * from it.
     */
    public JSONArray activePacks;
    public JSONObject customerJson = new JSONObject();

    public EditText searchEditText;
    /**
     * Full pack rows resolved from activePacks; both the row list and the printed report read from
     * it.
     */
    public JSONArray displayedPacks;

    /**
     * End date in yyyy-MM-dd form: the default end date until a start date is picked in the date
     * dialog, then the picked one.
     */
    public String endDate;
    /**
     * "Y" or "N" after the expiry-status answer; the customer constructor starts it at "Y", so a
     * delete tapped before the answer follows the expired rule. It also picks the Renew or the
     * Modify confirm path.
     */
    public String expiredFlag;
    /**
     * Sum of packTotalPrice, set by RenewClickListener and shown in its confirmation popup.
     */
    public double totalAmount;
    /**
     * Number of cycles as text, "1" to "6", from the duration spinner; forced to "1" when the
     * MSOID preference is "3".
     */
    public String duration;
    /**
     * Days per billing cycle from the cycle preference; the date picker multiplies it by duration.
     */
    public int cycleDays;

    /**
     * Whole days from today to the customer's endDate; stays 0 when that date is missing or
     * unreadable, which RenewClickListener treats as inside its 15-day window.
     */
    public int daysToExpiry=0;

    /**
     * Public no-argument constructor lets the framework re-create the fragment; customerJson then
     * stays empty and expiredFlag null.
     */
    public NxtModifyPacksFragment(){
    }

    /**
     * Keeps the customer's JSON, whose customerId and dd-MM-yyyy endDate onCreateView reads, and
     * starts with expiredFlag "Y" and a zero total.
     */
    public NxtModifyPacksFragment(JSONObject customerJson){
        this.totalAmount=0;
        this.expiredFlag="Y";
        this.customerJson=customerJson;
    }

    /**
     * Static accessor used by RenewClickListener to read activePacks.
     */
    public static JSONArray getActivePacks(NxtModifyPacksFragment fragment) {
        return fragment.activePacks;
    }


    public JSONObject getCustomerJson() {
        return customerJson;
    }

    // Method to refresh the displayed packs and the total price
    public static void refreshPacks(NxtModifyPacksFragment modifyPacksFragment4) {
        // Re-resolves displayedPacks and the sum from activePacks, then rebuilds every row as a
        // delete row; priceText and packsLayout must already be bound by onCreateView.
        BillingDatabase db = new BillingDatabase(modifyPacksFragment4.getContext());
        db.openDatabase();

        modifyPacksFragment4.displayedPacks = db.getChannelPacksByIds(modifyPacksFragment4.activePacks);
        Double sum =db.sumPackTotalPrice(modifyPacksFragment4.activePacks);
        modifyPacksFragment4.priceText.setText(String.format("%.2f",sum));
        db.close();

        // Clearing first matters because showPacks only appends rows.
        modifyPacksFragment4.packsLayout.removeAllViews();
        modifyPacksFragment4.showPacks(modifyPacksFragment4.displayedPacks, modifyPacksFragment4.packsLayout,true);
    }


    /**
     * Builds the screen and wires its behaviour: default dates, the expiry-status and active-pack
     * requests, and the add, print, apply, search, date and duration handlers. The handlers
     * capture the local startdate, enddate, myCalendar and progressDialog, and share the
     * fragment's public fields with RenewClickListener.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.nxt_fragment_modify_packs, container, false);

        Log.e("customerDetails", customerJson.toString());

        Button printButton = view.findViewById(R.id.printPacksButton);

        Button apply = view.findViewById(R.id.applyPacksButton);

        EditText startdate= view.findViewById(R.id.startdate);
        EditText enddate= view.findViewById(R.id.end_date);

        // The start field defaults to today as dd/MM/yy.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy",Locale.getDefault());
        startdate.setText(simpleDateFormat.format(new Date()));

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormatdefault = new SimpleDateFormat("dd/MM/yy");
        // The default end date is the start plus 30 days, e.g. day 10 of a 31-day month ends on
        // day 9 of the next; the start text is parsed back in the same two-digit-year format.
        Calendar calendardefault = Calendar.getInstance();

        try {
            // On a parse failure the calendar keeps the current time, which is the same day, so
            // the 30-day default still holds.
            calendardefault.setTime(dateFormatdefault.parse(startdate.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendardefault.add(Calendar.DATE, 30);
        String current1 = dateFormatdefault.format(calendardefault.getTime());
        enddate.setText(current1);
        // The same day as yyyy-MM-dd in US digits; the confirm listeners send this as end_date
        // until a date is picked.
        endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendardefault.getTime());
        Button activePacksButton = view.findViewById(R.id.activePacksButton);

        // Parsed once per view; a non-numeric cycle preference throws here.
        this.cycleDays = Integer.parseInt(BillingDatabase.getPreference(getContext(),"cycle"));

        try {
            Log.e("date123",customerJson.getString("endDate"));
            Date today = Calendar.getInstance().getTime();
            String todayString = new SimpleDateFormat("dd-MM-yyyy").format(today);
            // The parse also acts as a gate: an endDate not in dd-MM-yyyy form throws, the expiry
            // request below is never sent, and expiredFlag keeps its constructor value.
            Date endDate1= new SimpleDateFormat("dd-MM-yyyy").parse(customerJson.getString("endDate"));

            // Ask the server whether the customer's subscription has expired
            Context context = getContext();
            Objects.requireNonNull(context);
            // Single-use queue with a zero-byte disk cache, stopped by the finished listener after
            // its one request.
            DiskBasedCache expiryCache = new DiskBasedCache(context.getCacheDir(), 0);
            BasicNetwork expiryNetwork = new BasicNetwork(new HurlStack());
            RequestQueue expiryQueue = new RequestQueue(expiryCache, expiryNetwork);
            expiryQueue.start();
            expiryQueue.addRequestFinishedListener(finished -> expiryQueue.stop());

            JSONObject statusRequest = new JSONObject();
            statusRequest.put("customerId", customerJson.getString("customerId"));
            statusRequest.put("operatorId", BillingDatabase.getPreference(getContext(),"operatorId"));
            Context agentContext = getContext();
            Objects.requireNonNull(agentContext);
            statusRequest.put("agentId", BillingDatabase.getPreference(agentContext,"agentId"));
            Log.i(" StatusSet", String.valueOf(statusRequest));
            String statusUrl = ApiUrls.getMobileDataFetchUrl();

            // Writes each returned customer's exp_status to the same preference, so with several
            // entries the last wins, then reads it back: "Y" keeps expiredFlag at "Y" and any
            // other value, including "N", sets "N". With an empty list nothing is written and the
            // preference's earlier value is used.
            Response.Listener statusListener = new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    // The lock is the anonymous listener itself, not the fragment.
                    synchronized (this) {
                        try {
                            Log.i(" response", String.valueOf(response));
                            JSONArray customerDetails = response.getJSONArray("customerDetailsList");
                            Log.i(" data", String.valueOf(response));
                            for (int i = 0; i < customerDetails.length(); i++) {
                                JSONObject customer = customerDetails.getJSONObject(i);
                                BillingDatabase.setPreference(NxtModifyPacksFragment.this.getContext(), "exp_status", customer.getString("exp_status"));
                                Log.e("Status", "SETEED");
                            }
                            expiredFlag = BillingDatabase.getPreference(NxtModifyPacksFragment.this.getContext(), "exp_status");
                            Log.e("exp_status", expiredFlag);
                            if (expiredFlag.equals("N")) {
                                expiredFlag = "N";
                                Log.e("Date", "is equal");
                            } else if (expiredFlag.equals("Y")) {
                                Log.e("Date", "is outdated");
                                expiredFlag = "Y";
                            } else {
                                expiredFlag = "N";
                                Log.e("Date", "is not outdated");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // On failure the error is only logged and expiredFlag keeps its constructor value.
            Response.ErrorListener statusErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        error.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            };

            expiryQueue.add(new JsonObjectRequest(Request.Method.POST, statusUrl, statusRequest, statusListener, statusErrorListener));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EndDate","error");
        }

        priceText = view.findViewById(R.id.pack_price);
        // Only an endDate longer than three characters is measured; a parse failure is swallowed
        // and daysToExpiry stays 0.
        try{if(customerJson.getString("endDate").length()>3){

            Date today = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String todayString = sdf.format(today);

            Date endDate = new SimpleDateFormat("dd-MM-yyyy").parse(customerJson.getString("endDate"));
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");

            String endDateString = simpleDateFormat1.format(endDate);

            // Both dates are reformatted to dd/MM/yyyy and passed to DateUtils.daysBetween; the
            // int cast below drops any fraction, e.g. 9.6 becomes 9.
            double dateDifference = DateUtils.daysBetween(sdf,todayString,endDateString);

            // Print the results
            this.daysToExpiry= (int) dateDifference;
            System.out.println("dateDifference: " + daysToExpiry);
        }}
        catch (Exception e){

        }

        CardView activePacksCardView = view.findViewById(R.id.activePacksCardView);

        packsLayout = view.findViewById(R.id.activePacksLinearLayout);

        // The card listing active packs is shown on demand.
        activePacksButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                activePacksCardView.setVisibility(View.VISIBLE);

            }
        });

        Button addchanel= view.findViewById(R.id.addch);
        // Replaces this screen with ModifyPacksFragment4 for the same customer under tag
        // Add_channel_brds1; no back-stack entry is added.
        addchanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_activity_customer_fragment, new ModifyPacksFragment4(customerJson),"Add_channel_brds1");
                fragmentTransaction.commit();
            }
        });

        // -------------- Getting the Active packs ---------

        // -------------- Setup for the volley
        Context queueContext = getContext();
        Objects.requireNonNull(queueContext);
        DiskBasedCache cache = new DiskBasedCache(queueContext.getCacheDir(), 0);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // Queue for the active-packs request, stopped by the finished listener once it completes.
        RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // -------------- Creating request params and URL --------

        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("customerId", customerJson.getString("customerId"));
            requestParams.put("operatorId", BillingDatabase.getPreference(getContext(),"operatorId"));
            requestParams.put("stbId", BillingDatabase.getPreference(getContext(),"stbId"));

            Log.i("request", requestParams.toString());
            String url = ApiUrls.getActivePacksUrl();

            Response.Listener successListener = new Response.Listener(){
                @SuppressLint("DefaultLocale")
                @Override
                public void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    synchronized (this) {
                        try {
                            // fetch "Y" means the server's active_pac list replaces the local STB
                            // and NXT pack tables first; either way fetch becomes "NP", so the
                            // next visit draws from the local tables.
                            if (BillingDatabase.getPreference(NxtModifyPacksFragment.this.getContext(), "fetch").equals("Y")) {
                                Log.i("res", response.toString());
                                BillingDatabase.setPreference(getContext(), "fetch","NP");
                                Log.i("res", response.toString());
                                BillingDatabase db = new BillingDatabase(getContext());
                                db.openDatabase();

                                // Each table is cleared before insert so a refetch does not
                                // duplicate packs.
                                db.clearStbPacks();
                                db.insertStbPacks(response.getJSONArray("active_pac"));
                                db.clearNxtPackData();
                                db.insertNxtPacks(response.getJSONArray("active_pac"));
                                // activePacks is read back from the database, not the response, so
                                // it holds the STB packs not marked cancelled.
                                activePacks = db.getStbPacksNotCancelled();
                                JSONArray allPackResponse =db.getAllChannelPacks();
                                Log.e("268",activePacks.toString());
                                // The active and temp channel-pack tables are both reset to this
                                // set, so edits on this screen start from the current packs.
                                db.clearActiveChannelPacks();
                                db.insertActiveChannelPacks(activePacks);
                                db.clearTempChannelPacks();
                                db.insertTempChannelPacks(activePacks);
                                Double sum =db.sumPackTotalPrice(activePacks);
                                priceText.setText(String.format("%.2f",sum));
                                displayedPacks = db.getChannelPacksByIds(activePacks);
                                db.close();

                                showPacks(displayedPacks, packsLayout,true);
                                printButton.setVisibility(View.VISIBLE);

                            }
                            else {
                                // Here the STB table is kept as is and only the derived tables and
                                // the display are rebuilt.
                                BillingDatabase.setPreference(getContext(), "fetch","NP");
                                Log.i("res", response.toString());
                                BillingDatabase db = new BillingDatabase(getContext());
                                db.openDatabase();
                                activePacks = db.getStbPacksNotCancelled();
                                Log.i("activePacksJSONArr", activePacks.toString());
                                JSONArray allPackResponse =db.getAllChannelPacks();
                                db.clearActiveChannelPacks();
                                db.insertActiveChannelPacks(activePacks);
                                db.clearTempChannelPacks();
                                db.insertTempChannelPacks(activePacks);
                                Double sum =db.sumPackTotalPrice(activePacks);
                                priceText.setText(String.format("%.2f",sum));
                                displayedPacks = db.getChannelPacksByIds(activePacks);
                                db.close();

                                showPacks(displayedPacks, packsLayout,true);
                                printButton.setVisibility(View.VISIBLE);
                            }
                            // Apply becomes visible once the packs are loaded, on either branch;
                            // an exception earlier in the handler leaves it as the layout set it.
                            apply.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

                    // Only a log line and a try-later toast; no packs are drawn.
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            try {
                                VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                Toast.makeText(NxtModifyPacksFragment.this.getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };

            requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, requestParams,
                    successListener,errorListener));

        } catch (Exception e) {
            // No request was queued on this path, so the finished listener would never stop the
            // queue; it is stopped here.
            requestQueue.stop();
            e.printStackTrace();
        }

        // Builds a plain-text channel report for the shared printer thread. It holds a centred
        // operator name, title and timestamp, a Channel Name/Price header, one line per displayed
        // pack with its price to two decimals, and the total. Rules of 32 dashes separate the
        // parts, and the report ends in CRLF plus blank lines.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    StringBuilder packPrint = new StringBuilder();
                    Context context = getContext();
                    Objects.requireNonNull(context);
                    packPrint.append(  MainActivity.centerText(BillingDatabase.getPreference(context, "operatorName"),true))
                                .append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        packPrint.append("-");
                                }
                                packPrint.append("\r\n")
                                .append( MainActivity.centerText("Channel Report",false))
                                .append("\r\n")
                                .append( MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()),false))
                                .append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        packPrint.append("-");
                    }
                    packPrint.append("\r\n")
                            .append(MainActivity.formatRightAligned("Channel Name", "Price"));
                    for (int i = 0; i < 32; i++) {
                        packPrint.append("-");
                                }
                            packPrint.append("\r\n");
                    // The total is recomputed as a float from displayedPacks, e.g. 99.50 and
                    // 150.25 print 249.75; packTotalPrice must be numeric text or the print is
                    // abandoned.
                    float sum=0f;
                        for(int i=0;i<displayedPacks.length();i++){
                            JSONObject selectedPack = displayedPacks.getJSONObject(i);
                            packPrint.append(MainActivity.formatRightAligned(selectedPack.getString("packName"),String.format(Locale.ENGLISH,"%.2f",Float.parseFloat(selectedPack.getString("packTotalPrice")))))
                            .append("\r\n");
                            sum+= Float.parseFloat(selectedPack.getString("packTotalPrice"));
                        }
                            for (int i = 0; i < 32; i++) {
                                packPrint.append("-");
                            }
                            packPrint.append("\r\n")
                             .append(MainActivity.formatRightAligned("Total",String.format(Locale.ENGLISH,"%.2f",sum)))
                            .append("\r\n");
                        for (int i = 0; i < 32; i++) {
                            packPrint.append("-");
                        }
                        packPrint.append("\r\n")
                            .append(MainActivity.centerText("Thank You",false))
                            .append("\r\n\r\n\r\n");
                    // Any exception while building the text, such as tapping before the packs are
                    // loaded, is printed and nothing reaches the printer.
                    MainActivity.printerThread.print(packPrint.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // One spinner per view, passed to RenewClickListener and through it to the confirm and
        // cancel listeners; touches outside do not close it.
        FragmentActivity activity = this.getActivity();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Renewal Processing");
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // RenewClickListener reads this fragment's fields when Apply is tapped, not now.
        apply.setOnClickListener(new RenewClickListener(this,startdate,enddate,progressDialog));

        // Search logic ---------------------------------------------------------------------//

        Spinner spinner = (Spinner) view.findViewById(R.id.pack_type);

        String MSOID = BillingDatabase.getPreference(this.getContext(),"MSOID");



        searchEditText = (EditText) view.findViewById(R.id.searchBarEditText2);
        // The search box starts hidden.
        searchEditText.setVisibility(View.GONE);
        // Set up the text watcher to monitor changes to the search edit text
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No implementation needed
            }

            @Override
            public void afterTextChanged(Editable s) {
                // From three typed characters on, every row is redrawn from activePacks; the text
                // itself does not narrow the list.
                if (searchEditText.getText().toString().length() >= 3 ) {

                    final android.content.Context context = getContext();
                    CableDbHelper dbHelper = new CableDbHelper(context, "com.mb.sp.cableguy.mobica40.db", null, 40);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    db.close();

                    BillingDatabase nxtDatabase = new BillingDatabase(NxtModifyPacksFragment.this.getContext());
                    nxtDatabase.openDatabase();
                    Log.i("searchbar", String.valueOf(searchEditText));
                    Log.i("serious", searchEditText.getText().toString());
                    Log.i("lenghth", searchEditText.getText().toString());
                    displayedPacks = nxtDatabase.getChannelPacksByIds(activePacks);


                    nxtDatabase.close();
                    packsLayout.removeAllViews();
                    showPacks(displayedPacks, packsLayout, true);
                }
            }
        });

        // Date Picker Code ---------------------------------------------------------------- //
        Calendar myCalendar = Calendar.getInstance();
        Calendar myCalendar1 = Calendar.getInstance();



        // On a pick, the start field shows the day as dd/MM/yy and the end date is computed from
        // it: cycleDays days later when MSOID is "3", otherwise cycleDays × duration − 1 days,
        // e.g. cycle 30 and duration 2 give 59 days. endDate stores that day as yyyy-MM-dd.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                startdate.setText(sdf.format(myCalendar.getTime()));
                String inpudate = startdate.getText().toString();

                // Keep the chosen start date so it can be restored after the end date is computed
                myCalendar1.setTime(myCalendar.getTime());
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yy", Locale.US);


                int durationDays;

                if(BillingDatabase.getPreference(NxtModifyPacksFragment.this.getContext(),"MSOID").equals("3")){
                    durationDays = NxtModifyPacksFragment.this.cycleDays;
                } else {
                   durationDays = NxtModifyPacksFragment.this.cycleDays * Integer.parseInt(duration) -1;
                }

                myCalendar.add(Calendar.DATE,durationDays);
                enddate.setText(dateFormat1.format(myCalendar.getTime()));

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                endDate = df.format(myCalendar.getTime());

                myCalendar.setTime(myCalendar1.getTime());



            }
        };


        startdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Context context = getContext();
                Objects.requireNonNull(context);
                // The dialog opens on myCalendar's day: today at first, then the last picked
                // start.
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("startdate", String.valueOf(myCalendar));
            }
        });



        // Spinner Logic Code ------------------------------------------------//
        Spinner spinner2 = (Spinner) view.findViewById(R.id.duration_spinner);
        TextView durationText = (TextView) view.findViewById(R.id.duration);
        // MSOID "3" hides the duration controls and fixes duration at "1"; the date picker then
        // adds one cycle without the minus one.
        if(BillingDatabase.getPreference(this.getContext(),"MSOID").equals("3")){
            spinner2.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            duration="1";
        }else{
            spinner2.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        }

        // Duration choices run from 1 to 6 cycles.
        String dur[] = { "1", "2", "3", "4", "5", "6" };

        Context context = this.getContext();
        Objects.requireNonNull(context);
        ArrayAdapter adapter2 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, dur);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);

        // Spinner click listener
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long id) {
                // Stored as the item text, later parsed by the date picker and sent as duration.
                duration = (String) arg0.getItemAtPosition(i);
                Log.v("item", (String) arg0.getItemAtPosition(i));
                Log.i("spinneritem", String.valueOf(duration));
                String inpudate = startdate.getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        return view;
    }

    // Method to display active packs
    public final void showPacks(JSONArray jsonLayout, LinearLayout packsLayout,Boolean packsLayout1) {

        // Draws one row per pack object from packId, packName, packTotalPrice, pkgtype and
        // Channel_Type; an object missing any of them is skipped by the catch while the others are
        // still drawn. Rows are appended, so callers that redraw clear the layout first.
        Log.e("jsonLayout", jsonLayout.toString());
        for (int i = 0; i < jsonLayout.length(); i++) {
            try {
                JSONObject packObject = jsonLayout.getJSONObject(i);
                addPackRow(packObject.getString("packId"), packObject.getString("packName"), packObject.getString("packTotalPrice"),packsLayout, packsLayout1,packObject.getString("pkgtype"),packObject.getString("Channel_Type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Method to add data of the pack to a layout
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(final String packId, final String packName, final String packPrice, LinearLayout layout,
                                                    final Boolean packExists,final String packtype,final String packchanneltype) {
        // Builds one horizontal row with weight sum 7: name 3, then price, channel type, type code
        // and action icon at 1 each. packExists picks the icon and handler: delete for drawn
        // packs, add otherwise.
        TextView nameView = new TextView(this.getContext());
        TextView priceView = new TextView(this.getContext());
        ImageView actionImage = new ImageView(this.getContext());
        TextView packTypeView = new TextView(this.getContext());
        TextView channelType = new TextView(this.getContext());
        int padding = (int) this.getResources().getDimension(R.dimen.textViewPadding2);
        actionImage.setPadding(padding, (int) this.getResources().getDimension(R.dimen.textViewPadding), padding, (int) this.getResources().getDimension(R.dimen.textViewPadding));
        channelType.setPadding(padding, (int) this.getResources().getDimension(R.dimen.textViewPadding), padding, (int) this.getResources().getDimension(R.dimen.textViewPadding));
        packTypeView.setPadding(padding, (int) this.getResources().getDimension(R.dimen.textViewPadding), padding, (int) this.getResources().getDimension(R.dimen.textViewPadding));
        nameView.setPadding((int) this.getResources().getDimension(R.dimen.textViewPadding), (int) this.getResources().getDimension(R.dimen.textViewPadding), (int) this.getResources().getDimension(R.dimen.textViewPadding), (int) this.getResources().getDimension(R.dimen.textViewPadding));
        priceView.setPadding(padding, (int) this.getResources().getDimension(R.dimen.textViewPadding), padding, (int) this.getResources().getDimension(R.dimen.textViewPadding));
        LinearLayout newPackLayout = new LinearLayout(this.getContext());
        newPackLayout.setOrientation(LinearLayout.HORIZONTAL);
        float history = 3f;
        newPackLayout.setWeightSum(7.0F);
        nameView.setText(packName);
        // Width 0 with a weight lets the row split space by weight; -2 is WRAP_CONTENT height.
        LayoutParams nameLayoutParams = new LayoutParams(0, -2, history);
        nameView.setLayoutParams(nameLayoutParams);
        nameView.setGravity(Gravity.LEFT);
        View.OnClickListener buttonListner;
        if (packExists) {
            actionImage.setImageResource(R.drawable.ic_baseline_delete_24);
            buttonListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // With expiredFlag "Y" any pack may be removed; otherwise a pkgtype "B"
                        // pack is refused with a toast and the rest are removed.
                        if (expiredFlag.equals("Y")) {
                            // Only the first entry with this packId leaves activePacks; the pack
                            // is then marked CANCEL through deleteStbPack and the list redrawn.
                            for(int i=0;i<activePacks.length();i++){
                                if (activePacks.getJSONObject(i).getString("packId").equals(packId)){
                                    activePacks.remove(i);
                                    break;
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packId",packId);
                            jsonObject.put("status","CANCEL");
                            BillingDatabase db = new BillingDatabase(NxtModifyPacksFragment.this.getContext());
                            db.openDatabase();
                            db.deleteStbPack(jsonObject);
                            JSONArray allPackResponse =db.getActiveChannelPacks();
                            int c =  db.getActiveChannelPackCount();
                            Log.e("int c",allPackResponse.toString());
                            db.close();
                            refreshPacks(NxtModifyPacksFragment.this);

                        }
                        else if (packtype.equals("B")){
                            Toast.makeText(NxtModifyPacksFragment.this.getContext(),"Active STB Basic Pack Cannot be Deleted",Toast.LENGTH_LONG).show();
                        }
                        else{

                            // Same removal as in the expired case.
                            for(int i=0;i<activePacks.length();i++){
                                if (activePacks.getJSONObject(i).getString("packId").equals(packId)){
                                    activePacks.remove(i);
                                    break;
                                }
                            }

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packId",packId);
                            jsonObject.put("status","CANCEL");
                            BillingDatabase db = new BillingDatabase(NxtModifyPacksFragment.this.getContext());
                            db.openDatabase();
                            db.deleteStbPack(jsonObject);
                            JSONArray allPackResponse =db.getActiveChannelPacks();
                            int c =  db.getActiveChannelPackCount();
                            Log.e("int c",allPackResponse.toString());
                            db.close();
                            refreshPacks(NxtModifyPacksFragment.this);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            actionImage.setImageResource(R.drawable.error_center_x);
            buttonListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Appends {packId} to activePacks, upserts status ADD in the active
                        // channel-pack table and redraws; a packId already present is appended
                        // again, and refreshPacks resolves its full row by id.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("packId", packId);
                        // put at index length() appends at the end.
                        NxtModifyPacksFragment.this.activePacks.put(NxtModifyPacksFragment.this.activePacks.length(), jsonObject);
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("packId",packId);
                        jsonObject1.put("status","ADD");
                        BillingDatabase db = new BillingDatabase(NxtModifyPacksFragment.this.getContext());
                        db.openDatabase();
                        db.upsertActiveChannelPack(jsonObject1);
                        JSONArray allPackResponse =db.getActiveChannelPacks();
                        int c =  db.getActiveChannelPackCount();
                        Log.e("int c",allPackResponse.toString());
                        db.close();
                        refreshPacks(NxtModifyPacksFragment.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        actionImage.setOnClickListener(buttonListner);
        LayoutParams buttonLayoutParams = new LayoutParams(0, -2, 1);
        actionImage.setLayoutParams(buttonLayoutParams);
        priceView.setText(packPrice);
        priceView.setLayoutParams(new LayoutParams(0, -2, 1));
        priceView.setGravity(Gravity.LEFT);
        channelType.setText(packchanneltype);
        channelType.setLayoutParams(new LayoutParams(0, -2, 1));
        channelType.setGravity(Gravity.LEFT);
        // Type codes B, A and C show as BSP, ADN and ALA; any other code leaves the cell blank.
        if(packtype.equals("B")) {
            packTypeView.setText("BSP");
        }else if(packtype.equals("A")){
            packTypeView.setText("ADN");
        }else if(packtype.equals("C")){
            packTypeView.setText("ALA");
        }
        packTypeView.setLayoutParams(new LayoutParams(0, -2, 1));
        packTypeView.setGravity(Gravity.LEFT);
        nameView.setTextColor(Color.parseColor("#000000"));
        priceView.setTextColor(Color.parseColor("#000000"));
       channelType.setTextColor(Color.parseColor("#000000"));
        packTypeView.setTextColor(Color.parseColor("#000000"));
        newPackLayout.addView(nameView);
        newPackLayout.addView(priceView);
        newPackLayout.addView(channelType);
        newPackLayout.addView(packTypeView);
        newPackLayout.addView(actionImage);
        layout.addView(newPackLayout);
    }
}
