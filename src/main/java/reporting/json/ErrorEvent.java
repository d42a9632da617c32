/*
 * Holds one logged error (level, culprit, timestamp and a string holding a JSON array of values)
 * and renders it as either a JSONObject or a flat string map. The storage tasks write the same
 * fields to the USER_EXCEPTION table and read them back from it.
 */
package reporting.json;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import sdk.payment.checkout.Strings;
import app.core.AppLogger;
import app.core.Event;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent implements Event {
    @NonNull
    public final String token;
    /**
     * values is kept as text holding a JSON array: toJson parses it, while toMap passes it through
     * unchanged.
     */
    @NonNull public final String values;
    @NonNull
    public final String level;
    @NonNull
    public final String culprit;
    public final long timestamp;

    public ErrorEvent(@NonNull final String mToken, @NonNull final String mValues,
                      @NonNull final String pLevel, @NonNull final String pCulprit, final long pTimestamp) {
        token = mToken;
        values = mValues;
        level = pLevel;
        culprit = pCulprit;
        timestamp = pTimestamp;
    }

    @Override public JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        // A JSONException, such as values not parsing as an array, is logged, and the object is
        // returned with the keys put before the failure, so values is then absent.
        try {
            jObj.put("level", this.level);
            jObj.put("culprit", this.culprit);
            // The timestamp is divided by 1000 as a double, so 1500 is written as 1.5.
            jObj.put("timestamp", this.timestamp/1000d);
            if (!Strings.isEmpty(values))
                jObj.put("values", new JSONArray(this.values));
        } catch (JSONException e) {
            AppLogger logger = AppLogger.getInstance();
            String message = e.getMessage();
            Objects.requireNonNull(logger);
            Log.e("CFLoggedException", message);
        }
        return jObj;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("level", this.level);
        map.put("culprit", this.culprit);
        // The same division applies here, so a timestamp of 1000 is written as the string 1.0.
        map.put("timestamp", String.valueOf(this.timestamp/1000d));
        map.put("values", this.values);
        return map;
    }
}
