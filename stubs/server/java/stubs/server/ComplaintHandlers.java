package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The complaints calls of the app's own backend: the technician's lists, the
 * collector's assigned complaints and the status update, on the "complaints" table (complaintId, customerId,
 * operatorId, agentId who raised it, assignedTo the technician, complaintType, complaintDetails, complaintDate
 * "yyyy-MM-dd HH:mm:ss", customerPhone, status, remark: a place note, statusRemark: the last status remark).
 * The technician's dashboard counts are BackendHandlers.techAgentSummary.
 */
final class ComplaintHandlers {
    private ComplaintHandlers() {
    }

    /** The statuses the app's pickers send. */
    static final List<String> STATUSES = Arrays.asList("ON PROCESS", "CLOSED", "NOT ABLE TO FIX", "OTHERS");

    static void register(ReplacementServer server) {
        server.handle(ComplaintHandlers::techComplaints, "gettechcomplaints")
                .handle(ComplaintHandlers::assignedComplaints, "getmobileassignedcomplaints")
                .handle(ComplaintHandlers::updateStatus, "updatecomplaintstatus");
    }

    /**
     * The complaints assigned to the technician agent_id, chosen by flag: "A" all, "B" closed, "C" in
     * progress (ON PROCESS), "D" raised today, "M" raised this month; any other flag gives none.
     */
    static Object techComplaints(Call call, Store store) throws JSONException {
        String flag = call.str("flag");
        String today = Store.format("yyyy-MM-dd", new Date());
        String month = Store.format("yyyy-MM", new Date());
        JSONArray complaints = new JSONArray();
        for (JSONObject c : store.where("complaints", "assignedTo", call.str("agent_id"))) {
            String status = c.optString("status");
            String date = c.optString("complaintDate");
            boolean wanted = flag.equals("A")
                    || flag.equals("B") && status.equalsIgnoreCase("CLOSED")
                    || flag.equals("C") && status.equalsIgnoreCase("ON PROCESS")
                    || flag.equals("D") && date.startsWith(today)
                    || flag.equals("M") && date.startsWith(month);
            if (wanted) {
                complaints.put(row(store, c));
            }
        }
        return new JSONObject().put("complaints", complaints);
    }

    /**
     * The collector's complaints: those of the agent's customers and those the agent raised, any status
     * (the same complaints the collector's dashboard counts while open).
     */
    static Object assignedComplaints(Call call, Store store) throws JSONException {
        String agentId = call.str("agent_id");
        Set<String> customers = new HashSet<>();
        for (JSONObject c : store.where("customers", "agentId", agentId)) {
            customers.add(c.getString("customerId"));
        }
        JSONArray complaints = new JSONArray();
        for (JSONObject c : store.rows("complaints")) {
            if (customers.contains(c.optString("customerId")) || agentId.equals(c.optString("agentId"))) {
                complaints.put(row(store, c));
            }
        }
        return new JSONObject().put("complaints", complaints);
    }

    /**
     * Records the status (one of the pickers' four) and the typed remark (statusRemark; "remark", sent as
     * REMARK, is the complaint's place note that the technician's "all" list hands to the maps search) of the
     * complaint mcomp_id of the operator operatorId. p_out_mssg_flg "S" when recorded, "E" with the reason otherwise.
     */
    static Object updateStatus(Call call, Store store) throws JSONException {
        JSONObject complaint = store.find("complaints", "complaintId", call.str("mcomp_id"));
        if (complaint == null || !complaint.optString("operatorId").equals(call.str("operatorId"))) {
            return answer("E", "No such complaint");
        }
        if (!STATUSES.contains(call.str("mcmp_Type"))) {
            return answer("E", "Invalid status");
        }
        complaint.put("status", call.str("mcmp_Type"));
        complaint.put("statusRemark", call.str("mcmp_detail"));
        complaint.put("statusTime", Store.now());
        return answer("S", "Status updated");
    }

    /** A complaint in the keys the lists read; the date as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    static JSONObject row(Store store, JSONObject c) throws JSONException {
        JSONObject customer = store.find("customers", "customerId", c.optString("customerId"));
        JSONObject area = customer == null ? null : store.find("areas", "id", customer.optString("areaId"));
        return new JSONObject()
                .put("COMP_ID", c.optString("complaintId"))
                .put("CUSTOMER_ID", c.optString("customerId"))
                .put("CUST_NUM", customer == null ? "null" : customer.optString("managedCustomerId"))
                .put("NAME", customer == null ? "null" : customer.optString("customerName"))
                .put("ADDRESS", customer == null ? "null" : customer.optString("address"))
                .put("AREA", area == null ? "null" : area.optString("area_name"))
                .put("PHONE", c.optString("customerPhone"))
                .put("COMP_STATUS", c.optString("status"))
                .put("COMP_DATE", BackendHandlers.reformat(c.optString("complaintDate"), "yyyy-MM-dd HH:mm:ss", Store.ISO))
                .put("CMP_TYPE", c.optString("complaintType"))
                .put("CMP_DETAIL", c.optString("complaintDetails"))
                .put("REMARK", c.optString("remark"));
    }

    private static JSONObject answer(String flag, String message) throws JSONException {
        return new JSONObject().put("p_out_mssg_flg", flag).put("p_out_mssg", message);
    }
}
