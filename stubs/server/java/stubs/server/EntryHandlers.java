package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry jobs' calls beyond BackendHandlers: the payment token that the pay screens ask for before they start the
 * Cashfree checkout (inactive_payment's dues, and the same call from payment_front_screen_act and sub_lco_activity).
 * The first commit names no such endpoint; the app reads {cftoken, appId}.
 */
final class EntryHandlers {
    private EntryHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(EntryHandlers::cashfreeToken, "cashfree_token");
    }

    /**
     * An order for the gateway: recorded in "cashfreeOrders" (order id, amount, currency, operator, the token issued,
     * status ACTIVE) and answered with its token. An order without an id or a positive amount, or an order id used
     * before, is refused (status ERROR, no token).
     */
    static Object cashfreeToken(Call call, Store store) throws JSONException {
        String orderId = call.str("orderId");
        if (orderId.isEmpty() || Store.num(call.str("orderAmount")) <= 0 || store.find("cashfreeOrders", "orderId", orderId) != null) {
            return new JSONObject().put("status", "ERROR").put("message", "Invalid order");
        }
        String token = "CFTOKEN" + store.next();
        store.insert("cashfreeOrders", BackendHandlers.copy(call.body).put("cftoken", token).put("status", "ACTIVE")
                .put("time", Store.now()));
        return new JSONObject().put("status", "OK").put("cftoken", token).put("appId", "REPLACEMENT-APP");
    }
}
