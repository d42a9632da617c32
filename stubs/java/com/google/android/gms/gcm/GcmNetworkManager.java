package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager (play-services-gcm, not served
 * here; the real one hands tasks to the Play services app). A scheduled PeriodicTask runs on a Handler of the main
 * looper: every period seconds (the first run one period after scheduling) the task's GcmTaskService is created
 * once (onCreate) and its onRunTask runs on a background thread. As with the real one, scheduling a tag that is
 * already scheduled keeps the existing task. The task lives as long as the process; persisted, requiredNetwork and
 * requiresCharging are kept but not waited for.
 */
public class GcmNetworkManager {
    private static final String TAG = "GcmNetworkManager";
    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> scheduled = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        // Only PeriodicTask is accepted here, unlike the real manager, which also takes
        // OneoffTask.
        if (!(task instanceof PeriodicTask)) {
            throw new IllegalArgumentException("Only periodic tasks are supported by this stand-in");
        }
        final PeriodicTask periodic = (PeriodicTask) task;
        if (scheduled.containsKey(periodic.tag)) {
            return;
        }
        final long periodMillis = periodic.periodSeconds * 1000L;
        Runnable run = new Runnable() {
            GcmTaskService service;

            @Override
            public void run() {
                if (service == null) {
                    service = createService(periodic.serviceName);
                    if (service == null) {
                        return;
                    }
                    service.onCreate();
                }
                final GcmTaskService runner = service;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The value onRunTask returns is ignored here, unlike the real manager,
                        // which runs a task again when it returns RESULT_RESCHEDULE.
                        runner.onRunTask(new TaskParams(periodic.tag));
                    }
                }, "gcm-task-" + periodic.tag).start();
                handler.postDelayed(this, periodMillis);
            }
        };
        scheduled.put(periodic.tag, run);
        handler.postDelayed(run, periodMillis);
    }

    private GcmTaskService createService(String serviceName) {
        try {
            GcmTaskService service = (GcmTaskService) Class.forName(serviceName).getDeclaredConstructor().newInstance();
            service.attachTo(context);
            return service;
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + serviceName, e);
            return null;
        }
    }
}
