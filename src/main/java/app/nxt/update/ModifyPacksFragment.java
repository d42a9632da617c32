/*
 * Builds a screen for changing a customer's channel packs. onCreateView posts the customer,
 * operator and set-top-box ids to the active-packs endpoint, keeps the returned ids in activePacks
 * and existingPackIds, and fills four LinearLayouts from local BillingDatabase queries through
 * populatePacks and addPackRow. Each row's Add or Remove button edits activePacks in place and
 * calls reloadPacks, which re-queries and redraws every list; the search bar does the same with a
 * text filter. The print button sends a text receipt of activePackList to the printer thread. The
 * apply button confirms a total, checks the pack types and posts every selected pack to the
 * add-channel service, then asks for the package master. All of these share the fragment's public
 * fields, so the load response must arrive before rows, print or apply can work.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;
import app.billing.db.ApiUrls;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the working selection as JSON arrays on the instance; the Volley listeners and the click
 * handlers all read and write these same fields on the main thread.
 */
public class ModifyPacksFragment extends Fragment {

    /**
     * customer must hold a customerId string, which is read for the load request and for the apply
     * payload. extraObject is replaced with a new empty object on each apply click.
     */
    public JSONObject customer, extraObject;
    /**
     * activePacks is the editable selection: each element needs a packId, and entries appended by
     * Add carry only that key. responsePacks is filled from the same active_pac response key.
     * activePackList holds the full database rows for the selected ids, and the other three hold
     * the unselected packs of each type group shown in the lists below.
     */
    public JSONArray activePacks,
            payChannelPacks,
            bouquetPacks,
            basePacks,
            responsePacks,
            activePackList;


    //Each Packs Layout
    public LinearLayout activePacksLayout, basePacksLayout, bouquetPacksLayout, singleChannelsLayout;

    /**
     * Label last picked in the spinner, Addon or Alacarte; it is also written to the pack_pos
     * preference.
     */
    public String packType;
    /**
     * Stays 0 in the code shown and is only written to the log in the apply handler.
     */
    public int index = 0;
    /**
     * Total of the packs added in this session, set by the apply handler and read back for its
     * confirmation dialog text.
     */
    public double totalPrice;
    /**
     * Filter input for all three unselected lists; queries start only once it holds three or more
     * characters.
     */
    public EditText searchBar;
    // Ids of the packs the customer already had when the screen was loaded
    public ArrayList<String> existingPackIds = new ArrayList<>();

    /**
     * One Volley queue shared by every instance of this fragment. It is created and started on the
     * first onCreateView and is not stopped here, and the follow-up package master request is also
     * queued on it.
     */
    private static RequestQueue sRequestQueue;


    /**
     * With this constructor customer stays null, so reading customerId in onCreateView throws
     * inside its try block and the load request is never queued.
     */
    public ModifyPacksFragment() {
    }

    /**
     * Stores the customer JSON and starts with an empty extraObject.
     */
    public ModifyPacksFragment(JSONObject customer) {
        extraObject = new JSONObject();
        this.customer = customer;
    }

    /**
     * Builds one horizontal row with three equal columns (name, price and a button) and appends it
     * to layout. When isActive is false the button reads Add and appends {packId} to activePacks;
     * otherwise it reads Remove and deletes the first element with a matching packId. Both then
     * call reloadPacks, which clears and rebuilds every list, so the tapped row is discarded along
     * with the rest. The method is synchronized on the fragment and builds its views from
     * getContext(), so it must run while the fragment is attached.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(String packId, String packName, String price, LinearLayout layout, Boolean isActive) {
        TextView packNameView = new TextView(getContext());
        TextView priceView = new TextView(getContext());
        Button removeAddButton = new Button(getContext());
        // The same padding dimension is applied on all four sides of both text views.
        packNameView.setPadding(
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding));
        priceView.setPadding(
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding),
                (int) getResources().getDimension(R.dimen.textViewPadding));
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 3, with zero width and weight 1 on each of the three children, gives
        // each column one third of the row.
        mainLayout.setWeightSum(3);
        packNameView.setText(packName);
        packNameView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        packNameView.setGravity(Gravity.CENTER);
        if (!isActive) {
            removeAddButton.setText("Add");

            removeAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("packId", packId);
                        // Putting at index length() appends the new entry to the end of the array.
                        activePacks.put(activePacks.length(), object);
                        // Redraws all four lists from the updated activePacks. Any failure is only
                        // printed, so the screen then keeps its old rows.
                        reloadPacks(ModifyPacksFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            removeAddButton.setText("Remove");
            removeAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        // Linear scan by packId. The break stops after the first match, so only
                        // one entry is removed even when the id occurs more than once.
                        for (int i = 0; i < activePacks.length(); i++) {
                            JSONObject tempPack = activePacks.getJSONObject(i);
                            if (tempPack.getString("packId").equals(packId)) {

                                // JSONArray.remove shifts the later elements down one place; the
                                // break that follows ends the loop before the index could skip the
                                // shifted element.
                                activePacks.remove(i);
                                break;
                            }

                        }
                        // Runs even when no entry matched, so the lists are redrawn either way.
                        reloadPacks(ModifyPacksFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

        }
        removeAddButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        removeAddButton.setGravity(Gravity.CENTER);
        priceView.setText(price);
        priceView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        priceView.setGravity(Gravity.CENTER);
        mainLayout.addView(packNameView);
        mainLayout.addView(priceView);
        mainLayout.addView(removeAddButton);
        layout.addView(mainLayout);
    }

    /**
     * Re-reads the four pack groups from the local database for the current activePacks, clears
     * the four layouts and refills them. It is static but works only on the fragment passed in. It
     * therefore needs onCreateView to have set the layouts and the load response to have set
     * activePacks. A null array or layout throws out of this method, and the row handlers that
     * call it catch and print the exception.
     */
    public static void reloadPacks(ModifyPacksFragment modf) {
        BillingDatabase db = new BillingDatabase(modf.getContext());
        db.openDatabase();
        modf.activePackList = db.getChannelPacksByIds(modf.activePacks);
        // Each group is named by a parenthesised list of quoted pack types; the bouquet group
        // combines three types and the others use one each.
        modf.basePacks = db.getUnselectedChannelPacks(modf.activePacks, "('Base Pack FTA')");
        modf.bouquetPacks = db.getUnselectedChannelPacks(modf.activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
        modf.payChannelPacks = db.getUnselectedChannelPacks(modf.activePacks, "('Pay Channel')");
        // Closed before the view work, so the database stays open only for the four queries.
        db.close();
        // The layouts are cleared first because populatePacks only appends rows; without this
        // every reload would duplicate the lists.
        modf.activePacksLayout.removeAllViews();
        modf.basePacksLayout.removeAllViews();
        modf.bouquetPacksLayout.removeAllViews();
        modf.singleChannelsLayout.removeAllViews();

        // Active rows get Remove buttons; the base, bouquet and pay-channel groups get Add
        // buttons.
        modf.populatePacks(modf.activePackList, modf.activePacksLayout, true);
        modf.populatePacks(modf.basePacks, modf.basePacksLayout, false);
        modf.populatePacks(modf.bouquetPacks, modf.bouquetPacksLayout, false);
        modf.populatePacks(modf.payChannelPacks, modf.singleChannelsLayout, false);

    }

    /**
     * Returns the customer object given at construction, or null when the no-argument constructor
     * was used.
     */
    public JSONObject getCustomer() {
        return customer;
    }

    /**
     * Adds a row for each pack whose packId is not in existingPackIds. As a result, packs the
     * customer had at load time get no row in any list, while packs added in this session do. Each
     * element needs packId, packName and packTotalPrice strings. An element missing one is skipped
     * by the catch inside the loop, and the remaining elements still get rows. A null packs throws
     * before the loop starts.
     */
    public final void populatePacks(JSONArray packs, LinearLayout layout, Boolean isActive) {
        for (int i = 0; i < packs.length(); i++) {
            try {
                JSONObject pack = packs.getJSONObject(i);
                // Example: existingPackIds [P1] with packs [P1, P2] gives a single row, for P2.
                if(!existingPackIds.contains(pack.getString("packId")))
                    addPackRow(pack.getString("packId"), pack.getString("packName"), pack.getString("packTotalPrice"), layout, isActive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wires up the whole screen. It checks the status preference, binds the tab buttons, card
     * views and layouts, and queues the active-packs request whose response fills the lists. It
     * then sets up the print, apply, spinner and search handlers. Every handler is attached before
     * the response arrives, and the print and apply buttons are made visible only when the
     * response succeeds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_modify_cpacks, container, false);
        Button printPacksButton = view.findViewById(R.id.printPacksButton);
        Button applyPacksButton = view.findViewById(R.id.applyPacksButton);
        Button activePacksButton = view.findViewById(R.id.activePacksButton);

        // The status preference is compared with Active. Any other value shows a dialog, but the
        // method carries on and still builds the screen and sends the load request.
        if (!BillingDatabase.getPreference(getContext(), "status").equals("Active")) {
            if (getActivity() != null) {

            // Only an Okay button is offered, and setCancelable(false) keeps back presses and
            // outside touches from closing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog alertDialog = builder.setTitle("Error").setMessage("InActive SetupBox Cannot be Modified.").setCancelable(false)
                    .setPositiveButton("Okay", new NoOpDialogClickListener2(this)).show();

            Log.e("Status" , "InActive") ;

            }
        }


        Button basePacksButton = view.findViewById(R.id.basePacksButton);
        Button bouquetPacksButton = view.findViewById(R.id.bouquetPacksButton);
        Button singleChannelsButton = view.findViewById(R.id.singleChannelsButton);

        CardView activePacksCardView = view.findViewById(R.id.activePacksCardView);
        CardView basePacksCardView = view.findViewById(R.id.basePacksCardView);
        CardView bouquetPacksCardView = view.findViewById(R.id.bouquetPacksCardView);
        CardView singleChannelsCardView = view.findViewById(R.id.singleChannelsCardView);

        activePacksLayout = view.findViewById(R.id.activePacksLinearLayout);
        basePacksLayout = view.findViewById(R.id.basePacksLinearLayout);
        bouquetPacksLayout = view.findViewById(R.id.bouquetPacksLinearLayout);
        singleChannelsLayout = view.findViewById(R.id.singleChannelsLinearLayout);


        // The single-channel card starts hidden; the spinner handler below decides which type
        // cards show once a selection is reported.
        singleChannelsCardView.setVisibility(View.GONE);
        // Each tab button shows one card. The three type tabs also keep the active card visible,
        // so the selected packs stay on screen next to the list being browsed.
        activePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this tab hides every type card and leaves the active list alone on screen.
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                bouquetPacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);
            }
        });

        basePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basePacksCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                bouquetPacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);
            }
        });

        bouquetPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bouquetPacksCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                singleChannelsCardView.setVisibility(View.GONE);
            }
        });

        singleChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleChannelsCardView.setVisibility(View.VISIBLE);
                activePacksCardView.setVisibility(View.VISIBLE);
                basePacksCardView.setVisibility(View.GONE);
                bouquetPacksCardView.setVisibility(View.GONE);
            }
        });



        // requireNonNull throws here when the fragment is detached, before any request is built.
        Context context = getContext();
        Objects.requireNonNull(context);


        File httpCacheDir = context.getCacheDir();
        // This cache is built on every call but used only when the shared queue is first created;
        // its size limit is 0 bytes.
        DiskBasedCache diskBasedCache = new DiskBasedCache(httpCacheDir, 0);
        // Because of lazy creation, the first instance's cache directory and network stack serve
        // every later instance as well.
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()));
            sRequestQueue.start();
        }
        // A local copy that the listeners created below can capture, including the add-channel
        // success handler, which queues its follow-up request here.
        RequestQueue requestQueue = sRequestQueue;

        JSONObject inputObject = new JSONObject();

        try {
            // customerId comes from the constructor argument; operatorId and stbId are read from
            // stored preferences.
            inputObject.put("customerId", customer.getString("customerId"));
            inputObject.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            inputObject.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            Log.i("request", inputObject.toString());

            String requestUrl = ApiUrls.getActivePacksUrl();
            // A POST with a JSON body. Volley delivers onResponse and onErrorResponse on the main
            // thread, so these handlers can touch the views directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    requestUrl,
                    inputObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // This synchronizes on the anonymous listener object, not on the
                            // fragment.
                            synchronized (this) {
                                try {
                                    Log.i("res", response.toString());
                                    BillingDatabase db = new BillingDatabase(ModifyPacksFragment.this.getContext());
                                    db.openDatabase();
                                    // The response must hold an active_pac array of objects that
                                    // each have a packId. If the key is missing, getJSONArray
                                    // throws, nothing is drawn and the print and apply buttons are
                                    // left as inflated.
                                    activePacks = response.getJSONArray("active_pac");
                                    // The loop below records each id into existingPackIds, which
                                    // Add, Remove and search never change. That fixed set is what
                                    // populatePacks and the apply preview compare against.
                                    responsePacks = response.getJSONArray("active_pac");
                                    for (int i=0 ; i<responsePacks.length(); i++){
                                        JSONObject arrsonobj = responsePacks.getJSONObject(i);
                                        String packid = arrsonobj.getString("packId");
                                        // Ids are appended without clearing the list first;
                                        // repeated ids do not change the contains checks that read
                                        // this list.
                                        existingPackIds.add(packid);
                                    }

                                    activePackList = db.getChannelPacksByIds(activePacks);
                                    basePacks = db.getUnselectedChannelPacks(activePacks, "('Base Pack FTA')");
                                    bouquetPacks = db.getUnselectedChannelPacks(activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                                    payChannelPacks = db.getUnselectedChannelPacks(activePacks, "('Pay Channel')");
                                    Log.i("ssss", activePackList.toString());
                                    db.close();
                                    // Draws the same four groups that reloadPacks draws, into the
                                    // freshly inflated layouts, without clearing them first.
                                    populatePacks(activePackList, activePacksLayout, true);
                                    populatePacks(basePacks, basePacksLayout, false);
                                    populatePacks(bouquetPacks, bouquetPacksLayout, false);
                                    populatePacks(payChannelPacks, singleChannelsLayout, false);
                                    // Print and apply appear only after a successful load, because
                                    // both read activePackList or activePacks.
                                    printPacksButton.setVisibility(View.VISIBLE);
                                    applyPacksButton.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // On failure only a toast is shown; the lists stay empty and the
                                // print and apply buttons stay as inflated.
                                VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                                 Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Builds a receipt 32 characters wide from the active list and hands it to
        // MainActivity.printerThread. The order is operator name, rule, title, timestamp, rule,
        // column header, rule, one line per pack, rule, total, rule, thank-you, then blank lines.
        // Any parse or print failure is caught and printed, so nothing is printed and no message
        // is shown.
        printPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    StringBuilder toPrint = new StringBuilder();
                    Context context = getContext();
                    Objects.requireNonNull(context);

                    String operatorName = MainActivity.centerText(BillingDatabase.getPreference(context, "operatorName"), true);
                    toPrint.append(operatorName);
                    toPrint.append("\r\n");
                    // 32 dashes make one full-width rule; the same loop repeats for every rule
                    // below.
                    for (int i = 0; i < 32; ++i) {
                        toPrint.append("-");
                    }
                    toPrint.append("\r\n");
                    String reportTitle = MainActivity.centerText("Channel Report", false);
                    toPrint.append(reportTitle);
                    toPrint.append("\r\n");
                    // hh together with aaa gives a 12-hour time with an AM/PM marker, followed by
                    // day-month-year, in the device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault());
                    Date d = new Date();
                    String timestamp = sdf.format(d);
                    timestamp = MainActivity.centerText(timestamp, false);
                    toPrint.append(timestamp);
                    toPrint.append("\r\n");

                    for (int i = 0; i < 32; ++i) {
                        toPrint.append("-");
                    }
                    toPrint.append("\r\n");

                    toPrint.append(MainActivity.formatRightAligned("Channel Name", "Price"));

                    for (int i = 0; i < 32; ++i) {
                        toPrint.append("-");
                    }
                    toPrint.append("\r\n");
                    // Summed as a float from the same strings that are printed. Example:
                    // packTotalPrice values 150.5 and 20 print as 150.50 and 20.00, with a total
                    // of 170.50.
                    float totalPrice = 0;
                    // Covers every selected pack, including those the customer had at load time,
                    // which the on-screen lists leave out.
                    for (int i = 0; i < activePackList.length(); i++) {
                        JSONObject record = activePackList.getJSONObject(i);
                        toPrint.append(MainActivity.formatRightAligned(record.getString("packName"), String.format(Locale.ENGLISH,"%.2f", Float.parseFloat(record.getString("packTotalPrice")))));
                        toPrint.append("\r\n");
                        // A price string that Float.parseFloat cannot read throws and aborts the
                        // whole receipt.
                        totalPrice += Float.parseFloat(record.getString("packTotalPrice"));
                    }

                    for (int i = 0; i < 32; ++i) {
                        toPrint.append("-");
                    }
                    toPrint.append("\r\n");

                    toPrint.append(MainActivity.formatRightAligned("Total", String.format(Locale.ENGLISH,"%.2f", totalPrice)));

                    toPrint.append("\r\n");
                    for (int i = 0; i < 32; ++i) {
                        toPrint.append("-");
                    }
                    toPrint.append("\r\n");
                    toPrint.append(MainActivity.centerText("Thank You", false));
                    // Three CRLF pairs end the receipt with blank lines.
                    toPrint.append("\r\n\r\n\r\n");

                    // printerThread is a static field on MainActivity; this call only passes the
                    // finished text to it.
                    MainActivity.printerThread.print(toPrint.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Apply Button On CLick
        applyPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs in two steps. This click checks the status and the edit permission, then
                // shows a dialog with the total of the newly added packs. The dialog's OK button
                // re-reads the selection, checks the pack types and sends the request.
                try {

                    BillingDatabase db1 = new BillingDatabase(getContext());
                    db1.openDatabase();

                    // Full database rows for the current selection, used for the preview total
                    // below.
                    JSONArray activePacksArray = db1.getChannelPacksByIds(activePacks);
                    db1.close();

                    // Checked again at apply time. Here an inactive status stops the flow with a
                    // message, unlike the check in onCreateView, which lets the screen load.
                    if (!BillingDatabase.getPreference(getContext(), "status").equals("Active")) {
                        if(getActivity() != null) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Only Active Users Pack Can be Modified.")
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();

                        Log.e("Status" , "InActive") ;

                    }
                    }
                    else {

                        Log.i("Status" , "Active") ;

                        // Only the exact string false blocks the flow; any other value lets it
                        // continue to the confirmation dialog.
                        if (BillingDatabase.getPreference(null, "editPermission").equals("false")) {
                            if(getActivity() != null) {
                                AlertDialog builder = new AlertDialog.Builder(getActivity()).setTitle("Error").setMessage("You Don't have Permission to Add the Channel.")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        }).show();
                            }
                        } else {
                            BillingDatabase db2 = new BillingDatabase(getContext());
                            db2.openDatabase();
                            // Collects the Base Pack FTA rows of the selection for the log line
                            // below.
                            JSONArray basePacksArray = new JSONArray();

                            JSONArray activePackArray = db2.getChannelPacksByIds(activePacks);
                            db2.close();
                            try {
                                for (int i = 0; i < activePacksArray.length(); i++) {
                                    JSONObject temp = activePacksArray.getJSONObject(i);
                                    if (temp.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                        basePacksArray.put(temp);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            Log.e("base", String.valueOf(basePacksArray));
                            // The dialog needs a live activity; when the fragment is detached,
                            // nothing is shown and nothing is sent.
                            if (getActivity() != null) {

                                JSONArray packsArray = new JSONArray();
                                JSONObject packDetails = new JSONObject();
                                JSONObject registerObject = new JSONObject();
                                extraObject = new JSONObject();
                                try {
                                    for (int i = 0; i < activePacksArray.length(); i++) {
                                        packsArray.put(activePacksArray.getJSONObject(i));
                                        Log.i("packsArray ", String.valueOf(packsArray));
                                    }

                                    Double totalBasePackPrice = 0.00;
                                    Double totalTaxPrice = 0.00;
                                    Double totalPrice = 0.00;

                                    JSONObject object1 = new JSONObject();
                                    // Only the packs added in this session are counted
                                    for (int i = 0; i < packsArray.length(); i++) {
                                        JSONObject temp = packsArray.getJSONObject(i);
                                        // Example: with existingPackIds [P1] and a selection of P1
                                        // at 100 and P2 at 50, the total is 50.0.
                                        if (!existingPackIds.contains(temp.getString("packId")))
                                        {

                                            totalBasePackPrice += temp.getDouble("packBasePrice");
                                            totalTaxPrice += temp.getDouble("packTaxPrice");
                                            totalPrice += temp.getDouble("packTotalPrice");
                                        }

                                    }
                                    String packPrices = String.valueOf(totalPrice);
                                    // Stored on the field because the local totalPrice goes out of
                                    // scope when this try block ends; the dialog text below reads
                                    // the field.
                                    ModifyPacksFragment.this.totalPrice = totalPrice;


                                } catch (Exception e) {
                                }

                                Log.i("Log", String.valueOf(index));

                                Activity activity = getActivity();
                                // A custom Dialog on R.layout.popup, which must contain the MSG,
                                // btn_OK and btn_cancel views. Back presses and outside touches do
                                // not close it.
                                Dialog dialog = new Dialog(activity);
                                dialog.setContentView(R.layout.popup);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setTitle("ARE YOU SURE");
                                TextView textView = dialog.findViewById(R.id.MSG);
                                // If the summing above threw, this shows the value left from an
                                // earlier click, or 0.00 on the first click. The format uses the
                                // default locale.
                                textView.setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", totalPrice) + "  CLICK OK TO ADD PACK  ");

                                Button btn_OK = dialog.findViewById(R.id.btn_OK);
                                Button btn_cancel = dialog.findViewById(R.id.btn_cancel);


                                btn_OK.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Dismissed first, so a second tap on this dialog cannot
                                        // start another request.
                                        dialog.dismiss();
                                        Context context = getContext();
                                        BillingDatabase db = new BillingDatabase(context);
                                        db.openDatabase();
                                        // Re-reads the selection at confirm time instead of
                                        // reusing the preview rows.
                                        JSONArray activePacksArray = db.getChannelPacksByIds(activePacks);
                                        db.close();
                                        try {
                                            // Any pack of type Base Pack FTA, Broadcaster Bouquet,
                                            // MSO Bouquet or Others sets the flag, compared
                                            // without regard to case. A selection made only of Pay
                                            // Channel packs, or an empty one, is refused with a
                                            // toast and nothing is sent.
                                            boolean flag = false;
                                            for (int i = 0; i < activePacksArray.length(); i++) {
                                                JSONObject temp = activePacksArray.getJSONObject(i);
                                                if (temp.getString("packType").equalsIgnoreCase("Base Pack FTA") || temp.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || temp.getString("packType").equalsIgnoreCase("MSO Bouquet") || temp.getString("packType").equalsIgnoreCase("Others")) {
                                                    flag = true;
                                                    break;
                                                }
                                            }

                                            if (!flag) {
                                                Toast.makeText(getContext(), "At least one base pack is needed", Toast.LENGTH_LONG).show();
                                            } else {

                                                JSONArray packsArray = new JSONArray();
                                                JSONObject packDetails = new JSONObject();
                                                JSONObject registerObject = new JSONObject();
                                                extraObject = new JSONObject();
                                                try {
                                                    registerObject.put("customer_id", customer.getString("customerId"));
                                                    context = getContext();
                                                    Objects.requireNonNull(context);
                                                    registerObject.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                                                    registerObject.put("flag", BillingDatabase.getPreference(getContext(), "flag"));
                                                    registerObject.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));


                                                    for (int i = 0; i < activePacksArray.length(); i++) {
                                                        packsArray.put(activePacksArray.getJSONObject(i));
                                                        Log.i("packsArray ", String.valueOf(packsArray));
                                                    }


                                                    context = getContext();
                                                    Objects.requireNonNull(context);
                                                    // The add-channel payload holds the agent and
                                                    // set-top-box ids from preferences, the customer id,
                                                    // and every selected pack row, including those the
                                                    // customer already had.
                                                    packDetails.put("agent_id", BillingDatabase.getPreference(context, "agentId"));
                                                    packDetails.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                                                    packDetails.put("cust_num", customer.getString("customerId"));
                                                    packDetails.put("pack_details", packsArray);

                                                    Double totalBasePackPrice = 0.00;
                                                    Double totalTaxPrice = 0.00;
                                                    Double totalPrice = 0.00;

                                                    JSONObject object1 = new JSONObject();
                                                    // Unlike the preview, this sums every selected pack,
                                                    // so the stored PackTotal can differ from the amount
                                                    // the dialog showed. Example: with P1 at 100 kept
                                                    // and P2 at 50 added, the dialog shows 50.00 and
                                                    // 150.0 is stored.
                                                    for (int i = 0; i < packsArray.length(); i++) {
                                                        JSONObject temp = packsArray.getJSONObject(i);

                                                            totalBasePackPrice += temp.getDouble("packBasePrice");
                                                            totalTaxPrice += temp.getDouble("packTaxPrice");
                                                            totalPrice += temp.getDouble("packTotalPrice");

                                                    }
                                                    String packPrice = String.valueOf(totalBasePackPrice);
                                                    // Written with String.valueOf and Double.toString,
                                                    // for example 150.0, before the request is sent, so
                                                    // the values are stored whatever the request's
                                                    // outcome.
                                                    BillingDatabase.setPreference(getContext(), "PackBasePrice", packPrice);
                                                    BillingDatabase.setPreference(getContext(), "PackTax", Double.toString(totalTaxPrice));
                                                    BillingDatabase.setPreference(getContext(), "PackTotal", Double.toString(totalPrice));
                                                    Log.i("totalbase API", String.valueOf(packPrice));

                                                    Log.i("packdetails API", String.valueOf(packDetails));

                                                    Log.i("ModifyPackAPI", packDetails.toString());

                                                    // The response is read by p_out_mssg_flg. S means
                                                    // success and triggers the package master request; E
                                                    // shows an error and returns to the dashboard; any
                                                    // other value does nothing.
                                                    JsonObjectRequest activatePackageRequest = new JsonObjectRequest(Request.Method.POST,
                                                        "https://api.backend.example/prod/mobile-add-channel",
                                                        packDetails,
                                                        new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject response) {
                                                                JSONObject jsonObject = response;
                                                                Log.i("packdetails API", String.valueOf(jsonObject));
                                                                try {
                                                                    // getString throws when the flag is missing, and the
                                                                    // catch below only prints the trace.
                                                                    if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                                                                        Activity activity = getActivity();
                                                                        Objects.requireNonNull(activity);
                                                                        Toast.makeText(activity.getApplicationContext(), "Packs updated.", Toast.LENGTH_LONG).show();


                                                                        // A new payload for the package master call: the
                                                                        // set-top-box id, the agent id and the fixed flag A.
                                                                        JSONObject registerObject = new JSONObject();
                                                                        Context context = getContext();
                                                                        String agentId;
                                                                        Objects.requireNonNull(context);
                                                                        agentId = BillingDatabase.getPreference(context, "agentId");
                                                                        registerObject.put("stb_id", BillingDatabase.getPreference(ModifyPacksFragment.this.getContext(), "stbId"));
                                                                        registerObject.put("agent_id", agentId);

                                                                        registerObject.put("flag", "A");
                                                                        JsonObjectRequest packageMasterRequest = new JsonObjectRequest(Request.Method.POST,
                                                                                "https://api.backend.example/prod/get-package-master-sms",
                                                                                registerObject,
                                                                                new ActivatePackagesListener(ModifyPacksFragment.this, requestQueue),
                                                                                new PaymentCollectionErrorListener(ModifyPacksFragment.this));
                                                                        requestQueue.add(packageMasterRequest);

                                                                    } else if (jsonObject.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                                                                        Activity activity = getActivity();
                                                                        Objects.requireNonNull(activity);
                                                                        Toast.makeText(activity.getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                                                                        // Passes the customer to DashboardFragment before
                                                                        // MainActivity switches to its default screen.
                                                                        DashboardFragment.setCustomerDetails(customer);
                                                                        MainActivity.showDefaultFragment();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        },
                                                        new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                // Only a toast is shown. The PackBasePrice, PackTax
                                                                // and PackTotal preferences written above keep their
                                                                // new values.
                                                                VolleyLog.e("Error (Register Customer) : ", error.getMessage());
                                                                Log.e("TAG", error.getMessage(), error);
                                                                FragmentActivity activity = getActivity();
                                                                Objects.requireNonNull(activity);
                                                                Toast.makeText(activity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                            }
                                                        });

                                                    // Throws when the fragment is detached; the
                                                    // surrounding catch prints the exception and no
                                                    // request is sent.
                                                    Activity home1 = Objects.requireNonNull(getActivity());

                                                    File httpCacheDir = home1.getApplicationContext().getCacheDir();
                                                    DiskBasedCache diskBasedCache = new DiskBasedCache(httpCacheDir, 0);
                                                    // A separate queue just for this request. The
                                                    // finished listener stops it once the request
                                                    // completes, so each confirmation starts and stops
                                                    // its own queue.
                                                    RequestQueue requestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()));
                                                    requestQueue.start();
                                                    requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());


                                                    requestQueue.add(activatePackageRequest);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Cancel only closes the dialog; activePacks keeps the edits made
                                // on the lists.
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The spinner switches between the Addon and Alacarte views; the bouquet and
        // single-channel buttons are relabelled to match its two items.
        Spinner spinner = view.findViewById(R.id.pack_type);
        String[] items = new String[]{"Addon" , "Alacarte"};
        bouquetPacksButton.setText("Addon");
        singleChannelsButton.setText("Alacarte");


        Context context1 = getContext();
        Objects.requireNonNull(context1);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context1, android.R.layout.simple_spinner_item, items);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);


        // A Spinner normally reports its first item once it is laid out, so the Addon view is
        // usually applied when the screen first appears.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                packType = (String) adapterView.getItemAtPosition(pos);
                BillingDatabase.setPreference(getContext(), "pack_pos", packType);
                Log.v("item", (String) adapterView.getItemAtPosition(pos));

                Log.i("spinneritem", String.valueOf(packType));
                // Addon shows the bouquet card and button, and Alacarte at position 1 shows the
                // single-channel card and button. The base card and button are hidden in both
                // cases, and the active card is left as it is.
                if (pos == 0) {
                    basePacksCardView.setVisibility(View.GONE);
                    bouquetPacksCardView.setVisibility(View.VISIBLE);
                    singleChannelsCardView.setVisibility(View.GONE);
                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.VISIBLE);
                    singleChannelsButton.setVisibility(View.GONE);

                }
                if (pos == 1) {
                    basePacksCardView.setVisibility(View.GONE);
                    bouquetPacksCardView.setVisibility(View.GONE);
                    singleChannelsCardView.setVisibility(View.VISIBLE);
                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.GONE);
                    singleChannelsButton.setVisibility(View.VISIBLE);

                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        searchBar = view.findViewById(R.id.searchBarEditText2);

        // Only afterTextChanged does any work; the other two callbacks are empty.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering starts at three characters. Shorter text, including clearing the bar,
                // leaves the lists as they were last drawn. Example: typing s, p, o queries once
                // on the third letter, and each later keystroke queries again.
                if (searchBar.getText().toString().length() >= 3) {

                    BillingDatabase db = new BillingDatabase(getContext());
                    db.openDatabase();
                    basePacks = db.searchAvailableChannelPacks(activePacks, "('Base Pack FTA')", searchBar.getText().toString());
                    bouquetPacks = db.searchAvailableChannelPacks(activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchBar.getText().toString());
                    payChannelPacks = db.searchAvailableChannelPacks(activePacks, "('Pay Channel')", searchBar.getText().toString());
                    db.close();


                    BillingDatabase db1 = new BillingDatabase(getContext());
                    db1.openDatabase();
                    Log.i("searchbar", String.valueOf(searchBar));
                    Log.i("serious", searchBar.getText().toString());
                    Log.i("lenghth", searchBar.getText().toString());
                    // The active list is re-read without the search text, so selected packs stay
                    // visible while the other three groups are queried with the text.
                    activePackList = db1.getChannelPacksByIds(activePacks);
                    basePacks = db1.searchAvailableChannelPacks(activePacks, "('Base Pack FTA')", searchBar.getText().toString());
                    bouquetPacks = db1.searchAvailableChannelPacks(activePacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchBar.getText().toString());
                    payChannelPacks = db1.searchAvailableChannelPacks(activePacks, "('Pay Channel')", searchBar.getText().toString());
                    db1.close();
                    // Cleared before redrawing so old rows do not remain; packs in existingPackIds
                    // are still left out by populatePacks.
                    activePacksLayout.removeAllViews();
                    basePacksLayout.removeAllViews();
                    bouquetPacksLayout.removeAllViews();
                    singleChannelsLayout.removeAllViews();


                    populatePacks(activePackList, activePacksLayout, true);
                    populatePacks(basePacks, basePacksLayout, false);
                    populatePacks(bouquetPacks, bouquetPacksLayout, false);
                    populatePacks(payChannelPacks, singleChannelsLayout, false);
                }


            }

        });
        // The view is returned before the load response arrives; the lists fill in when the
        // response does.
        return view;
    }


}
