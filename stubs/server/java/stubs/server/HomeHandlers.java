package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The main screen's calls on the app's own backend: the sub-LCO wallet of the home tab and the
 * capture of the operator's dues paid online (payment_front_screen_act, and inactive_payment's same call). The
 * first commit names no payment backend: the pay screens use the invented routes cashfree_token (EntryHandlers:
 * the order and its checkout token, table cashfreeOrders) and cashfree_capture (here: the paid order lowers the
 * operator's remainingBalance by its amount, once per order).
 */
final class HomeHandlers {
    private HomeHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(HomeHandlers::subLcoWallet, "mobile_sub_lco_wallet")
                .handle(HomeHandlers::cashfreeCapture, "cashfree_capture");
    }

    /** Whether the operator is a sub-LCO ("Y"/"N") and its wallet balance, as stored on the operator. */
    static Object subLcoWallet(Call call, Store store) throws JSONException {
        JSONObject operator = store.find("operators", "operatorId", call.str("operator_id"));
        if (operator == null) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", "Unknown operator");
        }
        return new JSONObject().put("p_out_mssg_flg", "S").put("sub_lco", operator.optString("sub_lco", "N"))
                .put("wallet_balance", Store.amount(Store.num(operator.opt("wallet_balance"))));
    }

    /**
     * A checkout's paid answer for an order (tran_id): the order must be the operator's, still unpaid, paid in
     * full, answered SUCCESS and verified by the gateway (as CheckoutHandlers.storeResponse checks). It is then marked
     * PAID with the reference and mode, and the operator's remainingBalance goes down by the amount (not below 0).
     * Refused: p_out_mssg_flg "E", nothing changes.
     */
    static Object cashfreeCapture(Call call, Store store) throws JSONException {
        JSONObject order = store.find("cashfreeOrders", "orderId", call.str("tran_id"));
        JSONObject operator = store.find("operators", "operatorId", call.str("operator_id"));
        String refused = null;
        if (order == null || operator == null || !order.optString("operator_id").equals(call.str("operator_id"))) {
            refused = "Unknown order";
        } else if (!order.getString("status").equals("ACTIVE")) {
            refused = "Order already " + order.getString("status").toLowerCase(Locale.ROOT);
        } else if (!call.str("payment_status").equals("SUCCESS")) {
            refused = "Payment not successful: " + call.str("payment_status");
        } else if (!"SUCCESS".equals(order.optString("gatewayStatus"))) {
            refused = "Payment not verified by the gateway";
        } else if (Store.num(call.str("amount")) != Store.num(order.opt("orderAmount"))) {
            refused = "Amount does not match the order";
        }
        if (refused != null) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", refused);
        }
        order.put("status", "PAID").put("referenceId", call.str("referenceId")).put("payment_mode", call.str("payment_mode"))
                .put("paid", Store.now());
        double left = Math.max(0, Store.num(operator.opt("remainingBalance")) - Store.num(order.opt("orderAmount")));
        operator.put("remainingBalance", Store.amount(left));
        return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "Payment recorded")
                .put("remainingBalance", Store.amount(left));
    }
}
