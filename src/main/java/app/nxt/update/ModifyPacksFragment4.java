/*
 * Lets a user change the channel packs on one customer's set-top box. The packs currently selected
 * appear in an active section with delete buttons, and the remaining packs appear with add buttons
 * in base, bouquet and pay-channel sections. On creation it works out whether the customer's end
 * date has passed, builds a pack-type spinner from that, and posts a request for the customer's
 * active packs; when the reply arrives, packList and subscribedPackIds are loaded from the local
 * BillingDatabase and every section is redrawn. Add and delete clicks change packList, write an
 * ADD or CANCEL status for that pack to the database and call reloadView, which queries all four
 * sections again and rebuilds them. packList is the shared state every query reads: the active
 * section shows packs whose ids it holds, the others show packs outside it. The search bar
 * refilters only the section matching the spinner once it holds three or more characters.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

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
import com.mb.sp.cableguyV2.R;

public class ModifyPacksFragment4 extends Fragment {
    /**
     * Current selection as objects of the form {"packId": id}; every section query and search
     * filter receives it, so it decides what counts as active and what is offered. It is replaced
     * wholesale when the server reply arrives, appended to by an add click, and loses its first
     * matching entry on a delete click.
     */
    public JSONArray packList = new JSONArray();
    /**
     * Containers for the four sections; each redraw empties them with removeAllViews and refills
     * them through addPacksToLayout.
     */
    public LinearLayout activePacksLayout, basePacksLayout, bouquetPacksLayout, singleChannelsLayout;
    public EditText searchBarEditText;
    public JSONObject customerData;
    /**
     * Results of the last query for each section, overwritten by reloadView, the response handler
     * and the search filter; packRecords and subscribedPacks are read only in the response
     * handler.
     */
    public JSONArray packRecords, activePacks, basePacks, bouquetPacks, singleChannelPacks, subscribedPacks;
    /**
     * Index of the chosen spinner item as a string such as "0"; it stays empty until the first
     * selection.
     */
    public String spinnerPosition = "";
    /**
     * Label of the chosen spinner item, also saved as the "pack_pos" preference on each selection.
     */
    public String selectedPackType = "";
    /**
     * "Y" when the customer's end date has passed and "N" otherwise, or the stored "exp_status"
     * preference when MSOID is "5". If the date cannot be read it stays empty, and every check in
     * this class treats anything but "Y" as not expired.
     */
    public String expiryStatus = "";
    /**
     * Filled from getAllStbPacks in the response handler and read by addPacksToLayout to hide
     * rows.
     */
    public ArrayList<String> subscribedPackIds = new ArrayList<>();

    /**
     * Public no-argument constructor the framework needs to re-create the fragment; an instance
     * built this way has null customerData, so the date check and the request below fail inside
     * their try blocks.
     */
    public ModifyPacksFragment4() {
    }

    /**
     * Keeps the customer object it is given; its endDate drives the expiry check, its customerId
     * goes into the request, and it is handed on to the fragment opened by the print button.
     */
    public ModifyPacksFragment4(JSONObject customerData) {
        this.customerData = customerData;
    }
    public JSONObject getCustomerData() {
        return customerData;
    }

    // toAdd == true renders an active pack with a delete button, false an available pack with an add button
    @SuppressLint("SetTextI18n")
    public final synchronized void addPackRow(final String packId, final String packName, String packPrice, LinearLayout layout, Boolean toAdd, String packType, String channeltype) {
        // Builds one horizontal row of five views and appends it to layout. Weights 3 (name) + 2
        // (price) + 1 (channel type) + 1 (pack type) + 1 (button) add up to the weight sum of 8
        // set below, so the name gets 3/8 of the row width and the button 1/8.
        TextView packNameTextView = new TextView(getContext());
        TextView packPriceTextView = new TextView(getContext());
        ImageView imageView = new ImageView(getContext());
        TextView packTypeTextView = new TextView(getContext());
        TextView CAS_Name = new TextView(getContext());
        // The button takes textViewPadding2 on its sides, the price and the two narrow columns
        // textViewPadding3, and the name textViewPadding all round; each dimension is converted to
        // whole pixels by the int cast.
        imageView.setPadding((int)getResources().getDimension(R.dimen.textViewPadding2), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding2), (int)getResources().getDimension(R.dimen.textViewPadding));
        CAS_Name.setPadding((int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding));
        packTypeTextView.setPadding((int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding));
        packNameTextView.setPadding((int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding));
        packPriceTextView.setPadding((int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding), (int)getResources().getDimension(R.dimen.textViewPadding3), (int)getResources().getDimension(R.dimen.textViewPadding));
        LinearLayout packLayout = new LinearLayout(getContext());
        packLayout.setOrientation(LinearLayout.HORIZONTAL);
        packLayout.setWeightSum(8);
        packNameTextView.setText(packName);
        packNameTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
        packNameTextView.setGravity(Gravity.LEFT);
        // Both click handlers capture packId, so each row's button acts only on its own pack.
        if (!toAdd) {
            imageView.setImageResource(R.drawable.ic_baseline_add_circle_24);
            imageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {        // ADD PROCESS  To Active Section
                  try {

                     JSONObject packObj = new JSONObject();

                     //src array creation
                     packObj.put("packId",packId);
                     // Putting at index packList.length() appends to the end; no check for an
                     // entry with the same id is made here.
                     packList.put(packList.length(),packObj);

                     //status obbbb creation
                     JSONObject status = new JSONObject();
                     status.put("packId",packId);
                     status.put("status","ADD");

                     // Each click opens its own database connection rather than sharing one with
                     // the fragment.
                     BillingDatabase billingDatabase = new BillingDatabase(getContext());
                     billingDatabase.openDatabase();
                     billingDatabase.upsertStbPack(status);
                     // The list is only logged, and the count's return value is not used; the
                     // screen is rebuilt by reloadView from packList, not from these results.
                     JSONArray abc = billingDatabase.getActiveChannelPacks();
                     billingDatabase.getActiveChannelPackCount();
                     Log.e("int c",abc.toString());
                     billingDatabase.close();
                     // With packList now holding this id, the next queries treat the pack as
                     // selected, so it leaves its category section and appears in the active one
                     // unless subscribedPackIds hides it.
                     reloadView();


                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
        } else {
            imageView.setImageResource(R.drawable.ic_baseline_delete_24);    // DELETE PROCESS FROM ACTIVE SECTION TO OTHER SECTION
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        //src array deletion
                        for (int i = 0; i <packList.length() ; i++) {
                              if(packList.getJSONObject(i).getString("packId").equals(packId)){
                                 packList.remove(i);
                                 break;
                              }
                        }


                        //status obbbb creation
                        JSONObject status = new JSONObject();
                        status.put("packId",packId);
                        status.put("status","CANCEL");

                        BillingDatabase billingDatabase = new BillingDatabase(getContext());
                        billingDatabase.openDatabase();
                        billingDatabase.upsertStbPack(status);
                        JSONArray abc = billingDatabase.getActiveChannelPacks();
                        billingDatabase.getActiveChannelPackCount();
                        Log.e("int c",abc.toString());
                        // Redraws from packList, which no longer holds this id, so the pack is no
                        // longer listed as active and returns to its category's unselected list.
                        reloadView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        packPriceTextView.setText(packPrice);
        packPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

        packPriceTextView.setGravity(Gravity.CENTER);
        CAS_Name.setText(channeltype);
        CAS_Name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        CAS_Name.setGravity(Gravity.LEFT);
        // Pack type codes "B", "A" and "C" get three-letter labels; any other code leaves this
        // column blank.
        if (packType.equals("B")) {
            packTypeTextView.setText("BSP");
        } else if (packType.equals("A")) {
            packTypeTextView.setText("ADN");
        } else if (packType.equals("C")) {
            packTypeTextView.setText("ALA");
        }

        packTypeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        packTypeTextView.setGravity(Gravity.LEFT);

        // All four text columns are drawn in black whatever the theme.
        packNameTextView.setTextColor(Color.parseColor("#000000"));
        packPriceTextView.setTextColor(Color.parseColor("#000000"));
        CAS_Name.setTextColor(Color.parseColor("#000000"));
        packTypeTextView.setTextColor(Color.parseColor("#000000"));

        packLayout.addView(packNameTextView);
        packLayout.addView(packPriceTextView);
        packLayout.addView(CAS_Name);
        packLayout.addView(packTypeTextView);

        packLayout.addView(imageView);
        // Rows are only appended, so callers must clear layout first to avoid doubling its rows.
        layout.addView(packLayout);
    }

   /**
    * Draws one row per pack in jsonArray into linearLayout, passing Active through as toAdd. Each
    * pack needs packId, packName, packTotalPrice, pkgtype and Channel_Type; a missing key throws
    * inside the per-item try, so only that pack is dropped and the loop continues.
    */
   public final void addPacksToLayout(JSONArray jsonArray, LinearLayout linearLayout, Boolean Active) {
      for (int i = 0; i < jsonArray.length(); i++) {
         try {
            JSONObject packObj = jsonArray.getJSONObject(i);

            // Packs whose id is in subscribedPackIds are skipped in every section, the active one
            // included. That list is filled only when the server response arrives, which redraws
            // every section, and is never cleared, so a repeated response appends the same ids
            // again. The contains() check gives the same result with duplicates.
            if (!subscribedPackIds.contains(packObj.getString("packId"))) {
               addPackRow(packObj.getString("packId"), packObj.getString("packName"), packObj.getString("packTotalPrice"), linearLayout, Active,packObj.getString("pkgtype"),packObj.getString("Channel_Type"));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {




        // All views below are looked up in this inflated layout; the four section layouts are kept
        // in fields for the redraw methods.
        View view = inflater.inflate(R.layout.fragment_modify_cpacksv, container, false);
        final Button printPacksButton = view.findViewById(R.id.printPacksButton), applyPacksButton = view.findViewById(R.id.applyPacksButton), activePacksButton = view.findViewById(R.id.activePacksButton);

       try{
          // Today and endDate are compared as dd-MM-yyyy strings first. The parsed endDate is
          // midnight at its start, so on the end day itself the current time is already after it;
          // the string match catches that day and keeps it as not expired, so expiry only begins
          // the next day.
          Calendar c = Calendar.getInstance();
          SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
          final String formattedDate = df.format(c.getTime());
          SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
          // A missing or unparsable endDate throws here and jumps to the catch, so expiryStatus
          // stays empty and the MSOID override below is skipped as well.
          Date Selected = formatter.parse(customerData.getString("endDate"));

          if(formattedDate.equals(customerData.getString("endDate"))){
             expiryStatus ="N";
             Log.e("Date","is equal");
          }else if(new Date().after(Selected)){
             Log.e("Date","is outdated");
             expiryStatus ="Y";
          }else {
             expiryStatus ="N";
             Log.e("Date","is not outdated");
          }
          String msoid = BillingDatabase.getPreference(getContext(),"MSOID");
          // For MSOID "5" the computed value is thrown away and the stored exp_status preference
          // is used instead.
          if(msoid.equals("5")){
             expiryStatus = BillingDatabase.getPreference(getContext(),"exp_status");
          }
       }catch (Exception e){
          e.printStackTrace();
          Log.e("EndDate","error");
       }
       final Button
               basePacksButton = view.findViewById(R.id.basePacksButton),
               bouquetPacksButton = view.findViewById(R.id.bouquetPacksButton),
               singleChannelsButton = view.findViewById(R.id.singleChannelsButton);
        CardView activePacksCard = view.findViewById(R.id.activePacksCardView),
                basePacksCard = view.findViewById(R.id.basePacksCardView),
                bouquetPacksCard = view.findViewById(R.id.bouquetPacksCardView),
                singleChannelsCard = view.findViewById(R.id.singleChannelsCardView);

        activePacksLayout = view.findViewById(R.id.activePacksLinearLayout);
        basePacksLayout = view.findViewById(R.id.basePacksLinearLayout);
        bouquetPacksLayout = view.findViewById(R.id.bouquetPacksLinearLayout);
        singleChannelsLayout = view.findViewById(R.id.singleChannelsLinearLayout);

        // The pay-channel section starts hidden; only a pay-channel spinner choice or its button
        // shows it.
        singleChannelsCard.setVisibility(View.GONE);

        // The active button shows only the active card. Each of the three pack buttons below shows
        // its own card and also keeps the active card visible, so the current selection stays on
        // screen beside the offered packs.
        activePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activePacksCard.setVisibility(View.VISIBLE);
               basePacksCard.setVisibility(View.GONE);
               bouquetPacksCard.setVisibility(View.GONE);
               singleChannelsCard.setVisibility(View.GONE);

            }
        });
        basePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basePacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
              bouquetPacksCard.setVisibility(View.GONE);
              singleChannelsCard.setVisibility(View.GONE);


            }
        });
        bouquetPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bouquetPacksCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
               basePacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });
        singleChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleChannelsCard.setVisibility(View.VISIBLE);
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
               bouquetPacksCard.setVisibility(View.GONE);
            }
        });

       // The request is sent before the spinner is set up; its reply redraws every section from
       // the database whenever it arrives.
       requestDatapacks();

        printPacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String  msoid = BillingDatabase.getPreference(getContext(),"MSOID");
               FragmentTransaction transaction;
               Fragment fragment;
               String tag;
               // MSOID "4" opens NxtModifyPacksFragment with the tag "NXTModifyPacksPage". Every
               // other value, including an unset one, opens PackModifyFragment3 with the tag
               // "INCModifyPacksPage". Both receive the same customerData.
               if(msoid.equals("4")){
                  // requireNonNull throws if the fragment is no longer attached to an activity
                  // when the button is tapped.
                  FragmentActivity activity = getActivity();
                  Objects.requireNonNull(activity);
                  transaction = activity.getSupportFragmentManager().beginTransaction();
                  fragment = new NxtModifyPacksFragment(customerData);
                  tag = "NXTModifyPacksPage";
               }else {
                  FragmentActivity activity = getActivity();
                  Objects.requireNonNull(activity);
                  transaction = activity.getSupportFragmentManager().beginTransaction();
                  fragment = new PackModifyFragment3(customerData);
                  tag = "INCModifyPacksPage";
               }
               // replace swaps this fragment out of main_activity_customer_fragment; the
               // transaction is not added to the back stack.
               transaction.replace(R.id.main_activity_customer_fragment, fragment, tag);
               transaction.commit();

            }
        });


        Spinner spinner = (Spinner) view.findViewById(R.id.pack_type);

        final String[] PackType;
        // Only an expired customer is offered Base Pack, which shifts the indices: position 0
        // means base packs when expired and bouquets otherwise. The item listener and the search
        // filter decode positions by this same rule, so all three must change together.
        if(expiryStatus.equals("Y"))
        {
            PackType = new String[]{"Base Pack", "Bouquet Packs", "Pay Channels"};
        } else {
            PackType = new String[]{"Bouquet Packs", "Pay Channels"};
        }
       // Creating adapter for spinner
        Context context = getContext();
        Objects.requireNonNull(context);
        // requireNonNull stops here if the fragment has no context; the adapter is backed by the
        // fixed PackType array.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, PackType);

        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Every selection saves the label, records the index and ends in reloadView; the
               // branches below only choose which cards and buttons are visible.
               selectedPackType = (String) parent.getItemAtPosition(position);
               BillingDatabase.setPreference(getContext(),"pack_pos",selectedPackType);
                Log.v("item", (String) parent.getItemAtPosition(position));
                Log.i("spinneritem", String.valueOf(selectedPackType));
                spinnerPosition = String.valueOf(position);
               // Not expired: 0 is Bouquet Packs and 1 is Pay Channels. Position 0 shows the
               // bouquet views and then reaches reloadView through the position != 1 branch;
               // position 1 takes the else branch that shows pay channels.
               if(!expiryStatus.equals("Y")) {
                   if (position == 0) {
                      basePacksCard.setVisibility(View.GONE);
                      bouquetPacksCard.setVisibility(View.VISIBLE);
                      singleChannelsCard.setVisibility(View.GONE);
                      basePacksButton.setVisibility(View.GONE);
                      bouquetPacksButton.setVisibility(View.VISIBLE);
                      singleChannelsButton.setVisibility(View.GONE);
                   }
                   if(position !=1){
                   reloadView();
               }else {
                   basePacksCard.setVisibility(View.GONE);
                   bouquetPacksCard.setVisibility(View.GONE);
                   singleChannelsCard.setVisibility(View.VISIBLE);
                   basePacksButton.setVisibility(View.GONE);
                   bouquetPacksButton.setVisibility(View.GONE);
                   singleChannelsButton.setVisibility(View.VISIBLE);
                   reloadView();
               }
             } else {
                   // Expired: 0 is Base Pack, 1 Bouquet Packs and 2 Pay Channels; positions 0 and
                   // 1 reload through the position != 2 branch after setting their views.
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
                   if (position != 2) {
                      reloadView();
                   } else {
                      basePacksCard.setVisibility(View.GONE);
                      bouquetPacksCard.setVisibility(View.GONE);
                      singleChannelsCard.setVisibility(View.VISIBLE);
                      basePacksButton.setVisibility(View.GONE);
                      bouquetPacksButton.setVisibility(View.GONE);
                      singleChannelsButton.setVisibility(View.VISIBLE);
                      reloadView();
                   }
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        searchBarEditText = view.findViewById(R.id.searchBarEditText2);
        searchBarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("before", s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TextChanged", s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering starts at three characters; shorter text, including clearing the
                // field, redraws nothing, so the last filtered list stays until the spinner or a
                // pack button triggers reloadView.
                if(searchBarEditText.getText().toString().length() >= 3){
                    BillingDatabase billingDatabase = new BillingDatabase(getContext());
                    billingDatabase.openDatabase();
                   // These three results are kept in the fields, but only the visible category is
                   // redrawn below, and it is filtered again there on the second connection.
                   basePacks = AppUtils.filterPacksBySearch(searchBarEditText,billingDatabase,packList, "('Base Pack FTA')");
                   bouquetPacks =AppUtils.filterPacksBySearch(searchBarEditText, billingDatabase, packList, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                   singleChannelPacks = AppUtils.filterPacksBySearch(searchBarEditText,billingDatabase,packList, "('Pay Channel')");
                   billingDatabase.close();

                   BillingDatabase billingDatabase1 = new BillingDatabase(getContext());
                   billingDatabase1.openDatabase();
                   Log.i("searchbar", String.valueOf(searchBarEditText));
                   Log.i("serious", searchBarEditText.getText().toString());
                   Log.i("lenghth", searchBarEditText.getText().toString());
                   // activePacks is refreshed from packList, but the search never redraws the
                   // active section.
                   activePacks = billingDatabase1.getChannelPacksByIds(packList);

                       // Only the section chosen by spinnerPosition is refiltered and redrawn.
                       // Expired: "0" base, "1" bouquet, anything else pay channels; not expired:
                       // "0" bouquet, anything else pay channels, which includes the empty value
                       // before the first selection. Each branch closes the second connection
                       // right after its filter.
                       if(expiryStatus.equals("Y"))
                       {
                           if(spinnerPosition.equals("0")){
                              basePacks = AppUtils.filterPacksBySearch(searchBarEditText,billingDatabase1,packList, "('Base Pack FTA')");
                              billingDatabase1.close();
                              basePacksLayout.removeAllViews();
                              addPacksToLayout(basePacks, basePacksLayout, false);
                           }else if(spinnerPosition.equals("1")){

                              bouquetPacks =AppUtils.filterPacksBySearch(searchBarEditText, billingDatabase1, packList, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                              billingDatabase1.close();
                              bouquetPacksLayout.removeAllViews();
                              addPacksToLayout(bouquetPacks, bouquetPacksLayout, false);
                           } else {
                              singleChannelPacks = AppUtils.filterPacksBySearch(searchBarEditText, billingDatabase1, packList, "('Pay Channel')");
                              billingDatabase1.close();
                              singleChannelsLayout.removeAllViews();
                              addPacksToLayout(singleChannelPacks, singleChannelsLayout, false);

                           }
                       }else {
                           if (spinnerPosition.equals("0")) {
                              bouquetPacks =AppUtils.filterPacksBySearch(searchBarEditText, billingDatabase1, packList, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                              billingDatabase1.close();
                              bouquetPacksLayout.removeAllViews();
                              addPacksToLayout(bouquetPacks, bouquetPacksLayout, false);
                           } else {
                              singleChannelPacks = AppUtils.filterPacksBySearch(searchBarEditText, billingDatabase1, packList, "('Pay Channel')");
                              billingDatabase1.close();
                              singleChannelsLayout.removeAllViews();
                              addPacksToLayout(singleChannelPacks, singleChannelsLayout, false);

                   }
               }

            }
            }
        });

        return view;
    }

   /**
    * Rebuilds all four sections from the database using packList: the active section gets the
    * packs whose ids it holds, and each other section gets its category's packs that are not in
    * it. The connection is closed before any view is touched, and every layout is cleared before
    * refilling so rows are not doubled.
    */
   private void reloadView() {
      Log.e("reloadView","Called");
      BillingDatabase billingDatabase1 = new BillingDatabase(getContext());
      billingDatabase1.openDatabase();
      activePacks = billingDatabase1.getChannelPacksByIds(packList);
      // Categories are passed as a parenthesised list of quoted names; the bouquet section covers
      // three categories, the base and pay-channel sections one each.
      basePacks = billingDatabase1.getUnselectedChannelPacks(packList, "('Base Pack FTA')");
      bouquetPacks = billingDatabase1.getUnselectedChannelPacks(packList,"('Broadcaster Bouquet','MSO Bouquet','Others')");
      singleChannelPacks = billingDatabase1.getUnselectedChannelPacks(packList,"('Pay Channel')");

      billingDatabase1.close();
      activePacksLayout.removeAllViews();
      basePacksLayout.removeAllViews();
      bouquetPacksLayout.removeAllViews();
      singleChannelsLayout.removeAllViews();

      // Only the active section passes true, giving its rows the delete button; subscribedPackIds
      // can still hide rows in any section.
      addPacksToLayout(activePacks, activePacksLayout, true);
      addPacksToLayout(basePacks, basePacksLayout, false);
      addPacksToLayout(bouquetPacks, bouquetPacksLayout, false);
      addPacksToLayout(singleChannelPacks, singleChannelsLayout, false);

   }


   /**
    * Sends one POST on a queue of its own, built from a disk cache with a size limit of 0 and a
    * HurlStack network. The finished listener stops that queue once the request completes, whether
    * it succeeded or failed, so every call makes and discards its own queue.
    */
   private void requestDatapacks(){
      Context context = getContext();
      Objects.requireNonNull(context);
      DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 0);
      HurlStack stack = new HurlStack();
      RequestQueue requestQueue = AppUtils.newRequestQueue(cache, new BasicNetwork(stack));
      requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
      // The body carries the customer's id plus the stored operatorId and stbId preferences.
      JSONObject requestBody = new JSONObject();
      try{
         // Needs customerData with a customerId; if it is null or lacks the key, the catch stops
         // the queue, since no request was added to finish it.
         requestBody.put("customerId",customerData.getString("customerId"));
         requestBody.put("operatorId", BillingDatabase.getPreference(getContext(),"operatorId"));
         requestBody.put("stbId", BillingDatabase.getPreference(getContext(),"stbId"));
         Log.i("request",requestBody.toString());
         requestQueue.add(new JsonObjectRequest(Request.Method.POST, ApiUrls.getActivePacksUrl(), requestBody,
                 new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       // The lock is the anonymous listener, not the fragment, so it does not
                       // exclude addPackRow, which locks the fragment.
                       synchronized (this) {
                          try {
                             // The response body is only logged; everything below is read from the
                             // local database.
                             Log.i("res", response.toString());
                             BillingDatabase billingDatabase1 = new BillingDatabase(getContext());
                             billingDatabase1.openDatabase();
                             // The selection is rebuilt from stored STB pack records that are not
                             // cancelled, replacing whatever packList held, including any earlier
                             // add clicks.
                             packRecords = billingDatabase1.getStbPacksNotCancelled();

                             packList = billingDatabase1.getStbPackSummaries(packRecords);
                             Log.e("asdsdsdsd",packList.toString());

                             subscribedPacks = billingDatabase1.getAllStbPacks();
                             // Each stored STB pack id is appended, and addPacksToLayout skips any
                             // pack whose id is listed here.
                             for (int i = 0; i < subscribedPacks.length(); i++) {
                                JSONObject packRecordObj = subscribedPacks.getJSONObject(i);
                                String packId = packRecordObj.getString("packId");

                                subscribedPackIds.add(packId);
                             }
                             // The same four queries as reloadView, run while the connection is
                             // still open, then drawn in the same order.
                             activePacks = billingDatabase1.getChannelPacksByIds(packList);
                             basePacks = billingDatabase1.getUnselectedChannelPacks(packList, "('Base Pack FTA')");
                             bouquetPacks = billingDatabase1.getUnselectedChannelPacks(packList,"('Broadcaster Bouquet','MSO Bouquet','Others')");
                             singleChannelPacks = billingDatabase1.getUnselectedChannelPacks(packList,"('Pay Channel')");
                             billingDatabase1.close();

                             // The spinner's first selection may have drawn the lists already.
                             activePacksLayout.removeAllViews();
                             basePacksLayout.removeAllViews();
                             bouquetPacksLayout.removeAllViews();
                             singleChannelsLayout.removeAllViews();
                             addPacksToLayout(activePacks, activePacksLayout, true);
                             addPacksToLayout(basePacks, basePacksLayout, false);
                             addPacksToLayout(bouquetPacks, bouquetPacksLayout, false);
                             addPacksToLayout(singleChannelPacks, singleChannelsLayout, false);



                          } catch (Exception e) {
                             e.printStackTrace();
                          }
                       }
                    }
                 }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               try {
                  // A failed request is logged and a toast is shown; the sections keep whatever
                  // they last held.
                  VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                  Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();

               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }));
      }catch (Exception e){
         // No request reached the queue, so the finished listener will never fire; the queue is
         // stopped here instead.
         requestQueue.stop();
         e.printStackTrace();
      }

   }
}
