/*
 * Lets the user pick channel packs for a customer and submit them as a new subscription. The
 * chosen pack ids are kept in selectedPacks, and BillingDatabase lookups on them redraw four row
 * lists: selected, base, bouquet and pay channel. Add and Remove buttons change selectedPacks and
 * then call refreshPackLists, which runs the queries again, rebuilds every row and updates the
 * price total. Typing in the search bar rebuilds the same lists through AppUtils.filterPacks. The
 * date picker fills startDate and endDate. Apply requires a start date and exactly one base pack,
 * then posts a subscription record and, if that succeeds, a second customer record. onCreateView
 * must run before any row or refresh code, because it sets selectedPacks, priceText and the four
 * layouts.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import com.android.volley.VolleyLog;

public class AddPacksFragment extends Fragment {

    /**
     * Rows for the currently selected packs, as returned by getChannelPacksByIds. The Print button
     * reads this list, not selectedPacks, so the report shows the state from the last refresh or
     * search.
     */
    public JSONArray activePacks;
    public LinearLayout activePacksLayout;
    /**
     * Unselected packs whose type is in the base-pack filter. The list is replaced on every
     * refresh and on every search edit.
     */
    public JSONArray basePacks;
    public LinearLayout basePacksLayout;
    /**
     * Unselected packs whose type is in the three-name bouquet filter. They are drawn into
     * bouquetPacksLayout.
     */
    public JSONArray bouquetPacks;
    public LinearLayout bouquetPacksLayout;
    /**
     * Unselected packs of the pay-channel type. They are drawn into singleChannelsLayout, not into
     * a layout of their own name.
     */
    public JSONArray payChannelPacks;

    public LinearLayout singleChannelsLayout;

    /**
     * Shows the summed total price of the selected packs with two decimals. Only onCreateView and
     * refreshPackLists update it; search edits leave it unchanged.
     */
    public TextView priceText;
    /**
     * Selection state shared by every list: a JSON array of objects that each hold only a
     * "packId". It is null until onCreateView sets it to a new empty array, so a recreated view
     * always starts with nothing selected.
     */
    public JSONArray selectedPacks;
    /**
     * Label of the spinner item selected last, for example "Bouquet Packs". It is also saved as
     * the "pack_pos" preference.
     */
    public String packType;
    /**
     * Start date in yyyy-MM-dd form, set only by the date picker and sent as pre_start_date. If no
     * date was picked it stays null, and JSONObject.put with a null value leaves the key out of
     * the payload.
     */
    public String startDate;
    /**
     * End date in yyyy-MM-dd form, 30 days after startDate, sent as pre_end_date.
     */
    public String endDate;

    public JSONObject pendingJson = new JSONObject();
    /**
     * Sum of packTotalPrice over the selected packs, worked out when Apply is pressed and shown in
     * the confirmation dialog. If that summing throws, it keeps whatever value it had before.
     */
    public double totalAmount = 0;

    /**
     * Customer JSON sent as customer_details in the subscription request. The no-argument
     * constructor leaves it as an empty object.
     */
    public JSONObject customerDetails = new JSONObject();

    /**
     * Static queue, created and started on the first successful subscription response, then reused
     * by every later follow-up request in the process. Nothing in this class stops it.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * fragment. An instance made this way sends an empty customer_details object.
     */
    public AddPacksFragment() {
    }

    /**
     * Keeps the given JSON by reference, so later changes the caller makes to it appear in the
     * request.
     */
    public AddPacksFragment(JSONObject json) {
        customerDetails = json;
    }

    public JSONObject getCustomerDetails() {
        return customerDetails;
    }

    /**
     * Builds one horizontal row of pack name, price and a button, each with weight 1 of a sum of
     * 3, so every column takes a third of the width. isActivePacks picks the button: "Remove" for
     * rows in the selected list and "Add" for rows in the category lists. Both handlers change
     * selectedPacks and then rebuild every list through refreshPackLists.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(String packId, String packName, String packPrice, LinearLayout layout, Boolean isActivePacks) {

        final TextView tv1 = new TextView(getContext());
        TextView tv2 = new TextView(getContext());
        Button btn3 = new Button(getContext());
        // Reads the dimension resource in pixels; the cast to int drops the fraction, so 12.75 px
        // becomes 12.
        int padding = (int) getResources().getDimension(R.dimen.textViewPadding);
        tv1.setPadding(padding, padding, padding, padding);
        tv2.setPadding(padding, padding, padding, padding);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setWeightSum(3); // Total weight of all views in the layout

// TextView 1 (weight = 1)
        tv1.setText(packName);
        // A width of 0 together with weight 1 makes the parent share the width out by weight
        // instead of by how long the text is.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f); // Weight = 1
        tv1.setLayoutParams(params1);
        tv1.setGravity(Gravity.CENTER);

// Button (weight = 1)
        if (!isActivePacks) {
            btn3.setText("Add");

            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Stores only the id; names, types and prices are looked up again from the
                        // database on each refresh.
                        JSONObject selPack = new JSONObject();
                        selPack.put("packId", packId);
                        // Putting at index length() appends, so the selection keeps the order in
                        // which packs were added.
                        selectedPacks.put(selectedPacks.length(), selPack);

                        // Redraws at once, so the pack moves out of its category list into the
                        // selected list and the total goes up.
                        refreshPackLists(AddPacksFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            btn3.setText("Remove");

            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removes only the first entry with a matching id. The break also stops
                        // the loop after remove has shifted the later entries down one place.
                        for (int i = 0; i < selectedPacks.length(); i++) {
                            if (selectedPacks.getJSONObject(i).getString("packId").equals(packId)) {
                                selectedPacks.remove(i);
                                break;
                            }
                        }

                        refreshPackLists(AddPacksFragment.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        btn3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)); // Weight = 1
        btn3.setGravity(Gravity.CENTER);
        tv2.setText(packPrice);
        tv2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        tv2.setGravity(Gravity.CENTER);

// Add views to the layout
        ll.addView(tv1);
        ll.addView(tv2);
        ll.addView(btn3);

// Add the LinearLayout to the container layout
        layout.addView(ll);
    }

    /**
     * Adds one row to targetLinearLayout for each pack in the array, reading packId, packName and
     * packTotalPrice as strings. A pack that lacks one of these keys is logged and skipped, and
     * the rest still get rows. An empty array adds nothing.
     */
    public final void addPackRows(JSONArray packs, LinearLayout targetLinearLayout, Boolean isActivePacks) {
        for (int i = 0; i < packs.length(); i++) {
            try {
                JSONObject pack = packs.getJSONObject(i);
                String packId = pack.getString("packId");
                String packName = pack.getString("packName");
                String packPrice = pack.getString("packTotalPrice");
                addPackRow(packId, packName, packPrice, targetLinearLayout, isActivePacks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static helper that refreshes a fragment after its selection changes. It opens the database,
     * runs the four list queries and the price sum against selectedPacks, closes the database, and
     * only then clears and refills the four layouts. Each type filter is passed as a parenthesised
     * list of quoted type names. The search bar text is not applied here; only afterTextChanged
     * filters by it.
     */
    public static void refreshPackLists(AddPacksFragment addPacksFragment) {
        BillingDatabase billingDatabase = new BillingDatabase(addPacksFragment.getContext());
        billingDatabase.openDatabase();
        addPacksFragment.activePacks =billingDatabase.getChannelPacksByIds(addPacksFragment.selectedPacks);
        addPacksFragment.basePacks =billingDatabase.getUnselectedChannelPacks(addPacksFragment.selectedPacks, "('Base Pack FTA')");
        addPacksFragment.bouquetPacks =billingDatabase.getUnselectedChannelPacks(addPacksFragment.selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
        addPacksFragment.payChannelPacks =billingDatabase.getUnselectedChannelPacks(addPacksFragment.selectedPacks, "('Pay Channel')");
        Double totalPrice = billingDatabase.sumPackTotalPrice(addPacksFragment.selectedPacks);
        // Formats with the default locale, so 178.4 shows as "178.40", or with a comma as the
        // decimal mark on devices set to such locales.
        addPacksFragment.priceText.setText(String.format("%.2f", totalPrice));
        billingDatabase.close();
        // The layouts must be cleared before rows are added, or every refresh would repeat the old
        // rows under the new ones.
        addPacksFragment.activePacksLayout.removeAllViews();
        addPacksFragment.basePacksLayout.removeAllViews();
        addPacksFragment.bouquetPacksLayout.removeAllViews();
        addPacksFragment.singleChannelsLayout.removeAllViews();
        // true only for the selected list, so only its rows get "Remove" buttons.
        addPacksFragment.addPackRows(addPacksFragment.activePacks, addPacksFragment.activePacksLayout,true);
        addPacksFragment.addPackRows(addPacksFragment.basePacks, addPacksFragment.basePacksLayout,false);
        addPacksFragment.addPackRows(addPacksFragment.bouquetPacks, addPacksFragment.bouquetPacksLayout,false);
        addPacksFragment.addPackRows(addPacksFragment.payChannelPacks, addPacksFragment.singleChannelsLayout,false);
    }

    /**
     * Search input; afterTextChanged passes it to AppUtils.filterPacks.
     */
    public EditText searchBar;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_packs, container, false);
        Button printPacksButton = (Button) rootView.findViewById(R.id.printPacksButton);
        Button applyPacksButton = rootView.findViewById(R.id.applyPacksButton);
        final EditText startDate_edittext = rootView.findViewById(R.id.startdate);
        final Button activePacksButton = rootView.findViewById(R.id.activePacksButton);
        final EditText durationSpinner = rootView.findViewById(R.id.duration_spinner);
        priceText = rootView.findViewById(R.id.pack_price);

        final Button basePacksButton = rootView.findViewById(R.id.basePacksButton);
        final Button bouquetPacksButton = rootView.findViewById(R.id.bouquetPacksButton);
        final Button singleChannelsButton = rootView.findViewById(R.id.singleChannelsButton);

        final CardView activePacksCard = rootView.findViewById(R.id.activePacksCardView);
        final CardView basePacksCard = rootView.findViewById(R.id.basePacksCardView);
        final CardView bouquetPacksCard = rootView.findViewById(R.id.bouquetPacksCardView);
        final CardView singleChannelsCard = rootView.findViewById(R.id.singleChannelsCardView);

        activePacksLayout = rootView.findViewById(R.id.activePacksLinearLayout);
        basePacksLayout = rootView.findViewById(R.id.basePacksLinearLayout);
        bouquetPacksLayout = rootView.findViewById(R.id.bouquetPacksLinearLayout);
        singleChannelsLayout = rootView.findViewById(R.id.singleChannelsLinearLayout);

        // The pay-channel card starts hidden. The spinner and the category buttons decide later
        // which category card is shown.
        singleChannelsCard.setVisibility(View.GONE);
        // Shows only the selected-packs card and hides all three category cards.
        activePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                bouquetPacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

        // Each category button shows its own card next to the selected-packs card and hides the
        // other two category cards.
        basePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                bouquetPacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

        bouquetPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bouquetPacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

        singleChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleChannelsCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                bouquetPacksCard.setVisibility(View.GONE);
            }
        });




        // First load of the lists. A failure anywhere in this block is logged and leaves the lists
        // partly built.
        try {
            Context context=getContext();
            BillingDatabase billingDatabase = new BillingDatabase(context);
            billingDatabase.openDatabase();

            // A new empty array on every view creation, so selections do not carry over when the
            // view is rebuilt.
            selectedPacks = new JSONArray();

            JSONArray all_channel_packs = billingDatabase.getAllChannelPacks();

            Double totalPrice= billingDatabase.sumPackTotalPrice(selectedPacks);
            priceText.setText(String.format("%.2f", totalPrice));

            activePacks = billingDatabase.getChannelPacksByIds(selectedPacks);
            // Because the selection is still empty here, these three lists hold every pack of
            // their type.
            basePacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Base Pack FTA')");
            bouquetPacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
            payChannelPacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Pay Channel')");

            Log.i("ssss", activePacks.toString());

            // The database is closed before the rows are built; building rows only needs the JSON
            // arrays already read.
            billingDatabase.close();
            addPackRows(activePacks, activePacksLayout,true);
            addPackRows(basePacks, basePacksLayout,false);
            addPackRows(bouquetPacks, bouquetPacksLayout,false);
            addPackRows(payChannelPacks, singleChannelsLayout,false);

            // Reached only if every step above succeeded. Otherwise the Apply button keeps the
            // visibility set in the layout file.
            applyPacksButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Builds a plain-text report of the selected packs for the printer thread. It has a
        // centred operator name, title and time, a 32-dash rule between sections, one name/price
        // line per pack, a total and a closing line. Lines end in CRLF. Any exception, including a
        // missing operatorName context, is logged and nothing is printed.
        printPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StringBuilder pack_string = new StringBuilder();
                    // Objects.requireNonNull throws if the fragment has no context, which sends
                    // control to the catch below.
                    pack_string.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"), true)).append("\r\n");

                    // 32 dashes make one full-width rule, matching the line width the centred and
                    // right-aligned helpers format for.
                    for (int i = 0; i < 32; i++) pack_string.append("-");
                    pack_string.append("\r\n").append(MainActivity.centerText("Channel Report", false)).append("\r\n")
                            .append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()), false)).append("\r\n");

                    for (int i = 0; i < 32; i++) pack_string.append("-");
                    pack_string.append("\r\n").append(MainActivity.formatRightAligned("Channel Name", "Price"));


                    for (int i = 0; i < 32; i++) pack_string.append("-");
                    pack_string.append("\r\n");

                    float total = 0;

                    // One line per pack in activePacks, with the price parsed from its string and
                    // reformatted. For example, "153.4" prints as "153.40".
                    for (int i = 0; i < activePacks.length(); i++) {
                        JSONObject temp_Json = activePacks.getJSONObject(i);

                        // Locale.ENGLISH keeps a dot as the decimal mark in the printed price,
                        // whatever the device locale.
                        pack_string.append(MainActivity.formatRightAligned(temp_Json.getString("packName"), String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(temp_Json.getString("packTotalPrice"))))).append("\r\n");

                        // Adds up in float; any rounding error is hidden by the two-decimal
                        // format, so 153.40 plus 25.00 prints as "178.40".
                        total += Float.parseFloat(temp_Json.getString("packTotalPrice"));

                    }


                    for (int i = 0; i < 32; i++) pack_string.append("-");
                    pack_string.append("\r\n").append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH, "%.2f", total)));
                    pack_string.append("\r\n");
                    for (int i = 0; i < 32; i++) pack_string.append("-");
                    pack_string.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                    // Hands the finished text to MainActivity's static printer thread.
                    MainActivity.printerThread.print(pack_string.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Apply: checks the date, counts the base packs, sums the selected prices into totalAmount
        // and shows a confirmation dialog. Pressing OK there sends the subscription request, and a
        // successful response sends the customer request.
        applyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty start date is refused.
                    if (startDate_edittext.getText().toString().equals("")) {

                        // Marks the field with an error and also shows a toast, then does nothing
                        // more until the user presses Apply again.
                        startDate_edittext.setError("You Must select start Date");
                        Toast.makeText(getActivity(), "You Must select start Date", Toast.LENGTH_SHORT).show();


                    } else {
                        BillingDatabase billingDatabase = new BillingDatabase(getContext());
                        billingDatabase.openDatabase();
                        // Details of the selected packs at the moment Apply is pressed; both the
                        // base-pack count and the total below come from this array.
                        JSONArray jj = billingDatabase.getChannelPacksByIds(selectedPacks);

                        billingDatabase.close();

                        BillingDatabase billingDatabase1 = new BillingDatabase(getContext());
                        billingDatabase1.openDatabase();
                        JSONArray selectedPackDetails = new JSONArray();
                        JSONArray a = billingDatabase1.getChannelPacksByIds(selectedPacks);
                        billingDatabase1.close();
                        try {

                            // Collects the selected packs whose packType equals "Base Pack FTA",
                            // ignoring case. Only the size of this list is used later. For
                            // example, one base pack with two bouquets gives 1, and two base packs
                            // give 2.
                            for (int p = 0; p < jj.length(); p++) {

                                JSONObject a1 = jj.getJSONObject(p);

                                if (a1.getString("packType").equalsIgnoreCase("Base Pack FTA")) {

                                    selectedPackDetails.put(a1);
                                }
                            }
                        } catch (Exception e) {

                        }

                        Log.e("base",selectedPackDetails.toString());

                        // getActivity returns null once the fragment is detached, and a Dialog
                        // cannot be built without it, so the method stops here.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONArray selectedPackDetails1 = new JSONArray();
                        JSONObject newjj = new JSONObject();
                        JSONObject oldjj = new JSONObject();
                        JSONObject oldjjjjjj = new JSONObject();

                        try {
                            // Copies the selected packs and adds up their base, tax and total
                            // prices. Only the total is kept, in totalAmount, for the dialog text.
                            // A pack missing any of the three keys makes the sum throw, and the
                            // exception is swallowed.
                            for (int i = 0; i < jj.length(); i++) {
                                oldjjjjjj=jj.getJSONObject(i);
                                selectedPackDetails1.put(oldjjjjjj);
                            }
                            Double finalPACKBASEPRICE = 0.0d;
                            Double finalTaxPrice = 0.0d;
                            Double finalAmount = 0.0d;
                            JSONObject subscriptionJson=new JSONObject();
                            for (int j = 0; j < selectedPackDetails1.length(); j++) {
                                subscriptionJson = selectedPackDetails1.getJSONObject(j);
                                finalPACKBASEPRICE += subscriptionJson.getDouble("packBasePrice");

                                finalTaxPrice += subscriptionJson.getDouble("packTaxPrice");

                                finalAmount += subscriptionJson.getDouble("packTotalPrice");
                            }

                            String finalFetchedAmount1 = String.valueOf(finalAmount);
                            totalAmount=finalAmount;

                        } catch (Exception e) {
                        }

                        // The confirmation dialog opens only when exactly one base pack is selected;
                        // otherwise the toast in the else branch says so.
                        if (selectedPackDetails.length() == 1)


                        {
                            Log.i("Log", String.valueOf(0));

                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.popup);
                            // Neither the back key nor a tap outside closes the dialog; only OK or
                            // Cancel does.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setTitle("ARE YOU SURE");
                            TextView MessageText = (TextView) dialog.findViewById(R.id.MSG);
                            // For example, totalAmount 178.4 shows as "TOTAL PACK AMT IS Rs.178.40
                            // CLICK OK TO ADD PACK  ".
                            String toShowMessage = "TOTAL PACK AMT IS Rs." + String.format("%.2f", totalAmount) + "  CLICK OK TO ADD PACK  " ;
                            MessageText.setText(toShowMessage);
                            Button OK_Button = dialog.findViewById(R.id.btn_OK);
                            Button CANCEL_Button = dialog.findViewById(R.id.btn_cancel);
                            // OK closes the dialog first and then reads the selection again from
                            // the database, so the request is built from the selection as it is at
                            // the moment of the click.
                            OK_Button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();


                                    BillingDatabase billingDatabase2 = new BillingDatabase(getContext());
                                    billingDatabase2.openDatabase();
                                    JSONArray jj = billingDatabase2.getChannelPacksByIds(selectedPacks);

                                    try {

                                        for (int p = 0; p < jj.length(); p++) {

                                            JSONObject a1 = jj.getJSONObject(p);

                                            if (a1.getString("packType").equalsIgnoreCase("Base Pack FTA") || a1.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || a1.getString("packType").equalsIgnoreCase("MSO Bouquet") || a1.getString("packType").equalsIgnoreCase("Others")) {

                                                break;

                                            }
                                        }

                                        JSONArray selPacks = new JSONArray();
                                        JSONObject param_list = new JSONObject();
                                        JSONObject other_details = new JSONObject();

                                        // Values taken from preferences plus the start date.
                                        // JSONObject.put with a null value drops the key, so
                                        // "duration" is left out of other_details.
                                        try {
                                            other_details.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                                            other_details.put("duration", null);
                                            // Sends the start date as shown in the field, in
                                            // dd/MM/yy form, while pre_start_date below uses the
                                            // yyyy-MM-dd startDate field.
                                            other_details.put("startdate", startDate_edittext.getText().toString());

                                            other_details.put("flag", BillingDatabase.getPreference(getContext(), "flag"));
                                            other_details.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));

                                            // The selected packs in the subscription row format
                                            // whose subs_prc, tax_amnt and subs_grnd_tot_prc
                                            // fields are summed below. This is the last query, so
                                            // billingDatabase2 is closed straight after it.
                                            JSONArray jj2 = billingDatabase2.getSubsChannelPacksByIds(selectedPacks);
                                            billingDatabase2.close();

                                            for (int p = 0; p < jj2.length(); p++) {

                                                selPacks.put(jj2.getJSONObject(p));
                                                Log.i("packsArray ",String.valueOf(selPacks));

                                            }

                                            param_list.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                                            param_list.put("flag", BillingDatabase.getPreference(getContext(), "flag"));
                                            param_list.put("other_details", other_details);
                                            param_list.put("pack_details", selPacks);

                                            // Sums base price, tax and grand total over the
                                            // subscription rows. The sums are stored as
                                            // preferences and reused in the request as strings
                                            // from Double.toString, so 150 becomes "150.0".
                                            Double finalPACKBASEPRICE = 0.0d;
                                            Double finalTaxPrice = 0.0d;
                                            Double finalAmount = 0.0d;
                                            JSONObject subscriptionJson=new JSONObject();
                                            for (int j = 0; j < selPacks.length(); j++) {
                                                subscriptionJson = selPacks.getJSONObject(j);
                                                finalPACKBASEPRICE += subscriptionJson.getDouble("subs_prc");

                                                finalTaxPrice += subscriptionJson.getDouble("tax_amnt");

                                                finalAmount += subscriptionJson.getDouble("subs_grnd_tot_prc");
                                            }

                                            String finalPACKBASEPRICE1 = String.valueOf(finalPACKBASEPRICE);
                                            BillingDatabase.setPreference(getContext(), "PackBasePrice", finalPACKBASEPRICE1);
                                            BillingDatabase.setPreference(getContext(), "PackTax", Double.toString(finalTaxPrice));
                                            BillingDatabase.setPreference(getContext(), "PackTotal", Double.toString(finalAmount));


                                            Log.i("ModifyPackAPI", param_list.toString());
                                            Log.i("Customer Details", customerDetails.toString());

                                            // The body has the shape
                                            // {"records":[{"customer_details":…,
                                            // "subscription_details":[{…, "pack_details":[…]}]}]}.
                                            // It holds a single record with a single subscription
                                            // entry.
                                            JSONObject customerCreate = new JSONObject();
                                            JSONArray subscription_details = new JSONArray();
                                            JSONObject subscriptionDetails = new JSONObject();
                                            // "NULL", "null", "N" and "Y" are sent as literal
                                            // strings, not as JSON null or booleans.
                                            subscriptionDetails.put("rownum", "NULL");

                                            subscriptionDetails.put("total_tax", Double.toString(finalTaxPrice));
                                            subscriptionDetails.put("base_price", finalPACKBASEPRICE1);
                                            // The set-top box, card number, model and activation
                                            // date come from preferences, so they must already be
                                            // stored before Apply is used.
                                            subscriptionDetails.put("stb_number", BillingDatabase.getPreference(getContext(), "STB_NO"));
                                            subscriptionDetails.put("total_amount", Double.toString(finalAmount));
                                            subscriptionDetails.put("subs_plan_id", "null");
                                            subscriptionDetails.put("vc_number", BillingDatabase.getPreference(getContext(), "VC_NO"));
                                            subscriptionDetails.put("service_status", "Active");
                                            subscriptionDetails.put("stb_model_number", BillingDatabase.getPreference(getContext(), "STB_MODEL"));
                                            subscriptionDetails.put("stb_serial_number", "");
                                            subscriptionDetails.put("stb_activation_date", BillingDatabase.getPreference(getContext(), "active_date"));
                                            subscriptionDetails.put("stb_id", "NULL");
                                            subscriptionDetails.put("record_type", "N");
                                            subscriptionDetails.put("subscription_disable_flag", "N");
                                            subscriptionDetails.put("pre_start_date", startDate);
                                            subscriptionDetails.put("pre_end_date", endDate);
                                            subscriptionDetails.put("pre_status_flag", "Y");
                                            // The same pack rows that were summed above, so the
                                            // totals and the pack list in the request match.
                                            subscriptionDetails.put("pack_details", selPacks);
                                            subscription_details.put(subscriptionDetails);
                                            customerCreate.put("customer_details", customerDetails);
                                            customerCreate.put("subscription_details", subscription_details);
                                            JSONObject jModifyPackRequest = new JSONObject();
                                            JSONArray iPaymentArray = new JSONArray();
                                            iPaymentArray.put(customerCreate);
                                            jModifyPackRequest.put("records", iPaymentArray);
                                            Log.e("records", jModifyPackRequest.toString());
                                            try {
                                                // POST with the record as the JSON body. The
                                                // response listener runs on the main thread, which
                                                // lets it reach the context and preferences.
                                                JsonObjectRequest All_Request = new JsonObjectRequest(Request.Method.POST, "https://billing-api.example/prod/managecustomer-prcnew", jModifyPackRequest, new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        synchronized (this) {
                                                            try {
                                                                Log.i("response", response.toString());
                                                                // Only a flag equal to "S", ignoring case, goes on
                                                                // to the customer request; any other value returns
                                                                // to the default screen.
                                                                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {

                                                                    String cu_id, mso_id = "";
                                                                    // getString throws if either key is missing, which
                                                                    // skips the follow-up request through the outer
                                                                    // catch.
                                                                    cu_id = response.getString("L_LAST_CUST_ID");
                                                                    mso_id = response.getString("L_MSO_ID");


                                                                    // The follow-up record reuses the customer number
                                                                    // returned above, adds name, phone and id from
                                                                    // preferences, and carries the fixed literal flags
                                                                    // below.
                                                                    JSONObject jcustomer_modify = new JSONObject();
                                                                    jcustomer_modify.put("customer_number", response.getString("L_LAST_CUST_ID"));
                                                                    jcustomer_modify.put("customer_id", BillingDatabase.getPreference(getContext(), "new_id"));
                                                                    jcustomer_modify.put("first_name", BillingDatabase.getPreference(getContext(), "new_name"));
                                                                    jcustomer_modify.put("last_name", "");
                                                                    jcustomer_modify.put("phone", BillingDatabase.getPreference(getContext(), "new_ph"));
                                                                    jcustomer_modify.put("email", "");
                                                                    jcustomer_modify.put("active", "Y");
                                                                    jcustomer_modify.put("dmlType", "I");
                                                                    jcustomer_modify.put("owner_id", BillingDatabase.getPreference(getContext(), "operatorId"));
                                                                    jcustomer_modify.put("recordType", "E");
                                                                    jcustomer_modify.put("sourcedb", "rupayee");
                                                                    jcustomer_modify.put("mso", mso_id);

                                                                    JSONArray jsonArray = new JSONArray();
                                                                    JSONObject jro = new JSONObject();
                                                                    jro.put("customer_details", jcustomer_modify);
                                                                    jsonArray.put(jro);

                                                                    JSONObject customer_modify_request_json = new JSONObject();
                                                                    customer_modify_request_json.put("records", jsonArray);
                                                                    Log.i("records", customer_modify_request_json.toString());

                                                                    // One shared queue is started for the follow-up call
                                                                    // and handed to the response listener together with
                                                                    // cu_id.
                                                                    Cache cache = new DiskBasedCache(getContext().getCacheDir(), 0);
                                                                    // The cache and network are built on every success
                                                                    // but are used only the first time, when
                                                                    // sRequestQueue is still null.
                                                                    BasicNetwork network = new BasicNetwork(new HurlStack());
                                                                    // Lazy start: the first success creates and starts
                                                                    // the static queue, and later successes add to the
                                                                    // same running queue.
                                                                    if (sRequestQueue == null) {
                                                                        sRequestQueue = new RequestQueue(cache, network);
                                                                        sRequestQueue.start();
                                                                    }
                                                                    RequestQueue requestQueue = sRequestQueue;
                                                                    try {

                                                                        // The follow-up request gets this fragment, the
                                                                        // queue and cu_id through its listener. Where it
                                                                        // goes next is decided by those classes.
                                                                        ApiKeyJsonRequest3 a = new ApiKeyJsonRequest3(AddPacksFragment.this, Request.Method.POST, "https://customer-api.example/prod/manageOnlineCustomer",
                                                                                customer_modify_request_json, new B2cResponseListener(AddPacksFragment.this, cu_id, requestQueue), new EditCustomerErrorHandler(AddPacksFragment.this));

                                                                        requestQueue.add(a);

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    // For a non-success flag nothing more is sent and
                                                                    // MainActivity shows its default screen.
                                                                    MainActivity.showDefaultFragment();
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                                    // Network or HTTP failure: logs, shows a long toast
                                                    // and returns to the default screen. Any exception
                                                    // raised meanwhile, such as a null context after
                                                    // detach, is swallowed.
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        try {
                                                            VolleyLog.e("Error (STB EDIT API) : ", error.getMessage());
                                                            error.printStackTrace();
                                                            Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                            MainActivity.showDefaultFragment();
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

                                                ) {
                                                    // An empty map means Volley adds no extra headers
                                                    // beyond its defaults.
                                                    @Override
                                                    public Map<String, String> getHeaders() {
                                                        return Collections.emptyMap();
                                                    }
                                                };

                                                // Each confirmation starts its own queue, stopped
                                                // once its request finishes.
                                                Cache cache = new DiskBasedCache(Objects.requireNonNull(getContext()).getCacheDir(), 0);
                                                // This queue has a cache size of 0 and belongs only
                                                // to this one request.
                                                BasicNetwork network = new BasicNetwork(new HurlStack());
                                                RequestQueue requestQueue = new RequestQueue(cache, network);

                                                // The finished listener is added before the request
                                                // and stops the queue after the single request
                                                // finishes, whether it succeeded, failed or was
                                                // cancelled.
                                                requestQueue.start();
                                                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                                requestQueue.add(All_Request);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (
                                            Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Cancel only closes the dialog; the selection and the dates stay as
                            // they were.
                            CANCEL_Button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } else {
                            // Shown when the selection holds no base pack or more than one.
                            Toast.makeText(getContext(), "Active Packs must Contain only one BasePack", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception above1) {
                    above1.printStackTrace();
                }
            }
        });

        // The three labels follow the spinner positions 0, 1 and 2. Each position shows one
        // category card and its button and hides the other two. The selected-packs card is left as
        // it is.
        Spinner spinner = rootView.findViewById(R.id.pack_type);
        String[] packTypes = new String[]{"Base Packs", "Bouquet Packs", "Pay Channels"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), android.R.layout.simple_spinner_item, packTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                packType = (String) parent.getItemAtPosition(position);
                // Stores the label text, not the position, under "pack_pos".
                BillingDatabase.setPreference(getContext(),"pack_pos",packType);
                Log.v("item", (String) parent.getItemAtPosition(position));
                Log.i("spinneritem", String.valueOf(packType));
                // A Spinner also reports its initial selection, so the position 0 layout with the
                // base-pack card is applied when the screen first appears.
                if (position == 0) {
                    basePacksCard.setVisibility(View.VISIBLE);
                    bouquetPacksCard.setVisibility(View.GONE);
                    singleChannelsCard.setVisibility(View.GONE);

                    basePacksButton.setVisibility(View.VISIBLE);
                    bouquetPacksButton.setVisibility(View.GONE);
                    singleChannelsButton.setVisibility(View.GONE);

                }
                if (position == 1) {
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.VISIBLE);
                    singleChannelsCard.setVisibility(View.GONE);

                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.VISIBLE);
                    singleChannelsButton.setVisibility(View.GONE);
                }
                if (position == 2) {
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.GONE);
                    singleChannelsCard.setVisibility(View.VISIBLE);

                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.GONE);
                    singleChannelsButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Typing here narrows the three category lists; the selected list always shows every
        // selected pack.
        searchBar = rootView.findViewById(R.id.searchBarEditText2);
        TextWatcher searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit. It asks filterPacks for each category with the current search
            // bar, the selection and a type filter, reads the selected packs directly, then clears
            // and rebuilds all four layouts. The price text is not changed here.
            @Override
            public void afterTextChanged(Editable s) {
                Context context1 = getContext();
                BillingDatabase billingDatabase = new BillingDatabase(context1);
                billingDatabase.openDatabase();
                basePacks = AppUtils.filterPacks(searchBar,billingDatabase, selectedPacks, "('Base Pack FTA')");
                bouquetPacks= AppUtils.filterPacks(searchBar,billingDatabase, selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                payChannelPacks= AppUtils.filterPacks(searchBar,billingDatabase, selectedPacks, "('Pay Channel')");

                billingDatabase.close();


                Context context2 = getContext();
                BillingDatabase billingDatabase1 = new BillingDatabase(context2);
                billingDatabase1.openDatabase();
                Log.i("searchbar", String.valueOf(searchBar));
                Log.i("serious", searchBar.getText().toString());


                Log.i("lenghth", searchBar.getText().toString());

                // The selected list is not filtered by the search text, so a selected pack stays
                // visible whatever is typed.
                activePacks = billingDatabase1.getChannelPacksByIds(selectedPacks);
                basePacks = AppUtils.filterPacks(searchBar,billingDatabase1, selectedPacks, "('Base Pack FTA')");
                bouquetPacks= AppUtils.filterPacks(searchBar,billingDatabase1, selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                payChannelPacks= AppUtils.filterPacks(searchBar,billingDatabase1, selectedPacks, "('Pay Channel')");

                billingDatabase1.close();
                // Clearing first avoids repeated rows, as in refreshPackLists.
                activePacksLayout.removeAllViews();
                basePacksLayout.removeAllViews();
                bouquetPacksLayout.removeAllViews();
                singleChannelsLayout.removeAllViews();
                addPackRows(activePacks, activePacksLayout,true);
                addPackRows(basePacks, basePacksLayout,false);
                addPackRows(bouquetPacks, bouquetPacksLayout,false);
                addPackRows(payChannelPacks, singleChannelsLayout,false);

            }

        };

        searchBar.addTextChangedListener(searchTextWatcher);


        // Shared by the picker listener and the click handler. Because onDateSet moves it on by 30
        // days, the next picker opens at the last end date, not the start date.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Sets year, month (0-based, as the picker reports it) and day, keeping the time
                // of day.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);
                // The field shows the start date as dd/MM/yy, while startDate keeps yyyy-MM-dd for
                // the request.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);

                startDate_edittext.setText(sdf.format(calendar.getTime()));

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat, Locale.US);
                startDate = sdf1.format(calendar.getTime());

                // The end date is shown 30 days after the chosen start date
                calendar.add(Calendar.DATE, 30);

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy", Locale.US);
                // durationSpinner is an EditText; it shows the end date in the same dd/MM/yy form
                // as the start field. Calendar.add carries over months and years, so the 15th of a
                // 31-day month becomes the 14th of the next month.
                durationSpinner.setText(sdf2.format(calendar.getTime()));

                String myFormat1 = "yyyy-MM-dd";
                SimpleDateFormat sdf3 = new SimpleDateFormat(myFormat1, Locale.US);

                // Computed after the add, so endDate is exactly 30 days after startDate.
                endDate = sdf3.format(calendar.getTime());

            }

        };

        startDate_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the picker at the calendar's current year, month and day, which is today
                // on the first open.
                new DatePickerDialog(Objects.requireNonNull(getContext()), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)).show();
                Log.i("startdate", String.valueOf(calendar));


            }

        });






        // The root view that holds all the views and handlers wired above.
        return rootView;
    }



}
