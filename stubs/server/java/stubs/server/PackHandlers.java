package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own backend's record of the activations on the BRDS SMS service: after each
 * activatepackage call the app reports the service's answer for one package of the box. The activations wait in
 * the box's queue (table packQueue, filled by the pack changes and handed out by get-package-master-sms, see
 * NxtHandlers). The other pack calls of the MSOID 0/3 screens (active packs, mobile-add-channel,
 * mobile-modify-packs-test, get-package-master-sms) are the ones NxtHandlers answers.
 */
final class PackHandlers {
    private PackHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(PackHandlers::changeBrdsStatus, "cableguy2-change-brds-status", "app-change-brds-status");
    }

    /**
     * The result for the box's oldest Pending activation of the package code pkgcode. An empty status (the
     * service's err_message) with r_code "1" marks it Done and the box's pack Active; anything else keeps it
     * Pending, with the error, for the next try. "E" when the box has no such activation.
     */
    static Object changeBrdsStatus(Call call, Store store) throws JSONException {
        String stbId = call.str("stb_id");
        for (JSONObject q : store.where("packQueue", "stb_id", stbId)) {
            if (!q.optString("status").equals("Pending") || !q.optString("prod_id").equals(call.str("pkgcode"))) {
                continue;
            }
            store.insert("brdsReports", BackendHandlers.copy(call.body).put("route", call.route).put("time", Store.now()));
            if (!call.str("status").isEmpty() || !call.str("r_code").equals("1")) {
                q.put("last_error", call.str("status"));
                return flag("S", "Activation failed: " + call.str("status"));
            }
            q.put("status", "Done").put("done", Store.now());
            for (JSONObject held : store.where("boxPacks", "STB_ID", stbId)) {
                if (held.optString("packId").equals(q.optString("subs_plan_id"))) {
                    held.put("status", "Active");
                    if (held.optString("contract_id").isEmpty()) {
                        held.put("contract_id", "C" + stbId + "-" + q.optString("id"));
                    }
                }
            }
            return flag("S", "Activation recorded");
        }
        return flag("E", "No pending activation for this package");
    }

    private static JSONObject flag(String flag, String message) throws JSONException {
        return new JSONObject().put("p_out_mssg_flg", flag).put("p_out_mssg", message);
    }
}
