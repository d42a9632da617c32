/*
 * Shows and edits the packs on a customer's set-top box before renewal. onCreateView fills default
 * start and end dates and POSTs to the active-packs URL. On the reply it rebuilds the
 * BillingDatabase pack tables, replacing them from the server only when the fetch preference is
 * "Y", and lists the packs through renderPacks and addPackRow. Each row's icon adds or removes a
 * pack in both activePacks and the database, then calls refreshPacks to redraw the list and the
 * total. The apply button is handed to IncRenewClickListener together with both date fields and a
 * progress dialog; duration and endDate hold the chosen cycle count and the computed end date.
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
import android.database.sqlite.SQLiteOpenHelper;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.billing.db.CableDbHelper;
import app.time.DateUtils;

public class PackModifyFragment3 extends Fragment {
    /**
     * The cycle count picked in the spinner, as a string from "1" to "6". It is set to "1" when
     * MSOID is "3". It stays null until the spinner reports a selection or that branch runs, and
     * the date picker parses it.
     */
    public String duration;
    /**
     * The not-cancelled packs, loaded when the active-packs reply arrives. The add and remove
     * handlers edit this array in place, and refreshPacks looks up rows and prices by the packIds
     * it holds.
     */
    public JSONArray activePacks;
    public LinearLayout packsLayout;
    /**
     * Full pack rows for activePacks, as drawn in packsLayout and printed by the print button.
     */
    public JSONArray reportPacks;
    public TextView packPriceView;
    public EditText searchBar;
    public JSONObject customerJson = new JSONObject();
    /**
     * Days from today to the customer's endDate, computed by DateUtils.daysBetween. It stays 0
     * when endDate is three characters or shorter, or when parsing fails.
     */
    public int daysToExpiry = 0;
    /**
     * Days per billing cycle, parsed from the cycle preference in onCreateView. A non-numeric
     * value makes parseInt throw there.
     */
    public int cycleDays;
    /**
     * The end date in yyyy-MM-dd. It is first set to 30 days after today when the view is created,
     * then recomputed on every start-date pick.
     */
    public String endDate;
    /**
     * Sum of packTotalPrice over the packs being renewed. IncRenewClickListener sets it and then
     * tests it against the minimum amount and the balance.
     */
    public double totalAmount = 0.0;
    /**
     * Selects the delete rule for a row's icon. "Y" lets any pack be removed; any other value
     * refuses to remove a pack whose pkgtype is "B". onCreateView sets it from the exp_status
     * preference.
     */
    public String expStatus = "Y";


    /**
     * Re-reads the rows and the price total for the current activePacks, then rebuilds packsLayout
     * from scratch. The add and remove handlers call it after closing their own database
     * connection, so that the screen matches the tables they just changed.
     */
    public static void refreshPacks(PackModifyFragment3 fragment) {
        BillingDatabase billingDatabase = new BillingDatabase(fragment.getContext());
        billingDatabase.openDatabase();
        fragment.reportPacks = billingDatabase.getChannelPacksByIds(fragment.activePacks);
        Double totalPrice = billingDatabase.sumPackTotalPrice(fragment.activePacks);
        // Shows the total to two decimals; for example, 150.5 is shown as 150.50.
        fragment.packPriceView.setText(String.format("%.2f", totalPrice));
        billingDatabase.close();

        // Update the UI
        fragment.packsLayout.removeAllViews(); // Clear existing views in packsLayout

        // Add the new reportPacks to the packsLayout
        fragment.renderPacks(fragment.reportPacks, fragment.packsLayout, true);
    }

    /**
     * Used when the framework recreates the fragment; customerJson then stays an empty JSONObject,
     * so its customer fields are absent.
     */
    public PackModifyFragment3() {
    }

    /**
     * Keeps the given JSON as customerJson; the active-packs request, the add-channel screen and
     * the date checks all read it.
     */
    public PackModifyFragment3(JSONObject customerDetailsJson) {
        this.customerJson = customerDetailsJson;
    }

    public JSONObject getCustomerJson() {
        return this.customerJson;
    }

    /**
     * Builds one horizontal row and appends it to panelLayout. The row holds the name, price,
     * channel type, package-type label and an action icon. isActive selects the icon and its
     * handler: false gives the add handler, true the delete handler.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(final String packId, String packName, String packPrice, final LinearLayout panelLayout, Boolean
            isActive, String pkgtype, String channel_type) {
        TextView packNameTextView = new TextView(getContext());
        TextView packPriceTextView = new TextView(getContext());
        final ImageView packImageView = new ImageView(getContext());
        TextView packChannelTypeTextView = new TextView(getContext());
        TextView packpkgTypeTextView = new TextView(getContext());
        // The icon, channel-type, label and price views use textViewPadding2 on their left and
        // right sides, while the name uses textViewPadding on all four sides.
        packImageView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));
        packChannelTypeTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));
        packpkgTypeTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));
        packNameTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        packPriceTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));

        // create a layout for each row
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weights add up to this sum of 7: the name takes 3, and the price, channel type,
        // label and icon take 1 each.
        rowLayout.setWeightSum(7);

        packNameTextView.setText(packName);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
        packNameTextView.setLayoutParams(nameParam);
        packNameTextView.setGravity(Gravity.LEFT);


        // Add handler. It appends an object holding only packId to activePacks, writes an ADD
        // record through upsertActiveChannelPack, closes the database and then redraws through
        // refreshPacks.
        View.OnClickListener addCh2bo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject pack = new JSONObject();
                    pack.put("packId", packId);
                    // Putting at index length() appends to the end of the array.
                    activePacks.put(activePacks.length(), pack);

                    JSONObject changedPacks = new JSONObject();
                    changedPacks.put("packId", packId);
                    changedPacks.put("status", "ADD");

                    BillingDatabase billingDatabase = new BillingDatabase(getContext());
                    billingDatabase.openDatabase();
                    billingDatabase.upsertActiveChannelPack(changedPacks);

                    JSONArray c = billingDatabase.getActiveChannelPacks();
                    billingDatabase.getActiveChannelPackCount();
                    Log.e("int c", c.toString());
                    billingDatabase.close();
                    // refreshPacks is called after close because it opens its own BillingDatabase.
                    PackModifyFragment3.refreshPacks(PackModifyFragment3.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Delete handler. When expStatus is "Y" any pack can be removed. Otherwise a pack with
        // pkgtype "B" is refused with a toast and nothing is changed. Removal drops the matching
        // activePacks entry, passes a CANCEL record to deleteStbPack and redraws through
        // refreshPacks.
        View.OnClickListener remCh2bo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (expStatus.equals("Y")) {

                        for (int i = 0; i < activePacks.length(); i++) {
                            if (activePacks.getJSONObject(i).getString("packId").equals(packId)) {
                                // Only the first entry with this packId is removed. The break also
                                // stops the loop from reading past an index that remove has
                                // shifted.
                                activePacks.remove(i);
                                break;
                            }
                        }

                        JSONObject changedPacks = new JSONObject();
                        changedPacks.put("packId", packId);
                        changedPacks.put("status", "CANCEL");

                        BillingDatabase billingDatabase = new BillingDatabase(getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.deleteStbPack(changedPacks);

                        JSONArray c = billingDatabase.getActiveChannelPacks();
                        billingDatabase.getActiveChannelPackCount();
                        Log.e("int c", c.toString());
                        billingDatabase.close();
                        PackModifyFragment3.refreshPacks(PackModifyFragment3.this);

                    } else {

                        // This check comes before any change, so a refused pack stays both in
                        // activePacks and in the database.
                        if (pkgtype.equals("B")) {
                            Toast.makeText(getContext(), "Active STB Basic Pack Cannot be Deleted", Toast.LENGTH_LONG).show();
                            return;
                        }

                        for (int i = 0; i < activePacks.length(); i++) {
                            if (activePacks.getJSONObject(i).getString("packId").equals(packId)) {
                                activePacks.remove(i);
                                break;
                            }
                        }

                        JSONObject changedPacks = new JSONObject();
                        changedPacks.put("packId", packId);
                        changedPacks.put("status", "CANCEL");

                        BillingDatabase billingDatabase = new BillingDatabase(getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.deleteStbPack(changedPacks);

                        JSONArray c = billingDatabase.getActiveChannelPacks();
                        billingDatabase.getActiveChannelPackCount();
                        Log.e("int c", c.toString());
                        billingDatabase.close();
                        PackModifyFragment3.refreshPacks(PackModifyFragment3.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // Rows drawn by renderPacks with true get the delete icon; rows drawn with false get the
        // add icon.
        if (!isActive) {
            packImageView.setImageResource(R.drawable.error_center_x);
            packImageView.setOnClickListener(addCh2bo);

        } else {
            packImageView.setImageResource(R.drawable.ic_baseline_delete_24);
            packImageView.setOnClickListener(remCh2bo);
        }
        packImageView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        packPriceTextView.setText(packPrice);
        LinearLayout.LayoutParams priceParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        packPriceTextView.setLayoutParams(priceParam);
        packPriceTextView.setGravity(Gravity.LEFT);

        LinearLayout.LayoutParams pkgParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        packChannelTypeTextView.setText(channel_type);
        packChannelTypeTextView.setLayoutParams(pkgParam);
        packChannelTypeTextView.setGravity(Gravity.LEFT);

        // Any pkgtype other than B, A or C leaves the label empty.
        if (pkgtype.equals("B")) {
            packpkgTypeTextView.setText("BSP");

        } else if (pkgtype.equals("A")) {
            packpkgTypeTextView.setText("ADN");

        } else if (pkgtype.equals("C")) {
            packpkgTypeTextView.setText("ALA");

        }
        LinearLayout.LayoutParams TypeParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        packpkgTypeTextView.setLayoutParams(TypeParam);
        packpkgTypeTextView.setGravity(Gravity.LEFT);

        // set the text color to black
        packNameTextView.setTextColor(Color.parseColor("#000000"));
        packPriceTextView.setTextColor(Color.parseColor("#000000"));
        packChannelTypeTextView.setTextColor(Color.parseColor("#000000"));
        packpkgTypeTextView.setTextColor(Color.parseColor("#000000"));

        rowLayout.addView(packNameTextView);
        rowLayout.addView(packPriceTextView);
        rowLayout.addView(packChannelTypeTextView);
        rowLayout.addView(packpkgTypeTextView);
        rowLayout.addView(packImageView);

        // The row is appended after every row already in panelLayout, so rows appear in the order
        // they were added.
        panelLayout.addView(rowLayout);

    }


    /**
     * Adds one row per object in the array and passes the third argument on as isActive. An object
     * missing packId, packName, packTotalPrice, pkgtype or Channel_Type is skipped, because its
     * exception is caught inside the loop; the remaining rows still render.
     */
    public final void renderPacks(JSONArray jsonObject, final LinearLayout panelLayout, Boolean activePacks) {

        Log.e("jsonLayout1", jsonObject.toString());
        for (int i = 0; i < jsonObject.length(); i++) {
            try {
                JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                addPackRow(jsonObject1.getString("packId"), jsonObject1.getString("packName"), jsonObject1.getString("packTotalPrice"), panelLayout, activePacks, jsonObject1.getString("pkgtype"), jsonObject1.getString("Channel_Type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.nxt_fragment_modify_packs, container, false);
        Log.e("customerDetails", this.customerJson.toString());
        Button button = (Button) view.findViewById(R.id.printPacksButton);
        Button applyPacksButton = (Button) view.findViewById(R.id.applyPacksButton);

        final EditText startdateInput = (EditText) view.findViewById(R.id.startdate);
        final EditText end_dateInput = (EditText) view.findViewById(R.id.end_date);
        // The start date defaults to today in dd/MM/yy. It is parsed back to seed the calendar, so
        // the default end date is 30 days after today.
        startdateInput.setText((new SimpleDateFormat("dd/MM/yy",
                Locale.getDefault()).format(new Date())));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(startdateInput.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cal.add(Calendar.DATE, 30);
        // The same date is kept in two formats: dd/MM/yy in the end-date field and yyyy-MM-dd in
        // endDate.
        end_dateInput.setText(new SimpleDateFormat("dd/MM/yy").format(cal.getTime()));
        endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        Button activePacksButton = (Button) view.findViewById(R.id.activePacksButton);

        // Read before the date checks and before the picker needs it to compute end dates.
        cycleDays = Integer.parseInt(BillingDatabase.getPreference(getContext(), "cycle"));
        try {
            Log.e("date123", customerJson.getString("endDate"));


            Date cdate = Calendar.getInstance().getTime();
            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(cdate);

            // endDate in customerJson is read as dd-MM-yyyy. Expiry today is caught by the string
            // test before the after() test, because the parsed date is midnight and the current
            // time of day is already after it.
            Date endDate = new SimpleDateFormat("dd-MM-yyyy").parse(customerJson.getString("endDate"));

            // Check if the strings match
            if (currentDate.equals(customerJson.getString("endDate"))) {
                expStatus = "N";
                Log.e("Date", "is equal");
            } else if (new Date().after(endDate)) {
                Log.e("Date", "is outdated");
                expStatus = "Y";
            } else {
                expStatus = "N";
                Log.e("Date", "is not outdated");
            }

            // expStatus ends up holding the stored exp_status preference, and the delete handler
            // reads that value.
            expStatus = BillingDatabase.getPreference(getContext(), "exp_status");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EndDate", "error");

        }

        packPriceView = (TextView) view.findViewById(R.id.pack_price);
        try {
            // Only an endDate longer than three characters is used. Any parse failure is ignored
            // and leaves daysToExpiry at 0.
            if (customerJson.getString("endDate").length() > 3) {

                Date cdate = Calendar.getInstance().getTime();

                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(cdate);
                Date ExpiryDate = new SimpleDateFormat("dd-MM-yyyy").parse(customerJson.getString("endDate"));
                String currentDate2 = new SimpleDateFormat("dd/MM/yyyy").format(ExpiryDate);
                // Both dates are formatted as dd/MM/yyyy so that daysBetween parses them with the
                // same pattern.
                daysToExpiry = (int) DateUtils.daysBetween(new SimpleDateFormat("dd/MM/yyyy"), currentDate, currentDate2);
                System.out.println("dateDifference: " + daysToExpiry);

            }

        } catch (Exception ignore) {
        }
        final CardView cardView = (CardView) view.findViewById(R.id.activePacksCardView);
        packsLayout = (LinearLayout) view.findViewById(R.id.activePacksLinearLayout);


        activePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the card that holds the pack list.
                cardView.setVisibility(View.VISIBLE);
            }
        });


        ((Button) view.findViewById(R.id.addch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opens ModifyPacksFragment4 in the customer container with customerJson, through
                // the activity's own fragment manager.
                FragmentActivity hostActivity = getActivity();
                Objects.requireNonNull(hostActivity);
                FragmentManager packDetailsFragment = hostActivity.getSupportFragmentManager();
                FragmentTransaction beginTransaction = packDetailsFragment.beginTransaction();
                beginTransaction.replace(R.id.main_activity_customer_fragment, new ModifyPacksFragment4(customerJson), "Add_channel_brds1");
                beginTransaction.commit();
            }


        });


        Context context = getContext();
        Objects.requireNonNull(context);
        // The queue is made by AppUtils.newRequestQueue with a zero-byte disk cache, and its
        // finished listener stops it after the active-packs request.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 0);
        HurlStack stack = new HurlStack();
        RequestQueue requestQueue = AppUtils.newRequestQueue(cache, new BasicNetwork(stack));
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        JSONObject packDetailsObject = new JSONObject();

        try {
            // The request body has three keys: customerId from customerJson, and operatorId and
            // stbId from preferences.
            packDetailsObject.put("customerId", this.customerJson.getString("customerId"));
            packDetailsObject.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            packDetailsObject.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));


            JsonObjectRequest requestInfo = new JsonObjectRequest(Request.Method.POST, ApiUrls.getActivePacksUrl(), packDetailsObject, new Response.Listener() {

                @SuppressLint("DefaultLocale")

                @Override
                public void onResponse(Object object2) {
                    JSONObject Res = (JSONObject) object2;

                    synchronized (this) {

                        try {
                            // When fetch is "Y", the server's active_pac list replaces the local
                            // STB and NXT pack tables before anything is read. Both branches set
                            // fetch to "NP", so the next reply takes the local-only branch unless
                            // fetch is set back to "Y".
                            if (BillingDatabase.getPreference(getContext(), "fetch").equals("Y")) {
                                BillingDatabase.setPreference(getContext(), "fetch", "NP");
                                BillingDatabase billingDatabase = new BillingDatabase(getContext());

                                Log.e("247", "247");
                                billingDatabase.openDatabase();

                                // Clearing before inserting leaves each table holding only the
                                // active_pac entries.
                                billingDatabase.clearStbPacks();
                                billingDatabase.insertStbPacks(Res.getJSONArray("active_pac"));

                                billingDatabase.clearNxtPackData();
                                billingDatabase.insertNxtPacks(Res.getJSONArray("active_pac"));
                                Log.e("254", Res.getJSONArray("active_pac").toString());

                                // activePacks is re-read from the table just written, keeping only
                                // packs that are not cancelled.
                                activePacks = billingDatabase.getStbPacksNotCancelled();
                                billingDatabase.getAllChannelPacks();
                                Log.e("259", activePacks.toString());

                                // The active and temp channel tables are both cleared and refilled
                                // from the same activePacks.
                                billingDatabase.clearActiveChannelPacks();

                                billingDatabase.insertActiveChannelPacks(activePacks);
                                billingDatabase.clearTempChannelPacks();
                                billingDatabase.insertTempChannelPacks(activePacks);
                                Double totalPrice = billingDatabase.sumPackTotalPrice(activePacks);

                                packPriceView.setText(String.format("%.2f", totalPrice));

                                reportPacks = billingDatabase.getChannelPacksByIds(activePacks);

                                billingDatabase.close();

                                renderPacks(reportPacks, packsLayout, true);

                                // The print button is shown only after reportPacks has been
                                // filled, since its handler loops over that array.
                                button.setVisibility(View.VISIBLE);
                            } else {
                                BillingDatabase.setPreference(getContext(), "fetch", "NP");
                                BillingDatabase billingDatabase = new BillingDatabase(getContext());
                                billingDatabase.openDatabase();

                                // This branch skips the server data and rebuilds the channel
                                // tables from the STB packs already stored on the device.
                                activePacks = billingDatabase.getStbPacksNotCancelled();
                                billingDatabase.getAllChannelPacks();

                                billingDatabase.clearActiveChannelPacks();

                                billingDatabase.insertActiveChannelPacks(activePacks);
                                billingDatabase.clearTempChannelPacks();
                                billingDatabase.insertTempChannelPacks(activePacks);
                                Double totalPrice = billingDatabase.sumPackTotalPrice(activePacks);

                                packPriceView.setText(String.format("%.2f", totalPrice));

                                reportPacks = billingDatabase.getChannelPacksByIds(activePacks);

                                billingDatabase.close();

                                renderPacks(reportPacks, packsLayout, true);

                                button.setVisibility(View.VISIBLE);
                            }

                            // The apply button is made visible only when one of the branches
                            // finishes without throwing.
                            applyPacksButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    try {
                        VolleyLog.e("Error (Collection Report API) : ", volleyError.getMessage());
                        // A failed active-packs request leaves the list empty and both buttons in
                        // their layout state; only this toast is shown.
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            requestQueue.add(requestInfo);
        } catch (Exception ex) {
            // The queue is stopped here if the body cannot be built, because no request will
            // finish to stop it.
            requestQueue.stop();
            ex.printStackTrace();
        }
        // Builds a text receipt and passes it to MainActivity.printerThread. It has the operator
        // name centred, 32-dash rules, the title and the time, a Channel Name/Price header, one
        // right-aligned line per reportPacks entry, a total and a footer.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {
                try {
                    int i;
                    float totalPrice = 0.0f;
                    StringBuilder reportData = new StringBuilder();

                    Context printContext = getContext();
                    Objects.requireNonNull(printContext);
                    reportData.append(MainActivity.centerText(BillingDatabase.getPreference(printContext, "operatorName"), true));
                    reportData.append("\r\n");


                    for (i = 0; i < 32; i++) {
                        reportData.append("-");
                    }
                    reportData.append("\r\n");

                    reportData.append(MainActivity.centerText("Channel Report", false));
                    reportData.append("\r\n");

                    reportData.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false));
                    reportData.append("\r\n");

                    for (i = 0; i < 32; i++) {
                        reportData.append("-");
                    }
                    reportData.append("\r\n");

                    reportData.append(MainActivity.formatRightAligned("Channel Name", "Price"));
                    for (i = 0; i < 32; i++) {
                        reportData.append("-");
                    }
                    reportData.append("\r\n");

                    for (i = 0; i < reportPacks.length(); i++) {
                        JSONObject object = reportPacks.getJSONObject(i);
                        // Each price is parsed as a float and printed to two decimals; for
                        // example, "99.5" prints as 99.50 and adds 99.5 to the total.
                        reportData.append(MainActivity.formatRightAligned(object.getString("packName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(object.getString("packTotalPrice")))));
                        reportData.append("\r\n");
                        totalPrice += Float.parseFloat(object.getString("packTotalPrice"));

                    }

                    for (i = 0; i < 32; i++) {
                        reportData.append("-");
                    }
                    reportData.append("\r\n");

                    // The total is the float sum of the printed prices, also shown to two
                    // decimals.
                    reportData.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", totalPrice)));
                    reportData.append("\r\n");


                    for (i = 0; i < 32; i++) {
                        reportData.append("-");
                    }
                    reportData.append("\r\n");
                    reportData.append(MainActivity.centerText("Thank You", false));
                    reportData.append("\r\n\r\n\r\n");

                    // print data
                    MainActivity.printerThread.print(reportData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        FragmentActivity hostActivity = getActivity();

        // One progress dialog is built for each view, and touching outside it does not close it.
        // It is given to IncRenewClickListener along with both date fields.
        ProgressDialog progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Renewal Processing");
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        applyPacksButton.setOnClickListener(new IncRenewClickListener(this, startdateInput, end_dateInput, progressDialog));

        Spinner spinner = (Spinner) view.findViewById(R.id.pack_type);
        String msoId = BillingDatabase.getPreference(getContext(), "MSOID");

        searchBar = view.findViewById(R.id.searchBarEditText2);

        // The search bar starts hidden.
        searchBar.setVisibility(View.GONE);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fewer than three characters returns without redrawing. Three or more reloads the
                // rows for activePacks and rebuilds the list.
                if (searchBar.getText().toString().length() >= 3) {

                        SQLiteOpenHelper mCableDbHelper = new CableDbHelper(getContext(), "com.mb.sp.cableguy.mobica40.db", null, 40);

                        SQLiteDatabase sqlLiteDatabase = mCableDbHelper.getWritableDatabase();

                        try {
                        } finally {
                            sqlLiteDatabase.close();
                        }
                } else {
                    return;
                }

                BillingDatabase billingDatabase = new BillingDatabase(getContext());
                billingDatabase.openDatabase();
                Log.i("searchbar", String.valueOf(searchBar));
                Log.i("serious", searchBar.getText().toString());
                Log.i("lenghth", searchBar.getText().toString());


                reportPacks = billingDatabase.getChannelPacksByIds(activePacks);
                billingDatabase.close();
                packsLayout.removeAllViews();
                renderPacks(reportPacks, packsLayout, true);

            }
        });


        // myCalendar holds the last picked start date and seeds the picker. temp keeps a copy of
        // that date, so myCalendar can be moved forward to the end date and then restored.
        Calendar myCalendar = Calendar.getInstance();
        final Calendar temp = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener dateStarts = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                final String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                startdateInput.setText(sdf.format(myCalendar.getTime()));
                String startDate = startdateInput.getText().toString();
                // remember the picked start date so it can be restored after computing the end date
                temp.setTime(myCalendar.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                // The number of days added is cycleDays when MSOID is "3", and otherwise duration
                // × cycleDays − 1. For example, duration "2" with cycleDays 30 adds 59 days, so
                // the range spans 60 days counting the start day.
                myCalendar.add(Calendar.DAY_OF_MONTH, BillingDatabase.getPreference(getContext(), "MSOID").equals("3") ? cycleDays : (Integer.parseInt(duration) * cycleDays) - 1);
                end_dateInput.setText(dateFormat.format(myCalendar.getTime()));
                SimpleDateFormat sdf6 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // endDate gets the yyyy-MM-dd form of the same end date shown in the field.
                endDate = sdf6.format(myCalendar.getTime());
                // Restoring the start date means the next picker opens on it rather than on the
                // end date.
                myCalendar.setTime(temp.getTime());
            }

        };

        startdateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context pickerContext = getContext();
                Objects.requireNonNull(pickerContext);
                // The picker opens on myCalendar's date, which is the current date until a start
                // date is first picked.
                new DatePickerDialog(pickerContext, dateStarts, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                Log.i("startdate", String.valueOf(myCalendar));
            }
        });

        Spinner duration1 = (Spinner) view.findViewById(R.id.duration_spinner);
        TextView duration_text1 = (TextView) view.findViewById(R.id.duration);
        // When MSOID is "3", the spinner and its label are hidden and duration is fixed at "1";
        // the picker then adds cycleDays without using duration.
        if (BillingDatabase.getPreference(getContext(), "MSOID").equals("3")) {
            duration1.setVisibility(View.GONE);
            duration_text1.setVisibility(View.GONE);
            duration = "1";

        } else {
            duration1.setVisibility(View.VISIBLE);
            duration_text1.setVisibility(View.VISIBLE);
        }
        // The spinner offers cycle counts 1 through 6.
        String[] items = new String[]{"1", "2", "3", "4", "5", "6"};

        Context spinnerContext = getContext();
        Objects.requireNonNull(spinnerContext);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinnerContext, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        duration1.setAdapter(adapter);
        duration1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting a duration only stores it. The end date uses the new value the next
                // time a start date is picked.
                duration = (String) adapterView.getItemAtPosition(i);
                Log.v("item", (String) adapterView.getItemAtPosition(i));
                Log.i("spinneritem", String.valueOf(duration));
                String startDate = startdateInput.getText().toString();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

}
