/*
 * Gets one fresh location fix for the device and offers a button that opens Google Maps searching
 * for the destination passed in as the dest extra. onCreate creates the fused location client and
 * calls fetchCurrentLocation. That method checks both location permissions and the GPS provider,
 * asks for the last known location, and when that task completes calls requestLocationUpdates,
 * which asks for a single update. locationCallback writes that update's latitude and longitude
 * into two text views, while the directions button uses only dest.
 */
package com.mb.sp.cableguyV2.Technician;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mb.sp.cableguyV2.R;

public class getlocation_dir extends AppCompatActivity {
    /**
     * requestLocationUpdates replaces this client with a new one obtained from the same activity.
     */
    public FusedLocationProviderClient locationClient;
    public TextView latitudeView;
    public TextView longitudeView;

    /**
     * Passed with the permission request and matched in onRequestPermissionsResult to recognise
     * its result.
     */
    public int locationPermissionRequestCode = 44;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlocation_dir);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // This runs before the two views are assigned, but the task and location callbacks arrive
        // later on the main looper, after onCreate has returned, so the views are set by the time
        // they are used.
        fetchCurrentLocation();
        latitudeView = (TextView) findViewById(R.id.latTextView);
        longitudeView = (TextView) findViewById(R.id.lonTextView);
        Intent intent = getIntent();
        intent.getStringExtra("cust_num");
        intent.getStringExtra("operatorId");
        String dest = intent.getStringExtra("dest");

        Button raiseComplaintButton = (Button) findViewById(R.id.raiseComplaintButton);
        // The shared layout's complaint button is hidden on this screen.
        raiseComplaintButton.setVisibility(View.GONE);

        Button directionButton = (Button) findViewById(R.id.direction);
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latitudeView.getText().toString();
                longitudeView.getText().toString();

                // For dest "12.97,77.59" this opens a search for query=12.97,77.59; the device's
                // own fix plays no part in the URL.
                String location = "https://www.google.com/maps/search/?api=1&query="+dest;
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                startActivity(intent1);
                Log.e("String",location);

            }
        });
    }

    /**
     * The field initializer runs when the activity is constructed, so the callback already exists
     * when requestLocationUpdates hands it over. The map URL built from the fix is only logged.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location lastLocation = locationResult.getLastLocation();
            String compMap = "https://www.google.com/maps/search/?api=1&query="+String.valueOf(lastLocation.getLatitude())+","+String.valueOf(lastLocation.getLongitude());
            Log.e("loc1",compMap);
            latitudeView.setText(String.valueOf(lastLocation.getLatitude()));
            longitudeView.setText(String.valueOf(lastLocation.getLongitude()));
            Log.e("onLocationResult", lastLocation.toString());
            Log.e("onLocationResult", lastLocation.toString());

        }
    };


    @SuppressLint("MissingPermission")
    public final void fetchCurrentLocation() {
        if (hasLocationPermission()) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so a device whose network location is on but whose
            // GPS is off is treated as having location off.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        Location location = task.getResult();
                        // A fresh single update is requested regardless of the cached location
                        requestLocationUpdates(getlocation_dir.this);
                    }
                });
            } else {
                // The settings screen opens on top; when the user comes back, onResume runs the
                // fetch again if GPS is now on.
                Toast.makeText(getlocation_dir.this, "Please turn on your location...", Toast.LENGTH_LONG).show();
                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivity(intent);
            }
        } else {
            // Both permissions are requested together; the answer comes back through
            // onRequestPermissionsResult with code 44.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionRequestCode);
        }

    }

    public final boolean hasLocationPermission() {
        // Both grants are required, so a user who allows only approximate location counts as
        // having no permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the fine location, is checked.
        if (requestCode == this.locationPermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocation();
        }
    }

    public static void requestLocationUpdates(getlocation_dir activity) {
        LocationRequest locationRequest = new LocationRequest();
        // 100 is LocationRequest.PRIORITY_HIGH_ACCURACY; the 5 ms interval and 0 fastest interval
        // ask for a fix as soon as possible, and setNumUpdates(1) ends the request after the first
        // fix is delivered.
        locationRequest.setPriority(100);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
        activity.locationClient = client;
        // This is called from the task's completion listener on the main thread, so
        // Looper.myLooper() delivers the callback there, where the text views can be updated.
        client.requestLocationUpdates(
                locationRequest,
                activity.locationCallback,
                Looper.myLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so a first launch with permission already granted
        // and the GPS provider on fetches twice. With GPS off, only onCreate opens the settings screen.
        if (hasLocationPermission()
                && ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fetchCurrentLocation();
        }

    }
}
