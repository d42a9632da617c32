/*
 * Shows a customer's channel packs, lets the operator add or remove packs, prints a channel
 * report, and submits the modified selection with a start and end date. When the view is created,
 * it posts the customer, operator and set-top box ids to the active-packs endpoint. The reply
 * fills the in-memory activePacks array and refreshes the stored active and temp pack tables. From
 * activePacks, the database derives the active-pack details and three unselected lists (base,
 * bouquet, pay channel), which are rendered as rows into four layouts. Add and Remove rows change
 * activePacks, upsert an ADD or CANCEL status row, then call reloadPacks to rebuild every list.
 * Apply checks the dates, status, permission, pack total and base-pack rule before posting pack
 * details. It reads duration and endDate, which the duration spinner and the date picker set, so
 * those must run first.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.util.AppUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyPacksFragment3 extends Fragment {
    /**
     * Displays the summed packTotalPrice of activePacks to two decimals; both the first server
     * reply and reloadPacks rewrite it.
     */
    public TextView packPriceView;
    /**
     * activePacks is the working selection, a list of objects carrying at least packId. allPacks
     * holds the database details for those ids. The other three hold packs of one type that are
     * not yet selected.
     */
    public JSONArray allPacks, activePacks, basePacks, bouquetPacks, payChannelPacks;
    /**
     * Rows for these four layouts are created by addPackRow; each layout is cleared before it is
     * rendered again.
     */
    public LinearLayout activePacksLayout, basePacksLayout, bouquetPacksLayout, payChannelsLayout;
    /**
     * selectedPackType is the pack-type spinner label. duration is a month count from "1" to "12",
     * fixed to "1" when MSOID is "3". endDate is the computed end date in yyyy-MM-dd form, sent as
     * end_date.
     */
    public String selectedPackType, duration, endDate;
    public EditText searchBar;
    /**
     * Starts as an empty object, so with the no-argument constructor the customerId lookup in
     * onCreateView throws. The exception is caught there, and no active-pack request is sent.
     */
    public JSONObject customerData = new JSONObject();
    /**
     * Sum of packTotalPrice over the selected packs, recomputed on each Apply click; the
     * confirmation popup only opens when it is at least 100.
     */
    public double totalAmount=0.0;

    /**
     * Public no-argument constructor, which the Fragment framework needs to recreate the fragment;
     * customerData stays empty.
     */
    public ModifyPacksFragment3() {
    }

    /**
     * Keeps the given customer object; its "customerId" feeds the active-pack request and the
     * modify request.
     */
    public ModifyPacksFragment3(JSONObject customerData) {
        this.customerData = customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }


    /**
     * Days per billing cycle, parsed in onCreateView from the "cycle" preference, which must hold
     * an integer string. Used to compute the end date.
     */
    public int billingCycle;

    /**
     * Appends one horizontal row to linearLayout: name, price and button, each width 0 with weight
     * 1 against a weight sum of 3, so they share the width equally. isActive picks a Remove button
     * (the pack is selected) or an Add button. Both handlers update activePacks and the stored
     * status, then call reloadPacks. That clears and rebuilds all four layouts, so a click
     * replaces the row instead of editing it.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(final String packId, String packName, String packPrice, LinearLayout linearLayout, Boolean isActive) {
        TextView textViewName = new TextView(getContext());
        TextView textViewPrice = new TextView(getContext());
        Button button = new Button(getContext());
        textViewName.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        textViewPrice.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setWeightSum(3f);
        textViewName.setText(packName);
        textViewName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textViewName.setGravity(Gravity.CENTER);
        if (!isActive) {
            button.setText("Add");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                //on add button click
                public void onClick(View view) {
                    try {
                        // Only the packId goes into the working selection; reloadPacks hands these
                        // ids to the database to rebuild the displayed lists.
                        JSONObject packData = new JSONObject();
                        packData.put("packId", packId);
                        activePacks.put(activePacks.length(), packData);
                        // The ADD status row is what later travels to the server: Apply sends the
                        // stored active-channel-pack rows as active_pack_details.
                        JSONObject temp = new JSONObject();
                        temp.put("packId", packId);
                        temp.put("status", "ADD");
                        BillingDatabase db = new BillingDatabase(getContext());
                        db.openDatabase();
                        db.upsertActiveChannelPack(temp);
                        JSONArray c = db.getActiveChannelPacks();
                        db.getActiveChannelPackCount();
                        Log.e("int c", c.toString());
                        db.close();
                        // Rebuilds every list from the updated activePacks, which moves this pack
                        // from its type list to the active list.
                        reloadPacks(ModifyPacksFragment3.this);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            button.setText("Remove");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                //On remove click
                public void onClick(View view) {
                    try {
                        // Removes only the first entry with this packId. JSONArray.remove shifts
                        // the later entries down, and the break stops the loop right after the
                        // shift.
                        for (int i = 0; i < activePacks.length(); i++) {
                            if (activePacks.getJSONObject(i).getString("packId").equals(packId)) {
                                activePacks.remove(i);
                                break;
                            }
                        }
                        // A CANCEL status row marks the pack as dropped in the stored table that
                        // Apply sends as active_pack_details.
                        JSONObject temp = new JSONObject();
                        temp.put("packId", packId);
                        temp.put("status", "CANCEL");
                        BillingDatabase db = new BillingDatabase(getContext());
                        db.openDatabase();
                        db.upsertActiveChannelPack(temp);
                        JSONArray c = db.getActiveChannelPacks();
                        db.getActiveChannelPackCount();
                        Log.e("int c", c.toString());
                        db.close();
                        // The pack drops out of the active list, and the unselected-pack queries
                        // can list it under its type again.
                        reloadPacks(ModifyPacksFragment3.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Same zero-width, weight-1 layout as the name, so the button takes one third of the row.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setGravity(Gravity.CENTER);

        textViewPrice.setText(packPrice);
        textViewPrice.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textViewPrice.setGravity(Gravity.CENTER);

        parent.addView(textViewName);
        parent.addView(textViewPrice);
        parent.addView(button);
        // Rows are only appended; callers clear the layout first to avoid duplicates.
        linearLayout.addView(parent);
    }


    /**
     * Renders each entry in order. Every entry must carry packId, packName and packTotalPrice. If
     * one lacks a key, the JSONException is caught for that entry alone: its row is skipped and
     * the rest still render. An empty array adds nothing.
     */
    public final void renderPacks(JSONArray packs, LinearLayout linearLayout, Boolean isActive) {
        for (int i = 0; i < packs.length(); i++) {
            try {
                JSONObject temp = packs.getJSONObject(i);
                addPackRow(temp.getString("packId"), temp.getString("packName"), temp.getString("packTotalPrice"), linearLayout, isActive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the layout, wires the category buttons, print, apply, search, pack-type spinner,
     * start-date picker and duration spinner, and sends the active-pack request. The reply fills
     * the lists asynchronously, after this method returns the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_modify_packs, container, false);
        Button printButton = view.findViewById(R.id.printPacksButton);
        Button applyButton = view.findViewById(R.id.applyPacksButton);
        EditText editText = view.findViewById(R.id.startdate);
        EditText endDatebed = view.findViewById(R.id.end_date);
        Button activePacksbutton = view.findViewById(R.id.activePacksButton);
        // parseInt is not inside a try here, so a missing or non-numeric "cycle" preference fails
        // view creation.
        billingCycle = Integer.parseInt(BillingDatabase.getPreference(getContext(), "cycle"));
        packPriceView = view.findViewById(R.id.pack_price);

        //Check the Status of the Setupbox
        if (!(BillingDatabase.getPreference(getContext(), "status").equals("Active"))) {
            // A status other than "Active" only shows an error dialog; the view is still built and
            // the active-pack request still goes out. Apply repeats the check and blocks there.
            // With no attached activity the dialog is skipped.
            if ((getActivity()==null)){
            }
            else {
                AlertDialog.Builder builder = AppUtils.buildDialog(new AlertDialog.Builder(getActivity()), "Error", "InActive SetupBox Cannot be Modified.", false);
                builder.setPositiveButton("Okay", new NoOpDialogListener3(this)).show();
                Log.e("Status", "InActive");
            }
        }


        Button basePacksbutton = view.findViewById(R.id.basePacksButton);
        Button bouquetPacksbutton = view.findViewById(R.id.bouquetPacksButton);
        Button singleChannelsbutton = view.findViewById(R.id.singleChannelsButton);
        CardView activePacksCardView = view.findViewById(R.id.activePacksCardView);
        CardView basePacksCardView = view.findViewById(R.id.basePacksCardView);
        CardView bouquetPacksCardView = view.findViewById(R.id.bouquetPacksCardView);
        CardView singleChannelsCardView = view.findViewById(R.id.singleChannelsCardView);
        activePacksLayout = view.findViewById(R.id.activePacksLinearLayout);
        basePacksLayout = view.findViewById(R.id.basePacksLinearLayout);
        bouquetPacksLayout = view.findViewById(R.id.bouquetPacksLinearLayout);
        payChannelsLayout = view.findViewById(R.id.singleChannelsLinearLayout);

        // Hidden at start; the pack-type spinner callback then decides which category card is
        // shown.
        singleChannelsCardView.setVisibility(View.GONE);

        // The Active button shows only the active card and hides the three category cards.
        activePacksbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                bouquetPacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);


            }
        });


        // Each category button shows its own card together with the active card and hides the
        // other two categories.
        basePacksbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePacksCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                bouquetPacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);

            }
        });

        bouquetPacksbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bouquetPacksCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);

            }
        });

        singleChannelsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleChannelsCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                bouquetPacksCardView.setVisibility(View.GONE);

            }
        });


        //fetch active packs
        RequestQueue queue = AppUtils.newRequestQueue(new DiskBasedCache(getContext().getCacheDir(), 0), new BasicNetwork(
                new HurlStack()));
        // The queue stops itself once its single request finishes, so each view creation uses a
        // one-shot queue; the cache is sized 0.
        queue.addRequestFinishedListener(finished -> queue.stop());
        // Request body: customerId from customerData, plus operatorId and stbId from stored
        // preferences.
        JSONObject request = new JSONObject();
        try {
            request.put("customerId", customerData.getString("customerId"));
            request.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            request.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            Log.i("request", request.toString());
            String URL = ApiUrls.getActivePacksUrl();
            // api call response
            Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
                // Handles the active-pack reply in a fixed order: take "active_pac" as
                // activePacks, replace both stored tables with it, show the price total, derive
                // the four lists, render them, then show Print and Apply. Print and Apply read
                // allPacks and activePacks, which are filled here.
                @SuppressLint("DefaultLocale")
                public void onResponse(JSONObject response) {
                    // Locks the listener object, not the fragment, so it orders only calls into
                    // this listener.
                    synchronized (this) {
                        try {
                            Log.i("res", response.toString());
                            BillingDatabase db = new BillingDatabase(getContext());
                            db.openDatabase();
                            activePacks = response.getJSONArray("active_pac");
                            db.getAllChannelPacks();
                            // Both the active and temp pack tables are cleared and refilled, so
                            // stored state starts equal to the server's list and any earlier
                            // ADD/CANCEL rows are dropped.
                            db.clearActiveChannelPacks();
                            db.insertActiveChannelPacks(activePacks);
                            db.clearTempChannelPacks();
                            db.insertTempChannelPacks(activePacks);
                            Double v = db.sumPackTotalPrice(activePacks);
                            // Uses the default locale, so the decimal separator follows the device
                            // settings.
                            packPriceView.setText(String.format("%.2f", v));
                            allPacks = db.getChannelPacksByIds(activePacks);
                            // The type filter is a parenthesised, quoted list string. The same
                            // three strings repeat in reloadPacks and the search watcher, so a
                            // pack-type name change must be made in all of them.
                            basePacks = db.getUnselectedChannelPacks(activePacks, "('Base Pack FTA')");
                            bouquetPacks = db.getUnselectedChannelPacks(activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                            payChannelPacks = db.getUnselectedChannelPacks(activePacks, "('Pay Channel')");
                            Log.i("ssss", allPacks.toString());
                            Log.i("Base", basePacks.toString());
                            db.close();
                            // Active packs get Remove buttons (isActive true); the three type
                            // lists get Add buttons.
                            renderPacks(allPacks, activePacksLayout, true);
                            renderPacks(basePacks, basePacksLayout, false);
                            renderPacks(bouquetPacks, bouquetPacksLayout, false);
                            renderPacks(payChannelPacks, payChannelsLayout, false);
                            printButton.setVisibility(View.VISIBLE);
                            applyButton.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            };

            // Any network or server error only logs and shows a toast; the lists stay empty and
            // Print and Apply keep their layout visibility.
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, request, response, error);
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            queue.stop();
            e.printStackTrace();
        }

        //Button print  pack details
        printButton.setOnClickListener(new View.OnClickListener() {
            // Builds a receipt framed by 32-dash separator lines: operator name, title, current
            // time, one line per active pack, then the total. The result goes to
            // MainActivity.printerThread. The local float total shadows the totalAmount field. For
            // example, packs priced "100.5" and "25" print as 100.50 and 25.00 with Total 125.50.
            @Override
            public void onClick(View view) {
                try {
                    StringBuilder s = new StringBuilder();
                    s.append(MainActivity.centerText(BillingDatabase.getPreference(getContext(), "operatorName"), true)).append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        s.append("-");
                    }
                    s.append("\r\n");
                    s.append(MainActivity.centerText("Channel Report", false)).append("\r\n");
                    s.append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        s.append("-");
                    }
                    s.append("\r\n");
                    s.append(MainActivity.formatRightAligned("Channel Name", "Price"));
                    for (int i = 0; i < 32; i++) {
                        s.append("-");
                    }
                    s.append("\r\n");
                    float totalAmount = 0f;
                    for (int i = 0; i < allPacks.length(); i++) {
                        JSONObject temp = allPacks.getJSONObject(i);
                        // packTotalPrice is parsed from its string form; a non-numeric value
                        // throws, and the catch abandons the whole printout.
                        s.append(MainActivity.formatRightAligned(temp.getString("packName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(temp.getString("packTotalPrice"))))).append("\r\n");
                        totalAmount += Float.parseFloat(temp.getString("packTotalPrice"));
                    }
                    for (int i = 0; i < 32; i++) {
                        s.append("-");
                    }
                    s.append("\r\n");
                    s.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", totalAmount))).append("\r\n");
                    for (int i = 0; i < 32; i++) {
                        s.append("-");
                    }
                    s.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                    MainActivity.printerThread.print(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Button Apply  modify packs
        applyButton.setOnClickListener(new View.OnClickListener() {
            // Apply runs its gates in order: both dates present, status "Active", edit permission
            // not "false", selected total at least 100. Then a confirmation popup opens; its OK
            // checks for a base or bouquet pack and posts the modify request. Each failed gate
            // returns, after a dialog or toast where the code shows one.
            @Override
            public void onClick(View view) {
                try {
                    final String startDate = editText.getText().toString();
                    String endDate = endDatebed.getText().toString();

                    // matches("") is true only for an empty string. Both fields are checked before
                    // returning, so both can show errors in one click.
                    if (startDate.matches("")||endDate.matches("")) {
                        if (startDate.matches("")){
                            editText.setError("You Must select start Date");
                            Toast.makeText(getActivity(), "You Must select start Date", Toast.LENGTH_SHORT).show();
                        }
                        if (endDate.matches("")){
                            endDatebed.setError("You Must select End Date");
                            Toast.makeText(getActivity(), "You Must select End Date", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    BillingDatabase db = new BillingDatabase(getContext());
                    db.openDatabase();
                    // Snapshot of the selected packs' details, used for the total below.
                    final JSONArray packDetails = db.getChannelPacksByIds(activePacks);
                    db.close();

                    //Check the Status of the Setupbox
                    if (!(BillingDatabase.getPreference(getContext(), "status").equals("Active"))) {
                        // With no attached activity the dialog is skipped, but the return still
                        // stops Apply.
                        if (getActivity()==null){
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setMessage("Only Active Users Pack Can be Modified.")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                            ;

                            // create dialog box
                            AlertDialog alert = builder.show();
                            Log.e("Status", "InActive");
                        }
                        return;
                    }
                    else {
                        Log.i("Status", "Active");
                    }
                    //Check whether USser Has a Modify  Permission or Not
                    if (BillingDatabase.getPreference(null, "editPermission").equals("false")){
                        // Only the exact string "false" blocks; any other stored value lets Apply
                        // continue.
                        if (getActivity()==null){
                        }
                        else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Error")
                                    .setMessage("You Don't have Permission to Modify the Pack.")
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .show();
                        }
                        return;
                    }

                    //Check whether at least one base pack is selected or Not
                    BillingDatabase db1 = new BillingDatabase(getContext());
                    db1.openDatabase();
                   JSONArray baseArray = new JSONArray();
                    final JSONArray allPacksms = db1.getChannelPacksByIds(activePacks);
                    db1.close();
                    try {
                        // Gathers entries whose packType is "Base Pack FTA", compared
                        // case-insensitively; any exception is swallowed.
                        for (int j = 0; j < packDetails.length(); j++) {
                            JSONObject packObject = packDetails.getJSONObject(j);
                            if (packObject.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                baseArray.put(packObject);
                            }
                        }}catch (Exception e){}

                    Log.e("base",baseArray.toString());
                    // Without an attached activity, Apply does nothing further.
                    if (getActivity()==null){
                    }
                    else {
                        JSONArray packArray = new JSONArray();
                        JSONObject packDetailsJson = new JSONObject();
                        JSONObject requestJson = new JSONObject();
                        JSONObject  other_details= new JSONObject();
                        try {
                            for (int j = 0; j < packDetails.length(); j++) {
                                packArray.put(packDetails.getJSONObject(j));
                                Log.i("packsArray ", String.valueOf(packArray));
                            }

                            // Sums base, tax and total prices over the selection; only the total
                            // is kept, in totalAmount. If an entry lacks a numeric price, the
                            // empty catch leaves totalAmount at its previous value. For example,
                            // totals 80 and 35.5 give 115.5, which passes the check below.
                            Double totalBaseValue = 0.0;
                            Double packtax = 0.0;
                            Double packTotal = 0.0;
                            JSONObject packDetail = new JSONObject();

                            for (int i = 0; i < packArray.length(); i++) {
                                packDetail = packArray.getJSONObject(i);
                                    totalBaseValue += packDetail.getDouble("packBasePrice");
                                    packtax += packDetail.getDouble("packTaxPrice");
                                    packTotal += packDetail.getDouble("packTotalPrice");

                            }
                            totalAmount=Double.valueOf(String.valueOf(packTotal));

                        }catch (Exception e){}


                        // A total of 100 or more opens the popup. Anything lower, including 0 for
                        // an empty selection or 99.99, only shows the toast and stops.
                        if(!(totalAmount<100)){

                            Log.i("Log", String.valueOf(0));
                            // Cannot be cancelled by back press or outside touch; only OK or
                            // Cancel closes it.
                            final Dialog baseDialog = new Dialog(getActivity());
                            baseDialog.setContentView(R.layout.popup);
                            baseDialog.setCancelable(false);
                            baseDialog.setCanceledOnTouchOutside(false);
                            baseDialog.setTitle("ARE YOU SURE");
                            TextView HeadText = (TextView) baseDialog.findViewById(R.id.MSG);
                            // Shows the total to two decimals in the default locale.
                            HeadText.setText("TOTAL PACK AMT IS Rs."+(String.format("%.2f",totalAmount))+ "  CLICK OK TO ADD PACK  ");
                            Button dialogButton = (Button) baseDialog.findViewById(R.id.btn_OK);
                            Button dialogCancel = (Button) baseDialog.findViewById(R.id.btn_cancel);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // OK dismisses first, then reads the selection again from
                                    // activePacks at click time, not the snapshot from the Apply
                                    // click.
                                    baseDialog.dismiss();
                                    boolean hasBasePack =false;
                                    BillingDatabase db = new BillingDatabase(getContext());
                                    db.openDatabase();
                                    JSONArray packDetails = db.getChannelPacksByIds(activePacks);
                                    db.close();

                                    try {
                                        for (int j = 0; j < packDetails.length(); j++) {
                                            JSONObject packObject = packDetails.getJSONObject(j);
                                            // Any pack of type Base Pack FTA, Broadcaster Bouquet,
                                            // MSO Bouquet or Others, compared case-insensitively,
                                            // counts. A selection made only of Pay Channel packs
                                            // fails and the request is not sent.
                                            if (packObject.getString("packType").equalsIgnoreCase("Base Pack FTA") || packObject.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || packObject.getString("packType").equalsIgnoreCase("MSO Bouquet")|| packObject.getString("packType").equalsIgnoreCase("Others")) {
                                                hasBasePack = true;
                                                break;
                                            }
                                        }}catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }

                                    if (!hasBasePack) {
                                        Toast.makeText(getContext(), "At least one base pack is needed", Toast.LENGTH_LONG).show();
                                        return; // Exit the click event if no base pack is selected
                                    }
                                    else{

                                   JSONArray packArray = new JSONArray();
                                    JSONObject packDetailsJson = new JSONObject();
                                    JSONObject requestJson = new JSONObject();
                                    JSONObject  other_details= new JSONObject();
                                    try {
                                        // startdate is sent as the field text in dd/MM/yy form,
                                        // while end_date is the endDate field in yyyy-MM-dd form
                                        // set by the date listener.
                                        other_details.put("customer_id", customerData.getString("customerId"));
                                        other_details.put("agent_id",BillingDatabase.getPreference(getContext(), "agentId"));
                                        other_details.put("duration",duration);
                                        other_details.put("startdate",editText.getText().toString());
                                        other_details.put("flag",BillingDatabase.getPreference(getContext(), "flag"));
                                        other_details.put("operator_id",BillingDatabase.getPreference(getContext(), "operatorId"));
                                        other_details.put("end_date",ModifyPacksFragment3.this.endDate);
                                        for (int j = 0; j < packDetails.length(); j++) {
                                            packArray.put(packDetails.getJSONObject(j));
                                            Log.i("packsArray ", String.valueOf(packArray));
                                        }

                                        requestJson.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                                        requestJson.put("flag",BillingDatabase.getPreference(getContext(), "flag"));
                                        requestJson.put("other_details", other_details);
                                        BillingDatabase db1 = new BillingDatabase(getContext());
                                        db1.openDatabase();
                                        // This local shadows the field: it holds the stored rows
                                        // carrying the ADD/CANCEL statuses, sent as
                                        // active_pack_details, while pack_details carries the full
                                        // details.
                                        JSONArray activePacks=db1.getActiveChannelPacks();
                                        db1.close();
                                        requestJson.put("pack_details", packArray);
                                        requestJson.put("active_pack_details", activePacks);

                                        // Sums are stored as preferences in Double string form,
                                        // for example 100 plus 18 tax saved as "100.0", "18.0" and
                                        // "118.0".
                                        Double totalBaseValue = 0.0;
                                        Double packtax = 0.0;
                                        Double packTotal = 0.0;

                                        JSONObject packDetail = new JSONObject();

                                        for (int i = 0; i < packArray.length(); i++) {
                                            packDetail = packArray.getJSONObject(i);
                                            totalBaseValue += packDetail.getDouble("packBasePrice");
                                            packtax += packDetail.getDouble("packTaxPrice");
                                            packTotal += packDetail.getDouble("packTotalPrice");

                                        }

                                        String totalbaseamount=String.valueOf(totalBaseValue);
                                        BillingDatabase.setPreference(getContext(), "PackBasePrice", totalbaseamount);
                                        BillingDatabase.setPreference(getContext(), "PackTax", Double.toString(packtax));
                                        BillingDatabase.setPreference(getContext(), "PackTotal",Double.toString(packTotal));

                                        Log.i("totalbase API",String.valueOf(totalBaseValue));
                                        Log.i("packdetails API",String.valueOf(requestJson));

                                        Log.i("ModifyPackAPI",requestJson.toString());
                                        // POSTs requestJson to the modify-packs endpoint; the
                                        // reply flag p_out_mssg_flg selects what happens next.
                                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://packs-api.example/prod/mobile-modify-packs-test", requestJson, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.i("packdetails API",String.valueOf(response));

                                                try {

                                                    // "S" means success. "E" shows the multiple-box
                                                    // message and returns to the dashboard. Any other
                                                    // value, or a missing flag, leads to no visible
                                                    // action.
                                                    if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                                                        Toast.makeText(getActivity().getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();

                                                        // When MSOID is "3", the user chooses between two
                                                        // listeners bound to this fragment. Otherwise the
                                                        // flow goes straight to payment collection.
                                                        if ((BillingDatabase.getPreference(getContext(), "MSOID").equals("3"))) {
                                                            new AlertDialog.Builder(getActivity())
                                                                    .setTitle("Choose any One....")
                                                                    .setMessage("Next Operation to be Performed?")
                                                                    .setCancelable(false)
                                                                    .setNegativeButton("STB Activation", new RenewChannelClickListener3(ModifyPacksFragment3.this))
                                                                    .setPositiveButton("Payment", new ModifyPacksClickListener(ModifyPacksFragment3.this))
                                                                    .show();
                                                        } else {
                                                            // Requires this fragment to have been added with the
                                                            // tag "ModifyPacksPage". Otherwise the lookup yields
                                                            // null, and the resulting exception is caught, so no
                                                            // navigation happens.
                                                            PaymentCollectionFragment fragment = new PaymentCollectionFragment(((ModifyPacksFragment3) getFragmentManager().findFragmentByTag("ModifyPacksPage")).customerData);
                                                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                                            // Replaces the customer container with the payment
                                                            // screen, tagged "SuccessPage".
                                                            fragmentTransaction.replace(R.id.main_activity_customer_fragment, fragment, "SuccessPage");
                                                            fragmentTransaction.commit();
                                                        }
                                                    }
                                                    else if(response.getString("p_out_mssg_flg").equalsIgnoreCase("E")){
                                                        Toast.makeText(getActivity().getApplicationContext(), "Customer has more than 1 stb", Toast.LENGTH_LONG).show();

                                                        // Passes the customer to the dashboard before
                                                        // switching to the default fragment.
                                                        DashboardFragment.setCustomerDetails(customerData);
                                                        MainActivity.showDefaultFragment();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Logs the error and shows a toast; the popup is
                                                // already dismissed, so the user must press Apply
                                                // again.
                                                VolleyLog.e("Error (Register Customer) : ", error.getMessage());
                                                Log.e("TAG", error.getMessage(), error);
                                                Toast.makeText(getActivity().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        // A new queue is created and started for each submission;
                                        // it stops itself after its one request finishes.
                                        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(getActivity().getApplicationContext().getCacheDir(), 0), new BasicNetwork(
                                                new HurlStack()));
                                        requestQueue.start();
                                        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                        requestQueue.add(request);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }}
                            });
                            // if button is clicked, close the custom dialog
                            dialogCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialog.dismiss();
                                }
                            });
                            baseDialog.show();

                        }else{
                       Toast.makeText(getContext(), "You should select atleast one Basepack or MSO Bouquet to proceed", Toast.LENGTH_LONG).show();
                        return; }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The pack-type spinner chooses which single category card and button are visible.
        Spinner spinner = (Spinner) view.findViewById(R.id.pack_type);
        String[] items;
        // When MSOID is "3", both the spinner labels and the three category button labels change;
        // positions 0 to 2 still map to base, bouquet and pay-channel cards.
        if ((BillingDatabase.getPreference(getContext(), "MSOID").equals("3"))) {
            items = new String[]{"Base Packs", "Addon","Alacarte"};
            basePacksbutton.setText("Base Packs");
            bouquetPacksbutton.setText("Addon");
            singleChannelsbutton.setText("Alacarte");
        } else {
            items = new String[]{"Base Packs", "Bouquet Packs", "Pay Channels"};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text, not the position, is stored under "pack_pos".
                selectedPackType = (String) parent.getItemAtPosition(position);

                BillingDatabase.setPreference(getContext(), "pack_pos", selectedPackType);

                Log.v("item", (String) parent.getItemAtPosition(position));
                Log.i("spinneritem", String.valueOf(selectedPackType));
                // Positions 0, 1 and 2 each show one category card and its button and hide the
                // other two. The active card is left as it is.
                if (position == 0) {
                    basePacksCardView.setVisibility(View.VISIBLE);
                    bouquetPacksCardView.setVisibility(View.GONE);
                    singleChannelsCardView.setVisibility(View.GONE);

                    basePacksbutton.setVisibility(View.VISIBLE);
                    bouquetPacksbutton.setVisibility(View.GONE);
                    singleChannelsbutton.setVisibility(View.GONE);

                }


                if (position == 1) {
                    basePacksCardView.setVisibility(View.GONE);
                    bouquetPacksCardView.setVisibility(View.VISIBLE);
                    singleChannelsCardView.setVisibility(View.GONE);

                    basePacksbutton.setVisibility(View.GONE);
                    bouquetPacksbutton.setVisibility(View.VISIBLE);
                    singleChannelsbutton.setVisibility(View.GONE);

                }

                if (position == 2) {
                    basePacksCardView.setVisibility(View.GONE);
                    bouquetPacksCardView.setVisibility(View.GONE);
                    singleChannelsCardView.setVisibility(View.VISIBLE);

                    basePacksbutton.setVisibility(View.GONE);
                    bouquetPacksbutton.setVisibility(View.GONE);
                    singleChannelsbutton.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }

        });


        // Search input that re-filters the three type lists.
        this.searchBar = view.findViewById(R.id.searchBarEditText2);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering starts at 3 characters. Shortening the text below 3 leaves the last
                // filtered lists on screen, and any Add or Remove click restores the unfiltered
                // lists through reloadPacks.
                if (searchBar.getText().toString().length() >= 3) {
                    BillingDatabase db = new BillingDatabase(getContext());
                    db.openDatabase();
                    basePacks = AppUtils.filterPacks(searchBar,db,activePacks,"('Base Pack FTA')");
                    bouquetPacks = AppUtils.filterPacks(searchBar,db,activePacks,"('Broadcaster Bouquet','MSO Bouquet','Others')");
                    payChannelPacks = AppUtils.filterPacks(searchBar,db,activePacks,"('Pay Channel')");
                    db.close();
                    BillingDatabase db1 = new BillingDatabase(getContext());
                    db1.openDatabase();
                    Log.i("searchbar", String.valueOf(searchBar));
                    Log.i("serious", searchBar.getText().toString());
                    Log.i("lenghth", searchBar.getText().toString());
                    // The active list is rebuilt from activePacks without the search text, so it
                    // always lists every selected pack.
                    allPacks = db1.getChannelPacksByIds(activePacks);
                    basePacks = AppUtils.filterPacks(searchBar,db1,activePacks,"('Base Pack FTA')");
                    bouquetPacks = AppUtils.filterPacks(searchBar,db1,activePacks,"('Broadcaster Bouquet','MSO Bouquet','Others')");
                    payChannelPacks = AppUtils.filterPacks(searchBar,db1,activePacks,"('Pay Channel')");
                    db1.close();
                    // Clears before rendering so the filtered rows replace the old ones.
                    activePacksLayout.removeAllViews();
                    basePacksLayout.removeAllViews();
                    bouquetPacksLayout.removeAllViews();
                    payChannelsLayout.removeAllViews();
                    renderPacks(allPacks, activePacksLayout, true);
                    renderPacks(basePacks, basePacksLayout, false);
                    renderPacks(bouquetPacks, bouquetPacksLayout, false);
                    renderPacks(payChannelPacks, payChannelsLayout, false);
                }

            }
        });


        // myCalendar holds the date the picker opens on; temoCalendar keeps the chosen start date
        // while myCalendar is moved forward to compute the end date.
        final java.util.Calendar myCalendar = java.util.Calendar.getInstance();
        java.util.Calendar temoCalendar = java.util.Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(java.util.Calendar.YEAR, year);
                myCalendar.set(java.util.Calendar.MONTH, monthOfYear);
                myCalendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
                Log.e("updateLabel", "updateLabel");
                // The start field shows the date as dd/MM/yy, formatted with the US locale.
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                editText.setText(sdf.format(myCalendar.getTime()));
                String startdate   = editText.getText().toString();
                // keep the chosen start date so the calendar can be reset after computing the end date
                temoCalendar.setTime(myCalendar.getTime());
                String myFormat1 = "dd/MM/yy";
                SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);
                // The end date is the start plus a day count. When MSOID is "3" it adds
                // billingCycle days. Otherwise it adds duration × billingCycle − 1 days: duration
                // "2" and cycle 30 give 59 days, so the span covers 60 days counting both ends.
                // The else branch parses duration, so it needs a value from the duration spinner.
                if (BillingDatabase.getPreference(getContext(), "MSOID").equals("3")) {
                    myCalendar.add(Calendar.DATE,billingCycle);
                } else {
                    myCalendar.add(Calendar.DATE,((Integer.parseInt(duration)*billingCycle)-1));
                }
                endDatebed.setText(sdf1.format(myCalendar.getTime()));
                Log.e("line", "885");
                String dformat = "yyyy-MM-dd";
                SimpleDateFormat sdf2 = new SimpleDateFormat(dformat, Locale.US);
                // Kept in yyyy-MM-dd form for the request, while the end field shows dd/MM/yy.
                endDate =  sdf2.format(myCalendar.getTime());

                // Restores the start date so the next picker opens on the start date, not the end
                // date.
                myCalendar.setTime(temoCalendar.getTime());
            }
        };

        // Opens the picker at the date in myCalendar, which is today or the last chosen start
        // date.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new DatePickerDialog(getContext(), date, myCalendar

                        .get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH),

                        myCalendar.get(java.util.Calendar.DAY_OF_MONTH)).show();
                Log.i("startdate", String.valueOf(myCalendar));
            }


        });


        // Duration spinner and its label; hidden for MSOID "3", where duration is fixed to "1".
        Spinner duration_spinner = (Spinner) view.findViewById(R.id.duration_spinner);

        TextView Duration = view.findViewById(R.id.duration);
        if ((BillingDatabase.getPreference(getContext(), "MSOID").equals("3"))) {
            duration_spinner.setVisibility(View.GONE);
            Duration.setVisibility(View.GONE);
            duration="1";
        } else {
            duration_spinner.setVisibility(View.VISIBLE);
            Duration.setVisibility(View.VISIBLE);
        }

        // Durations from 1 to 12, kept as strings and parsed when the end date is computed.
        String items2[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items2);

        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        duration_spinner.setAdapter(adapter2);
        duration_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Changing the duration clears both date fields, so Apply's empty-date check
                // blocks until a new start date is picked and the end date is recomputed with the
                // new duration.
                duration = (String) parent.getItemAtPosition(pos);
                Log.v("item", (String) parent.getItemAtPosition(pos));
                Log.i("spinneritem", String.valueOf(duration));

                String startdate   = editText.getText().toString();
                editText.setText("");
                endDatebed.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        return view;
    }

    /**
     * Static helper that rebuilds everything from self.activePacks. The database queries run
     * first, then the price label updates and the database closes; each layout is cleared before
     * rendering so rows are not duplicated. The type lists come from the unselected-pack query,
     * not the search filter, so any search filtering is dropped. Add and Remove handlers call it
     * after each change.
     */
    public static void reloadPacks(ModifyPacksFragment3 self) {
        BillingDatabase db = new BillingDatabase(self.getContext());
        db.openDatabase();
        self.allPacks = db.getChannelPacksByIds(self.activePacks);
        self.basePacks = db.getUnselectedChannelPacks(self.activePacks, "('Base Pack FTA')");
        self.bouquetPacks = db.getUnselectedChannelPacks(self.activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
        self.payChannelPacks = db.getUnselectedChannelPacks(self.activePacks, "('Pay Channel')");
        Double v = db.sumPackTotalPrice(self.activePacks);
        // Same default-locale two-decimal format as the first reply.
        self.packPriceView.setText(String.format("%.2f", v));
        db.close();
        self.activePacksLayout.removeAllViews();
        self.basePacksLayout.removeAllViews();
        self.bouquetPacksLayout.removeAllViews();
        self.payChannelsLayout.removeAllViews();
        // The active list gets Remove buttons; the three type lists get Add buttons.
        self.renderPacks(self.allPacks, self.activePacksLayout, true);
        self.renderPacks(self.basePacks, self.basePacksLayout, false);
        self.renderPacks(self.bouquetPacks, self.bouquetPacksLayout, false);
        self.renderPacks(self.payChannelPacks, self.payChannelsLayout, false);
    }
}
