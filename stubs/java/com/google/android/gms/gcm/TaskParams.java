package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.TaskParams (play-services-gcm, not served here):
 * what GcmTaskService.onRunTask is told about the task that runs.
 */
public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
