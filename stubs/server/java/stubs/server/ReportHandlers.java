package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own backend for the reports: the collection report (daily, monthly, by dates and
 * agent), the expiry report and the customers of one end date, the NXT renewal report, the area summary and the
 * operator summary. Each is computed from the store: payments, customers, their boxes and areas, and the renewals
 * (the seed's "renewals" and the platforms' recorded RENEW / EXPIRED plan changes).
 *
 * Dates in a request are year first with a two-digit month and day ("2024-03-05" or "2024/03/05") and are
 * compared with the date part of the recorded times; a date in another form matches nothing.
 */
final class ReportHandlers {
    private ReportHandlers() {
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/](\\d{2})[-/](\\d{2})");

    static void register(ReplacementServer server) {
        server.handle(ReportHandlers::collectionReport, "mobilecollectionreport", "filtermobilecollectionreport")
                .handle(ReportHandlers::expiryReport, "expiry-report")
                .handle(ReportHandlers::expiryCustomers, "mobile-cust-report-based-on-stb")
                .handle(ReportHandlers::renewalReport, "filter_nxt_renewal_report")
                .handle(ReportHandlers::areaSummary, "mobile-agentareasummary")
                .handle(ReportHandlers::operatorSummary, "mobile-agent-op-summary");
    }

    /**
     * The payments of the operator in "report", one row per payment in time order. Whose: the agent's own;
     * a main agent's request without considerAgentType (the owner summary) gets all the operator's. When:
     * dailyReport "Y" today; otherwise Startdate..Enddate (no Enddate: from Startdate on), the current month when
     * Startdate is empty.
     */
    static Object collectionReport(Call call, Store store) throws JSONException {
        String operatorId = call.str("operatorId");
        JSONObject agent = store.find("agents", "agentId", call.str("agentId"));
        boolean owner = !call.body.has("considerAgentType") && agent != null
                && agent.optString("operatorId").equals(operatorId) && agent.optString("mainAgent").equals("Y");
        String[] range = call.str("dailyReport").equals("Y") ? new String[]{today(), today()}
                : range(call.str("Startdate"), call.str("Enddate"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : store.where("payments", "operator_id", operatorId)) {
            if ((owner || p.optString("agentID").equals(call.str("agentId"))) && in(p.optString("collectionTimestamp"), range)) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> a.optString("collectionTimestamp").compareTo(b.optString("collectionTimestamp")));
        JSONArray report = new JSONArray();
        for (JSONObject p : rows) {
            JSONObject c = store.find("customers", "customerId", p.optString("customerId"));
            report.put(new JSONObject().put("customerId", p.optString("customerId"))
                    .put("customerName", c == null ? "null" : c.optString("customerName"))
                    .put("collectedAmount", p.optString("collectedAmount"))
                    .put("collectionTimestamp", p.optString("collectionTimestamp"))
                    .put("invoice", p.optString("invoice")));
        }
        return new JSONObject().put("report", report);
    }

    /** The agent's boxes counted per end date, in date order, with the days from today to that date. */
    static Object expiryReport(Call call, Store store) throws JSONException {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject c : customers(store, call.str("agent_id"), call.str("operator_id"))) {
            for (JSONObject box : store.where("boxes", "customerId", c.getString("customerId"))) {
                String end = box.optString("PRE_END_DATE");
                if (DATE.matcher(end).matches()) {
                    counts.merge(end, 1, Integer::sum);
                }
            }
        }
        JSONArray report = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(e.getKey()));
            report.put(new JSONObject().put("COUNT", String.valueOf(e.getValue())).put("PRE_END_DATE", e.getKey())
                    .put("DAYS", String.valueOf(days)));
        }
        return new JSONObject().put("stb_report", report);
    }

    /** The agent's customers with a box ending on pre_end_date (CUSTOMER_ID shown, CUST_NUM the customer's id). */
    static Object expiryCustomers(Call call, Store store) throws JSONException {
        JSONArray report = new JSONArray();
        for (JSONObject c : customers(store, call.str("agent_id"), call.str("operator_id"))) {
            for (JSONObject box : store.where("boxes", "customerId", c.getString("customerId"))) {
                if (box.optString("PRE_END_DATE").equals(call.str("pre_end_date"))) {
                    report.put(new JSONObject().put("CUSTOMER_ID", c.optString("managedCustomerId"))
                            .put("NAME", c.optString("customerName")).put("PHONE", c.optString("phone"))
                            .put("CUST_NUM", c.getString("customerId")));
                    break;
                }
            }
        }
        return new JSONObject().put("c_report", report);
    }

    /**
     * The customers renewed in the range (CUSTOM_REPORT "Y": the current month; else Startdate..Enddate),
     * each with the date of the latest renewal in it and the customer's last recorded payment. Whose: the agent's
     * own; selectedAgentName "Owner Summary" all the operator's, another name that agent's of the operator.
     */
    static Object renewalReport(Call call, Store store) throws JSONException {
        String operatorId = call.str("operatorId");
        String agentId = call.str("agentId");
        String selected = call.str("selectedAgentName");
        if (!selected.isEmpty() && !selected.equals("Owner Summary")) {
            agentId = "";
            for (JSONObject a : store.where("agents", "agentName", selected)) {
                agentId = a.optString("operatorId").equals(operatorId) ? a.getString("agentId") : agentId;
            }
        }
        List<JSONObject> scope = selected.equals("Owner Summary") ? store.where("customers", "operatorId", operatorId)
                : customers(store, agentId, operatorId);
        String[] range = call.str("CUSTOM_REPORT").equals("Y") ? range("", "") : range(call.str("Startdate"), call.str("Enddate"));
        List<JSONObject> renewals = new ArrayList<>(store.rows("renewals"));
        for (JSONObject change : store.rows("planChanges")) {
            String type = change.optString("activation_type");
            if (type.equals("RENEW") || type.equals("EXPIRED")) {
                renewals.add(change);
            }
        }
        JSONArray results = new JSONArray();
        for (JSONObject c : scope) {
            String renewed = null;
            for (JSONObject r : renewals) {
                String time = r.optString("time");
                if (r.optString("customer_id").equals(c.optString("agreement_no")) && in(time, range)
                        && (renewed == null || time.compareTo(renewed) > 0)) {
                    renewed = time;
                }
            }
            if (renewed == null) {
                continue;
            }
            JSONObject last = null;
            for (JSONObject p : store.where("payments", "customerId", c.getString("customerId"))) {
                if (last == null || p.optString("collectionTimestamp").compareTo(last.optString("collectionTimestamp")) > 0) {
                    last = p;
                }
            }
            results.put(new JSONObject().put("id", c.getString("customerId")).put("NAME", c.optString("customerName"))
                    .put("date", renewed.substring(0, 10))
                    .put("last_paid_amnt", last == null ? "null" : last.optString("collectedAmount"))
                    .put("last_paid_time", last == null ? "null"
                            : last.optString("collectionTimestamp").replace('T', ' ').replaceFirst(":\\d\\d\\..*$", ""))
                    .put("CUSTOMER_ID", c.optString("managedCustomerId")).put("AGREEMENT_NO", c.optString("agreement_no")));
        }
        return new JSONObject().put("results", results);
    }

    /** The agent's customers per area (by name): how many, and the amount they still owe. */
    static Object areaSummary(Call call, Store store) throws JSONException {
        Map<String, double[]> areas = new TreeMap<>();
        for (JSONObject c : customers(store, call.str("agentId"), call.str("operatorId"))) {
            JSONObject area = store.find("areas", "id", c.optString("areaId"));
            double[] sums = areas.computeIfAbsent(area == null ? "null" : area.getString("area_name"), a -> new double[2]);
            sums[0]++;
            sums[1] += Math.max(0, Store.num(c.opt("totalPayableAmount")));
        }
        JSONArray results = new JSONArray();
        for (Map.Entry<String, double[]> e : areas.entrySet()) {
            results.put(new JSONObject().put("AREA", e.getKey()).put("cust_count", String.valueOf((long) e.getValue()[0]))
                    .put("pending", Store.amount(e.getValue()[1])));
        }
        return new JSONObject().put("results", results);
    }

    /** The agent's customers counted by status (Active, Suspended, Cancelled), as one row. */
    static Object operatorSummary(Call call, Store store) throws JSONException {
        int[] counts = new int[3];
        for (JSONObject c : customers(store, call.str("agentId"), call.str("operatorId"))) {
            String status = c.optString("status");
            counts[0] += status.equalsIgnoreCase("Active") ? 1 : 0;
            counts[1] += status.equalsIgnoreCase("Suspended") ? 1 : 0;
            counts[2] += status.equalsIgnoreCase("Cancelled") ? 1 : 0;
        }
        JSONArray report = new JSONArray().put(new JSONObject().put("Active", String.valueOf(counts[0]))
                .put("Suspended", String.valueOf(counts[1])).put("Cancelled", String.valueOf(counts[2])));
        return new JSONObject().put("report", report);
    }

    // ---- helpers ----

    /** The agent's customers of the operator. */
    private static List<JSONObject> customers(Store store, String agentId, String operatorId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.where("customers", "agentId", agentId)) {
            if (c.optString("operatorId").equals(operatorId)) {
                found.add(c);
            }
        }
        return found;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /**
     * From and to (inclusive) as yyyy-MM-dd: the current month when from is empty, open-ended when to is empty;
     * null when a date is in another form.
     */
    private static String[] range(String from, String to) {
        if (from.isEmpty()) {
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            return new String[]{first.toString(), first.plusMonths(1).minusDays(1).toString()};
        }
        String start = date(from);
        String end = to.isEmpty() ? "9999-12-31" : date(to);
        return start == null || end == null ? null : new String[]{start, end};
    }

    private static String date(String text) {
        Matcher m = DATE.matcher(text.trim());
        return m.matches() ? m.group(1) + "-" + m.group(2) + "-" + m.group(3) : null;
    }

    /** Whether a recorded time (ISO or yyyy-MM-dd) falls on a day of the range. */
    private static boolean in(String time, String[] range) {
        if (range == null || time.length() < 10) {
            return false;
        }
        String day = time.substring(0, 10);
        return day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
    }
}
