/*
 * Describes one stack frame (function, module, file name, absolute path, line number and an in_app
 * flag) and renders it as a JSONObject or as a string map with the same keys. ExceptionValues
 * gathers these frames into its stacktrace array.
 */
package reporting.json;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.core.AppLogger;
import app.core.Event;
import org.json.JSONException;
import org.json.JSONObject;

public class StackFrame implements Event {
    @NonNull
    public final String function;
    @NonNull
    public final String module;
    @NonNull
    public final String filename;
    @NonNull
    public final String absPath;
    /**
     * A negative value means no line number, and both serialisers then drop the lineno key, so -1
     * is left out while 0 is kept.
     */
    public final int lineNo;
    /**
     * Mutable and false by default, it is written as in_app in both forms: as a boolean in the
     * JSON and as the text true or false in the map.
     */
    public boolean inApp = false;

    public StackFrame(@NonNull final String pFunction, @NonNull final String pemodule,
                      @NonNull final String pFilename, @NonNull final String pAbsPath, final int pLineNo) {
        this.function = pFunction;
        this.module = pemodule;
        this.filename = pFilename;
        this.absPath = pAbsPath;
        this.lineNo = pLineNo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("function", this.function);
            jObj.put("module", this.module);
            jObj.put("filename", this.filename);
            jObj.put("abs_path", this.absPath);
            if (this.lineNo >= 0) jObj.put("lineno", this.lineNo);
            jObj.put("in_app", this.inApp);
        } catch (JSONException e) {
            AppLogger logger = AppLogger.getInstance();
            String message = e.getMessage();
            Objects.requireNonNull(logger);
            Log.e("CFStackFrame", message);
        }
        return jObj;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("function", this.function);
        map.put("module", this.module);
        map.put("filename", this.filename);
        map.put("abs_path", this.absPath);
        if (this.lineNo >= 0) map.put("lineno", String.valueOf(this.lineNo));
        map.put("in_app", String.valueOf(this.inApp));
        return map;
    }
}
