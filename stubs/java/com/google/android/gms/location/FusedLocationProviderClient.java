package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient
 * (play-services-location), which is not served here and needs the Play services app. It hands on to the platform's
 * android.location.LocationManager: the last location is the newer of the GPS and network providers' last known
 * locations, and updates come from the GPS provider (PRIORITY_HIGH_ACCURACY) or the network provider (other
 * priorities). Under Robolectric a run sets them through ShadowLocationManager.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        LocationManager lm = locationManager();
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location last = gps;
        if (last == null || (network != null && network.getTime() > last.getTime())) {
            last = network;
        }
        return new CompletedTask<>(last);
    }

    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        final LocationManager lm = locationManager();
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            int delivered;

            @Override
            public void onLocationChanged(Location location) {
                delivered++;
                if (delivered >= request.numUpdates) {
                    lm.removeUpdates(this);
                }
                if (delivered <= request.numUpdates) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // fastestInterval is not passed on here, unlike the real client, which never delivers
        // faster than it.
        lm.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
        return new CompletedTask<>(null);
    }

    /** A task that is complete from the start; its listeners run on the main thread. */
    private static final class CompletedTask<T> extends Task<T> {
        private final T result;

        CompletedTask(T result) {
            this.result = result;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }
    }
}
