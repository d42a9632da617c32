package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Plain stand-in for the set-top-box platforms' LCO APIs: NXT (mereapneapi.nxtdigital.in) and
 * InCable (mereapneapi.incablenet.net, paths under /prod), and the other hosts the code sends the same paths to.
 * It holds each LCO's wallet, the plans and the subscribers' subscriptions (tables platformLcos, platformPlans,
 * platformSubscribers, platformSubscriptions), issues tokens (platformTokens) and records plan changes
 * (planChanges), charging the plans' prices to the LCO's wallet.
 */
final class PlatformHandlers {
    private PlatformHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(PlatformHandlers::authorize, "external/lco/v1/lco/authorize")
                .handle(PlatformHandlers::wallet, "external/lco/v1/lco/wallet")
                .handle(PlatformHandlers::activePlans, "external/lco/v1/lco/planactive", "external/lco/v1/plan/active")
                .handle(PlatformHandlers::lcoPlan, "external/lco/v1/lco/plan")
                .handle(PlatformHandlers::customerPlan, "external/lco/v1/customer/plan");
    }

    /**
     * Data is the Base64 of a JSON text and hash its SHA-1 in hex. NXT: {"lcousername"}; InCable:
     * {"frcode", "frcan"}. A known LCO gets a new access_token.
     */
    static Object authorize(Call call, Store store) throws JSONException {
        String data = call.query.getOrDefault("data", "");
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error("400", "Invalid data");
        }
        if (!sha1(text).equalsIgnoreCase(call.query.getOrDefault("hash", ""))) {
            return error("400", "Invalid hash");
        }
        JSONObject request = new JSONObject(text);
        String platform = call.host.contains("incablenet") ? "INCABLE" : "NXT";
        JSONObject lco = null;
        for (JSONObject row : store.where("platformLcos", "platform", platform)) {
            boolean match = platform.equals("NXT")
                    ? row.optString("lcousername").equals(request.optString("lcousername"))
                    : row.optString("frcode").equals(request.optString("frcode")) && row.optString("frcan").equals(request.optString("frcan"));
            if (match) {
                lco = row;
            }
        }
        if (lco == null) {
            return error("401", "Invalid LCO credentials");
        }
        String token = "tok-" + platform.toLowerCase(Locale.ROOT) + "-" + store.next() + "-" + Long.toHexString(System.nanoTime());
        store.insert("platformTokens", new JSONObject().put("access_token", token).put("lco", lcoId(lco))
                .put("platform", platform).put("issued", Store.now()));
        return new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", "3600");
    }

    /** The wallet balance of the token's LCO. */
    static Object wallet(Call call, Store store) throws JSONException {
        JSONObject lco = lco(call, store);
        if (lco == null) {
            return error("401", "Unauthorized");
        }
        return new JSONObject().put("balance", Store.amount(Store.num(lco.opt("balance"))));
    }

    /** A subscriber's bouquets and channels, each Active until its expiry date, Expired after. */
    static Object activePlans(Call call, Store store) throws JSONException {
        JSONObject lco = lco(call, store);
        if (lco == null) {
            return error("401", "Unauthorized");
        }
        String customerId = call.query.getOrDefault("customer_id", "");
        if (subscriber(store, lco, customerId) == null) {
            return error("404", "Customer not found");
        }
        JSONArray bouquets = new JSONArray();
        JSONArray channels = new JSONArray();
        String today = LocalDate.now().toString();
        for (JSONObject sub : store.where("platformSubscriptions", "customer_id", customerId)) {
            JSONObject plan = store.find("platformPlans", "plan_code", sub.getString("plan_code"));
            if (plan == null) {
                continue;
            }
            String status = sub.getString("expiry_date").compareTo(today) >= 0 ? "Active" : "Expired";
            if (plan.optString("kind").equals("channel")) {
                channels.put(new JSONObject().put("channel_id", plan.getString("plan_code"))
                        .put("channel_name", plan.getString("name")).put("price", plan.getString("price"))
                        .put("contract_id", sub.getString("contract_id")).put("expiry_date", sub.getString("expiry_date"))
                        .put("start_date", sub.getString("start_date")).put("status", status));
            } else {
                bouquets.put(new JSONObject().put("bouquet_id", plan.getString("plan_code"))
                        .put("bouquet_name", plan.getString("name")).put("bouquet_price", plan.getString("price"))
                        .put("is_basepack", plan.optString("is_basepack", "false")).put("category", plan.optString("category"))
                        .put("contract_id", sub.getString("contract_id")).put("expiry_date", sub.getString("expiry_date"))
                        .put("start_date", sub.getString("start_date")).put("status", status));
            }
        }
        return new JSONObject().put("customer_id", customerId).put("bouquet", bouquets).put("channels", channels);
    }

    /**
     * NXT plan change, multipart form (customer_id, planlist as JSON text, activation_type, initiator).
     * Success: a JSON array of the changed plans; failure: {error, errorcode}.
     */
    static Object lcoPlan(Call call, Store store) throws JSONException {
        JSONObject lco = lco(call, store);
        if (lco == null) {
            return new JSONObject().put("error", "Unauthorized").put("errorcode", "401");
        }
        JSONArray planlist;
        try {
            planlist = new JSONArray(call.str("planlist"));
        } catch (JSONException e) {
            return new JSONObject().put("error", "Invalid planlist").put("errorcode", "400");
        }
        JSONObject result = change(store, lco, call.str("customer_id"), call.str("activation_type"), planlist, call);
        if (result.has("errorcode")) {
            return new JSONObject().put("error", result.getString("reason")).put("errorcode", result.getString("errorcode"));
        }
        return result.getJSONArray("plan_list");
    }

    /** Plan change as JSON. Success: {plan_list}; failure: {errorcode, reason}. */
    static Object customerPlan(Call call, Store store) throws JSONException {
        JSONObject lco = lco(call, store);
        if (lco == null) {
            return error("401", "Unauthorized");
        }
        JSONArray planlist = call.body.optJSONArray("planlist");
        if (planlist == null) {
            return error("400", "Invalid planlist");
        }
        return change(store, lco, call.str("customer_id"), call.str("activation_type"), planlist, call);
    }

    /**
     * Checks and applies one plan change: every plan must exist and the wallet must cover their prices. RENEW /
     * EXPIRED extend the subscriber's contract (contractid, else the plan) by tariff_period months from its expiry
     * (from today when expired); NEW / ADD add the plan, ending with the base pack (or a period from today).
     */
    static JSONObject change(Store store, JSONObject lco, String customerId, String type, JSONArray planlist,
                                     Call call) throws JSONException {
        if (subscriber(store, lco, customerId) == null) {
            return error("404", "Customer not found");
        }
        String mode = type.toUpperCase(Locale.ROOT);
        boolean renew = mode.equals("RENEW") || mode.equals("EXPIRED");
        if (!renew && !mode.equals("NEW") && !mode.equals("ADD")) {
            return error("400", "Invalid activation type " + type);
        }
        if (planlist.length() == 0) {
            return error("400", "Empty planlist");
        }
        LocalDate today = LocalDate.now();
        List<JSONObject> targets = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < planlist.length(); i++) {
            JSONObject item = planlist.getJSONObject(i);
            JSONObject plan = store.find("platformPlans", "plan_code", item.optString("plan_code"));
            if (plan == null) {
                return error("404", "Invalid plan code " + item.optString("plan_code"));
            }
            JSONObject sub = null;
            for (JSONObject s : store.where("platformSubscriptions", "customer_id", customerId)) {
                boolean same = item.has("contractid") ? s.getString("contract_id").equals(item.getString("contractid"))
                        : s.getString("plan_code").equals(plan.getString("plan_code"));
                if (same) {
                    sub = s;
                }
            }
            if (renew && sub == null) {
                return error("404", "No contract for plan " + plan.getString("plan_code"));
            }
            if (!renew && sub != null && !LocalDate.parse(sub.getString("expiry_date")).isBefore(today)) {
                return error("409", "Plan " + plan.getString("plan_code") + " is already active");
            }
            targets.add(sub);
            total += Store.num(plan.opt("price")) * Math.max(1, (int) Store.num(item.optString("tariff_period", "1")));
        }
        double balance = Store.num(lco.opt("balance"));
        if (balance < total) {
            return error("1005", "Insufficient balance");
        }
        lco.put("balance", Store.amount(balance - total));
        String baseEnd = null;
        for (JSONObject s : store.where("platformSubscriptions", "customer_id", customerId)) {
            JSONObject plan = store.find("platformPlans", "plan_code", s.getString("plan_code"));
            if (plan != null && plan.optString("is_basepack").equals("true") && !LocalDate.parse(s.getString("expiry_date")).isBefore(today)) {
                baseEnd = s.getString("expiry_date");
            }
        }
        JSONArray done = new JSONArray();
        for (int i = 0; i < planlist.length(); i++) {
            JSONObject item = planlist.getJSONObject(i);
            int months = Math.max(1, (int) Store.num(item.optString("tariff_period", "1")));
            JSONObject plan = store.find("platformPlans", "plan_code", item.getString("plan_code"));
            JSONObject sub = targets.get(i);
            if (renew) {
                LocalDate end = LocalDate.parse(sub.getString("expiry_date"));
                if (end.isBefore(today)) {
                    sub.put("start_date", today.toString());
                    end = today;
                }
                sub.put("expiry_date", end.plusMonths(months).toString());
            } else {
                if (sub == null) {
                    sub = store.insert("platformSubscriptions", new JSONObject().put("customer_id", customerId)
                            .put("plan_code", plan.getString("plan_code")).put("contract_id", "C" + (800000 + store.next())));
                }
                boolean base = plan.optString("is_basepack").equals("true");
                sub.put("start_date", today.toString());
                sub.put("expiry_date", !base && baseEnd != null ? baseEnd : today.plusMonths(months).toString());
            }
            done.put(new JSONObject().put("plan_code", plan.getString("plan_code"))
                    .put("contract_id", sub.getString("contract_id")).put("status", "SUCCESS")
                    .put("start_date", sub.getString("start_date")).put("expiry_date", sub.getString("expiry_date")));
        }
        store.insert("planChanges", new JSONObject().put("lco", lcoId(lco)).put("host", call.host).put("route", call.route)
                .put("customer_id", customerId).put("activation_type", mode).put("planlist", planlist)
                .put("initiator", call.str("initiator")).put("amount", Store.amount(total)).put("result", done)
                .put("time", Store.now()));
        return new JSONObject().put("plan_list", done);
    }

    // ---- helpers ----

    private static JSONObject lco(Call call, Store store) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        JSONObject token = store.find("platformTokens", "access_token", auth.substring(7).trim());
        // A token answers only on its own platform: the other platform's host refuses it.
        if (token == null || call.host.contains(token.optString("platform").equals("NXT") ? "incablenet" : "nxtdigital")) {
            return null;
        }
        for (JSONObject lco : store.where("platformLcos", "platform", token.optString("platform"))) {
            if (lcoId(lco).equals(token.optString("lco"))) {
                return lco;
            }
        }
        return null;
    }

    private static JSONObject subscriber(Store store, JSONObject lco, String customerId) {
        JSONObject sub = store.find("platformSubscribers", "customer_id", customerId);
        return sub != null && sub.optString("lco").equals(lcoId(lco)) ? sub : null;
    }

    private static String lcoId(JSONObject lco) {
        return lco.has("lcousername") ? lco.optString("lcousername") : lco.optString("frcode");
    }

    private static JSONObject error(String code, String reason) throws JSONException {
        return new JSONObject().put("errorcode", code).put("reason", reason);
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
