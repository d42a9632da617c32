/*
 * Processes the login API's JSON reply. A reply whose messageFlag is not "S" is shown as an error.
 * Otherwise the submitted credentials and the account details from the reply are copied into
 * BillingDatabase preferences, defaults are seeded on the first successful login of the install,
 * and the user is routed by companyStatus. An inactive company gets InactivePaymentFragment; any
 * other status, on a device with Google Play services available, starts a full sync, schedules
 * periodic background syncing and opens MainActivity after a delay through MainActivityLauncher. A
 * JSONException from a missing key ends in a generic error toast with the progress bar hidden.
 */
package app.register.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.billing.db.BillingDatabase;

import com.android.volley.Response;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.mb.sp.cableguyV2.JavaClass.SyncService;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<JSONObject> {
    /**
     * The click listener that sent the request; its context, fragment and progress bar carry all
     * UI feedback.
     */
    final LoginClickListener listener;
    /**
     * The unredacted body that was posted, read back here for the username and password.
     */
    private final JSONObject requestBody;

    public LoginResponseListener(LoginClickListener listener, JSONObject requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }
    @Override
    public synchronized void onResponse(JSONObject response) {
        Log.i("  sms", String.valueOf(response));
        try {
            // The flag comparison ignores case, but messageText must be exactly "UNAUTHORIZED" to
            // get the credentials message; any other failure text gets the generic one.
            if (!response.getString("messageFlag").equalsIgnoreCase("S")) {
                String res = "Error! Please try again later...";
                if (response.getString("messageText").equals("UNAUTHORIZED"))
                    res = "Invalid Credentials";
                Toast.makeText(listener.context, res, Toast.LENGTH_LONG).show();
                listener.progressBar.setVisibility(View.GONE);
            } else {
                // Each getString throws JSONException when its key is absent, which jumps to the
                // outer catch after the keys before it have already been written.
                BillingDatabase.setPreference(listener.context, "username", requestBody.getString("username"));
                BillingDatabase.setPreference(listener.context, "password", requestBody.getString("password"));
                BillingDatabase.setPreference(listener.context, "agentName", response.getString("agentName"));
                BillingDatabase.setPreference(listener.context, "agentId", response.getString("agentId"));
                BillingDatabase.setPreference(listener.context, "agentPhone", response.getString("agentPhone"));
                // agentPhone is stored under two keys, and offlineLimit seeds both the limit and
                // the usable amount, so the usable amount starts at the full limit after each
                // successful login.
                BillingDatabase.setPreference(listener.context, "Phone", response.getString("agentPhone"));
                BillingDatabase.setPreference(listener.context, "offlineLimit", response.getString("offlineLimit"));
                BillingDatabase.setPreference(listener.context, "usableOfflineLimit", response.getString("offlineLimit"));
                BillingDatabase.setPreference(listener.context, "operatorId", response.getString("operatorId"));
                BillingDatabase.setPreference(listener.context, "operatorName", response.getString("operatorName"));
                BillingDatabase.setPreference(listener.context, "operatorGSTIN", response.getString("operatorGSTIN"));
                // These values are written on every successful login, not only the first.
                BillingDatabase.setPreference(listener.context, "type", "all");
                BillingDatabase.setPreference(listener.context, "lock", response.getString("Amount_lock"));
                BillingDatabase.setPreference(listener.context, "mainAgent", response.getString("mainAgent"));
                BillingDatabase.setPreference(listener.context, "techFlag", response.getString("techFlag"));
                BillingDatabase.setPreference(listener.context, "operatorSupportNumber", response.getString("operatorSupport"));
                BillingDatabase.setPreference(listener.context, "operatorAddress", response.getString("operatorAddress"));
                BillingDatabase.setPreference(listener.context, "editPermission", response.getString("editPermission"));
                BillingDatabase.setPreference(listener.context, "remainingBalance", response.getString("remainingBalance"));
                BillingDatabase.setPreference(listener.context, "companyStatus", response.getString("companyStatus"));
                BillingDatabase.setPreference(listener.context, "operatorSendSMS", response.getString("operatorSendSMS"));
                BillingDatabase.setPreference(listener.context, "isupdated", "no");
                BillingDatabase.setPreference(listener.context, "sms", "mms");
                BillingDatabase.setPreference(listener.context, "AppVersion", listener.fragment.getResources().getString(R.string.version_code));
                BillingDatabase.setPreference(listener.context, "as_comp", "no");
                BillingDatabase.setPreference(listener.context, "AppVersion", listener.fragment.getResources().getString(R.string.version_code));
                BillingDatabase.setPreference(listener.context, "print", "true");
                // First login on this install: store the default preferences
                if (BillingDatabase.getPreference(listener.context, "freshInstall").isEmpty()) {
                    BillingDatabase.setPreference(listener.context, "AppVersion", listener.fragment.getResources().getString(R.string.version_code));
                    BillingDatabase.setPreference(Objects.requireNonNull(listener.fragment.getContext()), "freshInstall", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
                    BillingDatabase.setPreference(listener.context, "operatorAddressPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "customerAddressPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "setupBoxNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "viewingCardNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "GSTINPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "GSTPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "supportNumberPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "customMessagePreference", "");
                    BillingDatabase.setPreference(listener.context, "statusCustomerPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "paidCustomerPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "unpaidCustomerPreference", String.valueOf(false));
                    BillingDatabase.setPreference(listener.context, "allCustomerPreference", String.valueOf(true));
                    BillingDatabase.setPreference(listener.context, "sortByPreference", "managedCustomerId");
                    BillingDatabase.setPreference(listener.context, "area", "All Areas");
                    BillingDatabase.setPreference(listener.context, "Area_Position", "0");
                    BillingDatabase.setPreference(listener.context, "re", "n");
                    BillingDatabase.setPreference(listener.context, "isupdated", "no");
                    BillingDatabase.setPreference(listener.context, "new", "s");
                    BillingDatabase.setPreference(listener.context, "sms", "mms");
                }
                // companyStatus is read back from the preference just stored from the reply;
                // "Inactive" in any case swaps the login container to InactivePaymentFragment and
                // skips sync and MainActivity.
                if (BillingDatabase.getPreference(listener.context, "companyStatus").equalsIgnoreCase("Inactive")) {
                    listener.progressBar.setVisibility(View.GONE);
                    Objects.requireNonNull(listener.fragment.getActivity());
                    FragmentTransaction transaction2 = listener.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    transaction2.replace(R.id.login_activity_fragment, new InactivePaymentFragment());
                    transaction2.commit();
                } else {
                    try {
                        // 0 is ConnectionResult.SUCCESS; any other result code stops login with a
                        // toast.
                        switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(listener.context)) {
                            case 0:
                                try {
                                    // Failures in the sync or the scheduling are swallowed, so the
                                    // toast, Bluetooth prompt and MainActivity launch below still
                                    // run; if syncAll throws, lastLoginDate is not updated.
                                    SyncService.syncAll(listener.context);
                                    // This is the value the offline branch of LoginClickListener
                                    // compares against today's date.
                                    BillingDatabase.setPreference(listener.context, "lastLoginDate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
                                    GcmNetworkManager networkManager = GcmNetworkManager.getInstance(listener.context);
                                    PeriodicTask.Builder builder = new PeriodicTask.Builder();
                                    builder.setService(SyncService.class);
                                    // GcmNetworkManager periods are in seconds, so the sync
                                    // service runs about every 900 seconds (15 minutes), and
                                    // setPersisted keeps the task scheduled across reboots.
                                    builder.setPeriod(900);
                                    builder.setPersisted(true);
                                    builder.setTag("CableGuy Periodic Task");
                                    builder.setRequiredNetwork(0);
                                    builder.setRequiresCharging(false);
                                    networkManager.schedule(builder.build());

                                } catch (Exception e) {

                                }

                                Toast.makeText(listener.context, "Getting information from Online. Please wait...", Toast.LENGTH_LONG).show();
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // Only asks when the device has a Bluetooth adapter that is off;
                                // the request is started from the fragment with request code 500.
                                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    listener.fragment.startActivityForResult(enableIntent, 500);
                                }

                                // Opens the main screen after a short delay
                                Handler handler = new Handler();
                                // The no-argument Handler binds to the calling thread's looper,
                                // the main thread on which Volley delivers responses, so
                                // MainActivityLauncher runs there 4500 ms (4.5 s) later.
                                handler.postDelayed(new MainActivityLauncher(this), 4500);
                                break;
                            default:
                                Toast.makeText(listener.context, "Google Play Services required to use the application.", Toast.LENGTH_LONG).show();
                                listener.progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any runtime failure in the availability check, the Bluetooth prompt or
                        // posting the launch ends here with the bar hidden.
                        listener.progressBar.setVisibility(View.GONE);
                        Toast.makeText(listener.context, "Error! Please try again later...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (JSONException e) {
            // Reached when the reply lacks messageFlag or messageText, or a success reply lacks
            // any of the fields stored above.
            e.printStackTrace();
            listener.progressBar.setVisibility(View.GONE);
            Toast.makeText(listener.context, "Error! Please try again later...", Toast.LENGTH_LONG).show();
        }
    }
}
