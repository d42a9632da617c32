package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The own backend's pack and activation calls of the NXT (MSOID 4) and InCable (MSOID 5) customers:
 * the packs on a box, add channels and pack changes, the queue of platform
 * activations per box (table packQueue: get-package-master-sms, the modifystatuscheck family, the
 * pending-channel lists and the box submit), the platform results reported back (nxt_update_status,
 * update_status, imcl_change_status) and the mirror of the platform's active plans (nxt_sync_data).
 *
 * A pack added or changed gets a queue row (mode NEW for a pack the box does not hold, RENEW for the
 * packs it holds; NXT's renewal of an expired box queues them EXPIRED, its plan API's activation type); a success reported for its
 * plan code marks the row Done and the box's pack Active with the platform's contract id.
 */
final class NxtHandlers {
    private NxtHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(NxtHandlers::activePacks, "cableguy2-get-active-packs-test")
                .handle(NxtHandlers::addChannel, "mobile-add-channel")
                .handle(NxtHandlers::modifyPacks, "nxt_mobilemodifypacks", "mobile_modify_pack", "mobile-modify-packs-test")
                .handle(NxtHandlers::packageMaster, "get-package-master-sms", "cableguy2-get-package-master-sms")
                .handle(NxtHandlers::statusCheck, "modifystatuscheck", "modify-status-check", "incablemodifystatuscheck")
                .handle(NxtHandlers::reportStatus, "nxt_update_status", "update_status", "imcl_change_status")
                .handle(NxtHandlers::syncData, "nxt_sync_data")
                .handle(NxtHandlers::pendingChannels, "get_pending_channel")
                .handle(NxtHandlers::submitBox, "api/NXT_BOX.php", "api/INDUPDATE_Box.php");
    }

    /** Keys of a pack as the pack screens store it (BillingDatabase.insertStbPacks). */
    private static final String[] PACK_KEYS = {"packId", "packName", "packType", "packBasePrice", "packTaxPrice",
            "packTotalPrice", "pkgtype", "pkgcode", "Channel_Type", "SERVICE_TAX"};

    /** The packs the box holds (Active or Expired) with their contract ids. */
    static Object activePacks(Call call, Store store) throws JSONException {
        JSONArray packs = new JSONArray();
        JSONObject box = box(store, call.str("stbId"), call.str("customerId"));
        if (box != null) {
            for (JSONObject held : store.where("boxPacks", "STB_ID", box.getString("STB_ID"))) {
                JSONObject pack = store.find("packs", "packId", held.getString("packId"));
                String status = held.optString("status");
                if (pack != null && (status.equals("Active") || status.equals("Expired"))) {
                    packs.put(Store.pick(pack, PACK_KEYS).put("contract_id", held.optString("contract_id"))
                            .put("status", status));
                }
            }
        }
        return new JSONObject().put("active_pac", packs);
    }

    /**
     * 2.7.2 mobile-add-channel: the packs join the box as Pending, each with a NEW activation in the queue,
     * and the customer's monthly bill and amount payable grow by their prices. Packs the box already holds
     * Active are left as they are (the MSOID 0/3 screens send the whole selection); with none new the answer
     * is "E". An operator without an activation service (no NXT/InCable, sms_integration not "Y") has the
     * packs Active at once and nothing queued (also in modifyPacks).
     */
    static Object addChannel(Call call, Store store) throws JSONException {
        JSONObject box = box(store, call.str("stb_id"), call.str("cust_num"));
        JSONArray details = call.body.optJSONArray("pack_details");
        if (box == null || details == null || details.length() == 0) {
            return flag("E", "Invalid box or no packs");
        }
        JSONObject customer = store.find("customers", "customerId", box.getString("customerId"));
        List<JSONObject> packs = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            JSONObject pack = operatorPack(store, customer, "packId", details.getJSONObject(i).optString("packId"));
            if (pack == null) {
                return flag("E", "Unknown pack " + details.getJSONObject(i).optString("packId"));
            }
            JSONObject held = held(store, box, pack);
            if (held == null || !held.optString("status").equals("Active")) {
                packs.add(pack);
            }
        }
        if (packs.isEmpty()) {
            return flag("E", "No new packs to add");
        }
        boolean activates = activates(store, customer);
        double base = 0;
        double tax = 0;
        for (JSONObject pack : packs) {
            JSONObject held = held(store, box, pack);
            if (held == null) {
                held = store.insert("boxPacks", new JSONObject().put("STB_ID", box.getString("STB_ID"))
                        .put("packId", pack.getString("packId")).put("contract_id", ""));
            }
            held.put("status", activates ? "Pending" : "Active");
            if (activates) {
                queue(store, box, customer, pack, "NEW", held.optString("contract_id"), call.str("agent_id"));
            }
            base += Store.num(pack.opt("packBasePrice"));
            tax += Store.num(pack.opt("packTaxPrice"));
        }
        charge(customer, base, tax, base + tax);
        store.insert("packChanges", new JSONObject().put("route", call.route).put("STB_ID", box.getString("STB_ID"))
                .put("customerId", customer.getString("customerId")).put("agent_id", call.str("agent_id"))
                .put("packs", details).put("amount", Store.amount(base + tax)).put("time", Store.now()));
        return flag("S", "Packs added");
    }

    /**
     * 2.7.2 nxt_mobilemodifypacks / mobile_modify_pack / mobile-modify-packs-test (MSOID 0/3 page): the box
     * keeps exactly the packs sent for the dates sent (start date dd/MM/yy, end date yyyy-MM-dd, or start plus
     * duration months when no end is sent). Packs left out are cancelled; each pack sent is queued (RENEW,
     * EXPIRED or NEW); the customer's bill becomes the packs' monthly total, and the period's charge (total
     * times duration) is added.
     */
    static Object modifyPacks(Call call, Store store) throws JSONException {
        JSONObject other = call.body.optJSONObject("other_details");
        JSONArray details = call.body.optJSONArray("pack_details");
        if (call.str("stb_id").contains(",")) {
            return flag("E", "Customer has more than 1 stb");
        }
        JSONObject box = other == null ? null : box(store, call.str("stb_id"), other.optString("customer_id"));
        if (box == null || details == null || details.length() == 0) {
            return flag("E", "Invalid box or no packs");
        }
        int months = Math.max(1, (int) Store.num(other.optString("duration", "1")));
        LocalDate start;
        try {
            String[] dmy = other.optString("startdate").split("/");
            start = LocalDate.of(2000 + Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]), Integer.parseInt(dmy[0]));
        } catch (RuntimeException e) {
            return flag("E", "Invalid start date");
        }
        LocalDate end;
        try {
            end = other.has("end_date") ? LocalDate.parse(other.getString("end_date")) : start.plusMonths(months).minusDays(1);
        } catch (RuntimeException e) {
            return flag("E", "Invalid end date");
        }
        if (end.isBefore(start)) {
            return flag("E", "End date before start date");
        }
        JSONObject customer = store.find("customers", "customerId", box.getString("customerId"));
        boolean expired = LocalDate.parse(box.optString("PRE_END_DATE", "2000-01-01")).isBefore(LocalDate.now());
        List<JSONObject> kept = new ArrayList<>();
        double base = 0;
        double tax = 0;
        for (int i = 0; i < details.length(); i++) {
            JSONObject pack = operatorPack(store, customer, "packId", details.getJSONObject(i).optString("packId"));
            if (pack == null) {
                return flag("E", "Unknown pack " + details.getJSONObject(i).optString("packId"));
            }
            kept.add(pack);
            base += Store.num(pack.opt("packBasePrice"));
            tax += Store.num(pack.opt("packTaxPrice"));
        }
        for (JSONObject held : store.where("boxPacks", "STB_ID", box.getString("STB_ID"))) {
            boolean stays = false;
            for (JSONObject pack : kept) {
                stays |= pack.getString("packId").equals(held.optString("packId"));
            }
            if (!stays) {
                held.put("status", "Cancelled");
            }
        }
        for (JSONObject q : store.where("packQueue", "stb_id", box.getString("STB_ID"))) {
            if (q.optString("status").equals("Pending")) {
                q.put("status", "Replaced");
            }
        }
        for (JSONObject pack : kept) {
            JSONObject held = held(store, box, pack);
            String mode;
            if (held == null || held.optString("contract_id").isEmpty()) {
                mode = "NEW";
            } else {
                mode = expired && call.route.equals("nxt_mobilemodifypacks") ? "EXPIRED" : "RENEW";
            }
            if (held == null) {
                held = store.insert("boxPacks", new JSONObject().put("STB_ID", box.getString("STB_ID"))
                        .put("packId", pack.getString("packId")).put("contract_id", ""));
            }
            if (mode.equals("NEW")) {
                held.put("status", activates(store, customer) ? "Pending" : "Active");
            }
            if (activates(store, customer)) {
                queue(store, box, customer, pack, mode, held.optString("contract_id"), other.optString("agent_id"));
            }
        }
        box.put("PRE_START_DATE", start.toString()).put("PRE_END_DATE", end.toString());
        customer.put("baseBillAmount", Store.amount(base)).put("taxBillAmount", Store.amount(tax));
        charge(customer, 0, 0, (base + tax) * months);
        store.insert("packChanges", new JSONObject().put("route", call.route).put("STB_ID", box.getString("STB_ID"))
                .put("customerId", customer.getString("customerId")).put("agent_id", other.optString("agent_id"))
                .put("packs", details).put("duration", String.valueOf(months)).put("start", start.toString())
                .put("end", end.toString()).put("amount", Store.amount((base + tax) * months)).put("time", Store.now()));
        return flag("S", "Packs updated");
    }

    /**
     * Flag "A" lists the box's pending activations in queue order; flag "B" the box's activation log
     * (every queued row with its state).
     */
    static Object packageMaster(Call call, Store store) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject q : store.where("packQueue", "stb_id", call.str("stb_id"))) {
            if (call.str("flag").equals("B")) {
                data.put(Store.pick(q, "id", "date", "status", "subs_desc"));
            } else if (q.optString("status").equals("Pending")) {
                data.put(q);
            }
        }
        return new JSONObject().put("data", data);
    }

    /**
     * The box's pending activations step by step. "A": all (base pack first); "B": the base pack of
     * the mode; "C": the other packs of the mode; "D": the other packs of the other modes.
     */
    static Object statusCheck(Call call, Store store) throws JSONException {
        String flag = call.str("flag");
        String mode = call.str("mode");
        JSONArray report = new JSONArray();
        JSONArray others = new JSONArray();
        for (JSONObject q : store.where("packQueue", "stb_id", call.str("stb_id"))) {
            if (!q.optString("status").equals("Pending")) {
                continue;
            }
            boolean base = q.optString("pack_type").equals("B");
            boolean sameMode = q.optString("mode").equals(mode);
            if (flag.equals("A")) {
                (base ? report : others).put(q);
            } else if (flag.equals("B") ? base && sameMode : flag.equals("C") ? !base && sameMode : flag.equals("D") && !base && !sameMode) {
                report.put(q);
            }
        }
        for (int i = 0; i < others.length(); i++) {
            report.put(others.get(i));
        }
        return new JSONObject().put("report", report);
    }

    /**
     * A platform result for a box. Flag "A" with the platform's plan list (array or its
     * text): each successful plan marks the pending row Done and the box's pack Active with its contract.
     * Flag "B": the platform's error is kept on
     * the pending rows, which stay pending.
     */
    static Object reportStatus(Call call, Store store) throws JSONException {
        String stbId = call.str("stbId");
        JSONObject box = store.find("boxes", "STB_ID", stbId);
        if (box == null || !box.optString("customerId").equals(call.str("customerId"))) {
            return flag("E", "Unknown box");
        }
        store.insert("statusReports", BackendHandlers.copy(call.body).put("route", call.route).put("time", Store.now()));
        if (call.str("flag").equals("B")) {
            for (JSONObject q : store.where("packQueue", "stb_id", stbId)) {
                if (q.optString("status").equals("Pending")) {
                    q.put("last_error", call.str("errorcode") + " " + call.str("error"));
                }
            }
            return flag("S", "ERROR(" + call.str("errorcode") + ") " + call.str("error"));
        }
        Object raw = call.body.opt("nxt_result");
        JSONArray result = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(String.valueOf(raw));
        JSONObject customer = store.find("customers", "customerId", box.getString("customerId"));
        int done = 0;
        for (int i = 0; i < result.length(); i++) {
            JSONObject plan = result.getJSONObject(i);
            if (!plan.optString("status").equalsIgnoreCase("SUCCESS")) {
                continue;
            }
            for (JSONObject q : store.where("packQueue", "stb_id", stbId)) {
                if (q.optString("status").equals("Pending") && q.optString("prod_id").equals(plan.optString("plan_code"))) {
                    q.put("status", "Done").put("contract_id", plan.optString("contract_id")).put("done", Store.now());
                    done++;
                }
            }
            JSONObject pack = operatorPack(store, customer, "pkgcode", plan.optString("plan_code"));
            JSONObject held = pack == null ? null : held(store, box, pack);
            if (held != null) {
                held.put("status", "Active").put("contract_id", plan.optString("contract_id"));
            }
        }
        return done > 0 ? flag("S", done + " activation(s) updated") : flag("E", "No pending activation matches the result");
    }

    /**
     * The platform's plans of a customer mirrored onto the customer's box: each channel or bouquet
     * (by plan code) takes the platform's status and contract; the box ends on the expiry date sent, and
     * the answer gives that date and the customer's state.
     */
    static Object syncData(Call call, Store store) throws JSONException {
        JSONObject customer = store.find("customers", "customerId", call.str("customerId"));
        JSONArray channels = call.body.optJSONArray("channel_info");
        List<JSONObject> boxes = customer == null ? new ArrayList<>() : store.where("boxes", "customerId", customer.getString("customerId"));
        if (boxes.isEmpty() || channels == null || !customer.optString("operatorId").equals(call.str("operatorId"))) {
            return flag("E", "Unknown customer");
        }
        JSONObject box = boxes.get(0);
        for (int i = 0; i < channels.length(); i++) {
            JSONObject ch = channels.getJSONObject(i);
            JSONObject pack = operatorPack(store, customer, "pkgcode", ch.optString("channel_id"));
            if (pack == null) {
                continue;
            }
            JSONObject held = held(store, box, pack);
            if (held == null) {
                held = store.insert("boxPacks", new JSONObject().put("STB_ID", box.getString("STB_ID"))
                        .put("packId", pack.getString("packId")));
            }
            held.put("status", ch.optString("ch_status")).put("contract_id", ch.optString("contract_id"));
        }
        LocalDate end;
        try {
            end = LocalDate.parse(call.str("expiry_date").substring(0, Math.min(10, call.str("expiry_date").length())));
        } catch (RuntimeException e) {
            return flag("E", "Invalid expiry date");
        }
        boolean active = !end.isBefore(LocalDate.now());
        box.put("PRE_END_DATE", end.toString()).put("SERVICE_STATUS", active ? "Active" : "Suspended");
        customer.put("status", active ? "Active" : "Suspended");
        store.insert("syncs", BackendHandlers.copy(call.body).put("time", Store.now()));
        String display = BackendHandlers.reformat(end.toString(), "yyyy-MM-dd", "dd-MM-yyyy");
        return flag("S", "Synced").put("L_END_DATE", end + "T00:00:00.000Z").put("L_st", active ? "Active" : "Suspended")
                .put("END_DATE", display).put("END_DATE2", display);
    }

    /**
     * 2.7.4 get_pending_channel: flag "A" the box's activations still pending, flag "B" those submitted
     * to the platform through the box call and still waiting there.
     */
    static Object pendingChannels(Call call, Store store) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject box = box(store, call.str("stbId"), call.str("customerId"));
        String state = call.str("flag").equals("B") ? "Requested" : "Pending";
        for (JSONObject q : box == null ? new ArrayList<JSONObject>() : store.where("packQueue", "stb_id", box.getString("STB_ID"))) {
            if (q.optString("status").equals(state)) {
                rows.put(new JSONObject().put("id", q.getString("id")).put("subs_desc", q.getString("subs_desc"))
                        .put("pack_type", q.optString("packType")).put("date", q.optString("date"))
                        .put("validity", q.optString("validity")));
            }
        }
        return new JSONObject().put("active_pac", rows);
    }

    /**
     * 2.7.4 NXT_BOX.php / INDUPDATE_Box.php: the backend sends the box's pending activations to the
     * platform with the token handed to it, one plan change per mode; what the platform takes is Done
     * (the box's pack Active), what it refuses waits as Requested with the platform's reason.
     */
    static Object submitBox(Call call, Store store) throws JSONException {
        JSONObject box = store.find("boxes", "STB_ID", call.str("stb_id1"));
        JSONObject lco = null;
        String token = call.str("access").replaceFirst("^Bearer ", "").trim();
        JSONObject issued = store.find("platformTokens", "access_token", token);
        for (JSONObject l : issued == null ? new ArrayList<JSONObject>() : store.where("platformLcos", "platform", issued.optString("platform"))) {
            if (issued.optString("lco").equals(l.has("lcousername") ? l.optString("lcousername") : l.optString("frcode"))) {
                lco = l;
            }
        }
        if (box == null || lco == null) {
            return new JSONObject().put("status", "0").put("message", box == null ? "Unknown box" : "Invalid access token");
        }
        JSONObject customer = store.find("customers", "customerId", box.getString("customerId"));
        int done = 0;
        int waiting = 0;
        for (String mode : new String[]{"RENEW", "EXPIRED", "NEW"}) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray planlist = new JSONArray();
            for (JSONObject q : store.where("packQueue", "stb_id", box.getString("STB_ID"))) {
                String state = q.optString("status");
                if ((state.equals("Pending") || state.equals("Requested")) && q.optString("mode").equals(mode)) {
                    rows.add(q);
                    JSONObject item = new JSONObject().put("plan_code", q.getString("prod_id"));
                    if (!q.optString("contract_id").isEmpty()) {
                        item.put("contractid", q.getString("contract_id"));
                    }
                    planlist.put(item);
                }
            }
            if (rows.isEmpty()) {
                continue;
            }
            JSONObject result = PlatformHandlers.change(store, lco, customer.optString("agreement_no"), mode, planlist, call);
            if (result.has("errorcode")) {
                for (JSONObject q : rows) {
                    q.put("status", "Requested").put("last_error", result.optString("errorcode") + " " + result.optString("reason"));
                    waiting++;
                }
                continue;
            }
            JSONArray plans = result.getJSONArray("plan_list");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                JSONObject q = rows.get(i);
                q.put("status", "Done").put("contract_id", plan.getString("contract_id")).put("done", Store.now());
                JSONObject pack = operatorPack(store, customer, "pkgcode", plan.getString("plan_code"));
                JSONObject held = pack == null ? null : held(store, box, pack);
                if (held != null) {
                    held.put("status", "Active").put("contract_id", plan.getString("contract_id"));
                }
                done++;
            }
        }
        store.insert("boxSubmits", new JSONObject().put("route", call.route).put("STB_ID", box.getString("STB_ID"))
                .put("done", done).put("waiting", waiting).put("time", Store.now()));
        return new JSONObject().put("status", "1").put("message", done + " activated, " + waiting + " waiting");
    }

    // ---- helpers ----

    /** The box with this STB_ID when it belongs to the customer, else null. */
    private static JSONObject box(Store store, String stbId, String customerId) {
        JSONObject box = store.find("boxes", "STB_ID", stbId);
        return box != null && box.optString("customerId").equals(customerId) ? box : null;
    }

    /** The customer's operator's pack whose key has this value. */
    private static JSONObject operatorPack(Store store, JSONObject customer, String key, String value) {
        for (JSONObject pack : store.where("packs", key, value)) {
            if (customer != null && pack.optString("operatorId").equals(customer.optString("operatorId"))) {
                return pack;
            }
        }
        return null;
    }

    /** The box's row for this pack, whatever its state. */
    private static JSONObject held(Store store, JSONObject box, JSONObject pack) {
        for (JSONObject held : store.where("boxPacks", "STB_ID", box.optString("STB_ID"))) {
            if (held.optString("packId").equals(pack.optString("packId"))) {
                return held;
            }
        }
        return null;
    }

    /** One activation waiting for the platform, in the keys the app reads (BillingDatabase.insertNxtHitPacks, BRDS). */
    private static void queue(Store store, JSONObject box, JSONObject customer, JSONObject pack, String mode,
                              String contractId, String agentId) throws JSONException {
        long id = store.next();
        JSONObject operator = store.find("operators", "operatorId", customer.optString("operatorId"));
        store.insert("packQueue", new JSONObject().put("id", String.valueOf(id)).put("uni_id", String.valueOf(id))
                .put("stb_id", box.getString("STB_ID")).put("stb_number", box.optString("STB_NUMBER"))
                .put("cust_num", customer.getString("customerId")).put("agent_id", agentId)
                .put("subs_plan_id", pack.getString("packId")).put("prod_id", pack.getString("pkgcode"))
                .put("pack_type", pack.optString("pkgtype")).put("packType", pack.optString("packType"))
                .put("subs_desc", pack.optString("packName")).put("mode", mode).put("contract_id", contractId)
                .put("lco_code", operator == null ? "" : operator.optString("sms_lcocode"))
                .put("validity", "30").put("date", Store.format("yyyy-MM-dd", new java.util.Date()))
                .put("status", "Pending"));
    }

    /** Whether the customer's packs wait for an activation (NXT/InCable platform or SMS service) or are Active at once. */
    private static boolean activates(Store store, JSONObject customer) {
        JSONObject operator = store.find("operators", "operatorId", customer.optString("operatorId"));
        return operator != null && (operator.optString("MSO_ID").matches("[45]") || operator.optString("sms_integration").equals("Y"));
    }

    /** Adds to the customer's monthly bill and to the amount payable. */
    private static void charge(JSONObject customer, double base, double tax, double payable) throws JSONException {
        customer.put("baseBillAmount", Store.amount(Store.num(customer.opt("baseBillAmount")) + base))
                .put("taxBillAmount", Store.amount(Store.num(customer.opt("taxBillAmount")) + tax))
                .put("totalPayableAmount", Store.amount(Store.num(customer.opt("totalPayableAmount")) + payable));
    }

    private static JSONObject flag(String flag, String message) throws JSONException {
        return new JSONObject().put("p_out_mssg_flg", flag).put("p_out_mssg", message);
    }
}
