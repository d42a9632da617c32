package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices (play-services-location),
 * which is not served here.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
