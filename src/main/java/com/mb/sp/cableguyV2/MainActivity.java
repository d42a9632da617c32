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
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.navigation.NavController;

import c.b.c.h_2;
import c.h.b.e_2;
import c.k.b.r;
import c.k.b.z;
import c.q.s;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.billing.db.BillingDatabase;
import app.nxt.update.NxtPaymentCollectionFragment;
import app.nxt.update.TransactionHistoryFragment;
import app.nxt.update.EditCustomerNxtFragment;
import app.billing.core.common.update.CheckStbFragment;
import app.nxt.update.StbReportFragment;
import app.nxt.update.PackModifyFragment;
import app.nxt.update.CustomerDetailFragment;
import app.nxt.update.ModifyPacksFragment;
import app.nxt.update.EditStbScanFragment;
import app.nxt.update.PendingChannelFragment;
import app.nxt.update.StbEditFragment;
import app.nxt.update.PendingChannelsFragment;
import app.nxt.update.AddStbFragment;
import app.billing.core.common.update.RenewChannelFragment;
import app.nxt.update.ModifyPacksFragment3;
import app.nxt.update.ModifyPacksFragment4;
import app.nxt.update.ComplaintFragment;
import app.nxt.update.EditCustomerFragment;
import app.nxt.update.CollectBillFragment;
import app.nxt.update.CustomerReportFragment;
import app.nxt.update.PackModifyFragment2;
import app.nxt.update.PackModifyFragment3;
import app.nxt.update.PackFragment;
import app.nxt.update.ReportFragment;
import app.nxt.update.AddPacksFragment;
import app.nxt.update.AddCustomerFragment;

import java.io.OutputStream;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends h_2 {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static BottomNavigationView bottomNavigation;
    public static FrameLayout defaultFragmentContainer, customerFragmentContainer;
    public static BluetoothAdapter bluetoothAdapter;
    public static String printerAddress;
    public static PrinterThread printerThread = new PrinterThread();

    @Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = this.getApplicationContext();
        printerAddress = BillingDatabase.getPreference(this.getApplicationContext(), "printerMACAddress");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The printer is connected here only when every listed permission is already granted.
        // Otherwise the request below uses code 100, and the start-and-connect after this block
        // runs either way.
        if (c.h.c.a_2.a(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED && c.h.c.a_2.a(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && c.h.c.a_2.a(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && c.h.c.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && c.h.c.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Click Here", "Click");
            // Thread.start throws IllegalThreadStateException on a thread that has already
            // started. The shared static thread survives activity re-creation, so its state is
            // checked first.
            if (printerThread.getState().equals(Thread.State.NEW)) {
                printerThread.start();
            } else synchronized (printerThread) {
            }
            connectPrinter();
        } else {
            c.h.b.a_2.c(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH}, 100);
            Log.e("Click Here", "Click1212");
        }
        // This repeats the guarded start and connect, so when permissions are granted
        // connectPrinter runs twice. The second call opens a fresh socket.
        if (printerThread.getState().equals(Thread.State.NEW)) {
            printerThread.start();
        } else synchronized (printerThread) {
        }
        connectPrinter();

        // These statics are read by the static helpers and by onBackPressed. They must be assigned
        // before any of those run.
        bottomNavigation = findViewById(R.id.bottom_navigation_bar);
        defaultFragmentContainer = findViewById(R.id.main_activity_default_fragment);
        customerFragmentContainer = findViewById(R.id.main_activity_customer_fragment);

        NavController navController = e_2.s(this, R.id.navigation_host_fragment);
        s.k(bottomNavigation, navController);

    }

    public synchronized static void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false when the connectivity service or an active network is missing.
     */
    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Centers the text on a 32-column printer line.
    public static String centerText(String text, boolean upperCase) {
        StringBuilder formattedString = new StringBuilder();
        for (int i = 0; i <= 32; i++) {
            // The first index that passes this test writes the whole text at once. Skipping i past
            // it keeps the right-hand padding from starting inside the text.
            if (i >= (32 - text.length()) / 2 && i <= text.length() + (32 - text.length()) / 2) {
                formattedString.append(text.toCharArray());
                i += text.length();
            } else formattedString.append(" ");
        }
        // Upper-casing happens after padding. It changes only letters, so the width stays the
        // same.
        if(upperCase) return formattedString.toString().toUpperCase();
        else return formattedString.toString();
    }

    @Override
    public void onBackPressed() {
        try {
            // Branches are tested in order, and the first tag that is present with D() false wins.
            // Reordering them changes which screen back leads to when several tags exist at once.
            r f = r();
            // On the main screen, with the bottom bar and default container shown and the customer
            // container gone, back asks whether to exit rather than navigating.
            if (MainActivity.bottomNavigation.getVisibility() == View.VISIBLE && MainActivity.defaultFragmentContainer.getVisibility() == View.VISIBLE && MainActivity.customerFragmentContainer.getVisibility() == View.GONE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to exit ? ")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The printer socket is closed before finish. onDestroy closes it
                                // again, and a second close on a closed socket has no effect.
                                MainActivity.printerThread.disconnect();
                                Toast.makeText(getApplicationContext(), "The application is closing...", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else if (f.I("barcode") != null && !Objects.requireNonNull(f.I("barcode")).D()) {
                // The default screen is shown first, then one or two views are removed from the
                // customer container. removeViewAt throws on an empty container, and that case
                // lands in the catch below.
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.I("TransactionHistoryPage") != null && !Objects.requireNonNull(f.I("TransactionHistoryPage")).D()) {
                TransactionHistoryFragment frag = (TransactionHistoryFragment) f.I("TransactionHistoryPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                // MSOID values "4" and "5" lead to NxtPaymentCollectionFragment, and any other
                // value leads to CustomerDetailFragment. The same split repeats in the branches
                // below. A missing preference that comes back null would throw here and be caught.
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("check_stb") != null && !Objects.requireNonNull(f.I("check_stb")).D()) {
                CheckStbFragment frag = (CheckStbFragment) f.I("check_stb");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("check_stb1") != null && !Objects.requireNonNull(f.I("check_stb1")).D()) {
                StbEditFragment frag = (StbEditFragment) f.I("check_stb1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("check_stb2") != null && !Objects.requireNonNull(f.I("check_stb2")).D()) {
                EditStbScanFragment frag = (EditStbScanFragment) f.I("check_stb2");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("Add_channel") != null && !Objects.requireNonNull(f.I("Add_channel")).D()) {
                PackModifyFragment frag = (PackModifyFragment) f.I("Add_channel");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("renew_channel_BRDS") != null && !Objects.requireNonNull(f.I("renew_channel_BRDS")).D()) {
                RenewChannelFragment frag = (RenewChannelFragment) f.I("renew_channel_BRDS");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("Add_channel_brds") != null && !Objects.requireNonNull(f.I("Add_channel_brds")).D()) {
                ModifyPacksFragment frag = (ModifyPacksFragment) f.I("Add_channel_brds");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("add_stb_info") != null && !Objects.requireNonNull(f.I("add_stb_info")).D()) {
                // Back from the STB entry step returns to a fresh AddCustomerFragment, not the
                // previous instance.
                z transaction = f.e();
                AddCustomerFragment F2 = new AddCustomerFragment();
                transaction.f(R.id.main_activity_customer_fragment, F2, "AddCustomer");
                transaction.c();

            } else if (f.I("AddPack") != null && !Objects.requireNonNull(f.I("AddPack")).D()) {
                // Back from adding packs returns to the STB step, tagged "add_stb_info", with the
                // customer data carried along. That tag is the one the branch above checks.
                AddPacksFragment frag = (AddPacksFragment) f.I("AddPack");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                AddStbFragment F1 = new AddStbFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "add_stb_info");
                transaction.c();

            }  else if (f.I("stb") != null && !Objects.requireNonNull(f.I("stb")).D()) {
                StbReportFragment frag = (StbReportFragment) f.I("stb");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("ComplaintsPage") != null && !Objects.requireNonNull(f.I("ComplaintsPage")).D()) {
                ComplaintFragment frag = (ComplaintFragment) f.I("ComplaintsPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("ModifyPacksPage") != null && !Objects.requireNonNull(f.I("ModifyPacksPage")).D()) {
                ModifyPacksFragment3 frag = (ModifyPacksFragment3) f.I("ModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("SuccessPage") != null && !Objects.requireNonNull(f.I("SuccessPage")).D()) {
                // On the success page back does not navigate. It only prompts for a new operation.
                Toast.makeText(getApplicationContext(), "Please Select an Operation to Perform", Toast.LENGTH_LONG).show();
            } else if (f.I("edit customer") != null && !Objects.requireNonNull(f.I("edit customer")).D()) {
                EditCustomerFragment frag = (EditCustomerFragment) f.I("edit customer");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }
            } else if (f.I("edit customer1") != null && !Objects.requireNonNull(f.I("edit customer1")).D()) {
                EditCustomerNxtFragment frag = (EditCustomerNxtFragment) f.I("edit customer1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                if (BillingDatabase.getPreference(this, "MSOID").equals("4")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else if (BillingDatabase.getPreference(this, "MSOID").equals("5")) {
                    z NxtTransaction = f.e();
                    NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                    NxtTransaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                    NxtTransaction.c();
                } else {
                    z transaction = f.e();
                    CustomerDetailFragment F1 = new CustomerDetailFragment(j1);
                    transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                    transaction.c();
                }

            } else if (f.I("single_expr") != null && !Objects.requireNonNull(f.I("single_expr")).D()) {
                // This screen is tagged "PaymentCollectionPage" even though it is a
                // ReportFragment. A second back therefore goes through the PaymentCollectionPage
                // branch below.
                z transaction = f.e();
                ReportFragment F1 = new ReportFragment();
                transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                transaction.c();
            } else if (f.I("PaymentCollectionPage") != null && !Objects.requireNonNull(f.I("PaymentCollectionPage")).D()) {
                // When the "single_data_view" preference equals its own key, back goes to the
                // customer report, tagged "single_expr". Otherwise it returns to the default
                // screen.
                if (BillingDatabase.getPreference(getApplicationContext(), "single_data_view").equals("single_data_view")){
                    z transaction = f.e();
                    CustomerReportFragment F1 = new CustomerReportFragment();
                    transaction.f(R.id.main_activity_customer_fragment, F1, "single_expr");
                    transaction.c();
                }else{
                    showDefaultFragment();
                }
            } else if (f.I("NXTPaymentCollectionPage") != null && !Objects.requireNonNull(f.I("NXTPaymentCollectionPage")).D()) {
                if (BillingDatabase.getPreference(getApplicationContext(), "single_data_view").equals("single_data_view")){
                    z transaction = f.e();
                    CustomerReportFragment F1 = new CustomerReportFragment();
                    transaction.f(R.id.main_activity_customer_fragment, F1, "single_expr");
                    transaction.c();
                }else{
                    showDefaultFragment();
                }
            } else if (f.I("PaymentCollectionPage_success") != null && !Objects.requireNonNull(f.I("PaymentCollectionPage_success")).D()) {
                // Leaving the payment success page is allowed only when "Collect_later_Status" is
                // "Y". Otherwise the user is told to enter the amount and stays on the page.
                if (BillingDatabase.getPreference(this, "Collect_later_Status").equals("Y")) {
                    showDefaultFragment();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Collected Amount to proceed", Toast.LENGTH_LONG).show();
                }
            } else if (f.I("pay1") != null && !Objects.requireNonNull(f.I("pay1")).D()) {
                showDefaultFragment();
            }
            else if (f.I("pay2") != null && !Objects.requireNonNull(f.I("pay2")).D()) {
                showDefaultFragment();
            }
            else if (f.I("Add_channel_brds1") != null && !Objects.requireNonNull(f.I("Add_channel_brds1")).D()) {
                ModifyPacksFragment4 frag = (ModifyPacksFragment4) f.I("Add_channel_brds1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                PackModifyFragment2 F1 = new PackModifyFragment2(j1);
                // This is tagged "PaymentCollectionPage", so the next back follows that branch
                // even though it is a PackModifyFragment2.
                transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                transaction.c();

            }
            else if (f.I("Add_channel_NXT") != null && !Objects.requireNonNull(f.I("Add_channel_NXT")).D()) {
                PackFragment frag = (PackFragment) f.I("Add_channel_NXT");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                // This NXT payment screen is tagged "PaymentCollectionPage" rather than
                // "NXTPaymentCollectionPage". The following back takes the first of those two
                // branches.
                transaction.f(R.id.main_activity_customer_fragment, F1, "PaymentCollectionPage");
                transaction.c();

            }else if (f.I("nxt_collect_bill") != null && !Objects.requireNonNull(f.I("nxt_collect_bill")).D()) {
                CollectBillFragment frag = (CollectBillFragment) f.I("nxt_collect_bill");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            }
            else if (f.I("Pen_ch") != null && !Objects.requireNonNull(f.I("Pen_ch")).D()) {
                PendingChannelFragment frag = (PendingChannelFragment) f.I("Pen_ch");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            }
            else if (f.I("Pen_ch_Queue") != null && !Objects.requireNonNull(f.I("Pen_ch_Queue")).D()) {
                PendingChannelsFragment frag = (PendingChannelsFragment) f.I("Pen_ch_Queue");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            } else if (f.I("NXTModifyPacksPage") != null && !Objects.requireNonNull(f.I("NXTModifyPacksPage")).D()) {
                PackModifyFragment2 frag = (PackModifyFragment2) f.I("NXTModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            } else if (f.I("NXTModifyPacksPage1") != null && !Objects.requireNonNull(f.I("NXTModifyPacksPage1")).D()) {
                PackModifyFragment3 frag = (PackModifyFragment3) f.I("NXTModifyPacksPage1");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            } else if (f.I("INCModifyPacksPage") != null && !Objects.requireNonNull(f.I("INCModifyPacksPage")).D()) {
                PackModifyFragment3 frag = (PackModifyFragment3) f.I("INCModifyPacksPage");
                JSONObject j1 = Objects.requireNonNull(frag).getCustomerData();
                z transaction = f.e();
                NxtPaymentCollectionFragment F1 = new NxtPaymentCollectionFragment(j1);
                transaction.f(R.id.main_activity_customer_fragment, F1, "NXTPaymentCollectionPage");
                transaction.c();

            }
            else if (f.I("AddCustomer") != null && !Objects.requireNonNull(f.I("AddCustomer")).D()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.I("comp_list") != null && !Objects.requireNonNull(f.I("comp_list")).D()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.I("Reports") != null && !Objects.requireNonNull(f.I("Reports")).D()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.I("wallet") != null && !Objects.requireNonNull(f.I("wallet")).D()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else if (f.I("area_summary") != null && !Objects.requireNonNull(f.I("area_summary")).D()) {
                showDefaultFragment();
                MainActivity.customerFragmentContainer.removeViewAt(0);
                if (MainActivity.customerFragmentContainer.getChildCount() > 1)
                    MainActivity.customerFragmentContainer.removeViewAt(0);
            } else {
                // When no known tag matches, back falls through to the same exit prompt as the
                // main screen.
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
            Toast.makeText(getApplicationContext(), "Error Try Again!...M1", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The bottom bar and default container are hidden, and the customer container is trimmed to
     * one child when it holds more. Callers add the new fragment around this.
     */
    public static void showCustomerFragment() {
        bottomNavigation.setVisibility(View.GONE);
        MainActivity.defaultFragmentContainer.setVisibility(View.GONE);
        MainActivity.customerFragmentContainer.setVisibility(View.VISIBLE);
        if (MainActivity.customerFragmentContainer.getChildCount() > 1)
            MainActivity.customerFragmentContainer.removeViewAt(0);
    }

    /**
     * This only switches visibility. The children of the customer container are left in place;
     * onBackPressed removes them where needed.
     */
    public static void showDefaultFragment() {
        bottomNavigation.setVisibility(View.VISIBLE);
        MainActivity.defaultFragmentContainer.setVisibility(View.VISIBLE);
        MainActivity.customerFragmentContainer.setVisibility(View.GONE);
    }

    // Label followed by the value wrapped at 32 columns; continuation lines are indented by the label's width.
    public static String formatWrappedLine(String label, String longString) {
        StringBuilder line = new StringBuilder();
        line.append(label.toCharArray());
        char[] longStringChars = longString.toCharArray();
        int i = 0;
        // This is a do-while, so an empty value still runs one pass and returns just the label.
        do {
            for (int j = 0; j < 32 - label.length(); j++) {
                if (i < longString.length()) {
                    line.append(longStringChars[i]);
                }
                // i advances even past the end of the value, so the last pass can leave i beyond
                // its length. The loop test only needs i >= length.
                i++;
            }
            // The break and indent are added only when characters remain, so the result never ends
            // with a trailing CRLF.
            if (i < longString.length()) {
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
        for (int i = 0; i < 32 - (label.length() + value.length()); i++) {
            line.append(" ");
        }
        line.append(value.toCharArray());
        return line.toString();
    }

    /**
     * An empty stored address skips connecting and only logs.
     */
    public synchronized static void connectPrinter() {
        if (!printerAddress.isEmpty()) printerThread.connect(printerAddress);
        else Log.e("print", "138");
    }

    /**
     * run() is empty, so this thread does no work of its own. Every method runs on its caller's
     * thread, with calls serialized by the instance lock.
     */
    public static class PrinterThread extends Thread {

        public BluetoothSocket socket;
        public OutputStream outputStream;
        public BluetoothDevice device;

        public synchronized Set<BluetoothDevice> getPairedDevices() {
            Log.e("MainActivity", "MainActivity");
            return bluetoothAdapter.getBondedDevices();
        }

        public synchronized void connect(String address) {
            try {
                device = bluetoothAdapter.getRemoteDevice(address);
                socket = null;
                // This UUID is the standard Bluetooth Serial Port Profile service.
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                if (socket != null && !socket.isConnected()) {
                    // connect() blocks until the link is up or fails. A failure is caught below
                    // and leaves outputStream as it was.
                    socket.connect();
                    showToast("Connecting to printer");
                    outputStream = socket.getOutputStream();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void disconnect() {
            showToast("Disconnecting from printer");
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void print(String text) {
            try {
                // When there is no stream yet, a connect is tried lazily. If that fails too, the
                // text is dropped without an error.
                if (outputStream == null) connectPrinter();
                if (outputStream != null) {
                    showToast("Printing...");
                    // getBytes uses the platform default charset, so characters outside it may
                    // print differently.
                    outputStream.write(text.getBytes());
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The adapter's discovery state is checked before cancelling discovery.
         */
        public synchronized void cancelDiscovery() {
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
        // The printer is disconnected when the activity ends, even though the thread object is
        // static and stays alive for the next onCreate.
        Log.e("print", "172");
        printerThread.disconnect();
        super.onDestroy();
    }
}
