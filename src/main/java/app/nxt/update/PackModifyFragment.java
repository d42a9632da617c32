/*
 * Lets an operator change the channel packs on one customer's set-top box: it fetches the box's
 * active packs from the server, splits the locally stored pack catalogue into active, base,
 * bouquet and pay-channel lists, and lets the user move packs between them with Add and Remove
 * rows. The shared selectedPacks array holds the current selection; the initial load, each Add,
 * Remove, search or refresh reads the catalogue through BillingDatabase using it and redraws the
 * four layouts. Applying first confirms the charge for newly added packs in a popup, then posts
 * the whole selection and, on success, replaces this screen with a payment collection screen. A
 * print button sends a plain-text channel report to the shared printer thread.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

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
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static refreshPackLists reads and rewrites the public fields through a fragment reference,
 * so renaming or hiding a field affects it as well as the listeners in onCreateView.
 */
public class PackModifyFragment extends Fragment {
    /**
     * Customer record handed in by the constructor; its customerId is sent with the active-pack
     * request and the apply request, and getCustomerData exposes it to the fragment looked up by
     * tag after a successful update.
     */
    public JSONObject customerData;
    /**
     * Packs reported active by the server on load; read once to fill existingPackIds.
     */
    public JSONArray activePacksJson;
    /**
     * Only selectedPacks starts non-null; mainPacks and the three category arrays stay null until
     * the active-packs response or a refresh assigns them. selectedPacks holds objects with at
     * least a packId, starting from the server's active list and then changed by the Add and
     * Remove buttons.
     */
    public JSONArray mainPacks, basePacks, bouquetPacks, singleChannelPacks, selectedPacks = new JSONArray();
    public LinearLayout basePacksLayout, bouquetPacksLayout, singleChannelsLayout, activePacksLayout;
    /**
     * Label of the current spinner choice, also written to the 'pack_pos' preference.
     */
    public String selectedPackType;
    /**
     * Charge for packs added in this session, computed when Apply is pressed and shown in the
     * confirmation popup; the print report keeps its own local total instead.
     */
    public double  totalPrice =0;
    public EditText searchBar;
    /**
     * Ids that were active when the screen loaded. populatePackList hides any pack whose id is
     * here, and the confirmation total leaves them out, so only packs added now appear as active
     * rows or are charged in the popup.
     */
    public ArrayList<String> existingPackIds = new ArrayList<>();

    /**
     * Leaves customerData null; onCreateView then throws at the customerId lookup, the catch stops
     * the queue, and no packs load.
     */
    public PackModifyFragment() {
    }

    /**
     * The caller supplies the customer whose packs are edited.
     */
    public PackModifyFragment(JSONObject customerData) {
        this.customerData = customerData;
    }

    /**
     * Used after a successful update to recover the customer from the fragment registered under
     * the 'Add_channel' tag.
     */
    public JSONObject getCustomerData() {
        return customerData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These buttons are local but captured by the listeners and the response callback below,
        // which reveals print and apply once packs are loaded.
        View view = inflater.inflate(R.layout.fragment_modify_cpacks, container, false);
        Button pdf, activepack, applypacks;
        pdf = view.findViewById(R.id.printPacksButton);
        applypacks = view.findViewById(R.id.applyPacksButton);
        activepack = view.findViewById(R.id.activePacksButton);

        String currentuserstatus = BillingDatabase.getPreference( this.getContext(), "status");

       // A non-Active status stored in preferences raises a blocking notice, but setup continues
       // below, so the lists still load; the apply button checks the status again before anything
       // is sent.
       if(!currentuserstatus.equals("Active") && this.getActivity() != null)
        {
           AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
           builder.setTitle("Error").setMessage("InActive SetupBox Cannot be Modified.").setCancelable(false);
           builder.setPositiveButton("Okay", new OkDialogListener(this));
           builder.show();
            Log.e("Status","InActive" );

        }

        Button basepack = view.findViewById(R.id.basePacksButton);
        Button singlechannelpack = view.findViewById(R.id.singleChannelsButton);
        Button bouquet = view.findViewById(R.id.bouquetPacksButton);
        CardView activePacksCard = view.findViewById(R.id.activePacksCardView);
        CardView basePacksCard = view.findViewById(R.id.basePacksCardView);
        CardView bouquetPacksCard = view.findViewById(R.id.bouquetPacksCardView);
        CardView singleChannelsCard = view.findViewById(R.id.singleChannelsCardView);
        activePacksLayout = view.findViewById(R.id.activePacksLinearLayout);
        basePacksLayout = view.findViewById(R.id.basePacksLinearLayout);
        bouquetPacksLayout = view.findViewById(R.id.bouquetPacksLinearLayout);
        singleChannelsLayout = view.findViewById(R.id.singleChannelsLinearLayout);
        // The pay-channel card starts hidden; the spinner listener and the four view buttons
        // decide which cards show afterwards.
        singleChannelsCard.setVisibility(View.GONE);

      // Each view button shows its own card and hides the rest; the base, bouquet and pay-channel
      // buttons also keep the active card visible so the current selection stays on screen.
      activepack.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              activePacksCard.setVisibility(View.VISIBLE);
              basePacksCard.setVisibility(View.GONE);
              bouquetPacksCard.setVisibility(View.GONE);
              singleChannelsCard.setVisibility(View.GONE);
          }
      });

        basepack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                bouquetPacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

        bouquet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bouquetPacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

        singlechannelpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleChannelsCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                bouquetPacksCard.setVisibility(View.GONE);

            }
        });

        // A private Volley queue is built just for this request: a disk cache in the app cache
        // directory with a size limit of 0 bytes, and a plain HTTP stack.
        File cacheDir = new File(Objects.requireNonNull(this.getContext()).getCacheDir().getAbsolutePath());
        DiskBasedCache cache = new DiskBasedCache(cacheDir, 0);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();
        // Stops the queue once its single request finishes, whether it succeeded or failed, so its
        // dispatcher threads do not outlive the call.
        queue.addRequestFinishedListener(finished -> queue.stop());
        JSONObject jsonRequestBody = new JSONObject();
        try {
            // Body is {customerId, operatorId, stbId}; the last two come from stored preferences,
            // not from customerData.
            jsonRequestBody.put("customerId", customerData.getString("customerId"));
            jsonRequestBody.put("operatorId", BillingDatabase.getPreference(this.getContext(), "operatorId"));
            jsonRequestBody.put("stbId", BillingDatabase.getPreference(this.getContext(), "stbId"));
            Log.i("request", jsonRequestBody.toString());
            String requestUrl = ApiUrls.getActivePacksUrl();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonRequestBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Locks the anonymous listener object itself, not the fragment.
                    synchronized (this) {
                        try {
                            Log.i("res", response.toString());
                            BillingDatabase billingDatabase = new BillingDatabase(getContext());
                            billingDatabase.openDatabase();
                            // Both fields read the same 'active_pac' key; selectedPacks becomes
                            // the editable selection that Add and Remove change afterwards.
                            selectedPacks = response.getJSONArray("active_pac");
                            activePacksJson = response.getJSONArray("active_pac");
                            // Every active id is recorded here and nothing in this class clears
                            // the list, so it keeps the load-time set for the rest of the
                            // fragment's life.
                            for (int i = 0; i < activePacksJson.length(); i++) {
                                JSONObject packObject = activePacksJson.getJSONObject(i);
                                String packId = packObject.getString("packId");
                                existingPackIds.add(packId);
                            }
                            // mainPacks holds catalogue rows for the selected ids. Each category
                            // query passes its pack types as a parenthesised, quoted list; the
                            // bouquet list covers three types, Broadcaster Bouquet, MSO Bouquet
                            // and Others.
                            mainPacks = billingDatabase.getChannelPacksByIds(selectedPacks);
                            basePacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Base Pack FTA')");
                            bouquetPacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                            singleChannelPacks = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Pay Channel')");
                            Log.i("ssss", mainPacks.toString());
                            billingDatabase.close();
                            // Initial draw: the active layout gets Remove buttons and the other
                            // three get Add buttons. Because populatePackList skips ids in
                            // existingPackIds, packs already active at load are not listed in the
                            // active card at all.
                            populatePackList(mainPacks, activePacksLayout, true);
                            populatePackList(basePacks, basePacksLayout, false);
                            populatePackList(bouquetPacks, bouquetPacksLayout, false);
                            populatePackList(singleChannelPacks, singleChannelsLayout, false);
                            // Print and apply are made visible only after mainPacks is filled,
                            // since both handlers read it or selectedPacks.
                            pdf.setVisibility(View.VISIBLE);


                            applypacks.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // A failure only logs and shows a toast; the lists stay empty and this path does
                // not reveal print or apply.
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            queue.add(request);
        } catch (Exception e) {
            // Reached when building the body throws, for example when customerData is null or
            // lacks customerId; the queue is stopped here because no request was added to trigger
            // the finish listener.
            queue.stop();
            e.printStackTrace();
        }


        // Builds a fixed-width text report with 32-dash rules and CRLF line ends, using
        // MainActivity's centring and two-column helpers, then hands it to the shared printer
        // thread.
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StringBuilder builder = new StringBuilder();
                    // Header: the operator name from preferences, then the title 'Channel Report'
                    // and the current time formatted as 'hh:mm aaa dd-MM-yyyy' in the device
                    // locale, each block closed by a 32-dash rule.
                    builder.append(MainActivity.centerText(BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "operatorName"),true)).append("\r\n");
                    int temp = 0;
                    while ( temp < 32) {
                        builder.append("-");
                        temp++;
                    }builder.append("\r\n").append(MainActivity.centerText( "Channel Report",false)).append("\r\n")
                            .append(MainActivity.centerText(new SimpleDateFormat("hh:mm aaa dd-MM-yyyy", Locale.getDefault()).format(new Date()),false)).append("\r\n");

                    int j = 0;
                    while (j < 32) {
                        builder.append("-");
                        j++;
                    }
                    builder.append("\r\n").append(MainActivity.formatRightAligned("Channel Name","Price"));
                    int x = 0;

                    while (x < 32) {
                        builder.append("-");
                        x++;
                    }
                    builder.append("\r\n");
                    // Local float total, separate from the totalPrice field; it sums every
                    // selected pack, including ones already active at load, unlike the apply
                    // popup.
                    float totalPrice=0;

                           int i=0;
                    // Each price string is parsed and reprinted with two decimals in English
                    // format: packTotalPrice '120.5' prints as 120.50, and with '120.5' and '30'
                    // the Total row reads 150.50. A non-numeric price throws and stops the whole
                    // report.
                    while (i < mainPacks.length()) {
                         JSONObject packa = mainPacks.getJSONObject(i);
                        builder.append(MainActivity.formatRightAligned(packa.getString("packName"),String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(packa.getString("packTotalPrice")))));
                        builder.append("\r\n");
                        totalPrice = totalPrice + Float.parseFloat(packa.getString("packTotalPrice"));
                        i++;
                    }
                    int i1 = 0;
                    while (i1 < 32) {
                        builder.append("-");
                        i1++;
                    }
                    builder.append("\r\n");
                    builder.append(MainActivity.formatRightAligned("Total",String.format(Locale.ENGLISH, "%.2f", totalPrice))).append("\r\n");
                    int k = 0;
                    while (k < 32) {
                        builder.append("-");
                        k++;
                    }
                    builder.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
                    // Nothing is printed if any step above throws; the catch only logs.
                    MainActivity.printerThread.print(builder.toString());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Apply runs in two stages: this click checks status and edit permission and shows a
        // confirmation popup with the charge for new packs; the popup's OK button then validates
        // the selection and posts it.
        applypacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    BillingDatabase  billingDatabase = new BillingDatabase(getContext());

                    billingDatabase.openDatabase();
                    // Fresh catalogue rows for the current selection, used for the popup total.
                    JSONArray packsArray = billingDatabase.getChannelPacksByIds(selectedPacks);
                    billingDatabase.close();
                    String currentuserstatus = BillingDatabase.getPreference( getContext(), "status");

                    // Status is read again here, so a non-Active box gets an informational dialog
                    // and no popup; its Okay button does nothing beyond the dialog's own
                    // dismissal.
                    if(!currentuserstatus.equals("Active"))
                        {
                        if(getActivity() != null ) {
                        new AlertDialog.Builder(getActivity())
                            .setMessage("Only Active Users Pack Can be Modified.")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, final int id) {
                                }
                            })
                            .show();

                        Log.e("Status","InActive" );
                        }

                    }
                    else {
                        Log.i("Status","Active");
                        // Permission is refused only when the stored value is exactly 'false'; any
                        // other string lets the user continue.
                        String edit= BillingDatabase.getPreference(null,"editPermission");
                        if(edit.equals("false")){

                            if(getActivity() != null )
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Error")
                                        .setMessage("You Don't have Permission to Add the Channel.")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                                            public void onClick(final DialogInterface dialog, final int id) {
                                            }
                                        })
                                        .show();

                        }else {
                        billingDatabase = new BillingDatabase(getContext());
                        billingDatabase.openDatabase();
                        JSONArray basePacksArray = new JSONArray();

                        JSONArray hardwareDetailsarray = billingDatabase.getChannelPacksByIds(selectedPacks);
                        billingDatabase.close();
                        JSONObject hardwareDetails;

                        try {
                            for (int i = 0; i < packsArray.length(); i++) {
                                 hardwareDetails = packsArray.getJSONObject(i);
                                if (hardwareDetails.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                    basePacksArray.put(hardwareDetails);
                                }
                            }
                        } catch (Exception e) {

                        }


                        Log.e("base", basePacksArray.toString());


                        // Without an attached activity no popup can be built, so the click ends
                        // here.
                        if (getActivity() == null) {
                        } else {
                            final JSONArray packsArray1 = new JSONArray();
                            JSONObject pack = new JSONObject();
                            final JSONObject packdetails = new JSONObject();
                            final JSONObject cust_details = new JSONObject();

                            Dialog dialog;
                            String amounttext;
                            try {

                                for (int i = 0; i < packsArray.length(); i++) {
                                    packsArray1.put(packsArray.getJSONObject(i));
                                    Log.i("packsArray ", String.valueOf(packsArray1));
                                }
                                Double totalbase = 0.0, totaltax = 0.0, total = 0.0;
                                JSONObject pack_details = new JSONObject();

                                // Charges only packs not active at load. Example: existing ids
                                // {'10'}, selection now '10' (total 100) plus new '12' (total 50):
                                // total becomes 50.0 and the popup shows Rs.50.00. Removing a pack
                                // that was active at load does not lower this amount.
                                for (int i = 0; i < packsArray1.length(); i++) {
                                    JSONObject temp = packsArray1.getJSONObject(i);
                                    if(!existingPackIds.contains(temp.getString("packId"))) {

                                        totalbase = Double.sum(totalbase, temp.getDouble("packBasePrice"));
                                    totaltax = Double.sum(totaltax, temp.getDouble("packTaxPrice"));
                                    total = Double.sum(total, temp.getDouble("packTotalPrice"));
                                }
                                }
                                amounttext =  String.valueOf(total);

                                // The field keeps this result for the popup text; if a pack lacks
                                // a price field the catch skips this assignment and totalPrice
                                // keeps its previous value.
                                totalPrice = total;


                            } catch (Exception e) {
                            }

                            Log.i("Log", String.valueOf(0));

                            // Non-cancellable custom popup: it closes only through OK or Cancel,
                            // and its message uses the totalPrice field.
                            dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.popup);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setTitle("ARE YOU SURE");

                            TextView text = dialog.findViewById(R.id.MSG);
                             // String.format here uses the default locale, so the decimal
                             // separator can differ from the English-formatted print report.
                             text.setText("TOTAL PACK AMT IS "+"Rs."+(String.format("%.2f",totalPrice))+"  CLICK OK TO ADD PACK  ");
                            Button dialogButton = dialog.findViewById(R.id.btn_OK);
                            Button dialogButton1 = dialog.findViewById(R.id.btn_cancel);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // OK closes the popup first, then re-reads the catalogue rows
                                    // for selectedPacks rather than reusing the click handler's
                                    // array.
                                    dialog.dismiss();
                                    BillingDatabase billingDatabase = new BillingDatabase( getContext());
                                    billingDatabase.openDatabase();
                                    JSONArray packsArray = billingDatabase.getChannelPacksByIds(selectedPacks);
                                    billingDatabase.close();
                                    try {
                                        boolean isValid=false;
                                        // Requires at least one pack whose type is Base Pack FTA
                                        // or one of the three bouquet types; a selection made only
                                        // of pay channels is rejected with a toast and nothing is
                                        // sent.
                                        for (int i = 0; i < packsArray.length(); i++) {
                                            JSONObject temp = packsArray.getJSONObject(i);
                                            if (temp.getString("packType").equalsIgnoreCase("Base Pack FTA") || temp.getString("packType").equalsIgnoreCase("Broadcaster Bouquet") || temp.getString("packType").equalsIgnoreCase("MSO Bouquet") || temp.getString("packType").equalsIgnoreCase("Others")) {
                                                isValid=true;
                                                break;
                                            }
                                        }
                                        if (isValid==false) {
                                            Toast.makeText(getContext(),"At least one base pack is needed",Toast.LENGTH_LONG).show();
                                        }else {
                                            final JSONArray packsArray1 = new JSONArray();
                                            JSONObject pack = new JSONObject();
                                            final JSONObject packdetails = new JSONObject();
                                            final JSONObject cust_details = new JSONObject();
                                            try {
                                                cust_details.put("customer_id", customerData.getString("customerId"));
                                                cust_details.put("agent_id", BillingDatabase.getPreference(Objects.requireNonNull(getContext()), "agentId"));
                                                cust_details.put("flag", BillingDatabase.getPreference(getContext(), "flag"));
                                                cust_details.put("operator_id", BillingDatabase.getPreference(getContext(), "operatorId"));

                                                for (int i = 0; i < packsArray.length(); i++) {
                                                    packsArray1.put(packsArray.getJSONObject(i));
                                                    Log.i("packsArray ", String.valueOf(packsArray1));
                                                }
                                                // Request body: stb_id from preferences, cust_num
                                                // from customerData, and pack_details holding the
                                                // full rows of every selected pack, old and new.
                                                packdetails.put("stb_id", BillingDatabase.getPreference(getContext(), "stbId"));
                                                packdetails.put("cust_num", customerData.getString("customerId"));
                                                packdetails.put("pack_details", packsArray1);
                                                Double totalbase = 0.0, totaltax = 0.0, total = 0.0;
                                                JSONObject pack_details = new JSONObject();

                                                // Unlike the popup total, these sums include packs
                                                // active at load. With an old pack at 100 and a new
                                                // one at 50, PackTotal is stored as '150.0' while
                                                // the popup showed 50.00. The base sum is saved via
                                                // String.valueOf, tax and total via Double.toString.
                                                for (int i = 0; i < packsArray1.length(); i++) {
                                                    JSONObject temp = packsArray1.getJSONObject(i);
                                                    totalbase = Double.sum(totalbase, temp.getDouble("packBasePrice"));
                                                    totaltax = Double.sum(totaltax, temp.getDouble("packTaxPrice"));
                                                    total = Double.sum(total, temp.getDouble("packTotalPrice"));
                                                }
                                                String amounttext = String.valueOf(totalbase);
                                                BillingDatabase.setPreference( getContext(),"PackBasePrice", amounttext);
                                                BillingDatabase.setPreference( getContext(),"PackTax", Double.toString(totaltax));
                                                BillingDatabase.setPreference( getContext(),"PackTotal", Double.toString(total));
                                                Log.i("totalbase API", String.valueOf(totalbase));
                                                Log.i("packdetails API", String.valueOf(packdetails));

                                                Log.i("ModifyPackAPI", packdetails.toString());
                                                // Posts the selection to the fixed add-channel
                                                // endpoint; the reply's p_out_mssg_flg field decides
                                                // what follows.
                                                JsonObjectRequest processMessageRequest = new JsonObjectRequest(Request.Method.POST, "https://api.billing.example/prod/mobile-add-channel", packdetails,
                                                        new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject processMessageResponse) {

                                                        Log.i("packdetails API", String.valueOf(processMessageResponse));

                                                        try {

                                                            // 'S' in any case means success. The customer is
                                                            // taken from the fragment tagged 'Add_channel',
                                                            // which must exist and be a PackModifyFragment or
                                                            // the cast or requireNonNull throws into the catch;
                                                            // the customer container is then replaced by a
                                                            // payment collection screen tagged 'SuccessPage'.
                                                            if (processMessageResponse.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {

                                                            Toast.makeText(getActivity().getApplicationContext(),"Packs updated.", Toast.LENGTH_LONG).show();
                                                            FragmentManager fragmentManager = getFragmentManager();
                                                            PackModifyFragment packModifyFragment = (PackModifyFragment) fragmentManager.findFragmentByTag("Add_channel");
                                                            JSONObject customerData = Objects.requireNonNull(packModifyFragment).getCustomerData();
                                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                            fragmentTransaction.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment(customerData),"SuccessPage");
                                                            fragmentTransaction.commit();

                                                             } else if (processMessageResponse.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                                                            // 'E' shows an error toast, hands this fragment's
                                                            // customer to the dashboard and returns to the
                                                            // default screen; any other flag value changes
                                                            // nothing on screen.
                                                            Toast.makeText(getActivity().getApplicationContext(),"Error", Toast.LENGTH_LONG).show();
                                                            DashboardFragment.setCustomerDetails(customerData);
                                                            MainActivity.showDefaultFragment();
                                                        }
                                                        }catch (Exception e){
                                                        e.printStackTrace();
                                                        }
                                                    }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {

                                                        // Network or HTTP errors only log and toast; the
                                                        // selection stays as it was, and the pack totals
                                                        // already saved to preferences above are kept.
                                                        VolleyLog.e("Error (Register Customer) : ", error.getMessage());
                                                        Log.e("TAG", error.getMessage(), error);
                                                        Toast.makeText(getActivity().getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                                // A second one-shot queue, this time on the
                                                // application context's cache directory, stopped by
                                                // its finish listener once the request completes.
                                                Context context1 = getActivity().getApplicationContext();
                                                File cacheDir1 = new File(context1.getCacheDir().getAbsolutePath());
                                                DiskBasedCache cache1 = new DiskBasedCache(cacheDir1, 0);
                                                Network network1 = new BasicNetwork(new HurlStack());
                                                RequestQueue queue1 = new RequestQueue(cache1, network1);
                                                queue1.start();
                                                queue1.addRequestFinishedListener(finished -> queue1.stop());
                                                queue1.add(processMessageRequest);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }});
                            // Cancel only closes the popup; selectedPacks is untouched, so Apply
                            // can be pressed again.
                            dialogButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });


                            dialog.show();


                        }}
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        // Two fixed choices switch between the bouquet and pay-channel views; position 0 is
        // bouquets and position 1 is pay channels.
        Spinner packtypespinner = (Spinner) view.findViewById(R.id.pack_type);
        String[] items = new String[]{"Bouquet Packs", "Pay Channels"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(this.getContext()), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        packtypespinner.setAdapter(adapter);
        packtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is saved under 'pack_pos' on every selection, so the last choice
                // persists in preferences.
                selectedPackType = (String) parent.getItemAtPosition(position);
                BillingDatabase.setPreference(getContext(),"pack_pos", selectedPackType);
                Log.v("item", (String) parent.getItemAtPosition(position));
                Log.i("spinneritem", String.valueOf(selectedPackType));
                // Both branches hide the base-pack card and its button, leaving only the chosen
                // category's card and button; the active card is not changed here.
                if (position == 0){
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.VISIBLE);
                    singleChannelsCard.setVisibility(View.GONE);
                    basepack.setVisibility(View.GONE);
                    bouquet.setVisibility(View.VISIBLE);
                    singlechannelpack.setVisibility(View.GONE);
                }
                if (position == 1){
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.GONE);
                    singleChannelsCard.setVisibility(View.VISIBLE);
                    basepack.setVisibility(View.GONE);
                    bouquet.setVisibility(View.GONE);
                    singlechannelpack.setVisibility(View.VISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {  }
        });

        searchBar = view.findViewById(R.id.searchBarEditText2);
        searchBar.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
            public void afterTextChanged(Editable s) {


                // Searching starts at three characters: typing 'spo' runs the queries, 'sp' does
                // nothing, and deleting back below three leaves the last filtered lists on screen.
                // Each change that keeps three or more characters reopens the database and redraws
                // all four layouts.
                if (searchBar.getText().toString().length() >= 3) {
                    BillingDatabase  billingDatabase = new BillingDatabase(getContext());

                    billingDatabase.openDatabase();
                    basePacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Base Pack FTA')", searchBar.getText().toString());
                    bouquetPacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchBar.getText().toString());
                    singleChannelPacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Pay Channel')", searchBar.getText().toString());
                    billingDatabase.close();

                    billingDatabase = new BillingDatabase(getContext());
                    billingDatabase.openDatabase();

                    Log.i("searchbar", String.valueOf(searchBar));

                    Log.i("serious", searchBar.getText().toString());
                    Log.i("lenghth", searchBar.getText().toString());
                    // The active list is rebuilt from the selection and each category from
                    // searchAvailableChannelPacks with the same type lists as the initial load,
                    // passing the search text as typed. A later Add or Remove calls
                    // refreshPackLists, which redraws without the search text.
                    mainPacks = billingDatabase.getChannelPacksByIds(selectedPacks);
                    basePacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Base Pack FTA')", searchBar.getText().toString());
                    bouquetPacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchBar.getText().toString());
                    singleChannelPacks = billingDatabase.searchAvailableChannelPacks(selectedPacks, "('Pay Channel')", searchBar.getText().toString());
                    billingDatabase.close();
                    // Layouts are emptied before repopulating because populatePackList only
                    // appends rows.
                    activePacksLayout.removeAllViews();
                    basePacksLayout.removeAllViews();
                    bouquetPacksLayout.removeAllViews();
                    singleChannelsLayout.removeAllViews();
                    populatePackList(mainPacks, activePacksLayout, true);
                    populatePackList(basePacks, basePacksLayout, false);
                    populatePackList(bouquetPacks, bouquetPacksLayout, false);
                    populatePackList(singleChannelPacks, singleChannelsLayout, false);
                }

            }


        });



        return view;
    }



    /**
     * Appends one row of three equal columns (name, price, button) to layout. isAdded picks the
     * button: Remove for rows in the active list, Add for catalogue rows. Both buttons edit
     * selectedPacks and then redraw all four lists through refreshPackLists.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(final String packId, String packName, String packPrice, LinearLayout layout, Boolean isAdded) {
        final TextView packNameTextView, packPriceTextView;
        final Button addRemoveButton;
        packNameTextView = new TextView(this.getContext());
        packPriceTextView = new TextView(this.getContext());
        addRemoveButton = new Button(this.getContext());
        packNameTextView.setPadding((int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding));
        packPriceTextView.setPadding((int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding), (int)this.getResources().getDimension(R.dimen.textViewPadding));

        LinearLayout packLayout = new LinearLayout(this.getContext());
        packLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 3, with each child given weight 1 and width 0, splits the row into equal
        // thirds.
        packLayout.setWeightSum(3);

        packNameTextView.setText(packName);
        packNameTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        packNameTextView.setGravity(Gravity.CENTER);
        if (isAdded)
        {
            addRemoveButton.setText("Remove");
            addRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Removes only the first entry with this packId and stops; if the id was
                        // added twice, a second Remove is needed. If no entry matches, the lists
                        // are still redrawn.
                        for ( int i = 0; i < selectedPacks.length();i++  ){
                            if(selectedPacks.getJSONObject(i).getString("packId").equals(packId)){
                                selectedPacks.remove(i);
                                break;
                            }}
                        refreshPackLists(PackModifyFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            addRemoveButton.setText("Add");

            addRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Appends an object holding only packId; the row drawn for it on refresh
                        // comes from what getChannelPacksByIds returns for the selection. Nothing
                        // here checks whether the id is already selected.
                        JSONObject newPack = new JSONObject();
                        newPack.put("packId", packId);
                        selectedPacks.put(selectedPacks.length(), newPack);

                        refreshPackLists(PackModifyFragment.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        addRemoveButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addRemoveButton.setGravity(Gravity.CENTER);
        packPriceTextView.setText(packPrice);
        packPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        packPriceTextView.setGravity(Gravity.CENTER);
        packLayout.addView(packNameTextView);
        packLayout.addView(packPriceTextView);
        packLayout.addView(addRemoveButton);
        layout.addView(packLayout);
    }

    /**
     * Adds a row for each pack whose id was not active at load. packsArray must be non-null, since
     * the loop bound sits outside the try; a pack missing packId, packName or packTotalPrice is
     * skipped on its own and the rest still draw. Example: with existingPackIds ['10'] and packs
     * 10 and 12, only 12 gets a row.
     */
    public final void populatePackList(JSONArray packsArray, LinearLayout packLayout, Boolean isAdded) {
        for (int i = 0; i < packsArray.length(); i++) {
            try {
                JSONObject pack = packsArray.getJSONObject(i);
                if(!existingPackIds.contains(pack.getString("packId"))) {
                    addPackRow(pack.getString("packId"), pack.getString("packName"), pack.getString("packTotalPrice"), packLayout, isAdded);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Redraw used by the Add and Remove buttons: re-queries the four arrays from the current
     * selectedPacks, clears the four layouts and repopulates them. The fragment must have run
     * onCreateView, where the layouts are assigned, and must still have a context for the
     * database.
     */
    public static void refreshPackLists(PackModifyFragment fragment) {

        BillingDatabase billingDatabase = new BillingDatabase( fragment.getContext() );
        billingDatabase.openDatabase();
        // Category lists use getUnselectedChannelPacks as the initial load does, so any search
        // filter is dropped here.
        fragment.mainPacks = billingDatabase.getChannelPacksByIds(fragment.selectedPacks);
        fragment.basePacks = billingDatabase.getUnselectedChannelPacks(fragment.selectedPacks, "('Base Pack FTA')");
        fragment.bouquetPacks = billingDatabase.getUnselectedChannelPacks(fragment.selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
        fragment.singleChannelPacks = billingDatabase.getUnselectedChannelPacks(fragment.selectedPacks, "('Pay Channel')");
        billingDatabase.close();
        fragment.activePacksLayout.removeAllViews();
        fragment.basePacksLayout.removeAllViews();
        fragment.bouquetPacksLayout.removeAllViews();
        fragment.singleChannelsLayout.removeAllViews();
        fragment.populatePackList(fragment.mainPacks, fragment.activePacksLayout,true);
        fragment.populatePackList(fragment.basePacks, fragment.basePacksLayout,false);
        fragment.populatePackList(fragment.bouquetPacks, fragment.bouquetPacksLayout,false);
        fragment.populatePackList(fragment.singleChannelPacks, fragment.singleChannelsLayout,false);
    }

}
