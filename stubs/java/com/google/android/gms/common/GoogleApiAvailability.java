package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base).
 * The host has no Play services app. The app asks for it only because it uses fused location and GCM periodic
 * tasks, and those come from the stand-ins beside this class (com.google.android.gms.location / gcm), which work
 * without it. So the availability check answers SUCCESS, and the login goes on as it does on a phone that has
 * Play services. (This is the app's own device check, not a licence check.)
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
