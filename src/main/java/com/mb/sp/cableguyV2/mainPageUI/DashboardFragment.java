package com.mb.sp.cableguyV2.mainPageUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.nxt.update.AddCustomerFragment;
import app.nxt.update.CustomerCard;
import app.nxt.update.CustomerListAdapter;
import app.nxt.update.NxtPaymentCollectionFragment;
import app.nxt.update.PaymentCollectionFragment2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bottom bar's dashboard tab: the customers of the local database, filtered by the search text
 * and by the "type" preference ("all" or "unpaid"). A card opens that customer's page in the
 * customer container, its phone icon the dialer; the add button opens the new-customer form there.
 */
public class DashboardFragment extends Fragment {

    // Static, so the card click listener and the static setters reach the list on screen.
    public static ArrayList<JSONObject> customers = new ArrayList<>();
    /**
     * Kept index-aligned with customers: card i shows customer i, and the click listeners rely on
     * this.
     */
    public static ArrayList<CustomerCard> customerCards = new ArrayList<>();
    public static CustomerListAdapter adapter;
    public static RecyclerView customerRecyclerView;
    public static FragmentActivity activity;
    public static String searchText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        activity = getActivity();
        // Each new view starts unfiltered, even when the static text from an earlier view remains.
        searchText = "";
        customerRecyclerView = view.findViewById(R.id.customerList_recyclerView);
        customerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds this same list, so loadCustomers must clear and refill it in place,
        // never assign a new list.
        adapter = new CustomerListAdapter(customerCards);
        customerRecyclerView.setAdapter(adapter);
        EditText searchCustomer = view.findViewById(R.id.searchCustomer);
        searchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // Every keystroke queries the database again with the whole search text.
                loadCustomers(getContext());
            }
        });
        Button addCustomer = view.findViewById(R.id.addCustomerButton);
        addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showCustomerFragment();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_activity_customer_fragment, new AddCustomerFragment(), "AddCustomer");
                transaction.commit();
            }
        });
        loadCustomers(getContext());
        return view;
    }

    /**
     * Reads the customers that match the search text and the "type" preference, ordered by
     * managedCustomerId, into the list on screen.
     */
    public static void loadCustomers(Context context) {
        String type = BillingDatabase.getPreference(context, "type");
        // An unset type lists all customers.
        if (type.isEmpty()) type = "all";
        BillingDatabase database = new BillingDatabase(context);
        database.openDatabase();
        JSONArray rows = database.searchCustomersSorted("All Areas", searchText, "managedCustomerId", type, "ASC");
        database.close();
        customers.clear();
        customerCards.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject customer = rows.optJSONObject(i);
            customers.add(customer);
            customerCards.add(toCard(customer));
        }
        // loadCustomers can run before any view exists, when there is no adapter yet.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public static CustomerCard toCard(JSONObject customer) {
        // Amounts default to "0", so a customer without them shows zero instead of an empty field.
        return new CustomerCard(customer.optString("customerName"), customer.optString("managedCustomerId"),
                customer.optString("customerId"), customer.optString("address"),
                customer.optString("totalPayableAmount", "0"), customer.optString("amountCollected", "0"),
                customer.optString("status"), customer.optString("endDate"), customer.optString("phone"),
                customer.optString("vcNumber"), customer.optString("user_pref"));
    }

    /**
     * Puts the given values into the listed customer with the same customerId and redraws its card.
     */
    public static void setCustomerDetails(JSONObject customer) {
        String customerId = customer.optString("customerId");
        // There is no break, so every listed entry with this customerId is updated.
        for (int i = 0; i < customers.size(); i++) {
            JSONObject shown = customers.get(i);
            if (shown.optString("customerId").equals(customerId)) {
                Iterator<String> keys = customer.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // Keys in the given object overwrite the shown ones; keys it lacks keep
                        // their current values.
                        shown.put(key, customer.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The card is rebuilt from the merged object, because the cards copy the values
                // instead of reading the customer.
                customerCards.set(i, toCard(shown));
                if (adapter != null) adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Takes the customer with the given customerId off the list.
     */
    public static void removeCustomer(JSONObject customer) {
        String customerId = customer.optString("customerId");
        // Walking backwards keeps removals from shifting entries not yet checked, e.g. removing
        // index 3 of 5 leaves 0 to 2 in place.
        for (int i = customers.size() - 1; i >= 0; i--) {
            if (customers.get(i).optString("customerId").equals(customerId)) {
                customers.remove(i);
                customerCards.remove(i);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Card click: opens the customer's page, PaymentCollectionFragment2 or, for MSOID 4 and 5, the
     * NXT page, in the customer container.
     */
    public static class CustomerCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int position = customerRecyclerView.getChildAdapterPosition(view);
            JSONObject customer = customers.get(position);
            // MSOID is compared as text, so only "4" and "5" open the NXT page.
            String msoId = BillingDatabase.getPreference(view.getContext(), "MSOID");
            // Back from the customer's page returns to this list, not to the customer report.
            BillingDatabase.setPreference(view.getContext(), "single_data_view", "");
            // The customer container is shown before its fragment is placed.
            MainActivity.showCustomerFragment();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (msoId.equals("4") || msoId.equals("5")) {
                transaction.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customer), "NXTPaymentCollectionPage");
            } else {
                transaction.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customer), "PaymentCollectionPage");
            }
            transaction.commit();
        }
    }

    /**
     * The card's phone icon: opens the dialer with that customer's number, as the customer
     * report's CALL does.
     */
    public static class CustomerCallClickListener implements View.OnClickListener {
        public final View card;

        public CustomerCallClickListener(View card) {
            this.card = card;
        }

        @Override
        public void onClick(View view) {
            // The position comes from the card, the RecyclerView's direct child, since the clicked
            // icon sits inside it.
            JSONObject customer = customers.get(customerRecyclerView.getChildAdapterPosition(card));
            // ACTION_DIAL only fills in the dialer and needs no call permission; the user places
            // the call.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customer.optString("phone"))));
        }
    }
}
