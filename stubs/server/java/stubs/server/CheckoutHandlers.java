package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * The online payments' calls beyond EntryHandlers (cashfree_token) and HomeHandlers (cashfree_capture): the
 * sub-LCO wallet top-up on the app's payment backend (cashfree_create_order, cashfree_store_response; the first
 * commit names these routes, its host is invented), the payment gateway's order calls that the SDK's checkout
 * makes (app.payment.api: create, verify, cancel; the first commit gives only the gateway's base URLs, the paths
 * are the checkout stand-in's), and the SDK's telemetry (the checkout's event log and the
 * Base64 event batches). Orders are the rows of "cashfreeOrders" that cashfree_token made: the gateway keeps its
 * state in gatewayStatus (CREATED, then SUCCESS or CANCELLED), the wallet top-up in purpose / status. Uploads are
 * recorded in "sdkEventLogs" and "sdkUploads".
 */
final class CheckoutHandlers {
    private CheckoutHandlers() {
    }

    static void register(ReplacementServer server) {
        server.handle(CheckoutHandlers::createWalletOrder, "cashfree_create_order")
                .handle(CheckoutHandlers::storeResponse, "cashfree_store_response")
                .handle(CheckoutHandlers::gatewayCreate, "pg/orders/create")
                .handle(CheckoutHandlers::gatewayVerify, "pg/orders/verify")
                .handle(CheckoutHandlers::gatewayCancel, "pg/orders/cancel")
                .handle(CheckoutHandlers::eventLog, "pgbillpayuiapi/checkout/v1/eventLog")
                .handle(CheckoutHandlers::eventBatch, "pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry");
    }

    /**
     * A sub-LCO's wallet top-up (tran_id = the order that cashfree_token issued): the order must be the operator's,
     * still open, of the same amount and not registered before, and the operator a sub-LCO. It is marked as a wallet
     * top-up of the agent. Refused: p_out_mssg_flg "E" (the app then offers no checkout).
     */
    static Object createWalletOrder(Call call, Store store) throws JSONException {
        JSONObject order = store.find("cashfreeOrders", "orderId", call.str("tran_id"));
        JSONObject operator = store.find("operators", "operatorId", call.str("operator_id"));
        String refused = null;
        if (order == null || operator == null || !order.optString("operator_id").equals(call.str("operator_id"))) {
            refused = "Unknown order";
        } else if (!"Y".equals(operator.optString("sub_lco"))) {
            refused = "Not a sub LCO";
        } else if (order.has("purpose") || !order.getString("status").equals("ACTIVE")) {
            refused = "Order already registered";
        } else if (Store.num(call.str("amount")) != Store.num(order.opt("orderAmount"))) {
            refused = "Amount does not match the order";
        }
        if (refused != null) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", refused);
        }
        order.put("purpose", "SUB_LCO_WALLET").put("agent_id", call.str("agent_id"));
        return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "Order registered");
    }

    /**
     * The checkout's answer for a wallet top-up (flag 1B paid, 1A not), kept on the order. A paid answer credits the
     * operator's wallet once, and only when the gateway verified the order and the amount is the order's; any other
     * answer is only recorded.
     */
    static Object storeResponse(Call call, Store store) throws JSONException {
        JSONObject order = store.find("cashfreeOrders", "orderId", call.str("tran_id"));
        if (order == null) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", "Unknown order");
        }
        String status = call.str("payment_status");
        order.put("checkoutStatus", status).put("checkoutLog", call.body.opt("LOG"));
        if (!status.equals("SUCCESS")) {
            return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "Payment status recorded");
        }
        String amount = call.body.has("AMOUNT") ? call.str("AMOUNT") : call.str("amount");
        String refused = null;
        if (!"SUB_LCO_WALLET".equals(order.optString("purpose"))) {
            refused = "Not a wallet top-up";
        } else if (!order.getString("status").equals("ACTIVE")) {
            refused = "Order already " + order.getString("status").toLowerCase(Locale.ROOT);
        } else if (!"SUCCESS".equals(order.optString("gatewayStatus"))) {
            refused = "Payment not verified by the gateway";
        } else if (Store.num(amount) != Store.num(order.opt("orderAmount"))) {
            refused = "Amount does not match the order";
        }
        if (refused != null) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", refused);
        }
        JSONObject operator = store.find("operators", "operatorId", order.getString("operator_id"));
        String balance = Store.amount(Store.num(operator.opt("wallet_balance")) + Store.num(amount));
        operator.put("wallet_balance", balance);
        order.put("status", "PAID").put("paid", Store.now());
        return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "Wallet credited").put("wallet_balance", balance);
    }

    /**
     * The gateway's order creation (CreateOrderApi, form fields): the order's token (tokenData) and amount must be
     * the ones issued, and the order not created before. Answer: its transaction id and the UPI link to pay it.
     */
    static Object gatewayCreate(Call call, Store store) throws JSONException {
        JSONObject order = store.find("cashfreeOrders", "orderId", call.str("orderId"));
        String refused = null;
        if (order == null || !order.optString("cftoken").equals(call.str("tokenData"))) {
            refused = "Invalid order token";
        } else if (order.has("gatewayStatus")) {
            refused = "Order already created";
        } else if (Store.num(call.str("orderAmount")) != Store.num(order.opt("orderAmount"))) {
            refused = "Amount does not match the order";
        }
        if (refused != null) {
            return new JSONObject().put("status", "ERROR").put("message", refused);
        }
        String transactionId = "CFTX" + store.next();
        order.put("gatewayStatus", "CREATED").put("transactionId", transactionId).put("appId", call.str("appId"))
                .put("customerName", call.str("customerName")).put("customerPhone", call.str("customerPhone"));
        return new JSONObject().put("status", "OK").put("orderId", call.str("orderId")).put("transactionId", transactionId)
                .put("payLink", "upi://pay?pa=replacement@upi&am=" + order.get("orderAmount") + "&tr=" + transactionId + "&cu=INR");
    }

    /** The gateway's verification of a created order after the UPI app (VerifyOrderApi): it is then paid. */
    static Object gatewayVerify(Call call, Store store) throws JSONException {
        JSONObject order = createdOrder(call, store);
        if (order.has("message")) {
            return order;
        }
        // This stub marks every created order paid once the token and transaction id match,
        // without any payment having been made; a real payment gateway reports SUCCESS only for a
        // payment that actually went through.
        String referenceId = "REF" + store.next();
        order.put("gatewayStatus", "SUCCESS").put("referenceId", referenceId).put("paymentMode", "UPI");
        return payment(order).put("txStatus", "SUCCESS").put("txMsg", "Transaction Successful")
                .put("referenceId", referenceId).put("paymentMode", "UPI");
    }

    /** The gateway's cancellation of a created order (CancelOrderApi). */
    static Object gatewayCancel(Call call, Store store) throws JSONException {
        JSONObject order = createdOrder(call, store);
        if (order.has("message")) {
            return order;
        }
        order.put("gatewayStatus", "CANCELLED");
        return payment(order).put("txStatus", "CANCELLED").put("txMsg", "Transaction cancelled by user");
    }

    /**
     * The order a verify or cancel call names, checked as the gateway does: the bearer token is the order's, the
     * transaction id the one created, and the order still CREATED. Otherwise the refusal (status ERROR, message).
     */
    private static JSONObject createdOrder(Call call, Store store) throws JSONException {
        JSONObject order = store.find("cashfreeOrders", "orderId", call.str("orderId"));
        String refused = null;
        if (order == null || !("Bearer " + order.optString("cftoken")).equals(call.header("Authorization"))) {
            refused = "Invalid order token";
        } else if (!order.optString("transactionId").equals(call.str("transactionId"))) {
            refused = "Unknown transaction";
        } else if (!"CREATED".equals(order.optString("gatewayStatus"))) {
            refused = "Order already " + order.optString("gatewayStatus", "not created").toLowerCase(Locale.ROOT);
        }
        return refused == null ? order : new JSONObject().put("status", "ERROR").put("message", refused);
    }

    private static JSONObject payment(JSONObject order) throws JSONException {
        return new JSONObject().put("status", "OK").put("orderId", order.get("orderId"))
                .put("orderAmount", order.get("orderAmount")).put("txTime", Store.now());
    }

    /** The checkout's event log (ReportSender, form field eventLog: a JSON array of events), recorded. */
    static Object eventLog(Call call, Store store) throws JSONException {
        JSONArray events = new JSONArray(call.str("eventLog"));
        store.insert("sdkEventLogs", new JSONObject().put("events", events).put("time", Store.now()));
        return new JSONObject().put("status", "OK").put("events", events.length());
    }

    /**
     * One payment's event batch (RequestTask: {"data": Base64 of the JSON batch}, headers orderToken and appID),
     * recorded decoded. A body that is not such a batch, or whose token is not the orderToken header, fails (500),
     * so the SDK keeps the rows.
     */
    static Object eventBatch(Call call, Store store) throws JSONException {
        JSONObject batch = new JSONObject(new String(Base64.getDecoder().decode(call.str("data")), StandardCharsets.UTF_8));
        if (!batch.optString("token").equals(call.header("orderToken"))) {
            throw new IllegalArgumentException("the batch's token is not the orderToken header");
        }
        store.insert("sdkUploads", batch.put("appID", call.header("appID")).put("time", Store.now()));
        return new JSONObject().put("status", "OK").put("events", batch.optJSONArray("events") == null ? 0
                : batch.getJSONArray("events").length());
    }
}
