/*
 * Captures a named event when it is constructed, together with a snapshot of the device's
 * available memory and active network type. It then serialises that snapshot either to a
 * JSONObject or to a flat string map. Both outputs write the built-in keys first and the extras
 * last, so an extra whose key matches a built-in key, such as "name", replaces it. The constructor
 * dereferences context.context and logger.storage, so neither may be null.
 */
package app.events;

import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.core2.AppContext;
import app.core.AppLogger;
import app.core.Event;
import app.prefs.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CFEvent class:
 * A named, timestamped event carrying the device's available memory and network type
 */
public final class CfEvent implements Event {
    public final String name;
    /**
     * The pattern uses the 12-hour hh field with no AM/PM marker, so 13:05 and 01:05 format the
     * same.
     */
    public final SimpleDateFormat timeFormatter;
    public long timeStamp;
    public String memoryAvailable; //# MB
    public String networkType; //Mobile/Wifi/NOT CONNECTED
    public Map<String, String> extras;

    public CfEvent(String name, Map<String,String> extras, AppPrefs logger, AppContext context) {
        this.name = name;
        timeFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss:SSS", Locale.getDefault());
        // Epoch milliseconds. The locale passed to Calendar does not change this value.
        this.timeStamp = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.context.getSystemService("activity")).getMemoryInfo(memoryInfo);
        long availableRam = memoryInfo.availMem;
        // Converts bytes to MiB as a double. For example, 1572864 bytes becomes "1.5 MB".
        memoryAvailable = String.valueOf(availableRam/(1024.0*1024.0)) + " MB";
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // network type 0 is mobile, any other connected type is reported as Wifi
        networkType = activeNetworkInfo == null ? "NOT CONNECTED" : activeNetworkInfo.getType() == 0 ? "Mobile" : "Wifi";
        logger.storage.read("token");
        // Extras passed to the constructor are copied; a null argument gives an empty map.
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            // SimpleDateFormat.format accepts the boxed long and treats it as epoch milliseconds.
            object.put("timeStampFormatted", timeFormatter.format(timeStamp));
            // Seconds as a double, which keeps millisecond precision for current epoch values.
            object.put("timeStamp", timeStamp/1000.0);
            if(networkType != null) {
                object.put("networkType",networkType);
            }
            if(memoryAvailable != null) {
                object.put("memoryAvailable",memoryAvailable);
            }
            if(extras != null){
                for (String key : extras.keySet()){
                    object.put(key,extras.get(key));
                }
            }
        } catch (JSONException e) {
            AppLogger.getInstance();
            // On a JSONException the object filled up to the failing key is still returned.
            Log.e("CFEvent",e.getMessage());
        }

        return object;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        map.put("timeStampFormatted",timeFormatter.format(timeStamp));
        // String.valueOf(double) switches to scientific notation from 10^7 upward. For example,
        // 1700000000123 ms becomes "1.700000000123E9", unlike the numeric value in toJson.
        map.put("timeStamp", String.valueOf(timeStamp/1000.0));
        if(networkType != null) {
            map.put("networkType", networkType);
        }
        if(memoryAvailable != null) {
            map.put("memoryAvailable", memoryAvailable);
        }
        if(extras != null){
            // Added after the built-in keys, so extras overwrite any built-in entry with the same
            // key.
            map.putAll(extras);
        }
        return map;
    }
}
