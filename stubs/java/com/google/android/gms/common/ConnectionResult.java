package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base), which is
 * not served here. Only the status code the app compares with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
