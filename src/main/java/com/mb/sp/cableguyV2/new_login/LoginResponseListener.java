/*
 * Processes the login server's JSON reply. A messageFlag of S means success: the sent credentials
 * and many account and operator fields are copied into preferences, and first-install defaults are
 * written once. The user then goes to the update screen, the inactive-account payment screen, or,
 * when Google Play Services is available, on toward the main screens. Any other flag shows an
 * error chosen by messageText. The final screen depends on the fresh preference set by
 * LoginClickListener before the request and on UserType from this reply. A disabled Bluetooth
 * adapter hands the last step to signin_activity.onActivityResult.
 */
package com.mb.sp.cableguyV2.new_login;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.Technician.HomePage;
import com.mb.sp.cableguyV2.intro_package.First_sync_activity;
import com.mb.sp.cableguyV2.intro_package.force_update;

import app.billing.db.BillingDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<JSONObject> {

    /**
     * Gives access to the activity that started the request; every preference write, toast and
     * screen change here goes through its loginActivity.
     */
    public final LoginClickListener clickListener;
    /**
     * The same object LoginClickListener posted, so the stored username and password are the
     * values sent, not whatever the fields hold now.
     */
    public final JSONObject requestBody;
    public LoginResponseListener(LoginClickListener listener, JSONObject requestBody) {
        clickListener = listener;
        this.requestBody = requestBody;
    }

    @Override
    public synchronized void onResponse(JSONObject response) {
        Log.i("  sms", String.valueOf(response));
        try {
            // getString throws JSONException when a key is absent, so a reply missing messageFlag
            // or any field read below ends processing at the catch at the bottom with only a stack
            // trace; writes already made stay in place.
            if (response.getString("messageFlag").equalsIgnoreCase("S")) {
                // We validated the API without an issue and the user is verified to login.
                BillingDatabase.setPreference(clickListener.loginActivity, "username", requestBody.getString("username"));
                BillingDatabase.setPreference(clickListener.loginActivity, "password", requestBody.getString("password"));
                BillingDatabase.setPreference(clickListener.loginActivity, "agentName", response.getString("agentName"));
                BillingDatabase.setPreference(clickListener.loginActivity, "agentId", response.getString("agentId"));
                BillingDatabase.setPreference(clickListener.loginActivity, "agentPhone", response.getString("agentPhone"));
                // The phone number is stored under both agentPhone and Phone.
                BillingDatabase.setPreference(clickListener.loginActivity, "Phone", response.getString("agentPhone"));
                BillingDatabase.setPreference(clickListener.loginActivity, "offlineLimit", response.getString("offlineLimit"));
                // The usable limit starts equal to the full offline limit on every successful
                // login.
                BillingDatabase.setPreference(clickListener.loginActivity, "usableOfflineLimit", response.getString("offlineLimit"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorId", response.getString("operatorId"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorName", response.getString("operatorName"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorGSTIN", response.getString("operatorGSTIN"));
                BillingDatabase.setPreference(clickListener.loginActivity, "GSTIN", response.getString("GSTIN"));
                BillingDatabase.setPreference(clickListener.loginActivity, "opp", response.getString("opp"));
                BillingDatabase.setPreference(clickListener.loginActivity, "Show_lco", response.getString("Show_lco"));
                BillingDatabase.setPreference(clickListener.loginActivity, "Discount_per", response.getString("DisPer"));
                BillingDatabase.setPreference(clickListener.loginActivity, "type", "all");
                BillingDatabase.setPreference(clickListener.loginActivity, "type2", "all");
                BillingDatabase.setPreference(clickListener.loginActivity, "imp_flag", response.getString("imp_flag"));
                BillingDatabase.setPreference(clickListener.loginActivity, "lock", response.getString("Amount_lock"));
                BillingDatabase.setPreference(clickListener.loginActivity, "mainAgent", response.getString("mainAgent"));
                BillingDatabase.setPreference(clickListener.loginActivity, "techFlag", response.getString("techFlag"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorSupportNumber", response.getString("operatorSupport"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorAddress", response.getString("operatorAddress"));
                BillingDatabase.setPreference(clickListener.loginActivity, "editPermission", response.getString("editPermission"));
                BillingDatabase.setPreference(clickListener.loginActivity, "remainingBalance", response.getString("remainingBalance"));
                BillingDatabase.setPreference(clickListener.loginActivity, "companyStatus", response.getString("companyStatus"));
                BillingDatabase.setPreference(clickListener.loginActivity, "operatorSendSMS", response.getString("operatorSendSMS"));
                BillingDatabase.setPreference(clickListener.loginActivity, "sms_integration", response.getString("sms_integration"));
                BillingDatabase.setPreference(clickListener.loginActivity, "edit_flag", response.getString("edit_flag"));
                BillingDatabase.setPreference(clickListener.loginActivity, "lcousername", response.getString("lcousername"));
                BillingDatabase.setPreference(clickListener.loginActivity, "Collect_later_Status", response.getString("Collect_later_Status"));
                BillingDatabase.setPreference(clickListener.loginActivity, "invoice_temp_id", response.getString("invoice_temp_id"));
                Log.e("exception", "1");
                BillingDatabase.setPreference(clickListener.loginActivity, "UserType", response.getString("UserType"));
                BillingDatabase.setPreference(clickListener.loginActivity, "Active", response.getString("Active"));
                BillingDatabase.setPreference(clickListener.loginActivity, "isupdated", "no");
                BillingDatabase.setPreference(clickListener.loginActivity, "sms", "mms");
                BillingDatabase.setPreference(clickListener.loginActivity, "cycle", response.getString("operator_cycle"));
                // Every successful login resets these four customer-list filters to show all
                // customers, whatever was chosen before.
                BillingDatabase.setPreference(clickListener.loginActivity, "allCustomerPreference", String.valueOf(true));
                BillingDatabase.setPreference(clickListener.loginActivity, "statusCustomerPreference", String.valueOf(false));
                BillingDatabase.setPreference(clickListener.loginActivity, "paidCustomerPreference", String.valueOf(false));
                BillingDatabase.setPreference(clickListener.loginActivity, "unpaidCustomerPreference", String.valueOf(false));
                BillingDatabase.setPreference(clickListener.loginActivity, "MSOID", response.getString("MSO_ID"));
                BillingDatabase.setPreference(clickListener.loginActivity, "sms_lcocode", response.getString("sms_lcocode"));
                BillingDatabase.setPreference(clickListener.loginActivity, "AppVersion", clickListener.loginActivity.getResources().getString(R.string.version_code));
                BillingDatabase.setPreference(clickListener.loginActivity, "as_comp", "no");
                BillingDatabase.setPreference(clickListener.loginActivity, "AppVersion", clickListener.loginActivity.getResources().getString(R.string.version_code));
                BillingDatabase.setPreference(clickListener.loginActivity, "print", "true");
                BillingDatabase.setPreference(clickListener.loginActivity, "AppVersion", clickListener.loginActivity.getResources().getString(R.string.version_code));
                // Stored before the check below, so that check reads this reply's status.
                BillingDatabase.setPreference(clickListener.loginActivity, "force_update_status", response.getString("force_update_status"));




                // freshInstall is empty only until this block sets it to today's date, so these
                // defaults are written once per install and later logins keep the user's own
                // settings. It also makes later LoginClickListener requests send freshInstall N
                // and reuse the stored device code.
                if(BillingDatabase.getPreference(clickListener.loginActivity, "freshInstall").isEmpty()){
                    BillingDatabase.setPreference(clickListener.loginActivity, "sorttype", "ASC");
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    Date date = new Date();
                    BillingDatabase.setPreference(clickListener.loginActivity, "freshInstall", sdf.format(date));
                    BillingDatabase.setPreference(clickListener.loginActivity, "operatorAddressPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "customerAddressPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "setupBoxNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "viewingCardNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "GSTINPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "GSTPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "supportNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(clickListener.loginActivity, "customMessagePreference", "");
                    BillingDatabase.setPreference(clickListener.loginActivity, "sortByPreference", "managedCustomerId");
                    BillingDatabase.setPreference(clickListener.loginActivity, "area", "All Areas");
                    BillingDatabase.setPreference(clickListener.loginActivity, "Area_Position", "0");
                    BillingDatabase.setPreference(clickListener.loginActivity, "re", "n");
                    BillingDatabase.setPreference(clickListener.loginActivity, "isupdated", "no");
                    BillingDatabase.setPreference(clickListener.loginActivity, "new", "s");
                    BillingDatabase.setPreference(clickListener.loginActivity, "sms", "mms");
                }

                // Checked in order: a status of "0" forces an update, then an Inactive company
                // blocks access, and only otherwise does the login continue; finish() removes the
                // sign-in screen from the back stack on each exit.
                if(BillingDatabase.getPreference(clickListener.loginActivity, "force_update_status").equalsIgnoreCase("0")){
                    Toast.makeText(clickListener.loginActivity.getApplicationContext(),
                            "Please Update the App to Continue the Work", Toast.LENGTH_LONG).show();
                    clickListener.loginActivity.progressBar.setVisibility(View.GONE);
                    Intent switchActivityIntent = new Intent(clickListener.loginActivity, force_update.class);
                    clickListener.loginActivity.startActivity(switchActivityIntent);
                    clickListener.loginActivity.finish();

                }else if(BillingDatabase.getPreference(clickListener.loginActivity, "companyStatus").equalsIgnoreCase("Inactive")){
                    clickListener.loginActivity.progressBar.setVisibility(View.GONE);
                    // The payment screen gets the operator name and pending amount as extras taken
                    // straight from the reply.
                    Intent inactive = new Intent(clickListener.loginActivity, inactive_payment.class);
                    inactive.putExtra("cust_name", response.getString("operatorName"));
                    inactive.putExtra("amount_pending", response.getString("remainingBalance"));
                    clickListener.loginActivity.startActivity(inactive);
                    clickListener.loginActivity.finish();
                }else {
                    // Any exception raised in this branch is dropped by the catch at its end,
                    // leaving the user on the sign-in screen.
                    try {
                        // Without Play Services the user stays on the sign-in screen with a
                        // message, and no login date is recorded.
                        int googlePlayConnectionStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(clickListener.loginActivity.getApplicationContext());
                        if (googlePlayConnectionStatus == ConnectionResult.SUCCESS) {
                            Intent intent;
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                String today_date = formatter.format(new Date());
                                // LoginClickListener compares this date with today when offline,
                                // so it is set only once the login is about to proceed.
                                BillingDatabase.setPreference(clickListener.loginActivity, "lastLoginDate", today_date);
                            }catch (Exception ignored){

                            }
                            Toast.makeText(clickListener.loginActivity, "Getting information from Online. Please wait...", Toast.LENGTH_LONG).show();
                            // getDefaultAdapter returns null on devices without Bluetooth, which
                            // skip the enable request and are routed at once.
                            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (m_BluetoothAdapter == null) {

                                // fresh is Y when this login was sent as a first install, which
                                // leads to First_sync_activity. Otherwise a UserType of exactly
                                // Technician opens HomePage, and any other value opens
                                // MainActivity. The same choice is repeated in the enabled-adapter
                                // branch and in signin_activity.onActivityResult.
                                if (!BillingDatabase.getPreference(clickListener.loginActivity, "fresh").equals("Y")) {
                                    if (BillingDatabase.getPreference(clickListener.loginActivity, "UserType").equals("Technician")) {
                                        intent = new Intent(clickListener.loginActivity, HomePage.class);
                                    } else {
                                        intent = new Intent(clickListener.loginActivity, MainActivity.class);
                                    }
                                } else {
                                    intent = new Intent(clickListener.loginActivity, First_sync_activity.class);
                                }
                                clickListener.loginActivity.startActivity(intent);
                                clickListener.loginActivity.finish();

                            } else if (!m_BluetoothAdapter.isEnabled()) {

                                // Asks the system to turn Bluetooth on; navigation then waits for
                                // signin_activity.onActivityResult, which matches the code 500
                                // used here.
                                Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // The REQUEST_ENABLE_BT constant passed to startActivityForResult() is a locally defined integer
                                // (which must be greater than 0), that the system passes back to you in your
                                // onActivityResult() implementation as the requestCode parameter.
                                int REQUEST_ENABLE_BT = 500;
                                clickListener.loginActivity.startActivityForResult(intentBtEnabled, REQUEST_ENABLE_BT);
                            } else {
                                // Adapter present and already on: same routing as the no-adapter
                                // case.
                                if (!BillingDatabase.getPreference(clickListener.loginActivity, "fresh").equals("Y")) {
                                    if (BillingDatabase.getPreference(clickListener.loginActivity, "UserType").equals("Technician")) {
                                        intent = new Intent(clickListener.loginActivity, HomePage.class);
                                    } else {
                                        intent = new Intent(clickListener.loginActivity, MainActivity.class);
                                    }
                                } else {
                                    intent = new Intent(clickListener.loginActivity, First_sync_activity.class);
                                }
                                clickListener.loginActivity.startActivity(intent);
                                clickListener.loginActivity.finish();
                            }
                        } else {
                            Toast.makeText(clickListener.loginActivity, "Google Play Services required to use the application.",
                                    Toast.LENGTH_LONG).show();
                            clickListener.loginActivity.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {

                    }
                }
            } else {
                // Only the exact text UNAUTHORIZED counts as wrong credentials; any other text
                // gets the generic message.
                if (response.getString("messageText").equals("UNAUTHORIZED")) {
                    Toast.makeText(clickListener.loginActivity, "Invalid Credentials", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(clickListener.loginActivity, "Error! Please try again later...", Toast.LENGTH_LONG).show();
                }
                clickListener.loginActivity.progressBar.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

    }
}
