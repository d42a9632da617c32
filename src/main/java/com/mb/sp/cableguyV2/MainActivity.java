/*
 * Hosts the app's main screen: a bottom navigation bar wired to a navigation host, plus a default
 * container and a customer container that the two show methods switch between. onCreate fills the
 * static fields the rest of the app reads (application context, view references, Bluetooth adapter
 * and saved printer address), then connects to the printer on a background thread. Back presses
 * are routed by looking up fragment tags in a fixed order and replacing the customer container's
 * fragment, most often with a payment collection screen built from the same customer JSON. A
 * single static PrinterThread holds the Bluetooth socket and stream, and every one of its methods
 * locks that same instance. The 32-column formatting helpers build the receipt lines it prints.
 */
package com.mb.sp.cableguyV2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.navigation.NavController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import app.billing.db.BillingDatabase;
import app.nxt.update.NxtPaymentCollectionFragment;
import app.nxt.update.TransactionHistoryFragment;
import app.nxt.update.EditCustomerNxtFragment;
import app.nxt.update.CheckStbFragment;
import app.nxt.update.StbReportFragment;
import app.nxt.update.PackModifyFragment;
import app.nxt.update.PaymentCollectionFragment2;
import app.nxt.update.ModifyPacksFragment;
import app.nxt.update.EditStbScanFragment;
import app.nxt.update.PendingChannelFragment;
import app.nxt.update.StbEditFragment;
import app.nxt.update.PendingChannelsFragment;
import app.nxt.update.AddStbFragment;
import app.nxt.update.RenewChannelFragment;
import app.nxt.update.ModifyPacksFragment3;
import app.nxt.update.ModifyPacksFragment4;
import app.nxt.update.ComplaintFragment;
import app.nxt.update.EditCustomerFragment;
import app.nxt.update.CollectBillFragment;
import app.nxt.update.CustomerReportFragment;
import app.nxt.update.NxtModifyPacksFragment;
import app.nxt.update.PackModifyFragment3;
import app.nxt.update.NxtAddChannelPage;
import app.nxt.update.ReportFragment;
import app.nxt.update.AddPacksFragment;
import app.nxt.update.AddCustomerFragment;

import java.io.OutputStream;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Everything other screens use is static, so it can be reached without an activity reference. The
 * static fields only hold values after onCreate has assigned them, and a recreated activity
 * overwrites them with its own views.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the application context rather than the activity, for showToast and refreshCustomers.
     * It stays null until the first onCreate, and showToast does nothing while it is null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static BottomNavigationView bottomNavigation;
    /**
     * After either show method runs, one of the two is visible and the other is gone. The customer
     * container is the target of every replace in onBackPressed, so the fragment tags found there
     * decide where back leads.
     */
    public static FrameLayout defaultFragmentContainer, customerFragmentContainer;
    /**
     * Set from getDefaultAdapter, which returns null on a device without Bluetooth. PrinterThread
     * reads it for device lookup, the paired-device list and discovery.
     */
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * The saved printer MAC address. An empty value means no printer is chosen, and connectPrinter
     * then logs instead of connecting.
     */
    public static String printerAddress;
    /**
     * Created once when the class loads and shared by every activity instance, so a recreated
     * activity reuses the same socket and stream holder instead of making a second one.
     */
    public static PrinterThread printerThread = new PrinterThread();

    @Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These three assignments come before the connecting thread starts, because connectPrinter
        // reads printerAddress and connect reads bluetoothAdapter.
        appContext = this.getApplicationContext();
        printerAddress = BillingDatabase.getPreference(this.getApplicationContext(), "printerMACAddress");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When a listed permission is missing, the same permissions are requested with code 100.
        // The start-and-connect after this block runs either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Click Here", "Click");
            // Thread.start throws IllegalThreadStateException on a thread that was already
            // started, so the static thread is started only while it is still NEW. On a later
            // onCreate the else branch just takes and releases its lock, which waits for any
            // printer call that currently holds it.
            if (printerThread.getState().equals(Thread.State.NEW)) {
                printerThread.start();
            } else synchronized (printerThread) {
            }
        } else {
            // The grant result comes back to the activity under request code 100, and nothing here
            // waits for it before continuing.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            Log.e("Click Here", "Click1212");
        }
        // The guarded start, then the one connect.
        if (printerThread.getState().equals(Thread.State.NEW)) {
            printerThread.start();
        } else synchronized (printerThread) {
        }
        // connectPrinter blocks inside BluetoothSocket.connect until the link is up or fails, so
        // it runs on its own thread and the main thread stays free. Its toasts still reach the
        // screen through showToast's main-looper post.
        new Thread(MainActivity::connectPrinter).start();

        // Stored statically so the show methods and onBackPressed can reach them. Calling those
        // before this point would dereference null fields.
        bottomNavigation = findViewById(R.id.bottom_navigation_bar);
        defaultFragmentContainer = findViewById(R.id.main_activity_default_fragment);
        customerFragmentContainer = findViewById(R.id.main_activity_customer_fragment);

        // After this call, selecting a bottom tab navigates the graph hosted by
        // navigation_host_fragment and keeps the selected item in step with the current
        // destination.
        NavController navController = Navigation.findNavController(this, R.id.navigation_host_fragment);
        NavigationUI.setupWithNavController(bottomNavigation, navController);

    }

    /**
     * Callable from any thread, because the toast is built and shown on the main looper. This is
     * what lets PrinterThread report progress from the background connect. The call is skipped
     * when appContext has not been set yet.
     */
    public synchronized static void showToast(String message) {
        if (appContext != null) new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, message, Toast.LENGTH_LONG).show());
    }

    /**
     * Returns true only when a ConnectivityManager exists, it reports an active network, and that
     * network says it is connected. Any missing piece gives false.
     */
    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Centers the text on a 32-column printer line.
    public static String centerText(String text, boolean upperCase) {
        StringBuilder formattedString = new StringBuilder();
        // Positions 0..32 get spaces until the start column (32 - length) / 2 is reached, then the
        // whole text is appended and i jumps past it. For "TOTAL" (5): 13 spaces, the text with i
        // moving to 18 and then 19, and 14 spaces for 19..32, giving 32 characters. Empty text
        // gives 32 spaces. Text longer than 32 makes the start column zero or negative, so it
        // comes back with no padding.
        for (int i = 0; i <= 32; i++) {
            if (i >= (32 - text.length()) / 2 && i <= text.length() + (32 - text.length()) / 2) {
                formattedString.append(text.toCharArray());
                i += text.length();
            } else formattedString.append(" ");
        }
        // Uppercasing is applied to the padded result. Spaces are unaffected, so the width stays
        // the same.
        if(upperCase) return formattedString.toString().toUpperCase();
        else return formattedString.toString();
    }

    @Override
    public void onBackPressed() {
        try {
            // Branches are tested in order, and the first tag that is present and not being removed wins.
            // Reordering them changes which screen back leads to when several tags exist at once.
            FragmentManager f = getSupportFragmentManager();
            // Tested first: the bottom bar and default container showing while the customer
            // container is gone means the user is on a tab, so back offers to exit.
            // showDefaultFragment hides the customer container without removing its fragment, and
            // this branch is what keeps such a leftover tag from catching the next back press.
            if (MainActivity.bottomNavigation.getVisibility() == View.VISIBLE && MainActivity.defaultFragmentContainer.getVisibility() == View.VISIBLE && MainActivity.customerFragmentContainer.getVisibility() == View.GONE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to exit ? ")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The printer socket is closed before the activity finishes.
                                // onDestroy then calls disconnect a second time.
                                MainActivity.printerThread.disconnect();
                                Toast.makeText(getApplicationContext(), "The application is closing...", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else if (f.findFragmentByTag("barcode") != null && !Objects.requireNonNull(f.findFragmentByTag("barcode")).isRemoving()) {
                showDefaultFragment();
                // After the switch back to the tab screen, the first child view of the customer
                // container is removed, and one more is removed when more than one child still
                // remains.
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.findFragmentByTag("TransactionHistoryPage") != null && !Objects.requireNonNull(f.findFragmentByTag("TransactionHistoryPage")).isRemoving()) {
                // The fragment is cast to the class that uses this tag and asked for the customer
                // JSON it was showing, so the payment screen reopens for the same customer. The
                // isRemoving test above means a fragment that an earlier transaction is already
                // removing does not count.
                TransactionHistoryFragment frag = (TransactionHistoryFragment) f.findFragmentByTag("TransactionHistoryPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerDetails();
                // MSOID values "4" and "5" lead to NxtPaymentCollectionFragment, and any other
                // value leads to PaymentCollectionFragment2. The same split repeats in the branches
                // below. A missing preference that comes back null would throw here and be caught.
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("check_stb") != null && !Objects.requireNonNull(f.findFragmentByTag("check_stb")).isRemoving()) {
                // Same route as the history page, using the customer JSON held by the set-top-box
                // check screen.
                CheckStbFragment frag = (CheckStbFragment) f.findFragmentByTag("check_stb");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("check_stb1") != null && !Objects.requireNonNull(f.findFragmentByTag("check_stb1")).isRemoving()) {
                // "check_stb1" belongs to StbEditFragment, not CheckStbFragment. The cast
                // therefore differs from the branch above, although the route is the same.
                StbEditFragment frag = (StbEditFragment) f.findFragmentByTag("check_stb1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("check_stb2") != null && !Objects.requireNonNull(f.findFragmentByTag("check_stb2")).isRemoving()) {
                // The payment screen here is constructed from the JSON that EditStbScanFragment
                // returns from getStbData, not from a getter named for customer data.
                EditStbScanFragment frag = (EditStbScanFragment) f.findFragmentByTag("check_stb2");
                JSONObject j1 = Objects.requireNonNull(frag).getStbData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("Add_channel") != null && !Objects.requireNonNull(f.findFragmentByTag("Add_channel")).isRemoving()) {
                // PackModifyFragment under "Add_channel" hands back its customer data, and that
                // data builds the payment screen.
                PackModifyFragment frag = (PackModifyFragment) f.findFragmentByTag("Add_channel");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("renew_channel_BRDS") != null && !Objects.requireNonNull(f.findFragmentByTag("renew_channel_BRDS")).isRemoving()) {
                // getCustomerJson from RenewChannelFragment feeds the payment screen in the same
                // MSOID split.
                RenewChannelFragment frag = (RenewChannelFragment) f.findFragmentByTag("renew_channel_BRDS");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerJson();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("Add_channel_brds") != null && !Objects.requireNonNull(f.findFragmentByTag("Add_channel_brds")).isRemoving()) {
                // The "Add_channel_brds" tag holds a ModifyPacksFragment. "Add_channel_brds1"
                // further down is a different tag and leads to a different screen.
                ModifyPacksFragment frag = (ModifyPacksFragment) f.findFragmentByTag("Add_channel_brds");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomer();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("add_stb_info") != null && !Objects.requireNonNull(f.findFragmentByTag("add_stb_info")).isRemoving()) {
                // Going back from the set-top-box step opens a fresh AddCustomerFragment with no
                // data carried over. It is tagged "AddCustomer" so the next back press reaches the
                // AddCustomer branch and the tab screen. The full chain runs AddPack, then
                // add_stb_info, then AddCustomer, then the tabs.
                FragmentTransaction transaction = f.beginTransaction();
                AddCustomerFragment F2 = new AddCustomerFragment();
                transaction.replace(R.id.main_activity_customer_fragment, F2, "AddCustomer");
                transaction.commit();

            } else if (f.findFragmentByTag("AddPack") != null && !Objects.requireNonNull(f.findFragmentByTag("AddPack")).isRemoving()) {
                // AddPacksFragment's customer details are passed back into AddStbFragment, which
                // is tagged "add_stb_info" so the branch above handles the following back press.
                AddPacksFragment frag = (AddPacksFragment) f.findFragmentByTag("AddPack");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerDetails();
                FragmentTransaction transaction = f.beginTransaction();
                AddStbFragment F1 = new AddStbFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "add_stb_info");
                transaction.commit();

            }  else if (f.findFragmentByTag("stb") != null && !Objects.requireNonNull(f.findFragmentByTag("stb")).isRemoving()) {
                // The box report screen returns to payment collection with the customer data it
                // holds.
                StbReportFragment frag = (StbReportFragment) f.findFragmentByTag("stb");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("ComplaintsPage") != null && !Objects.requireNonNull(f.findFragmentByTag("ComplaintsPage")).isRemoving()) {
                // The complaint screen returns to payment collection with its customer data.
                ComplaintFragment frag = (ComplaintFragment) f.findFragmentByTag("ComplaintsPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("ModifyPacksPage") != null && !Objects.requireNonNull(f.findFragmentByTag("ModifyPacksPage")).isRemoving()) {
                // ModifyPacksFragment3 under "ModifyPacksPage" returns to payment collection with
                // its customer data.
                ModifyPacksFragment3 frag = (ModifyPacksFragment3) f.findFragmentByTag("ModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("SuccessPage") != null && !Objects.requireNonNull(f.findFragmentByTag("SuccessPage")).isRemoving()) {
                // The success page blocks back. Only a toast appears, and the screen and fragments
                // stay as they are.
                Toast.makeText(getApplicationContext(), "Please Select an Operation to Perform", Toast.LENGTH_LONG).show();
            } else if (f.findFragmentByTag("edit customer") != null && !Objects.requireNonNull(f.findFragmentByTag("edit customer")).isRemoving()) {
                // "edit customer" holds EditCustomerFragment and supplies getCustomerDetails. The
                // next branch's tag differs only by a trailing "1" and holds a different class.
                EditCustomerFragment frag = (EditCustomerFragment) f.findFragmentByTag("edit customer");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerDetails();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }
            } else if (f.findFragmentByTag("edit customer1") != null && !Objects.requireNonNull(f.findFragmentByTag("edit customer1")).isRemoving()) {
                // EditCustomerNxtFragment supplies its customer through getCustomer. The result
                // still goes through the same MSOID split as the branches above.
                EditCustomerNxtFragment frag = (EditCustomerNxtFragment) f.findFragmentByTag("edit customer1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomer();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    FragmentTransaction NxtTransaction = f.beginTransaction();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.commit();
                } else {
                    FragmentTransaction transaction = f.beginTransaction();
                    PaymentCollectionFragment2 F1 = new PaymentCollectionFragment2(j1);
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.commit();
                }

            } else if (f.findFragmentByTag("single_expr") != null && !Objects.requireNonNull(f.findFragmentByTag("single_expr")).isRemoving()) {
                // The expiry report is tagged "Reports", as the reports tab opens it, so a second
                // back returns to the main screen.
                FragmentTransaction transaction = f.beginTransaction();
                ReportFragment F1 = new ReportFragment();
                transaction.replace(R.id.main_activity_customer_fragment, F1, "Reports");
                transaction.commit();
            } else if (f.findFragmentByTag("PaymentCollectionPage") != null && !Objects.requireNonNull(f.findFragmentByTag("PaymentCollectionPage")).isRemoving()) {
                // The "single_data_view" preference picks between two paths. When it holds the
                // string "single_data_view", back reopens CustomerReportFragment under
                // "single_expr"; otherwise back goes to the tabs. Traced: payment page, then
                // "single_expr", then "Reports", then the tab screen.
                if (BillingDatabase.getPreference(getApplicationContext(), "single_data_view").equals("single_data_view")){
                    FragmentTransaction transaction = f.beginTransaction();
                    CustomerReportFragment F1 = new CustomerReportFragment();
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "single_expr");
                    transaction.commit();
                }else{
                    showDefaultFragment();
                }
            } else if (f.findFragmentByTag("NXTPaymentCollectionPage") != null && !Objects.requireNonNull(f.findFragmentByTag("NXTPaymentCollectionPage")).isRemoving()) {
                // The NXT payment page makes the same two-way choice as the page above.
                if (BillingDatabase.getPreference(getApplicationContext(), "single_data_view").equals("single_data_view")){
                    FragmentTransaction transaction = f.beginTransaction();
                    CustomerReportFragment F1 = new CustomerReportFragment();
                    transaction.replace(R.id.main_activity_customer_fragment, F1, "single_expr");
                    transaction.commit();
                }else{
                    showDefaultFragment();
                }
            } else if (f.findFragmentByTag("PaymentCollectionPage_success") != null && !Objects.requireNonNull(f.findFragmentByTag("PaymentCollectionPage_success")).isRemoving()) {
                // Leaving the collection success page requires the "Collect_later_Status"
                // preference to equal "Y". With any other value a toast asks for the collected
                // amount and the page stays.
                if (BillingDatabase.getPreference(this, "Collect_later_Status").equals("Y")) {
                    showDefaultFragment();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Collected Amount to proceed", Toast.LENGTH_LONG).show();
                }
            } else if (f.findFragmentByTag("pay1") != null && !Objects.requireNonNull(f.findFragmentByTag("pay1")).isRemoving()) {
                // "pay1" here and "pay2" below go straight to the tabs without removing any child
                // views, unlike the AddCustomer group further down.
                showDefaultFragment();
            }
            else if (f.findFragmentByTag("pay2") != null && !Objects.requireNonNull(f.findFragmentByTag("pay2")).isRemoving()) {
                showDefaultFragment();
            }
            else if (f.findFragmentByTag("Add_channel_brds1") != null && !Objects.requireNonNull(f.findFragmentByTag("Add_channel_brds1")).isRemoving()) {
                // First step of a two-step chain: ModifyPacksFragment4 is replaced by
                // NxtModifyPacksFragment tagged "NXTModifyPacksPage". A further back press is then
                // routed by that tag's branch to NXT payment collection.
                ModifyPacksFragment4 frag = (ModifyPacksFragment4) f.findFragmentByTag("Add_channel_brds1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                FragmentTransaction transaction = f.beginTransaction();
                NxtModifyPacksFragment F1 = new NxtModifyPacksFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTModifyPacksPage");
                transaction.commit();

            }
            else if (f.findFragmentByTag("Add_channel_NXT") != null && !Objects.requireNonNull(f.findFragmentByTag("Add_channel_NXT")).isRemoving()) {
                // This and the following NXT branches skip the MSOID check and always open
                // NxtPaymentCollectionFragment under "NXTPaymentCollectionPage".
                NxtAddChannelPage frag = (NxtAddChannelPage) f.findFragmentByTag("Add_channel_NXT");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomer();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            }else if (f.findFragmentByTag("nxt_collect_bill") != null && !Objects.requireNonNull(f.findFragmentByTag("nxt_collect_bill")).isRemoving()) {
                // The NXT bill collection screen returns to NXT payment collection with its
                // customer data.
                CollectBillFragment frag = (CollectBillFragment) f.findFragmentByTag("nxt_collect_bill");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            }
            else if (f.findFragmentByTag("Pen_ch") != null && !Objects.requireNonNull(f.findFragmentByTag("Pen_ch")).isRemoving()) {
                // A single pending-channel screen returns to NXT payment collection with its
                // customer data.
                PendingChannelFragment frag = (PendingChannelFragment) f.findFragmentByTag("Pen_ch");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            }
            else if (f.findFragmentByTag("Pen_ch_Queue") != null && !Objects.requireNonNull(f.findFragmentByTag("Pen_ch_Queue")).isRemoving()) {
                // The pending-channel queue returns to NXT payment collection through its
                // getCustomerJson.
                PendingChannelsFragment frag = (PendingChannelsFragment) f.findFragmentByTag("Pen_ch_Queue");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerJson();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            } else if (f.findFragmentByTag("NXTModifyPacksPage") != null && !Objects.requireNonNull(f.findFragmentByTag("NXTModifyPacksPage")).isRemoving()) {
                // Second step of the chain started by "Add_channel_brds1": from here back reaches
                // NXT payment collection.
                NxtModifyPacksFragment frag = (NxtModifyPacksFragment) f.findFragmentByTag("NXTModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerJson();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            } else if (f.findFragmentByTag("NXTModifyPacksPage1") != null && !Objects.requireNonNull(f.findFragmentByTag("NXTModifyPacksPage1")).isRemoving()) {
                // "NXTModifyPacksPage1" and "INCModifyPacksPage" both hold PackModifyFragment3 and
                // lead to the same screen.
                PackModifyFragment3 frag = (PackModifyFragment3) f.findFragmentByTag("NXTModifyPacksPage1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerJson();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            } else if (f.findFragmentByTag("INCModifyPacksPage") != null && !Objects.requireNonNull(f.findFragmentByTag("INCModifyPacksPage")).isRemoving()) {
                PackModifyFragment3 frag = (PackModifyFragment3) f.findFragmentByTag("INCModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerJson();
                FragmentTransaction transaction = f.beginTransaction();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.replace(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.commit();

            }
            else if (f.findFragmentByTag("AddCustomer") != null && !Objects.requireNonNull(f.findFragmentByTag("AddCustomer")).isRemoving()) {
                // Ends the add-customer flow: the tabs show again, and the container's leading
                // child views are removed as in the barcode branch.
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.findFragmentByTag("comp_list") != null && !Objects.requireNonNull(f.findFragmentByTag("comp_list")).isRemoving()) {
                // "comp_list", "Reports", "wallet" and "area_summary" all end the same way. Back
                // from the expiry report reaches the tabs through the "Reports" branch.
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.findFragmentByTag("Reports") != null && !Objects.requireNonNull(f.findFragmentByTag("Reports")).isRemoving()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.findFragmentByTag("wallet") != null && !Objects.requireNonNull(f.findFragmentByTag("wallet")).isRemoving()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.findFragmentByTag("area_summary") != null && !Objects.requireNonNull(f.findFragmentByTag("area_summary")).isRemoving()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else {
                // Reached when no listed tag is present while the tab screen is not showing. It
                // gives the same exit prompt as the first branch.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to exit ? ")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                MainActivity.printerThread.disconnect();
                                Toast.makeText(getApplicationContext(), "The application is closing...", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        } catch (Exception e) {
            // Any exception thrown during routing, such as equals called on a null preference,
            // ends here. It shows a toast and prints a stack trace, and the screen does not
            // change.
            Toast.makeText(getApplicationContext(), "Error Try Again!...M1", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Moves from the tab screen to the customer container. With the bottom bar hidden,
     * onBackPressed's first test fails and tag routing takes over. When the container holds more
     * than one child view, the first one is removed.
     */
    public static void showCustomerFragment() {
        bottomNavigation.setVisibility(View.GONE);
        MainActivity.defaultFragmentContainer.setVisibility(View.GONE);
        MainActivity.customerFragmentContainer.setVisibility(View.VISIBLE);
        if (MainActivity.customerFragmentContainer.getChildCount() > 1)
            MainActivity.customerFragmentContainer.removeViewAt(0);
    }

    /**
     * Reverses showCustomerFragment by visibility only. The customer container's fragment and
     * views stay attached, which is why several back branches remove child views themselves after
     * calling this.
     */
    public static void showDefaultFragment() {
        bottomNavigation.setVisibility(View.VISIBLE);
        MainActivity.defaultFragmentContainer.setVisibility(View.VISIBLE);
        MainActivity.customerFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Reloads the dashboard's customer list from the local database, when the dashboard exists.
     */
    public static void refreshCustomers() {
        // loadCustomers is called only once the dashboard's adapter exists, so a call made before
        // the dashboard was created does nothing.
        if (DashboardFragment.adapter != null) DashboardFragment.loadCustomers(appContext);
    }

    // Label followed by the value wrapped at 32 columns; continuation lines are indented by the label's width.
    public static String formatWrappedLine(String label, String longString) {
        StringBuilder line = new StringBuilder();
        line.append(label.toCharArray());
        char[] longStringChars = longString.toCharArray();
        int i = 0;
        do {
            // Each pass writes up to 32 - label.length() characters of the value. i keeps counting
            // past the end, so the last row is simply shorter. With label "Name: " (6) and a
            // 30-character value, the first row takes characters 0..25 and i reaches 26. A CRLF
            // and 6 spaces follow, the second row takes 26..29, and i ends at 52, which stops the
            // loop. An empty value returns the label alone.
            for (int j = 0; j < 32 - label.length(); j++) {
                if (i < longString.length()) {
                    line.append(longStringChars[i]);
                }
                i++;
            }
            if (i < longString.length()) {
                // Rows end with CRLF for the printer stream. The continuation indent equals the
                // label width, so the wrapped value lines up under its first row.
                line.append("\r\n");
                for (int j = 0; j < label.length(); j++) {
                    line.append(" ");
                }
            }
        } while (i < longString.length());
        return line.toString();
    }

    // Label on the left and value on the right of a 32-column line.
    public static String formatRightAligned(String label, String value) {
        StringBuilder line = new StringBuilder();
        line.append(label.toCharArray());
        // Padding is 32 minus both lengths: "Total" and "150.00" get 21 spaces, making exactly 32
        // characters. When the two together reach 32 or more, no space is added and the line runs
        // past that width.
        for (int i = 0; i < 32 - (label.length() + value.length()); i++) {
            line.append(" ");
        }
        line.append(value.toCharArray());
        return line.toString();
    }

    public static void connectPrinter() {
        // Blocks for as long as connect takes. onCreate runs it on a separate thread, and print
        // calls it on the caller's thread when no stream is open.
        if (!printerAddress.isEmpty()) printerThread.connect(printerAddress);
        else Log.e("print", "138");
    }

    /**
     * A Thread subclass whose run body is empty, so after start the thread ends at once. The
     * object then serves as the shared holder of device, socket and stream. Every method is
     * synchronized on it, so connect, print and disconnect never interleave.
     */
    public static class PrinterThread extends Thread {

        public BluetoothSocket socket;
        /**
         * A null stream is what print reads as not connected. connect sets it only after
         * socket.connect succeeds, and disconnect resets it to null.
         */
        public OutputStream outputStream;
        public BluetoothDevice device;

        public synchronized Set<BluetoothDevice> getPairedDevices() {
            Log.e("MainActivity", "MainActivity");
            // Returns the adapter's set of paired devices. The log line runs on every call.
            return bluetoothAdapter.getBondedDevices();
        }

        public synchronized void connect(String address) {
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address. That
                // failure, and any failure of socket creation or connect, lands in the catch and
                // leaves outputStream unchanged.
                device = bluetoothAdapter.getRemoteDevice(address);
                // Clearing the field first means that if socket creation throws, socket is null
                // rather than the previous socket.
                socket = null;
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                // A freshly created RFCOMM socket is not yet connected, so this check passes for
                // it. The toast comes only after connect has returned, which is once the link is
                // up.
                if (socket != null && !socket.isConnected()) {
                    socket.connect();
                    showToast("Connecting to printer");
                    outputStream = socket.getOutputStream();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void disconnect() {
            // The toast is shown even when no socket was ever opened.
            showToast("Disconnecting from printer");
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the stream null, the next print reconnects through connectPrinter.
            outputStream = null;
        }

        public synchronized void print(String text) {
            try {
                // Lazy reconnect: with no stream, the saved address is tried while this method
                // still holds the lock, so the caller waits through the whole connection attempt.
                // If there is still no stream afterwards, the text is not sent.
                if (outputStream == null) connectPrinter();
                if (outputStream != null) {
                    showToast("Printing...");
                    // getBytes uses the platform default charset. Write and flush errors are
                    // caught and only printed, so callers get no sign that a print failed.
                    outputStream.write(text.getBytes());
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void cancelDiscovery() {
            // Discovery is cancelled only when the adapter reports it is running.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }

        @Override
        public synchronized void run() {
        }
    }

    @Override
    public void onDestroy() {
        // The static printer thread outlives the activity, so its connection is closed here before
        // super.onDestroy. The next onCreate reconnects through connectPrinter.
        Log.e("print", "172");
        printerThread.disconnect();
        super.onDestroy();
    }
}
