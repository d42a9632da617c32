/*
 * Fragment where an operator picks packs to add for one customer. On creation it fetches the
 * wallet balance into the "lcobal" preference and the customer's active packs, which seed
 * selectedPacks. The local BillingDatabase then turns selectedPacks into the selected list and
 * into lists of base, bouquet and pay-channel packs not yet selected. Add and delete icons change
 * selectedPacks and call reloadView to rebuild every list, while the spinner and search box switch
 * between the bouquet (Addon) and pay-channel (Alacarte) lists. Apply passes the page and a shared
 * progress dialog to ApplyClickListener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Cache;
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
import com.android.volley.toolbox.StringRequest;
import com.mb.sp.cableguyV2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;
import app.util.AppUtils;

public class NxtAddChannelPage extends Fragment {
    /**
     * The server's active_pac array; once loaded it is the same array object as selectedPacks, so
     * edits to the selection show here too.
     */
    public JSONArray activePacks;
    /**
     * Working selection of objects each holding at least packId. It starts empty, becomes the
     * active packs once they load, then grows or shrinks through the add and delete icons.
     */
    public JSONArray selectedPacks = new JSONArray();
    /**
     * Database rows for the selection, drawn with delete icons; the next three fields hold packs
     * of the matching types that are not yet selected.
     */
    public JSONArray activeChannels;
    public JSONArray basePackChannels;
    public JSONArray bouquetChannels;
    public JSONArray payChannels;
    public LinearLayout activePacksLayout;
    public LinearLayout basePacksLayout;
    public LinearLayout bouquetPacksLayout;
    public LinearLayout singleChannelsLayout;
    public EditText searchEditText;
    /**
     * Spinner text, "Addon" or "Alacarte".
     */
    public String selectedPackType;
    public JSONObject packInfo;
    public JSONObject customer;
    /**
     * Written by ApplyClickListener with the price of the newly added packs.
     */
    public double totalPrice = 0.0;
    /**
     * Spinner position as a string: "" until the first selection, then "0" for Addon or "1" for
     * Alacarte. The search watcher uses it to pick which list to redraw.
     */
    public String selectedPosition = "";
    /**
     * IDs of packs already active for the customer. addPacksToLayout hides their rows, and the
     * Apply and confirm listeners leave them out of totals and payloads. Entries are appended each
     * time the active-packs reply arrives.
     */
    public ArrayList<String> activePackIds = new ArrayList<>();

    /**
     * Re-queries the four lists from selectedPacks and redraws them from scratch. Each layout is
     * cleared before it is refilled, so rows never double up. The bouquet and pay lists come back
     * unfiltered, so any search results are replaced after an add or delete.
     */
    public static void reloadView(NxtAddChannelPage NxtAddChannelPage) {

        Log.e("type", "typereloadview");


        BillingDatabase billingDatabase = new BillingDatabase(NxtAddChannelPage.getContext());
        billingDatabase.openDatabase();
        NxtAddChannelPage.activeChannels = billingDatabase.getChannelPacksByIds(NxtAddChannelPage.selectedPacks);
        NxtAddChannelPage.basePackChannels = billingDatabase.getUnselectedChannelPacks(NxtAddChannelPage.selectedPacks, "('Base Pack FTA')");
        NxtAddChannelPage.bouquetChannels = billingDatabase.getUnselectedChannelPacks(NxtAddChannelPage.selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
        NxtAddChannelPage.payChannels = billingDatabase.getUnselectedChannelPacks(NxtAddChannelPage.selectedPacks, "('Pay Channel')");
        billingDatabase.close();

        // Clear the LinearLayouts
        NxtAddChannelPage.activePacksLayout.removeAllViews();
        // Clearing every layout first keeps a pack from showing in both its type list and the
        // selected list after it moves.
        NxtAddChannelPage.basePacksLayout.removeAllViews();
        NxtAddChannelPage.bouquetPacksLayout.removeAllViews();
        NxtAddChannelPage.singleChannelsLayout.removeAllViews();

        // Add channels to the LinearLayouts
        NxtAddChannelPage.addPacksToLayout(NxtAddChannelPage.activeChannels, NxtAddChannelPage.activePacksLayout, Boolean.TRUE);
        // FALSE draws add icons; the selected list above is the only one drawn with delete icons.
        NxtAddChannelPage.addPacksToLayout(NxtAddChannelPage.basePackChannels, NxtAddChannelPage.basePacksLayout, Boolean.FALSE);
        NxtAddChannelPage.addPacksToLayout(NxtAddChannelPage.bouquetChannels, NxtAddChannelPage.bouquetPacksLayout, Boolean.FALSE);
        NxtAddChannelPage.addPacksToLayout(NxtAddChannelPage.payChannels, NxtAddChannelPage.singleChannelsLayout, Boolean.FALSE);
    }

    public NxtAddChannelPage() {
    }

    /**
     * The customer JSON must carry customerId, which onCreateView and the confirm listeners read.
     */
    public NxtAddChannelPage(JSONObject customer) {
        this.customer = customer;
    }

    public JSONObject getCustomer() {
        return customer;
    }

    /**
     * Builds one row: name, price, channel type, package-type code and an icon, weighted 3, 2, 1,
     * 1 and 1 so together they fill the weight sum of 8. addable TRUE means the row is already
     * selected and gets a delete icon; FALSE gets an add icon. Synchronized on the fragment.
     */
    public final synchronized void addPackRow(String packId, String packName, String packTotalPrice, LinearLayout layout, Boolean addable, String pkgtype, String channeltype) {
        TextView packNameTextView = new TextView(getContext());
        TextView packPriceTextView = new TextView(getContext());
        ImageView imageView = new ImageView(getContext());

        TextView pkgTypeTextView = new TextView(getContext());
        TextView packTypeTextView = new TextView(getContext());

        // Apply padding to the ImageView
        imageView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding2), (int) getResources().getDimension(R.dimen.textViewPadding));

        // Apply padding to the TextViews
        packTypeTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding));
        pkgTypeTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding));
        packNameTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding));
        packPriceTextView.setPadding((int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding), (int) getResources().getDimension(R.dimen.textViewPadding3), (int) getResources().getDimension(R.dimen.textViewPadding));

        // Create a horizontal LinearLayout to align the ImageView and TextView horizontally
        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setWeightSum(8.0f);

        // Set the TextViews' text

        packNameTextView.setText(packName);
        packNameTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f));
        packNameTextView.setGravity(Gravity.LEFT);

        // Add icon: append only the packId to the end of selectedPacks and redraw, which moves the
        // pack from its type list into the selected list.
        if (!addable) {
            imageView.setImageResource(R.drawable.ic_baseline_add_circle_24);
            imageView.setOnClickListener(v -> {
                try {
                    JSONObject newPack = new JSONObject();
                    newPack.put("packId", packId);
                    selectedPacks.put(selectedPacks.length(), newPack);

                    // Reload the view
                    reloadView(NxtAddChannelPage.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } else {
            imageView.setImageResource(R.drawable.ic_baseline_delete_24);
            imageView.setOnClickListener(v -> {
                try {
                    // Delete icon: remove the first selection entry with this packId, so a pack
                    // added twice needs two deletes; if none matches the list is unchanged but
                    // still redrawn.
                    for (int i = 0; i < selectedPacks.length(); i++) {

                        if (selectedPacks.getJSONObject(i).getString("packId").equals(packId)) {
                            selectedPacks.remove(i);
                            break;

                        }

                    }
                    // Reload the view
                    reloadView(NxtAddChannelPage.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        packPriceTextView.setText(packTotalPrice);
        packPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
        packPriceTextView.setGravity(Gravity.CENTER);


        packTypeTextView.setText(channeltype);
        packTypeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        packTypeTextView.setGravity(Gravity.LEFT);

        // Package-type codes B, A and C show as BSP, ADN and ALA; any other code leaves the cell
        // blank.
        if (pkgtype.equals("B")) {
            pkgTypeTextView.setText("BSP");
        } else if (pkgtype.equals("A")) {
            pkgTypeTextView.setText("ADN");
        } else if (pkgtype.equals("C")) {
            pkgTypeTextView.setText("ALA");
        }

        pkgTypeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        pkgTypeTextView.setGravity(Gravity.LEFT);

        // Set the TextView color to black
        packNameTextView.setTextColor(Color.parseColor("#000000"));
        packPriceTextView.setTextColor(Color.parseColor("#000000"));
        packTypeTextView.setTextColor(Color.parseColor("#000000"));
        pkgTypeTextView.setTextColor(Color.parseColor("#000000"));



        // Add the TextViews to the horizontal LinearLayout
        horizontalLayout.addView(packNameTextView);
        horizontalLayout.addView(packPriceTextView);
        horizontalLayout.addView(packTypeTextView);
        horizontalLayout.addView(pkgTypeTextView);

        // Add the ImageView to the horizontal LinearLayout
        horizontalLayout.addView(imageView);

        // Add the horizontal LinearLayout to the vertical LinearLayout
        layout.addView(horizontalLayout);
    }

    /**
     * Adds a row per pack, skipping IDs in activePackIds, so the selected list shows only packs
     * added on this page. Each pack needs packId, packName, packTotalPrice, pkgtype and
     * Channel_Type; a missing key throws inside the per-item try, so only that row is dropped.
     */
    public final void addPacksToLayout(JSONArray packs, LinearLayout layout, Boolean addable) {
        for (int i = 0; i < packs.length(); i++) {
            try {
                JSONObject packObject = packs.getJSONObject(i);
                if (!activePackIds.contains(packObject.getString("packId"))) {
                    addPackRow(packObject.getString("packId"), packObject.getString("packName"), packObject.getString("packTotalPrice"), layout, addable, packObject.getString("pkgtype"), packObject.getString("Channel_Type"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(com.mb.sp.cableguyV2.R.layout.fragment_add_channel_nxt, container, false);
        final Button applyButton = (Button) view.findViewById(com.mb.sp.cableguyV2.R.id.applyPacksButton);
        final Button activePacksButton = (Button) view.findViewById(com.mb.sp.cableguyV2.R.id.activePacksButton);
        // The inactive warning is shown, but the view is still built and loaded;
        // ApplyClickListener repeats the status check before anything is sent.
        if (!BillingDatabase.getPreference(getContext(), "status").equals("Active") && getActivity() != null) {
            FragmentActivity hostActivity = getActivity();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(hostActivity);
            alertDialog.setTitle("Error").setMessage("InActive SetupBox Cannot be Modified.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            }).show();
            Log.e("Status", "InActive");
        }

        final Button basePacksButton = (Button) view.findViewById(com.mb.sp.cableguyV2.R.id.basePacksButton);
        final Button bouquetPacksButton = (Button) view.findViewById(com.mb.sp.cableguyV2.R.id.bouquetPacksButton);
        final Button singleChannelsButton = (Button) view.findViewById(com.mb.sp.cableguyV2.R.id.singleChannelsButton);
        final CardView activePacksCard = (CardView) view.findViewById(com.mb.sp.cableguyV2.R.id.activePacksCardView);
        final CardView basePacksCard = (CardView) view.findViewById(com.mb.sp.cableguyV2.R.id.basePacksCardView);
        final CardView bouquetPacksCard = (CardView) view.findViewById(com.mb.sp.cableguyV2.R.id.bouquetPacksCardView);
        final CardView singleChannelsCard = (CardView) view.findViewById(com.mb.sp.cableguyV2.R.id.singleChannelsCardView);
        activePacksLayout = (LinearLayout) view.findViewById(com.mb.sp.cableguyV2.R.id.activePacksLinearLayout);
        basePacksLayout = (LinearLayout) view.findViewById(com.mb.sp.cableguyV2.R.id.basePacksLinearLayout);
        bouquetPacksLayout = (LinearLayout) view.findViewById(com.mb.sp.cableguyV2.R.id.bouquetPacksLinearLayout);
        singleChannelsLayout = (LinearLayout) view.findViewById(com.mb.sp.cableguyV2.R.id.singleChannelsLinearLayout);

        // Pay channels start hidden. Each tab button below shows its own card together with the
        // selected card and hides the rest.
        singleChannelsCard.setVisibility(View.GONE);
        activePacksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activePacksCard.setVisibility(View.VISIBLE);
                basePacksCard.setVisibility(View.GONE);
                bouquetPacksCard.setVisibility(View.GONE);
                singleChannelsCard.setVisibility(View.GONE);
            }
        });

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

        // The wallet balance request goes on the shared queue from RequestQueueSingleton.
        RequestQueue queue = RequestQueueSingleton.getInstance(this.getContext()).requestQueue;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("nxt", response.toString());
                    JSONObject lcoaccbalRes = new JSONObject(response);
                    // The balance is stored as text in lcobal for ApplyClickListener's balance
                    // check; a reply that is not JSON or lacks balance is ignored, leaving the
                    // earlier stored value.
                    String lcobal = lcoaccbalRes.getString("balance");
                    BillingDatabase.setPreference(getContext(), "lcobal", lcobal);
                } catch (Exception e) {
                    // Handle error
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so lcobal keeps whatever value it had before.
                Log.e("HttpClient", "error: " + error);
            }
        };

        // The wallet of the platform that issued the stored token (MSOID 5: InCable).
        String walletUrl = BillingDatabase.getPreference(getContext(), "MSOID").equals("5")
                ? "https://mereapneapi.incablenet.net/prod/external/lco/v1/lco/wallet" : "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/wallet";
        // getHeaders is overridden to send the stored access preference as the Authorization
        // header on this GET.
        StringRequest request = new StringRequest(Request.Method.GET, walletUrl, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", BillingDatabase.getPreference(NxtAddChannelPage.this.getContext(), "access"));
                return headers;
            }
        };

        queue.add(request);

        // A separate one-off queue for the active-packs lookup, built with a zero-byte disk cache;
        // the finished listener stops it after this single request.
        File cacheDir = Objects.requireNonNull(getContext()).getCacheDir();
        Cache cache = new DiskBasedCache(cacheDir, 0);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue2 = AppUtils.newRequestQueue(cache, network);
        queue2.addRequestFinishedListener(finished -> queue2.stop());
        JSONObject input = new JSONObject();
        try {

            // With the no-argument constructor customer is null and this throws; the catch stops
            // queue2, so no lists load and Apply is never made visible.
            input.put("customerId", this.customer.getString("customerId"));
            input.put("operatorId", BillingDatabase.getPreference(getContext(), "operatorId"));
            input.put("stbId", BillingDatabase.getPreference(getContext(), "stbId"));
            Log.i("request", input.toString());
            queue2.add(new JsonObjectRequest(Request.Method.POST, ApiUrls.getActivePacksUrl(), input, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Locks the anonymous listener object itself, not the fragment.
                    synchronized (this) {
                        try {

                            Log.i("res", response.toString());
                            BillingDatabase billingDatabase = new BillingDatabase(getContext());
                            billingDatabase.openDatabase();
                            // Both fields get the same array, so the selection starts as exactly
                            // the active packs.
                            selectedPacks = response.getJSONArray("active_pac");
                            activePacks = response.getJSONArray("active_pac");

                            // Each active packId is appended; later lookups only test membership
                            // with contains.
                            for (int i = 0; i < activePacks.length(); i++) {
                                String activePackId = activePacks.getJSONObject(i).getString("packId");
                                activePackIds.add(activePackId);
                            }
                            activeChannels = billingDatabase.getChannelPacksByIds(selectedPacks);
                            basePackChannels = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Base Pack FTA')");
                            bouquetChannels = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')");
                            payChannels = billingDatabase.getUnselectedChannelPacks(selectedPacks, "('Pay Channel')");
                            Log.i("ssss", activeChannels.toString());
                            billingDatabase.close();
                            // The layouts are filled without clearing. Since every selected ID is
                            // in activePackIds at this point, the selected list comes out empty
                            // and only the type lists get rows.
                            addPacksToLayout(activeChannels, activePacksLayout, Boolean.TRUE);
                            addPacksToLayout(basePackChannels, basePacksLayout, Boolean.FALSE);
                            addPacksToLayout(bouquetChannels, bouquetPacksLayout, Boolean.FALSE);
                            addPacksToLayout(payChannels, singleChannelsLayout, Boolean.FALSE);
                            // Apply becomes visible only after the active packs are known, so
                            // activePackIds is filled before any total is computed.
                            applyButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        VolleyLog.e("Error (Collection Report API) : ", error.getMessage());
                        // On failure selectedPacks stays empty and Apply is not made visible on
                        // this path.
                        Toast.makeText(getContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }));
        } catch (Exception e) {
            queue2.stop();
            e.printStackTrace();
        }

        FragmentActivity hostActivity = getActivity();
        // One dialog for the whole page, handed to ApplyClickListener and through it to the
        // confirm, cancel and reply listeners; it is not shown here.
        ProgressDialog progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("Renewal Processing");
        progressDialog.setTitle("Please Wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        applyButton.setOnClickListener(new ApplyClickListener(this, progressDialog));


        final Spinner spinner = (Spinner) view.findViewById(R.id.pack_type);
        // Position 0 is Addon and 1 is Alacarte; the tab buttons are renamed to match.
        String[] items = new String[]{"Addon", "Alacarte"};
        bouquetPacksButton.setText("Addon");
        singleChannelsButton.setText("Alacarte");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(this.getContext()), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPackType = (String) parent.getItemAtPosition(position);
                // pack_pos is first set to the item text and then overwritten with the position,
                // so it ends up as "0" or "1", which the search watcher compares against.
                BillingDatabase.setPreference(getContext(), "pack_pos", selectedPackType);
                Log.v("item", (String) parent.getItemAtPosition(position));
                Log.i("spinneritem", String.valueOf(selectedPacks.length()));
                BillingDatabase.setPreference(getContext(), "pack_pos", String.valueOf(position));
                selectedPosition = String.valueOf(position);

                // Both positions hide the base packs card and button, leaving only one of the
                // bouquet or pay-channel lists available.
                if (position == 0) {

                    // Addon selected: show the bouquet card and hide the single channels card
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.VISIBLE);
                    singleChannelsCard.setVisibility(View.GONE);
                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.VISIBLE);
                    singleChannelsButton.setVisibility(View.GONE);
                }
                if (position == 1) {
                    basePacksCard.setVisibility(View.GONE);
                    bouquetPacksCard.setVisibility(View.GONE);
                    singleChannelsCard.setVisibility(View.VISIBLE);
                    basePacksButton.setVisibility(View.GONE);
                    bouquetPacksButton.setVisibility(View.GONE);
                    singleChannelsButton.setVisibility(View.VISIBLE);
                }
                // Redraws all lists unfiltered, which drops any search results.
                reloadView(NxtAddChannelPage.this);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set up the EditText for searching
        searchEditText = (EditText) view.findViewById(R.id.searchBarEditText2);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("itemposition",String.valueOf(BillingDatabase.getPreference(getContext(), "pack_pos")));

                // Searches start at three characters. Shorter text changes nothing, so the last
                // results stay until a spinner change or an add or delete redraws the full lists.
                if (searchEditText.getText().toString().length() >= 3) {
                    // Perform the search
                    BillingDatabase billingDatabase = new BillingDatabase(getContext());
                    billingDatabase.openDatabase();
                    // This first query picks its list from the pack_pos preference, but its
                    // results are overwritten by the second query below, which picks by
                    // selectedPosition and is the one drawn.
                    if (BillingDatabase.getPreference(getContext(), "pack_pos").equals("0")){
                        bouquetChannels = billingDatabase.searchChannelPacksByNameOrCode(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchEditText.getText().toString());
                    }else{
                        payChannels = billingDatabase.searchChannelPacksByNameOrCode(selectedPacks, "('Pay Channel')", searchEditText.getText().toString());

                    }
                    billingDatabase.close();

                    BillingDatabase billingDatabase1 = new BillingDatabase(getContext());
                    billingDatabase1.openDatabase();
                    Log.i("searchbar", String.valueOf(searchEditText));
                    final String query = searchEditText.getText().toString();
                    Log.i("serious", query);
                    final String requiredlength = searchEditText.getText().toString();
                    Log.i("lenghth", requiredlength);


                    activeChannels = billingDatabase1.getChannelPacksByIds(selectedPacks);
                    // Only the list for the current spinner position is cleared and refilled; the
                    // other lists and the selected list stay as drawn. Before any spinner
                    // selection selectedPosition is "", so the pay list is searched.
                    if (selectedPosition.equals("0")) {
                        bouquetChannels = billingDatabase1.searchChannelPacksByNameOrCode(selectedPacks, "('Broadcaster Bouquet','MSO Bouquet','Others')", searchEditText.getText().toString());
                        billingDatabase1.close();
                        bouquetPacksLayout.removeAllViews();
                        addPacksToLayout(bouquetChannels, bouquetPacksLayout, Boolean.FALSE);
                    } else {
                        payChannels = billingDatabase1.searchChannelPacksByNameOrCode(selectedPacks, "('Pay Channel')", searchEditText.getText().toString());
                        billingDatabase1.close();
                        singleChannelsLayout.removeAllViews();
                        addPacksToLayout(payChannels, singleChannelsLayout, Boolean.FALSE);
                    }

                }

            }
        });

        return view;

    }
}
