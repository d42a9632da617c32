/*
 * Holds one complaint as eight strings, set once in the constructor. The same values are mirrored
 * into a JSONObject under the server's upper-case keys.
 */
package app.nxt.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One complaint of the assigned complaints list, with the values the server sent for it.
 */
public class ComplaintItem {

    public final String name;
    public final String customerId;
    public final String address;
    public final String status;
    public final String date;
    public final String complaintId;
    public final String type;
    public final String description;
    /**
     * The same values under the server's keys.
     */
    public final JSONObject data = new JSONObject();

    public ComplaintItem(String name, String customerId, String address, String status, String date,
                         String complaintId, String type, String description) {
        this.name = name;
        this.customerId = customerId;
        this.address = address;
        this.status = status;
        this.date = date;
        this.complaintId = complaintId;
        this.type = type;
        this.description = description;
        // org.json's put removes the key when the value is null, so a null field leaves that key
        // out of data instead of storing a null.
        try {
            // The key names follow the server's fields; for example, complaintId is stored as
            // "COMP_ID" and description as "CMP_DETAIL".
            data.put("NAME", name);
            data.put("CUSTOMER_ID", customerId);
            data.put("ADDRESS", address);
            data.put("COMP_STATUS", status);
            data.put("COMP_DATE", date);
            data.put("COMP_ID", complaintId);
            data.put("CMP_TYPE", type);
            data.put("CMP_DETAIL", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
