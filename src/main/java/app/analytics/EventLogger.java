/*
 * Each logger first gets the process-wide reporter through start, then fixes its key: the stored
 * "token" preference, or else the order id. When the reporter is enabled, the constructor queues
 * one payment row built from app, device and OS context, and each log call queues one event row
 * under the same key. Every logged event is also appended to the in-memory events array whether or
 * not the reporter is enabled.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.core.common.PaymentEvent;
import app.core.event.EventReporter;
import app.core.event.context.DeviceContext;
import app.core.event.context.OsContext;
import app.core2.AppContext;
import app.core2.CrashReporter;
import app.events.CfEvent;
import app.payment.storage.StorageUtil;
import app.prefs.AppPrefs;
import storage.db.DatabaseHelper;
import storage.db.DatabaseManager;
import storage.db.InsertPaymentEventTask;

/**
 * The event log of one checkout. It writes the payment's row (PAYMENT_EVENT) when it is built and
 * one USER_EVENT row per logged event into the SDK's store (storage.db), keyed by the payment's
 * token (the order id when no token is stored); EventReporter uploads them later. The first logger
 * of the process sets up the store, the reporter and the crash capture.
 */
public class EventLogger {
    public final String appId;
    public final String sdkVersion;
    public final String orderId;
    public final Context context;
    public final String source;
    public final String token;
    public final EventReporter reporter;
    public final JSONArray events = new JSONArray();

    public EventLogger(String appId, String sdkVersion, String orderId, Context context, String source) {
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.orderId = orderId;
        this.context = context;
        this.source = source;
        // Must run before the prefs read below, because the first logger of the process is what
        // builds the reporter.
        reporter = start(context);
        String storedToken = reporter.prefs.getString("token");
        // Example: with no stored token and order id "o1", the payment row and every event row are
        // keyed "o1".
        token = storedToken != null ? storedToken : orderId;
        // With reporting disabled no payment row is written, but log calls still collect events in
        // memory.
        if (reporter.enabled) {
            app.core.event.context.AppContext appContext = new app.core.event.context.AppContext(context);
            JSONObject contexts = new JSONObject();
            try {
                contexts.put("app", appContext.toJson());
                contexts.put("device", new DeviceContext(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)).toJson());
                contexts.put("os", new OsContext().toJson());
            } catch (JSONException e) {
                Log.e("EventLogger", e.getMessage());
            }
            String stage = StorageUtil.getString("stage");
            // An empty stage is stored as "PROD", and each logger gets a fresh random UUID.
            storage.db.PaymentEvent paymentEvent = new storage.db.PaymentEvent(token, appId,
                    stage.isEmpty() ? "PROD" : stage, sdkVersion, source, UUID.randomUUID().toString(),
                    String.valueOf(appContext.versionName), contexts.toString(), System.currentTimeMillis(), null);
            // The insert runs on the store's executor, so the constructor returns before the row
            // is written.
            reporter.storage.executor.execute(new InsertPaymentEventTask(reporter.storage, paymentEvent));
        }
    }

    /**
     * Synchronized so that two loggers created at once cannot both build the singletons; after the
     * first call the context argument is ignored.
     */
    private static synchronized EventReporter start(Context context) {
        if (EventReporter.instance == null) {
            // The application context is kept rather than the caller's, so the singletons do not
            // hold on to an activity.
            Context applicationContext = context.getApplicationContext();
            AppContext.instance = new AppContext(applicationContext);
            DatabaseManager.instance = new DatabaseManager(new DatabaseHelper(applicationContext),
                    Executors.newSingleThreadExecutor());
            EventReporter.instance = new EventReporter(DatabaseManager.instance, AppPrefs.InstanceHolder.instance,
                    AppContext.instance);
            // Crash capture follows the reporter's enabled flag, read once here when the reporter
            // is built.
            CrashReporter.InstanceHolder.instance.enabled = EventReporter.instance.enabled;
        }
        return EventReporter.instance;
    }

    /**
     * Logs one event; message and data (its text) go into the event's extras.
     */
    public void log(PaymentEvent event, String message, Object data) {
        CfEvent cfEvent = new CfEvent(event.name(), null, reporter.prefs, reporter.context);
        JSONObject extras = new JSONObject();
        try {
            extras.put("message", message);
            // A null data leaves out the "data" key; otherwise its toString text is stored.
            if (data != null) {
                extras.put("data", data.toString());
            }
        } catch (JSONException e) {
            Log.e("EventLogger", e.getMessage());
        }
        HashMap<String, String> extrasMap = new HashMap<>();
        Iterator<String> keys = extras.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extrasMap.put(key, extras.optString(key));
        }
        cfEvent.extras = extrasMap;
        events.put(cfEvent.toJson());
        if (reporter.enabled) {
            final DatabaseManager manager = reporter.storage;
            final ContentValues contentValues = new ContentValues();
            // Every event row shares the payment row's key, which links a checkout's events to its
            // payment.
            contentValues.put("_id", token);
            contentValues.put("name", cfEvent.name);
            contentValues.put("network_type", cfEvent.networkType);
            contentValues.put("free_ram", cfEvent.memoryAvailable);
            contentValues.put("extra_params", extras.toString());
            contentValues.put("timestamp", cfEvent.timeStamp);
            manager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.helper.getWritableDatabase().insert(DatabaseManager.EVENTS_TABLE, null, contentValues);
                }
            });
        }
    }

    /**
     * The logged events as a JSON array text.
     */
    @Override
    public String toString() {
        return events.toString();
    }
}
