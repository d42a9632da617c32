package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's own backend for one customer's bill: the customer
 * detail fetch, the collection upload (all three paths, with the 59-second duplicate guard), the invoice link, the
 * customer SMS, the online payment link, the payment history and the last bill. Payments are rows of the
 * "payments" table; a collection moves the customer's balance and, when the collector picked one, the end date of
 * the customer's boxes. Invoices, SMS and payment links are recorded in "invoices", "sms" and "paymentLinks".
 */
final class CollectHandlers {
    private CollectHandlers() {
    }

    /** The answer text the app tests for a repeated collection (PaymentSuccessFragment, CollectionResponseHandler). */
    static final String DUPLICATE = "Record duplication prevention(59 seconds)";
    static final long DUPLICATE_WINDOW_MS = 59_000;

    static void register(ReplacementServer server) {
        server.handle(CollectHandlers::dataFetch, "cableguy2-mobile-data-fetch-test", "mobile-data-fetch-test")
                .handle(CollectHandlers::upsync, "app-upsync-modified", "appupsyncmodified", "cableguy-appupsyncmodified")
                .handle(CollectHandlers::invoice, "mobile_invoice_template_5", "sample_invoice_pdf", "cableguy2_sample_invoice_pdf")
                .handle(CollectHandlers::sms, "crmsmscollectbillandrenew")
                .handle(CollectHandlers::paymentLink, "onclickgeneratecashfreelink")
                .handle(CollectHandlers::billHistory, "getcustomerbillhistory")
                .handle(CollectHandlers::lastBill, "getmobilelastbill");
    }

    /**
     * The customer's current bill in customerDetailsList (one element), with endDate as the ISO time of the
     * latest box end date (readers parse it as ISO or as a yyyy-MM-dd prefix), the opening balance permanent_bal
     * and exp_status "Y" when that end date has passed. An unknown customer, or one of another operator, gets an
     * empty list and p_out_mssg_flg "E".
     */
    static Object dataFetch(Call call, Store store) throws JSONException {
        JSONObject c = store.find("customers", "customerId", call.str("customerId"));
        String operatorId = call.str("operatorId");
        JSONArray list = new JSONArray();
        if (c == null || (!operatorId.isEmpty() && !operatorId.equals(c.optString("operatorId")))) {
            return new JSONObject().put("p_out_mssg_flg", "E").put("p_out_mssg", "Customer not found")
                    .put("customerDetailsList", list);
        }
        JSONObject r = BackendHandlers.customerRecord(store, c);
        String end = endDate(store, c.getString("customerId"));
        r.put("endDate", end == null ? "null" : end + "T00:00:00.000Z");
        r.put("permanent_bal", c.optString("permanent_bal", "0"));
        r.put("exp_status", end != null && end.compareTo(Store.format("yyyy-MM-dd", new Date())) < 0 ? "Y" : "N");
        list.put(r);
        return new JSONObject().put("p_out_mssg_flg", "S").put("p_out_mssg", "SUCCESS").put("customerDetailsList", list);
    }

    /**
     * Records one collection. Refused (result "FAILURE") for an unknown customer or one of another
     * operator, an amount that is not a positive number, or an unreadable pre_end_date; a second collection for
     * the same customer (or the same transactionId) within 59 seconds answers the duplicate-prevention text.
     * Otherwise the payment is recorded with a new invoice number, the customer's payable amount goes down by the
     * amount, the month's collected amount and month are the app's (amountCollected, monthId), the last
     * collection is this one, and a picked pre_end_date (yyyy-MM-dd) becomes the end date of the customer's boxes.
     * The answer carries the invoice number in p_out_mssg and result "SUCCESS".
     */
    static Object upsync(Call call, Store store) throws JSONException {
        JSONObject c = store.find("customers", "customerId", call.str("customerId"));
        if (c == null || !c.optString("operatorId").equals(call.str("operator_id"))) {
            return failure("Customer not found");
        }
        double amount;
        try {
            amount = Double.parseDouble(call.str("collectedAmount").trim());
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount > 0)) {
            return failure("Invalid amount");
        }
        String endDate = null;
        if (call.body.has("pre_end_date")) {
            endDate = call.str("pre_end_date");
            if (!endDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return failure("Invalid end date");
            }
        }
        long now = System.currentTimeMillis();
        for (JSONObject p : store.rows("payments")) {
            boolean sameCustomer = p.optString("customerId").equals(c.getString("customerId"));
            boolean sameTransaction = p.optString("transactionId").equals(call.str("transactionId"));
            if ((sameCustomer && now - p.optLong("receivedAt", 0) < DUPLICATE_WINDOW_MS) || sameTransaction) {
                return failure(DUPLICATE);
            }
        }
        String operatorId = c.getString("operatorId");
        String invoice = String.format(Locale.US, "INV-%s-%06d", operatorId,
                store.where("payments", "operator_id", operatorId).size() + 1);
        double balance = Store.num(c.opt("totalPayableAmount")) - amount;
        String time = call.str("collectionTimestamp").isEmpty() ? Store.now() : call.str("collectionTimestamp");

        c.put("totalPayableAmount", Store.amount(balance));
        if (!call.str("amountCollected").isEmpty()) {
            c.put("amountCollected", Store.amount(Store.num(call.str("amountCollected"))));
        }
        if (!call.str("monthId").isEmpty()) {
            c.put("monthId", call.str("monthId"));
        }
        c.put("lastCollectedAmount", Store.amount(amount));
        c.put("lastCollectedTime", time);
        if (call.str("phone").matches("[6-9][0-9]{9}")) {
            c.put("phone", call.str("phone"));
        }
        if (endDate != null) {
            for (JSONObject box : store.where("boxes", "customerId", c.getString("customerId"))) {
                box.put("PRE_END_DATE", endDate);
            }
        }
        JSONObject payment = new JSONObject()
                .put("transactionId", call.str("transactionId"))
                .put("customerId", c.getString("customerId"))
                .put("operator_id", operatorId)
                .put("agentID", call.str("agentID"))
                .put("collectedAmount", Store.amount(amount))
                .put("paymentMode", call.str("paymentMode"))
                .put("collectionTimestamp", time)
                .put("invoice", invoice)
                .put("transactionType", "mobile_collection")
                .put("balanceAmount", Store.amount(balance))
                .put("remarks", call.str("remarks"))
                .put("phone", call.str("phone"))
                .put("monthId", call.str("monthId"))
                .put("route", call.route)
                .put("receivedAt", now);
        if (endDate != null) {
            payment.put("pre_end_date", endDate);
        }
        store.insert("payments", payment);
        return new JSONObject().put("result", "SUCCESS").put("p_out_mssg", invoice).put("p_out_mssg_flg", "S");
    }

    /**
     * The invoice of a recorded payment (receiptNo = its invoice number) in the template of the route; the
     * answer's link is where the PDF is served. An unknown receipt gets no link.
     */
    static Object invoice(Call call, Store store) throws JSONException {
        JSONObject payment = store.find("payments", "invoice", call.str("receiptNo"));
        if (payment == null) {
            return new JSONObject().put("message", "Receipt not found");
        }
        String link = "https://invoice-api.example/invoices/" + payment.getString("invoice") + ".pdf";
        store.insert("invoices", BackendHandlers.copy(call.body)
                .put("template", call.route.equals("mobile_invoice_template_5") ? "5" : "sample")
                .put("link", link).put("time", Store.now()));
        return new JSONObject().put("message", "success").put("link", link);
    }

    /**
     * One SMS per cust_details entry to a valid mobile number: message_id "2" acknowledges a payment,
     * "1" reminds of the amount due. Entries without a valid number are counted as failed.
     */
    static Object sms(Call call, Store store) throws JSONException {
        JSONArray details = call.body.optJSONArray("cust_details");
        int sent = 0;
        int failed = 0;
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            String phone = d.optString("mobile_number");
            if (!phone.matches("[6-9][0-9]{9}")) {
                failed++;
                continue;
            }
            String text = d.optString("message_id").equals("1")
                    ? "Dear " + d.optString("NAME") + ", your cable bill of Rs." + d.optString("due_amnt")
                    + " is due. - " + d.optString("company_name")
                    : "Dear " + d.optString("NAME") + ", we received Rs." + d.optString("tran_amount")
                    + ". Balance due Rs." + d.optString("due_amnt") + ". - " + d.optString("company_name");
            // Each message is only recorded in "sms" here and never reaches the phone, whereas a
            // real SMS service delivers it.
            store.insert("sms", BackendHandlers.copy(d).put("text", text).put("time", Store.now()));
            sent++;
        }
        return new JSONObject().put("message", sent > 0 ? "SUCCESS" : "FAILURE").put("sent", sent).put("failed", failed);
    }

    /**
     * Template is the Base64 of the customer id. For a customer whose operator takes online payments
     * (onlinePayment "Y") and a valid phone, the payment link is recorded and sent by SMS: message "success".
     */
    static Object paymentLink(Call call, Store store) throws JSONException {
        String customerId;
        try {
            customerId = new String(Base64.getMimeDecoder().decode(call.str("template")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            customerId = "";
        }
        JSONObject c = store.find("customers", "customerId", customerId);
        if (c == null) {
            return new JSONObject().put("message", "Customer not found");
        }
        JSONObject operator = store.find("operators", "operatorId", c.getString("operatorId"));
        if (operator == null || !operator.optString("onlinePayment").equals("Y")) {
            return new JSONObject().put("message", "Online payment not enabled");
        }
        String phone = call.str("phone");
        if (!phone.matches("[6-9][0-9]{9}")) {
            return new JSONObject().put("message", "Invalid phone number");
        }
        String link = "https://payments.example/?custNumber=" + call.str("template");
        store.insert("paymentLinks", new JSONObject().put("customerId", customerId).put("phone", phone)
                .put("operatorId", c.getString("operatorId")).put("Network", call.str("Network")).put("link", link)
                .put("time", Store.now()));
        store.insert("sms", new JSONObject().put("mobile_number", phone).put("message_id", "payment_link")
                .put("text", "Pay your " + call.str("Network") + " bill online: " + link).put("time", Store.now()));
        return new JSONObject().put("message", "success").put("link", link);
    }

    /** The customer's payments, newest first, in customerTranList. */
    static Object billHistory(Call call, Store store) throws JSONException {
        List<JSONObject> payments = store.where("payments", "customerId", call.str("customerId"));
        payments.sort((a, b) -> b.optString("collectionTimestamp").compareTo(a.optString("collectionTimestamp")));
        JSONArray list = new JSONArray();
        for (JSONObject p : payments) {
            list.put(new JSONObject()
                    .put("transactionId", p.optString("transactionId"))
                    .put("transactionTime", p.optString("collectionTimestamp"))
                    .put("transactionType", p.optString("transactionType", "mobile_collection"))
                    .put("modeOfPayment", p.optString("paymentMode"))
                    .put("collectedAmount", p.optString("collectedAmount"))
                    .put("balanceAmount", p.optString("balanceAmount"))
                    .put("Remark", p.optString("remarks").isEmpty() ? "null" : p.optString("remarks")));
        }
        return new JSONObject().put("customerTranList", list);
    }

    /** The customer's latest payment with the operator, for the reprint; empty list when none. */
    static Object lastBill(Call call, Store store) throws JSONException {
        JSONObject last = null;
        for (JSONObject p : store.where("payments", "customerId", call.str("customer_id"))) {
            boolean operator = p.optString("operator_id").equals(call.str("operator_id"));
            if (operator && (last == null || p.optString("collectionTimestamp").compareTo(last.optString("collectionTimestamp")) > 0)) {
                last = p;
            }
        }
        JSONArray list = new JSONArray();
        if (last != null) {
            list.put(new JSONObject()
                    .put("INV_NUM", last.optString("invoice"))
                    .put("TRAN_ID", last.optString("transactionId"))
                    .put("MOBILE_NUMBER", last.optString("phone"))
                    .put("COLLECTED_AMOUNT", last.optString("collectedAmount"))
                    .put("BALANCE", last.optString("balanceAmount"))
                    .put("COLLECTION_DATE", last.optString("collectionTimestamp")));
        }
        return new JSONObject().put("customerDetailsList", list);
    }

    // ---- helpers ----

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("result", "FAILURE").put("p_out_mssg", message).put("p_out_mssg_flg", "E");
    }

    /** The latest end date (yyyy-MM-dd) of the customer's boxes, or null. */
    static String endDate(Store store, String customerId) {
        String end = null;
        for (JSONObject box : store.where("boxes", "customerId", customerId)) {
            String boxEnd = box.optString("PRE_END_DATE", "");
            if (!boxEnd.isEmpty() && (end == null || boxEnd.compareTo(end) > 0)) {
                end = boxEnd;
            }
        }
        return end;
    }
}
