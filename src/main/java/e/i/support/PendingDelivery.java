package e.i.support;

import org.json.JSONObject;

/**
 * A named payload waiting to be delivered once the version report dialog is dismissed.
 */
public class PendingDelivery {
    public Target target;
    public String name;
    public JSONObject payload;

    /**
     * Called with the held name and payload once the report dialog is dismissed.
     */
    public interface Target {
        void deliver(String name, JSONObject payload);
    }
}
