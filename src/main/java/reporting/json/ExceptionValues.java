/*
 * Describes one exception (type, message value, module, thread id and its stack frames) and
 * serialises it to JSON or to a string map. buildStacktrace wraps each StackFrame's own toJson in
 * a frames array. buildMechanism adds an uncaught-handler block, and only when handled has been
 * set to false after construction. toMap reuses both builders and stores their JSON as text.
 */
package reporting.json;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.AppLogger;
import app.core.Event;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionValues implements Event {
    @NonNull
    public final String type;
    @NonNull
    public final String value;
    @NonNull
    public final String module;
    @NonNull
    public final List<StackFrame> frames;
    public final long threadId;
    /**
     * This is the one mutable field and it starts true, so callers must clear it before
     * serialising for the mechanism block to appear.
     */
    public boolean handled = true;

    public ExceptionValues(@NonNull final String type, @NonNull final String value, @NonNull final String module,
                           @NonNull final List<StackFrame> pFrames, final long pThreadId) {
        this.type = type;
        this.value = value;
        this.module = module;
        this.frames = pFrames;
        this.threadId = pThreadId;
    }

    @Override public JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("type", this.type);
            jObj.put("value", this.value);
            jObj.put("module", this.module);
            jObj.put("stacktrace", this.buildStacktrace());
            jObj.put("thread_id", this.threadId);
            // With handled left true, the mechanism key is left out entirely rather than written
            // as handled true.
            if (!this.handled) jObj.put("mechanism", this.buildMechanism());
        } catch (JSONException e) {
            AppLogger logger = AppLogger.getInstance();
            String message = e.getMessage();
            Objects.requireNonNull(logger);
            Log.e("CFExceptionValues", message);
        }
        return jObj;
    }

    public final JSONObject buildMechanism() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("type", "UncaughtExceptionHandler");
            // From toJson and toMap this is reached only when handled is false, so in their output
            // this value is false.
            jObj.put("handled", this.handled);
        } catch (JSONException e) {
            AppLogger logger = AppLogger.getInstance();
            String message = e.getMessage();
            Objects.requireNonNull(logger);
            Log.e("CFExceptionValues", message);
        }
        return jObj;
    }

    public final JSONObject buildStacktrace() {
        JSONArray jArray = new JSONArray();
        // Frames are written in list order, and an empty list yields a frames key holding an empty
        // array.
        for (StackFrame f : this.frames) {
            jArray.put(f.toJson());
        }
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("frames", jArray);
        } catch (JSONException e) {
            AppLogger logger = AppLogger.getInstance();
            String message = e.getMessage();
            Objects.requireNonNull(logger);
            Log.e("CFExceptionValues", message);
        }
        return jObj;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("type", this.type);
        map.put("value", this.value);
        map.put("module", this.module);
        // The stacktrace is stored as JSON text, so a reader of the map must parse it again to
        // reach individual frames.
        map.put("stacktrace", this.buildStacktrace().toString());
        map.put("thread_id", String.valueOf(this.threadId));
        if (!this.handled) map.put("mechanism", this.buildMechanism().toString());
        return map;
    }
}
