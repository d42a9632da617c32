package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.Task (play-services-gcm, not served here): a task
 * for GcmNetworkManager, run by a GcmTaskService.
 */
public abstract class Task {
    final String serviceName;
    final String tag;
    final boolean persisted;
    final int requiredNetwork;
    final boolean requiresCharging;

    Task(String serviceName, String tag, boolean persisted, int requiredNetwork, boolean requiresCharging) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.persisted = persisted;
        this.requiredNetwork = requiredNetwork;
        this.requiresCharging = requiresCharging;
    }
}
