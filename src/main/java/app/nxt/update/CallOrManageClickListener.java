/*
 * Click handler for a customer report row that offers either dialling the customer or opening that
 * customer's record for payment collection. The Manage path looks the customer up in the local
 * CUSTOMER_DATA_TABLE by the search key and copies the row into a JSON object. It then saves the
 * phone as the "search_string" preference and shows the customer container through MainActivity.
 * Finally it replaces the container's content with a payment page chosen by the "MSOID"
 * preference.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.billing.db.BillingDatabase;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CallOrManageClickListener implements View.OnClickListener {

    /**
     * Supplies the context, activity and fragment manager for every step, all read at click time
     * rather than when the listener is built.
     */
    public final CustomerReportFragment host;
    /**
     * Number dialled by CALL and saved as the search string by Manage DATA; the literal "phone" in
     * any case disables the whole listener.
     */
    public final String customerPhone;
    /**
     * Text matched as a substring against five identifying columns when Manage DATA is chosen.
     */
    public final String searchKey;


    public CallOrManageClickListener(CustomerReportFragment host, String customerPhone, String searchKey) {
        this.host = host;
        this.customerPhone = customerPhone;
        this.searchKey = searchKey;
    }

    @Override
    public void onClick(View view) {
        // The header text "Phone" (any case) is treated as no number, so the click does nothing
        // at all and no dialog is shown.
        if (!customerPhone.equalsIgnoreCase("phone")) {
            AlertDialog.Builder pause_page = new AlertDialog.Builder(host.getContext());

            // Cancelable, so back or an outside tap closes the dialog with no action; CALL is the
            // positive button and Manage DATA the negative one.
            pause_page.setMessage("PLEASE SELECT ANY ONE").setCancelable(true)
                    .setPositiveButton("CALL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog1, int id) {
                            Intent intentCall;
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call, so no call permission is involved.
                            intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));


                            host.startActivity(intentCall);
                        }
                    })
                    .setNegativeButton("Manage DATA", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog1, int id) {

                            Log.e("CUST_NUM", searchKey);

                            // A new database helper is opened for this click and closed once the
                            // JSON has been built.
                            BillingDatabase obj = new BillingDatabase(host.getContext());
                            obj.openDatabase();
                            JSONObject customerJson;
                            synchronized (obj) {
                                customerJson = new JSONObject();
                                // match the search key against every identifying column
                                Cursor cursor = obj.db.query("CUSTOMER_DATA_TABLE", null,
                                        "customerId LIKE ? OR phone LIKE ? OR customerName LIKE ? OR stbNumber LIKE ? OR vcNumber LIKE ?",
                                        new String[]{"%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%"},
                                        null, null, "managedCustomerId", null);
                                // Every matching row writes the same keys into one JSON object, so
                                // when several customers match, the last row in managedCustomerId
                                // order wins. Example: rows with managedCustomerId "10" and "12"
                                // leave the data of "12". With no match the object stays empty,
                                // and the payment page receives an object with no keys.
                                if (cursor.moveToFirst()) {
                                    do {
                                        // A failing put or a missing column, where getColumnIndex
                                        // returns -1 and getString throws, skips only the rest of
                                        // that row's keys; the loop moves on to the next row.
                                        try {
                                            customerJson.put("customerId", cursor.getString(cursor.getColumnIndex("customerId")));
                                            customerJson.put("managedCustomerId", cursor.getString(cursor.getColumnIndex("managedCustomerId")));
                                            customerJson.put("customerName", cursor.getString(cursor.getColumnIndex("customerName")));
                                            customerJson.put("aliasName", cursor.getString(cursor.getColumnIndex("aliasName")));
                                            customerJson.put("address", cursor.getString(cursor.getColumnIndex("address")));
                                            customerJson.put("area", cursor.getString(cursor.getColumnIndex("area")));
                                            customerJson.put("city", cursor.getString(cursor.getColumnIndex("city")));
                                            customerJson.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
                                            customerJson.put("GSTIN", cursor.getString(cursor.getColumnIndex("GSTIN")));
                                            customerJson.put("accountId", cursor.getString(cursor.getColumnIndex("accountId")));
                                            customerJson.put("status", cursor.getString(cursor.getColumnIndex("status")));
                                            customerJson.put("baseBillAmount", cursor.getString(cursor.getColumnIndex("baseBillAmount")));
                                            customerJson.put("taxBillAmount", cursor.getString(cursor.getColumnIndex("taxBillAmount")));
                                            customerJson.put("previousPendingAmount", cursor.getString(cursor.getColumnIndex("previousPendingAmount")));
                                            customerJson.put("totalPayableAmount", cursor.getString(cursor.getColumnIndex("totalPayableAmount")));
                                            customerJson.put("amountCollected", cursor.getString(cursor.getColumnIndex("amountCollected")));
                                            customerJson.put("monthId", cursor.getString(cursor.getColumnIndex("monthId")));
                                            customerJson.put("lastCollectedAmount", cursor.getString(cursor.getColumnIndex("lastCollectedAmount")));
                                            customerJson.put("lastCollectedTime", cursor.getString(cursor.getColumnIndex("lastCollectedTime")));
                                            customerJson.put("stbNumber", cursor.getString(cursor.getColumnIndex("stbNumber")));
                                            customerJson.put("vcNumber", cursor.getString(cursor.getColumnIndex("vcNumber")));
                                            customerJson.put("endDate", cursor.getString(cursor.getColumnIndex("endDate")));
                                            customerJson.put("user_pref", cursor.getString(cursor.getColumnIndex("user_pref")));
                                            customerJson.put("agreement_no", cursor.getString(cursor.getColumnIndex("agreement_no")));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } while (cursor.moveToNext());
                                }
                                // The cursor is closed inside the lock, before the helper itself
                                // is closed below.
                                cursor.close();
                            }
                            Log.e("HJS", customerJson.toString());
                            obj.close();

                            // The MSOID preference decides which payment page opens; "4" and "5"
                            // both open NxtPaymentCollectionFragment, and any other value opens

                            // PaymentCollectionFragment2.
                            String n = BillingDatabase.getPreference(host.getContext(), "MSOID");
                            Log.e("n", n);
                            // Written on all three paths, before the MSOID branch.
                            BillingDatabase.setPreference(host.getActivity(), "single_data_view", "single_data_view");
                            // Example: MSOID "4" or "5" leads to NxtPaymentCollectionFragment
                            // tagged "NXTPaymentCollectionPage". Any other value, such as "3",
                            // falls to the else branch and opens PaymentCollectionFragment2 tagged
                            // "PaymentCollectionPage".
                            if (n.equals("4")) {
                                // The phone, not the search key, is what gets saved as
                                // "search_string".
                                BillingDatabase.setPreference(Objects.requireNonNull(host.getContext()), "search_string", customerPhone);
                                // The customer container is shown before the transaction fills it.
                                MainActivity.showCustomerFragment();
                                FragmentManager fm = Objects.requireNonNull(host.getActivity()).getSupportFragmentManager();

                                FragmentTransaction ft = fm.beginTransaction();
                                // Replaces whatever sits in the customer container; the tag string
                                // is what other listeners pass to findFragmentByTag() to find this page again.
                                ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerJson), "NXTPaymentCollectionPage");
                                // commit() schedules the replacement; it is applied after this
                                // click handler returns, not immediately.
                                ft.commit();
                            }
                            else if (n.equals("5")) {


                                BillingDatabase.setPreference(Objects.requireNonNull(host.getContext()), "search_string", customerPhone);

                                MainActivity.showCustomerFragment();
                                // Same steps as the MSOID "4" branch, ending on the same fragment
                                // class and tag.
                                FragmentManager fm = Objects.requireNonNull(host.getActivity()).getSupportFragmentManager();

                                {
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.replace(R.id.main_activity_customer_fragment, new NxtPaymentCollectionFragment(customerJson), "NXTPaymentCollectionPage");
                                    ft.commit();
                                }

                            } else {
                                BillingDatabase.setPreference(Objects.requireNonNull(host.getContext()), "search_string", customerPhone);
                                MainActivity.showCustomerFragment();
                                FragmentManager fm = Objects.requireNonNull(host.getActivity()).getSupportFragmentManager();

                                FragmentTransaction ft = fm.beginTransaction();
                                // Only this branch uses the "PaymentCollectionPage" tag, so a
                                // lookup for "NXTPaymentCollectionPage" finds nothing after it.
                                ft.replace(R.id.main_activity_customer_fragment, new PaymentCollectionFragment2(customerJson), "PaymentCollectionPage");
                                ft.commit();


                            }


                        }
                    }).show();
        }

    }






    }
