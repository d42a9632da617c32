package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the BRDS "SMS client" package activation service, which the code calls
 * at fixed addresses (http://ADDRESS/sms_client_service/Service1.svc/activatepackage; the address is the setting
 * cableguy.smsServiceHost, see README). It checks the client and key (table brdsClients), the LCO code (an
 * operator's sms_lcocode), the smart card (a box of that operator's customers) and the package (a pkgcode of the
 * operator's packs), and records the activation (brdsActivations). The app retries this call up to 5 times: a
 * repeat of the same card, package and mode within 10 minutes is answered again without a second record.
 */
final class BrdsHandlers {
    private BrdsHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(BrdsHandlers::activatePackage, "sms_client_service/Service1.svc/activatepackage");
    }

    static Object activatePackage(Call call, Store store) throws JSONException {
        boolean client = false;
        for (JSONObject c : store.where("brdsClients", "client", call.str("client"))) {
            client |= c.optString("apikey").equals(call.str("apikey"));
        }
        if (!client) {
            return answer("Invalid client or API key", "0");
        }
        JSONObject operator = store.find("operators", "sms_lcocode", call.str("sms_lcocode"));
        if (operator == null) {
            return answer("Invalid LCO code", "0");
        }
        String card = call.str("smart_card_no");
        JSONObject box = store.find("boxes", "STB_NUMBER", card);
        if (box == null) {
            box = store.find("boxes", "VC_NUMBER", card);
        }
        JSONObject customer = box == null ? null : store.find("customers", "customerId", box.getString("customerId"));
        if (customer == null || !customer.optString("operatorId").equals(operator.getString("operatorId"))) {
            return answer("Invalid smart card", "0");
        }
        boolean pack = false;
        for (JSONObject p : store.where("packs", "pkgcode", call.str("pkgcode"))) {
            pack |= p.optString("operatorId").equals(operator.getString("operatorId"));
        }
        if (!pack || call.str("mode").isEmpty()) {
            return answer("Invalid package", "0");
        }
        long now = System.currentTimeMillis();
        for (JSONObject a : store.where("brdsActivations", "smart_card_no", card)) {
            if (a.optString("pkgcode").equals(call.str("pkgcode")) && a.optString("mode").equals(call.str("mode"))
                    && now - a.optLong("epoch") < 10 * 60 * 1000L) {
                return answer("", "1");
            }
        }
        store.insert("brdsActivations", new JSONObject().put("smart_card_no", card).put("STB_ID", box.getString("STB_ID"))
                .put("sms_lcocode", call.str("sms_lcocode")).put("pkgcode", call.str("pkgcode"))
                .put("pkgtype", call.str("pkgtype")).put("mode", call.str("mode")).put("host", call.host)
                .put("time", Store.now()).put("epoch", now));
        return answer("", "1");
    }

    private static JSONObject answer(String error, String status) throws JSONException {
        return new JSONObject().put("err_message", error).put("status", status);
    }
}
