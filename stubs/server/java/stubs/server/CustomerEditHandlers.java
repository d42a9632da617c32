package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The app's own backend for a customer's details and boxes: the customer
 * edit and its online-customer mirror, the box edit (one box or several), the box list and box history, the visit
 * log, a complaint and its SMS, the last customer id of an area and the creation of a new customer with its box
 * and packs. Box changes are kept in "stbHistory", mirror records in "onlineCustomers", visits in "visits",
 * complaints in "complaints" and their SMS in "sms".
 */
final class CustomerEditHandlers {
    private CustomerEditHandlers() {
    }

    static final String PHONE = "[6-9][0-9]{9}";
    static final String[] BOX_STATUSES = {"Active", "Suspended", "Cancelled"};

    static void register(ReplacementServer server) {
        server.handle(CustomerEditHandlers::editCustomer, "mobile-edit-customer-info")
                .handle(CustomerEditHandlers::onlineCustomer, "manageOnlineCustomer", "b2c_manageOnlineCustomer")
                .handle(CustomerEditHandlers::editBoxes, "mobile-edit-stb-info")
                .handle(CustomerEditHandlers::boxList, "cableguy2-get-stb-details-test")
                .handle(CustomerEditHandlers::boxHistory, "get-customer-stb-details")
                .handle(CustomerEditHandlers::visit, "cableguy2-barcode")
                .handle(CustomerEditHandlers::complaint, "managecomplaints")
                .handle(CustomerEditHandlers::complaintSms, "customer_sms_complaints")
                .handle(CustomerEditHandlers::lastCustomerId, "getLastCustomerID")
                .handle(CustomerEditHandlers::newCustomer, "managecustomer-prcnew");
    }

    /**
     * The customer's name, phone and address (all required, the phone as the app checks it), and the area
     * when an area of the operator is sent. flag "NXT_EDIT" also carries the box and card numbers
     * (comma-separated for several boxes, in the order the down-sync sends them); they must not belong to
     * another box.
     */
    static Object editCustomer(Call call, Store store) throws JSONException {
        JSONObject c = customer(store, call.str("customer_id"), call.str("operator_id"));
        if (c == null) {
            return flag("E", "Customer not found");
        }
        String name = call.str("customer_name").trim();
        String address = call.str("customer_address").trim();
        if (name.isEmpty() || address.isEmpty() || !call.str("customer_phone").matches(PHONE)) {
            return flag("E", "Name, a valid phone number and the address are required");
        }
        List<JSONObject> boxes = store.where("boxes", "customerId", c.getString("customerId"));
        String[] stbs = call.str("customer_STB").split(",");
        String[] vcs = call.str("customer_vc").split(",");
        boolean numbers = call.str("flag").equalsIgnoreCase("NXT_EDIT") && stbs.length == boxes.size()
                && vcs.length == boxes.size();
        if (numbers) {
            for (int i = 0; i < boxes.size(); i++) {
                String clash = numbersInUse(store, boxes.get(i), stbs[i].trim(), vcs[i].trim());
                if (clash != null) {
                    return flag("E", clash);
                }
            }
            for (int i = 0; i < boxes.size(); i++) {
                changeBox(store, c, boxes.get(i), stbs[i].trim(), vcs[i].trim(), boxes.get(i).getString("SERVICE_STATUS"),
                        call.str("agent_id"));
            }
        }
        c.put("customerName", name).put("phone", call.str("customer_phone")).put("address", address);
        JSONObject area = store.find("areas", "id", call.str("AreaId"));
        if (area != null && area.optString("operatorId").equals(c.optString("operatorId"))) {
            c.put("areaId", area.getString("id"));
        }
        return flag("S", "Customer details updated");
    }

    /**
     * The online-customer records service (both paths): each record is the operator's customer
     * (customer_number = the backend's customerId, customer_id = the operator's own id); dmlType "I" registers it
     * once, "U" updates it (or registers it when it is not there yet). The service needs its API key header.
     * Refusals carry errorType, as the app reads it.
     */
    static Object onlineCustomer(Call call, Store store) throws JSONException {
        String key = call.header("x-api-key");
        if (key == null || key.isEmpty()) {
            return flag("E", "Forbidden").put("errorType", "AuthError");
        }
        JSONArray records = call.body.optJSONArray("records");
        if (records == null || records.length() == 0) {
            return flag("E", "No records").put("errorType", "ValidationError");
        }
        List<JSONObject> checked = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject d = records.getJSONObject(i).optJSONObject("customer_details");
            JSONObject c = d == null ? null : customer(store, d.optString("customer_number"), d.optString("owner_id"));
            if (c == null) {
                return flag("E", "Unknown customer").put("errorType", "ValidationError");
            }
            if (d.optString("first_name").trim().isEmpty() || !d.optString("phone").matches(PHONE)) {
                return flag("E", "Name and a valid phone number are required").put("errorType", "ValidationError");
            }
            JSONObject row = onlineRecord(store, d);
            if (d.optString("dmlType").equals("I") && row != null) {
                return flag("E", "Customer already registered").put("errorType", "DuplicateError");
            }
            checked.add(d);
        }
        for (JSONObject d : checked) {
            JSONObject row = onlineRecord(store, d);
            if (row == null) {
                row = store.insert("onlineCustomers", new JSONObject().put("created", Store.now()));
            }
            for (String k : new String[]{"customer_id", "customer_number", "first_name", "last_name", "phone", "email",
                    "active", "owner_id", "recordType", "sourcedb", "mso", "dmlType"}) {
                row.put(k, d.optString(k));
            }
            row.put("service", call.route).put("updated", Store.now());
        }
        return flag("S", "Customer record saved");
    }

    /**
     * One box (flag "S": stb_id, stb_number, vc_number, status) or several (flag "M": stb[] of STB_ID,
     * STB_NUMBER, VC_NUMBER, STATUS) of the customer. Each box must be the customer's, its numbers filled and not
     * another box's, its status Active, Suspended or Cancelled; all or none are changed. Each change is kept in
     * the box history, and the customer's status follows its boxes.
     */
    static Object editBoxes(Call call, Store store) throws JSONException {
        JSONObject c = customer(store, call.str("customer_num"), call.str("operator_id"));
        if (c == null) {
            return flag("E", "Customer not found");
        }
        JSONArray edits = call.str("flag").equalsIgnoreCase("M") ? call.body.optJSONArray("stb")
                : new JSONArray().put(new JSONObject().put("STB_ID", call.str("stb_id")).put("STB_NUMBER", call.str("stb_number"))
                .put("VC_NUMBER", call.str("vc_number")).put("STATUS", call.str("status")));
        if (edits == null || edits.length() == 0) {
            return flag("E", "No set-top box details");
        }
        List<JSONObject> boxes = new ArrayList<>();
        for (int i = 0; i < edits.length(); i++) {
            JSONObject e = edits.getJSONObject(i);
            JSONObject box = store.find("boxes", "STB_ID", e.optString("STB_ID"));
            if (box == null || !box.optString("customerId").equals(c.getString("customerId"))) {
                return flag("E", "Set-top box " + e.optString("STB_ID") + " is not this customer's");
            }
            if (!isStatus(e.optString("STATUS"))) {
                return flag("E", "Unknown status " + e.optString("STATUS"));
            }
            String clash = numbersInUse(store, box, e.optString("STB_NUMBER").trim(), e.optString("VC_NUMBER").trim());
            if (clash != null) {
                return flag("E", clash);
            }
            boxes.add(box);
        }
        for (int i = 0; i < edits.length(); i++) {
            JSONObject e = edits.getJSONObject(i);
            changeBox(store, c, boxes.get(i), e.optString("STB_NUMBER").trim(), e.optString("VC_NUMBER").trim(),
                    e.optString("STATUS"), call.str("agent_id"));
        }
        return flag("S", "Set-top box details updated");
    }

    /** The customer's boxes in stbList, with the monthly charge and tax the app adds up. */
    static Object boxList(Call call, Store store) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject box : store.where("boxes", "customerId", call.str("customer_num"))) {
            list.put(Store.pick(box, "STB_ID", "STB_NUMBER", "VC_NUMBER", "SERVICE_STATUS", "PRE_START_DATE", "PRE_END_DATE",
                    "monthly", "tax"));
        }
        return new JSONObject().put("stbList", list);
    }

    /**
     * The history of the customer's boxes in stb_history: the recorded changes of each box, or, for a box
     * never changed, one row for the box as it is since its start. Times are ISO.
     */
    static Object boxHistory(Call call, Store store) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject c = customer(store, call.str("cust_num"), call.str("operator_id"));
        if (c == null) {
            return new JSONObject().put("stb_history", list);
        }
        for (JSONObject box : store.where("boxes", "customerId", c.getString("customerId"))) {
            List<JSONObject> rows = store.where("stbHistory", "STB_ID", box.getString("STB_ID"));
            if (rows.isEmpty()) {
                rows.add(historyRow(box, iso(box.optString("PRE_START_DATE")), ""));
            }
            for (JSONObject row : rows) {
                list.put(Store.pick(row, "STB_NUMBER", "VC_NUMBER", "CONNECTION_TYPE", "START_END_DATE", "UPD_TIMESTAMP", "STATUS"));
            }
        }
        return new JSONObject().put("stb_history", list);
    }

    /**
     * A visit to a customer of the agent's operator (the code scanned or typed: the customer's id or the
     * operator's own customer id) at the time the app sends. An unknown customer or agent is refused.
     */
    static Object visit(Call call, Store store) throws JSONException {
        String code = call.str("customerId").trim();
        JSONObject c = customer(store, code, call.str("operatorId"));
        if (c == null) {
            for (JSONObject row : store.where("customers", "managedCustomerId", code)) {
                c = row.optString("operatorId").equals(call.str("operatorId")) ? row : c;
            }
        }
        JSONObject agent = store.find("agents", "agentId", call.str("agentId"));
        if (agent == null || !agent.optString("operatorId").equals(call.str("operatorId"))) {
            return flag("E", "Unknown agent");
        }
        if (c == null) {
            return flag("E", "Invalid Customer ID " + code);
        }
        store.insert("visits", new JSONObject().put("customerId", c.getString("customerId")).put("scanned", code)
                .put("agentId", call.str("agentId")).put("operatorId", call.str("operatorId"))
                .put("dateTime", call.str("dateTime")).put("flag", call.str("FLAG")).put("time", Store.now()));
        return flag("S", "Visit recorded");
    }

    /**
     * A complaint of a customer of the operator, with a type, registered under the app's complaint id
     * (once) and not yet assigned. Answer messageFlag "S" / "E".
     */
    static Object complaint(Call call, Store store) throws JSONException {
        JSONObject c = customer(store, call.str("customerId"), call.str("operatorId"));
        if (c == null || call.str("complaintType").trim().isEmpty() || call.str("complaintId").isEmpty()) {
            return new JSONObject().put("messageFlag", "E").put("messageText", "Customer and complaint type are required");
        }
        if (store.find("complaints", "complaintId", call.str("complaintId")) != null) {
            return new JSONObject().put("messageFlag", "E").put("messageText", "Complaint already registered");
        }
        store.insert("complaints", new JSONObject().put("complaintId", call.str("complaintId"))
                .put("customerId", c.getString("customerId")).put("operatorId", c.getString("operatorId"))
                .put("agentId", call.str("agentId")).put("assignedTo", "").put("complaintType", call.str("complaintType"))
                .put("complaintDetails", call.str("complaintDetails")).put("complaintDate", call.str("complaintDate"))
                .put("customerPhone", call.str("customerPhone")).put("status", "REGISTERED").put("remark", ""));
        return new JSONObject().put("messageFlag", "S").put("messageText", "Complaint registered");
    }

    /** The complaint SMS to the customer's phone (a valid mobile number), in the SMS log. */
    static Object complaintSms(Call call, Store store) throws JSONException {
        String phone = call.str("phone");
        if (!phone.matches(PHONE)) {
            return new JSONObject().put("response", "FAILURE");
        }
        store.insert("sms", new JSONObject().put("mobile_number", phone).put("message_id", "complaint")
                .put("text", "Dear customer, your complaint (" + call.str("complaints_title") + ") is registered with "
                        + call.str("company_name") + ". We will attend to it shortly.").put("time", Store.now()));
        return new JSONObject().put("response", "SUCCESS");
    }

    /** The operator's own id and the name of the customer last created in the area (empty when none). */
    static Object lastCustomerId(Call call, Store store) throws JSONException {
        JSONArray records = call.body.optJSONArray("records");
        JSONObject r = records == null ? new JSONObject() : records.optJSONObject(0);
        JSONObject last = null;
        for (JSONObject c : store.where("customers", "areaId", r == null ? "" : r.optString("area_id"))) {
            if (c.optString("operatorId").equals(r.optString("operator_id"))
                    && (last == null || Store.num(c.opt("customerId")) > Store.num(last.opt("customerId")))) {
                last = c;
            }
        }
        return new JSONObject().put("customer_id", last == null ? "" : last.optString("managedCustomerId"))
                .put("NAME", last == null ? "" : last.optString("customerName"));
    }

    /**
     * A new customer of the operator with one box and its packs. The operator's own customer id must be new
     * for the operator, the phone valid, the box and card numbers unused, and every pack the operator's. The
     * bill is the packs' price and tax (the server's), plus the opening balance; the box runs from pre_start_date to
     * pre_end_date. Answer L_LAST_CUST_ID (the new customerId) and L_MSO_ID (the operator's MSO).
     */
    static Object newCustomer(Call call, Store store) throws JSONException {
        JSONArray records = call.body.optJSONArray("records");
        JSONObject r = records == null ? null : records.optJSONObject(0);
        JSONObject d = r == null ? null : r.optJSONObject("customer_details");
        JSONArray subs = r == null ? null : r.optJSONArray("subscription_details");
        JSONObject s = subs == null ? null : subs.optJSONObject(0);
        if (d == null || s == null) {
            return flag("E", "Customer and subscription details are required");
        }
        String operatorId = d.optString("operator_id");
        JSONObject operator = store.find("operators", "operatorId", operatorId);
        JSONObject agent = store.find("agents", "agentId", d.optString("agent_id"));
        if (operator == null || agent == null || !agent.optString("operatorId").equals(operatorId)) {
            return flag("E", "Unknown operator or agent");
        }
        String ownId = d.optString("customer_id").trim();
        if (d.optString("customer_name").trim().isEmpty() || ownId.isEmpty() || !d.optString("phone").matches(PHONE)) {
            return flag("E", "Name, customer id and a valid phone number are required");
        }
        for (JSONObject c : store.where("customers", "managedCustomerId", ownId)) {
            if (c.optString("operatorId").equals(operatorId)) {
                return flag("E", "Customer ID " + ownId + " already exists");
            }
        }
        String stb = s.optString("stb_number").trim();
        String vc = s.optString("vc_number").trim();
        String clash = numbersInUse(store, null, stb, vc);
        if (clash != null) {
            return flag("E", clash);
        }
        JSONArray packs = s.optJSONArray("pack_details");
        List<JSONObject> chosen = new ArrayList<>();
        double base = 0;
        double tax = 0;
        for (int i = 0; packs != null && i < packs.length(); i++) {
            JSONObject pack = store.find("packs", "packId", packs.getJSONObject(i).optString("subs_plan_id"));
            if (pack == null || !pack.optString("operatorId").equals(operatorId)) {
                return flag("E", "Unknown pack " + packs.getJSONObject(i).optString("subs_plan_id"));
            }
            chosen.add(pack);
            base += Store.num(pack.opt("packBasePrice"));
            tax += Store.num(pack.opt("packTaxPrice"));
        }
        if (chosen.isEmpty()) {
            return flag("E", "Select at least one pack");
        }
        String start = date(s.optString("pre_start_date"), s.optString("stb_activation_date"));
        if (start == null) {
            return flag("E", "Start date is required");
        }
        String end = date(s.optString("pre_end_date"), null);
        if (end == null) {
            end = plusDays(start, 30);
        }
        String customerId = nextId(store, "customers", "customerId");
        double due = Store.num(d.opt("previous_due"));
        JSONObject area = store.find("areas", "id", d.optString("area_id"));
        if (area == null || !area.optString("operatorId").equals(operatorId)) {
            area = null;
            for (JSONObject a : store.where("areas", "area_name", d.optString("area_name"))) {
                area = a.optString("operatorId").equals(operatorId) ? a : area;
            }
        }
        String agreement = d.optString("agreement_number").trim();
        store.insert("customers", new JSONObject().put("customerId", customerId).put("managedCustomerId", ownId)
                .put("operatorId", operatorId).put("agentId", d.optString("agent_id"))
                .put("areaId", area == null ? "" : area.getString("id"))
                .put("customerName", d.optString("customer_name").trim()).put("aliasName", "null")
                .put("address", d.optString("address")).put("city", "null").put("phone", d.optString("phone"))
                .put("GSTIN", "null").put("accountId", "A" + customerId).put("status", "Active")
                .put("baseBillAmount", Store.amount(base)).put("taxBillAmount", Store.amount(tax))
                .put("previousPendingAmount", Store.amount(due)).put("totalPayableAmount", Store.amount(due + base + tax))
                .put("amountCollected", "0").put("monthId", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1))
                .put("lastCollectedAmount", "0").put("lastCollectedTime", "null").put("displayField", "null")
                .put("agreement_no", agreement.isEmpty() ? "null" : agreement).put("permanent_bal", Store.amount(due))
                .put("created", Store.now()));
        String stbId = nextId(store, "boxes", "STB_ID");
        store.insert("boxes", new JSONObject().put("STB_ID", stbId).put("customerId", customerId).put("STB_NUMBER", stb)
                .put("VC_NUMBER", vc).put("SERVICE_STATUS", "Active").put("PRE_START_DATE", start).put("PRE_END_DATE", end)
                .put("stb_model_number", s.optString("stb_model_number")).put("monthly", Store.amount(base))
                .put("tax", Store.amount(tax)).put("CONNECTION_TYPE", "Primary"));
        for (int i = 0; i < chosen.size(); i++) {
            store.insert("boxPacks", new JSONObject().put("STB_ID", stbId).put("packId", chosen.get(i).getString("packId"))
                    .put("contract_id", String.format(Locale.US, "C%s%02d", stbId, i + 1)).put("status", "Active"));
        }
        return flag("S", "Customer created").put("L_LAST_CUST_ID", customerId).put("L_MSO_ID", operator.optString("MSO_ID"));
    }

    // ---- helpers ----

    static JSONObject flag(String flag, String message) throws JSONException {
        return new JSONObject().put("p_out_mssg_flg", flag).put("p_out_mssg", message);
    }

    /** The customer with this customerId when it is the operator's, else null. */
    static JSONObject customer(Store store, String customerId, String operatorId) {
        JSONObject c = store.find("customers", "customerId", customerId);
        return c != null && c.optString("operatorId").equals(operatorId) ? c : null;
    }

    private static boolean isStatus(String status) {
        for (String s : BOX_STATUSES) {
            if (s.equals(status)) {
                return true;
            }
        }
        return false;
    }

    /** Why the numbers cannot go on this box (empty, or on another box), or null when they can. */
    private static String numbersInUse(Store store, JSONObject box, String stb, String vc) {
        if (stb.isEmpty() || vc.isEmpty() || stb.equals("null") || vc.equals("null")) {
            return "STB and VC numbers are required";
        }
        for (JSONObject other : store.rows("boxes")) {
            if (other != box && (other.optString("STB_NUMBER").equals(stb) || other.optString("VC_NUMBER").equals(vc))) {
                return "STB or VC number already in use";
            }
        }
        return null;
    }

    /** Sets a box's numbers and status, keeping the change in its history, and the customer's status after it. */
    private static void changeBox(Store store, JSONObject c, JSONObject box, String stb, String vc, String status,
                                  String agentId) throws JSONException {
        if (box.getString("STB_NUMBER").equals(stb) && box.getString("VC_NUMBER").equals(vc)
                && box.getString("SERVICE_STATUS").equals(status)) {
            return;
        }
        if (store.where("stbHistory", "STB_ID", box.getString("STB_ID")).isEmpty()) {
            store.insert("stbHistory", historyRow(box, iso(box.optString("PRE_START_DATE")), ""));
        }
        box.put("STB_NUMBER", stb).put("VC_NUMBER", vc).put("SERVICE_STATUS", status);
        store.insert("stbHistory", historyRow(box, Store.now(), agentId));
        String customerStatus = "Cancelled";
        for (JSONObject b : store.where("boxes", "customerId", c.getString("customerId"))) {
            String s = b.optString("SERVICE_STATUS");
            customerStatus = s.equals("Active") || (s.equals("Suspended") && !customerStatus.equals("Active")) ? s : customerStatus;
        }
        c.put("status", customerStatus);
    }

    private static JSONObject historyRow(JSONObject box, String since, String agentId) throws JSONException {
        return new JSONObject().put("STB_ID", box.getString("STB_ID")).put("customerId", box.optString("customerId"))
                .put("STB_NUMBER", box.getString("STB_NUMBER")).put("VC_NUMBER", box.getString("VC_NUMBER"))
                .put("CONNECTION_TYPE", box.optString("CONNECTION_TYPE", "Primary")).put("STATUS", box.getString("SERVICE_STATUS"))
                .put("START_END_DATE", since).put("UPD_TIMESTAMP", Store.now()).put("agentId", agentId);
    }

    private static String iso(String day) {
        return day.isEmpty() ? Store.now() : day + "T00:00:00.000Z";
    }

    /** The first of the dates that reads as yyyy-MM-dd, as yyyy-MM-dd; null when none does. */
    private static String date(String first, String second) {
        for (String d : new String[]{first, second}) {
            try {
                if (d != null && d.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return Store.format("yyyy-MM-dd", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(d));
                }
            } catch (ParseException e) {
                // not a date: try the next
            }
        }
        return null;
    }

    private static String plusDays(String day, int days) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
            cal.add(Calendar.DATE, days);
            return Store.format("yyyy-MM-dd", cal.getTime());
        } catch (ParseException e) {
            return day;
        }
    }

    /** One more than the largest numeric id of the table. */
    private static String nextId(Store store, String table, String key) {
        long max = 0;
        for (JSONObject row : store.rows(table)) {
            max = Math.max(max, (long) Store.num(row.opt(key)));
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject onlineRecord(Store store, JSONObject d) {
        for (JSONObject row : store.where("onlineCustomers", "customer_number", d.optString("customer_number"))) {
            if (row.optString("owner_id").equals(d.optString("owner_id"))) {
                return row;
            }
        }
        return null;
    }
}
