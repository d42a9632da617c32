package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's own backend (hosts api.example, api.collections.example, api.billing.example,
 * ...): the entry calls — both logins, operator sign-up and leads, the customer down-sync, the pack catalogue and
 * the agent summaries. Each answers in the keys the app reads, computed from the store.
 *
 * To add a call: write a static method {@code static Object name(Call call, Store store) throws Exception} that
 * reads the request from call.body (call.str(key)), reads or changes the store's tables and returns the answer,
 * then register it below with every route (path without "/prod/" or "/production/") that the code uses for it.
 */
final class BackendHandlers {
    private BackendHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(BackendHandlers::login, "cableguy2-mobile-user-login-new", "mobile-user-login")
                .handle(BackendHandlers::register, "cableguy-userregistersmsnew", "user-register")
                .handle(BackendHandlers::salesForm, "cableguy2-sales-form", "sales-form")
                .handle(BackendHandlers::downSync, "down-sync-offline")
                .handle(BackendHandlers::allPacks, "mobile-all-packs")
                .handle(BackendHandlers::agentSummary, "getagentsummary")
                .handle(BackendHandlers::techAgentSummary, "gettechagentsummary");
    }

    /** Agent keys of the login answer, as stored on the agent. */
    private static final String[] AGENT_KEYS = {"agentName", "agentId", "agentPhone", "offlineLimit", "Amount_lock",
            "mainAgent", "techFlag", "editPermission", "edit_flag", "UserType"};
    /** Operator keys of the login answer, as stored on the operator. */
    private static final String[] OPERATOR_KEYS = {"operatorId", "operatorName", "operatorGSTIN", "GSTIN", "opp",
            "Show_lco", "DisPer", "imp_flag", "operatorSupport", "operatorAddress", "remainingBalance",
            "operatorSendSMS", "sms_integration", "lcousername", "Collect_later_Status", "invoice_temp_id", "Active",
            "operator_cycle", "MSO_ID", "sms_lcocode", "force_update_status"};

    /**
     * Checks the agent's user name and password. Right: messageFlag "S" and the agent's and
     * operator's settings; the device id and app version sent are recorded on the agent. Wrong or unknown:
     * messageFlag "E", messageText "UNAUTHORIZED". companyStatus stands for the vendor's licence check and is
     * always "Inactive" (the replacement never passes it); remainingBalance is the operator's amount pending.
     */
    static Object login(Call call, Store store) throws JSONException {
        JSONObject agent = store.find("agents", "username", call.str("username"));
        if (agent == null || call.str("password").isEmpty() || !agent.optString("password").equals(call.str("password"))) {
            return new JSONObject().put("messageFlag", "E").put("messageText", "UNAUTHORIZED");
        }
        JSONObject operator = store.find("operators", "operatorId", agent.getString("operatorId"));
        agent.put("DeviceId", call.body.has("DeviceId") ? call.str("DeviceId") : call.str("device_id"));
        agent.put("appVersion", call.str("appVersion"));
        agent.put("lastLogin", Store.now());
        JSONObject answer = new JSONObject().put("messageFlag", "S").put("messageText", "SUCCESS");
        for (String key : AGENT_KEYS) {
            answer.put(key, agent.optString(key, "null"));
        }
        for (String key : OPERATOR_KEYS) {
            answer.put(key, operator == null ? "null" : operator.optString(key, "null"));
        }
        answer.put("companyStatus", "Inactive");
        return answer;
    }

    /** An operator's sign-up: recorded as a lead, with the confirmation SMS in the SMS log. */
    static Object register(Call call, Store store) throws JSONException {
        String phone = call.str("phone");
        if (call.str("customer_name").isEmpty() || call.str("company_name").isEmpty() || !phone.matches("[6-9][0-9]{9}")) {
            return new JSONObject().put("response", "FAILURE");
        }
        store.insert("leads", copy(call.body).put("type", "REGISTER").put("route", call.route).put("time", Store.now()));
        store.insert("sms", new JSONObject().put("mobile_number", phone).put("message_id", "register")
                .put("text", "Thank you for registering " + call.str("company_name") + ". We will call you shortly.")
                .put("time", Store.now()));
        return new JSONObject().put("response", "SUCCESS");
    }

    /** A lead from the sales form (type LCO, or CUSTOMER with the customer's name and phone). */
    static Object salesForm(Call call, Store store) throws JSONException {
        boolean customer = call.str("type").equalsIgnoreCase("CUSTOMER");
        String name = call.str(customer ? "customer_name" : "name");
        String phone = call.str(customer ? "customer_phone" : "phone");
        if (name.isEmpty() || phone.isEmpty()) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", "Name and phone are required");
        }
        store.insert("leads", copy(call.body).put("type", customer ? "CUSTOMER" : "LCO").put("route", call.route)
                .put("time", Store.now()));
        return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "Lead registered");
    }

    /**
     * The agent's customers, in the keys BillingDatabase.insertCustomers reads, and the agent's operator's
     * areas and agents, in the keys insertAreas and insertAgents read.
     */
    static Object downSync(Call call, Store store) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject c : store.where("customers", "agentId", call.str("agentId"))) {
            results.put(customerRecord(store, c));
        }
        JSONObject agent = store.find("agents", "agentId", call.str("agentId"));
        String operatorId = agent == null ? "" : agent.getString("operatorId");
        JSONArray areas = new JSONArray();
        for (JSONObject a : store.where("areas", "operatorId", operatorId)) {
            areas.put(Store.pick(a, "id", "area_name"));
        }
        JSONArray agents = new JSONArray();
        for (JSONObject a : store.where("agents", "operatorId", operatorId)) {
            agents.put(new JSONObject().put("Agent_Id", a.getString("agentId")).put("Name", a.getString("agentName")));
        }
        return new JSONObject().put("results", results).put("areas", areas).put("agents", agents);
    }

    /**
     * A customer as the down-sync sends it: the stored fields, the area's name, and the boxes' numbers and ids
     * (comma-separated when there are several) with the latest box end date as dd-MM-yyyy.
     */
    static JSONObject customerRecord(Store store, JSONObject c) throws JSONException {
        JSONObject r = Store.pick(c, "customerId", "managedCustomerId", "customerName", "aliasName", "address", "city",
                "phone", "GSTIN", "accountId", "status", "baseBillAmount", "taxBillAmount", "previousPendingAmount",
                "totalPayableAmount", "amountCollected", "monthId", "lastCollectedAmount", "lastCollectedTime",
                "displayField", "agreement_no");
        JSONObject area = store.find("areas", "id", c.optString("areaId"));
        r.put("area", area == null ? "null" : area.getString("area_name"));
        StringBuilder stb = new StringBuilder();
        StringBuilder vc = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        String end = null;
        for (JSONObject box : store.where("boxes", "customerId", c.getString("customerId"))) {
            String sep = stb.length() > 0 ? "," : "";
            stb.append(sep).append(box.getString("STB_NUMBER"));
            vc.append(sep).append(box.getString("VC_NUMBER"));
            ids.append(sep).append(box.getString("STB_ID"));
            String boxEnd = box.optString("PRE_END_DATE", "");
            if (end == null || boxEnd.compareTo(end) > 0) {
                end = boxEnd;
            }
        }
        r.put("stbNumber", stb.length() > 0 ? stb.toString() : "null");
        r.put("vcNumber", vc.length() > 0 ? vc.toString() : "null");
        r.put("stb_ID", ids.length() > 0 ? ids.toString() : "null");
        r.put("endDate", reformat(end, "yyyy-MM-dd", "dd-MM-yyyy"));
        return r;
    }

    /** The operator's pack catalogue in "results", in the keys BillingDatabase.insertChannelPacks reads. */
    static Object allPacks(Call call, Store store) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject p : store.where("packs", "operatorId", call.str("operatorId"))) {
            results.put(Store.pick(p, "packId", "packName", "packType", "packBasePrice", "packTaxPrice",
                    "packTotalPrice", "pkgcode", "pkgtype", "Channel_Type", "SERVICE_TAX"));
        }
        return new JSONObject().put("results", results);
    }

    /**
     * The collector's dashboard: this month's and today's collections from the recorded payments, the
     * amount still payable by the agent's customers, their open complaints, the time of the last collection,
     * and the operator's app version and message.
     */
    static Object agentSummary(Call call, Store store) throws JSONException {
        String agentId = call.str("agent_id");
        JSONObject agent = store.find("agents", "agentId", agentId);
        JSONArray report = new JSONArray();
        if (agent == null) {
            return new JSONObject().put("report", report);
        }
        JSONObject operator = store.find("operators", "operatorId", agent.getString("operatorId"));
        String month = Store.format("yyyy-MM", new Date());
        String today = Store.format("yyyy-MM-dd", new Date());
        double collected = 0;
        double daily = 0;
        String last = null;
        for (JSONObject p : store.where("payments", "agentID", agentId)) {
            String time = p.optString("collectionTimestamp");
            if (time.startsWith(month)) {
                collected += Store.num(p.opt("collectedAmount"));
            }
            if (time.startsWith(today)) {
                daily += Store.num(p.opt("collectedAmount"));
            }
            if (last == null || time.compareTo(last) > 0) {
                last = time;
            }
        }
        double pending = 0;
        Set<String> customers = new HashSet<>();
        for (JSONObject c : store.where("customers", "agentId", agentId)) {
            customers.add(c.getString("customerId"));
            pending += Math.max(0, Store.num(c.opt("totalPayableAmount")));
        }
        int open = 0;
        for (JSONObject complaint : store.rows("complaints")) {
            boolean mine = customers.contains(complaint.optString("customerId")) || agentId.equals(complaint.optString("agentId"));
            if (mine && !complaint.optString("status").equalsIgnoreCase("CLOSED")) {
                open++;
            }
        }
        report.put(new JSONObject()
                .put("collected_amount", Store.amount(collected))
                .put("pending_amount", Store.amount(pending))
                .put("no_of_complaints", String.valueOf(open))
                .put("last_updated_time", last == null ? Store.now() : last)
                .put("version", operator == null ? "" : operator.optString("version"))
                .put("daily_collection_amount", Store.amount(daily))
                .put("message", operator == null ? "" : operator.optString("message")));
        return new JSONObject().put("report", report);
    }

    /** The technician's dashboard: counts of the complaints assigned to the technician. */
    static Object techAgentSummary(Call call, Store store) throws JSONException {
        String agentId = call.str("agent_id");
        JSONObject agent = store.find("agents", "agentId", agentId);
        JSONArray report = new JSONArray();
        if (agent == null) {
            return new JSONObject().put("report", report);
        }
        JSONObject operator = store.find("operators", "operatorId", agent.getString("operatorId"));
        String month = Store.format("yyyy-MM", new Date());
        String today = Store.format("yyyy-MM-dd", new Date());
        int closed = 0;
        int monthly = 0;
        int inProgress = 0;
        int daily = 0;
        List<JSONObject> assigned = store.where("complaints", "assignedTo", agentId);
        for (JSONObject complaint : assigned) {
            String status = complaint.optString("status");
            String date = complaint.optString("complaintDate");
            closed += status.equalsIgnoreCase("CLOSED") ? 1 : 0;
            inProgress += status.equalsIgnoreCase("ON PROCESS") ? 1 : 0;
            monthly += date.startsWith(month) ? 1 : 0;
            daily += date.startsWith(today) ? 1 : 0;
        }
        report.put(new JSONObject()
                .put("CLOSED_COUNT", String.valueOf(closed))
                .put("MONTHLY_COUNT", String.valueOf(monthly))
                .put("INPROGRESS", String.valueOf(inProgress))
                .put("last_updated_time", Store.now())
                .put("version", operator == null ? "" : operator.optString("version"))
                .put("DAILY_COUNT", String.valueOf(daily))
                .put("message", operator == null ? "" : operator.optString("message")));
        return new JSONObject().put("report", report);
    }

    // ---- helpers ----

    static JSONObject copy(JSONObject source) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, source.get(key));
        }
        return out;
    }

    /** A date from one pattern to another; "null" when absent or unreadable. */
    static String reformat(String date, String from, String to) {
        if (date == null || date.isEmpty()) {
            return "null";
        }
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return "null";
        }
    }
}
