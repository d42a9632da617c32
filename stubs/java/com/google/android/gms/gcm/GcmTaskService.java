package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmTaskService (play-services-gcm, not served
 * here). The stand-in GcmNetworkManager creates the service itself (there is no Play services app to bind it) and
 * calls onRunTask on a background thread each time a scheduled task is due, as the real one does.
 */
public abstract class GcmTaskService extends Service {
    public static final int RESULT_SUCCESS = 0;

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        // Null here; the real service returns a binder.
        return null;
    }

    /** Called by GcmNetworkManager when it creates the service: gives it the application as its context. */
    final void attachTo(Context context) {
        attachBaseContext(context);
    }
}
