/*
 * Records where a customer visit happened. fetchCurrentLocation is the single entry point for the
 * location flow: it either requests one fused update or asks for permission, and the permission
 * result and each onResume call it again once fine location is granted. The callback writes the
 * fix into two text views, and printSlip reads those views back, adds the stored operator and
 * agent names and the cust_num extra, and hands the slip to MainActivity's printer thread. A
 * non-cancelable dialog follows, and its dismissal closes the activity.
 */
package com.mb.sp.cableguyV2.JavaClass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.billing.db.LocationDialogCancelListener;
import app.billing.db.LocationDialogOkListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Visit slip of a customer (the customer page's "print visit slip" card, extras cust_num and
 * operatorId): shows the device's current coordinates, as Technician/getlocation_dir does, and
 * prints them with the customer and the agent on the Bluetooth printer.
 */
public class getlocation extends AppCompatActivity {
    public FusedLocationProviderClient locationClient;
    public TextView latitudeView;
    public TextView longitudeView;
    public String custNum;

    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its answer; both
     * places must read this same field.
     */
    public int locationPermissionRequestCode = 44;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlocation);
        latitudeView = findViewById(R.id.latTextView);
        longitudeView = findViewById(R.id.lonTextView);
        // Null when the extra is absent; String.valueOf then turns it into the text "null" on the
        // slip.
        custNum = getIntent().getStringExtra("cust_num");
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        Button printSlipButton = findViewById(R.id.printSlipButton);
        printSlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSlip();
            }
        });
        // Only the missing-permission case is handled here; with the permission already held, the
        // onResume that follows onCreate makes the request, so startup does not request twice.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocation();
        }
    }

    /**
     * Writes the newest fix into the two views, which keep their layout text until the first fix
     * arrives.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location lastLocation = locationResult.getLastLocation();
            latitudeView.setText(String.valueOf(lastLocation.getLatitude()));
            longitudeView.setText(String.valueOf(lastLocation.getLongitude()));
        }
    };

    /**
     * Asks for one fresh position; without the permission it asks for that first.
     */
    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationRequest locationRequest = new LocationRequest();
            // 100 is the high-accuracy priority; with a 5 ms interval, no fastest limit and one
            // update, the client delivers a single fix and then ends the request itself.
            locationRequest.setPriority(100);
            locationRequest.setInterval(5L);
            locationRequest.setFastestInterval(0L);
            locationRequest.setNumUpdates(1);
            // All callers run on the UI thread, so the callback runs there too and may set the
            // views directly.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled prompt, leaves the coordinates unfilled.
        if (requestCode == locationPermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first run asks for the permission from onCreate; onResume only refreshes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocation();
        }
    }

    /**
     * Prints the slip, then asks whether to go back to the home page (Okay) or to the customer
     * (Cancel); either way this screen closes.
     */
    public void printSlip() {
        StringBuilder slip = new StringBuilder();
        slip.append(MainActivity.centerText(BillingDatabase.getPreference(this, "operatorName"), true)).append("\r\n");
        slip.append(MainActivity.centerText("Visit Slip", false)).append("\r\n");
        // A 32-dash rule separates the header from the details, and the same loop below closes
        // them.
        for (int i = 0; i < 32; i++) {
            slip.append("-");
        }
        slip.append("\r\n");
        slip.append(MainActivity.formatWrappedLine("Customer ID : ", String.valueOf(custNum))).append("\r\n");
        // Stamped at print time, not when the fix arrived; Locale.US keeps the AM/PM marker in
        // English.
        slip.append(MainActivity.formatWrappedLine("Date : ", new SimpleDateFormat("dd-MM-yyyy hh:mm aaa", Locale.US).format(new Date()))).append("\r\n");
        // The coordinates come from the views, so the slip shows whatever they display at the
        // click.
        slip.append(MainActivity.formatWrappedLine("Latitude : ", latitudeView.getText().toString())).append("\r\n");
        slip.append(MainActivity.formatWrappedLine("Longitude : ", longitudeView.getText().toString())).append("\r\n");
        slip.append(MainActivity.formatWrappedLine("Agent Name : ", BillingDatabase.getPreference(this, "agentName"))).append("\r\n");
        for (int i = 0; i < 32; i++) {
            slip.append("-");
        }
        slip.append("\r\n").append(MainActivity.centerText("Thank You", false)).append("\r\n\r\n\r\n");
        // The slip is sent before the dialog, so it prints whichever button is pressed.
        MainActivity.printerThread.print(slip.toString());

        // Back and outside touches cannot close it; a button press dismisses it, which fires
        // onDismiss after the button's listener has run.
        new AlertDialog.Builder(getlocation.this)
                .setMessage("Visit Slip Printed. Go to the home page?")
                .setCancelable(false)
                .setPositiveButton("Okay", new LocationDialogOkListener(this))
                .setNegativeButton("Cancel", new LocationDialogCancelListener(this))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
