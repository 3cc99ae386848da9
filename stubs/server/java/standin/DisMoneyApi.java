// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.s;
import static standin.LoginApi.status;
import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdenix.merchanttoolkit.security.UPISecurity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the DIS module's money services (data-dis-money.json): trips and earnings, the
 * statement of a partner's account (one per PKG car or site), outstanding dues, withdrawal
 * requests, credit limits per car and the UPI merchant services on dis.example; the payment app on
 * mobile.example; and Razorpay's orders API, a billing service: an order stays unpaid unless a
 * test's own call to https://standin.example/razorpay/pay?order_id= pays it (its answer holds the
 * payment id and signature that Checkout hands the app). Dues fall only by paid orders.
 */
public final class DisMoneyApi {
    static final String DIS = LoginApi.DIS, PAY = "mobile.example", RZP = "api.razorpay.com";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final AtomicInteger SEQ = new AtomicInteger(3000);

    private DisMoneyApi() {
    }

    static void register() {
        route(DIS, "/PostDISGetTripSummary", DisMoneyApi::tripSummary);
        route(DIS, "/PostDISGetTripDetails", DisMoneyApi::tripDetails);
        route(DIS, "/PostDISGetEarning", DisMoneyApi::earnings);
        route(DIS, "/PostDISGetStatementSummary", DisMoneyApi::statement);
        route(DIS, "/PostDISGetStatementDetails", DisMoneyApi::statementDetails);
        route(DIS, "/PostUPIGetOutstandingDue", DisMoneyApi::outstanding);
        route(DIS, "/DriverWithdrawalRequest", DisMoneyApi::withdraw);
        route(DIS, "/DISGetCreditBalanceLimit", DisMoneyApi::creditLimits);
        route(DIS, "/DISPostCreditBalanceLimit", DisMoneyApi::setCreditLimits);
        route(DIS, "/PostUPIInitPaymentRequest", DisMoneyApi::upiInit);
        route(DIS, "/PostUPIInitPaymentResponse", DisMoneyApi::upiResult);
        route(DIS, "/PostUPIGetTxnHistory", DisMoneyApi::upiHistory);
        route(RZP, "/v1/orders", DisMoneyApi::rzpOrder);
        route(PAY, "/MeruPaymentApp/CreateOrder", DisMoneyApi::createOrder);
        route(PAY, "/MeruPaymentApp/SuccessCallBack", DisMoneyApi::paymentCallback);
        route(StandIn.CONTROL, "/razorpay/pay", DisMoneyApi::pay);
    }

    /** The session's person when it belongs to partner spid (the partner or one of its drivers), else null. */
    private static JsonObject member(StandIn.Req r, String spid) {
        JsonObject p = LoginApi.who(r);
        return p != null && !spid.isEmpty() && s(p, "spid").equals(spid) ? p : null;
    }

    private static JsonObject unauthorised() {
        return status(401, "You are an unauthorised user.");
    }

    private static JsonObject ok(String message, Object d) {
        JsonObject o = status(200, message);
        o.add("data", StandIn.GSON.toJsonTree(d));
        return o;
    }

    private static LocalDate day(JsonObject o) {
        return LocalDate.now().minusDays(o.get("daysago").getAsLong());
    }

    private static LocalDate parse(String d) {
        return LocalDate.parse(d, DAY);
    }

    private static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    // ---- trips and earnings ------------------------------------------------------------------

    /** Trips of the partner's cars in the range, of the given car, and of the given driver unless that is the partner. */
    private static java.util.List<JsonObject> trips(StandIn.Req r) {
        String spid = r.p("spid"), car = r.p("car"), driver = r.p("driverid");
        LocalDate from = parse(r.p("fromdate")), to = parse(r.p("todate"));
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject c = find("cars", "carno", s(t, "carno"));
            LocalDate on = day(t);
            if (c != null && s(c, "spid").equals(spid) && (car.isEmpty() || car.equals(s(t, "carno")))
                    && (driver.isEmpty() || driver.equals(spid) || driver.equals(s(t, "driverid")))
                    && !on.isBefore(from) && !on.isAfter(to))
                out.add(t);
        }
        return out;
    }

    private static Object tripSummary(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonArray rows = new JsonArray();
        for (JsonObject t : trips(r))
            rows.add(obj("tripid", s(t, "tripid"), "carregnno", s(t, "carno"), "trip end", DAY.format(day(t)) + " " + s(t, "end"),
                    "payment mode", s(t, "paymentmode"), "payableamount", money(d(t, "fare") + d(t, "toll")), "coupon", s(t, "coupon")));
        return ok("Success", obj("tripdata", rows));
    }

    private static Object tripDetails(StandIn.Req r) {
        JsonObject t = find("trips", "tripid", r.p("TripID"));
        JsonObject c = t == null ? null : find("cars", "carno", s(t, "carno"));
        if (c == null || member(r, s(c, "spid")) == null) return status(404, "No such trip.");
        JsonObject driver = find("persons", "personid", s(t, "driverid"));
        JsonArray rows = new JsonArray();
        rows.add(obj("Trip ID", s(t, "tripid"), "Car", s(t, "carno"), "Driver", s(driver, "name"), "Pickup", s(t, "pickup"),
                "Drop", s(t, "drop"), "Start", DAY.format(day(t)) + " " + s(t, "start"), "End", DAY.format(day(t)) + " " + s(t, "end"),
                "Distance (km)", s(t, "distance"), "Fare", money(d(t, "fare")), "Toll", money(d(t, "toll")),
                "Coupon", s(t, "coupon"), "Payment mode", s(t, "paymentmode")));
        return ok("Success", obj("tripdetails", rows));
    }

    /** One row set for the range: trips, revenue (fares and tolls), the company's share of fares and the net. */
    private static Object earnings(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        java.util.List<JsonObject> trips = trips(r);
        JsonArray rows = new JsonArray();
        if (!trips.isEmpty()) {
            double fares = 0, tolls = 0, pct = data().getAsJsonObject("earnings").get("companysharepercent").getAsDouble();
            for (JsonObject t : trips) {
                fares += d(t, "fare");
                tolls += d(t, "toll");
            }
            double share = Math.round(fares * pct) / 100.0;
            rows.add(obj("Total Trips", trips.size(), "Total Revenue", fares + tolls, "Toll", tolls, "Company Share", share,
                    "Net Earning", fares + tolls - share));
        }
        return ok("Success", obj("tripdata", rows));
    }

    // ---- accounts: statement, dues, withdrawals ----------------------------------------------

    private static JsonObject account(String spid, String site) {
        for (JsonElement e : data().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "spid").equals(spid) && s(a, "site").equalsIgnoreCase(site)) return a;
        }
        return null;
    }

    /** Debits less credits of the entries up to and including the day (all entries for null). */
    private static double due(JsonObject account, LocalDate upTo) {
        double due = 0;
        for (JsonElement e : account.getAsJsonArray("ledger")) {
            JsonObject x = e.getAsJsonObject();
            if (upTo == null || !day(x).isAfter(upTo)) due += s(x, "kind").equals("debit") ? d(x, "amount") : -d(x, "amount");
        }
        return Math.round(due * 100) / 100.0;
    }

    private static void post(JsonObject account, String kind, String type, double amount, String comment) {
        account.getAsJsonArray("ledger").add(obj("daysago", 0, "kind", kind, "type", type, "amount", amount, "comment", comment));
    }

    /** Opening and closing dues, credits and debits by type with their totals, and both as one signed statement. */
    private static Object statement(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonObject a = account(r.p("spid"), r.p("car"));
        if (a == null) return status(404, "No statement was found for " + r.p("car") + ".");
        LocalDate from = parse(r.p("fromdate")), to = parse(r.p("todate"));
        if (from.isAfter(to)) return status(400, "The from date is after the to date.");
        Map<String, Double> credits = new LinkedHashMap<>(), debits = new LinkedHashMap<>(), signed = new LinkedHashMap<>();
        for (JsonElement e : a.getAsJsonArray("ledger")) {
            JsonObject x = e.getAsJsonObject();
            if (day(x).isBefore(from) || day(x).isAfter(to)) continue;
            boolean debit = s(x, "kind").equals("debit");
            (debit ? debits : credits).merge(s(x, "type"), d(x, "amount"), Double::sum);
            signed.merge(s(x, "type"), debit ? d(x, "amount") : -d(x, "amount"), Double::sum);
        }
        JsonObject credit = sums(credits), debit = sums(debits), all = sums(signed);
        credit.addProperty("Total Credits", credits.values().stream().mapToDouble(Double::doubleValue).sum());
        debit.addProperty("Total Debit", debits.values().stream().mapToDouble(Double::doubleValue).sum());
        JsonArray outstanding = new JsonArray();
        outstanding.add(obj("Opening Due O/S", due(a, from.minusDays(1))));
        outstanding.add(obj("Closing Due O/S", due(a, to)));
        all.addProperty("Closing Total O/S", due(a, to));
        JsonObject d = new JsonObject();
        d.add("outstandingdata", outstanding);
        d.add("creditdata", one(credits.isEmpty() ? null : credit));
        d.add("debitdata", one(debits.isEmpty() ? null : debit));
        d.add("statementdata", one(all));
        return ok("Success", d);
    }

    private static JsonObject sums(Map<String, Double> rows) {
        JsonObject o = new JsonObject();
        rows.forEach((k, v) -> o.addProperty(k, Math.round(v * 100) / 100.0));
        return o;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        if (o != null) a.add(o);
        return a;
    }

    private static Object statementDetails(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonObject a = account(r.p("spid"), r.p("car"));
        if (a == null) return status(404, "No statement was found for " + r.p("car") + ".");
        LocalDate from = parse(r.p("fromdate")), to = parse(r.p("todate"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("ledger")) {
            JsonObject x = e.getAsJsonObject();
            if (s(x, "type").equalsIgnoreCase(r.p("type")) && !day(x).isBefore(from) && !day(x).isAfter(to))
                rows.add(obj("date", DAY.format(day(x)), "type", s(x, "type"), "amount", money(d(x, "amount")), "comment", s(x, "comment")));
        }
        return ok("Success", obj("statementdetails", rows));
    }

    /** What may still be withdrawn: the allowed share of a net credit, less the requests pending. */
    private static double withdrawalLimit(JsonObject a) {
        double due = due(a, null);
        Object pending = table("withdrawals").getOrDefault(s(a, "spid") + "|" + s(a, "site"), 0.0);
        return due >= 0 ? 0 : Math.max(0, Math.floor(-due * a.get("withdrawalpercent").getAsDouble() / 100) - (Double) pending);
    }

    private static Object outstanding(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonObject a = account(r.p("spid"), r.p("site"));
        if (a == null) return status(404, "No dues were found for " + r.p("site") + ".");
        double due = due(a, null);
        return ok("Success", obj("net_os_due", money(due), "lockcalc_lockbal", money(Math.max(0, Math.min(due, d(a, "minimumdue")))),
                "withdrawal_limit", money(withdrawalLimit(a)), "allowed_withdrawal_percent", s(a, "withdrawalpercent"),
                "consecutive_Working_days", s(a, "workingdays")));
    }

    private static Object withdraw(StandIn.Req r) {
        if (member(r, r.p("SPID")) == null) return unauthorised();
        JsonObject a = account(r.p("SPID"), r.p("CarNo"));
        if (a == null) return status(404, "No account was found for " + r.p("CarNo") + ".");
        double amount = Double.parseDouble(r.p("Amount")), limit = withdrawalLimit(a);
        if (amount < 1 || amount > limit)
            return status(409, "You can withdraw up to Rs. " + money(limit) + " now.");
        Map<String, Double> pending = table("withdrawals");
        pending.merge(r.p("SPID") + "|" + r.p("CarNo"), amount, Double::sum);
        return status(200, "Your withdrawal request of Rs. " + money(amount) + " has been received.");
    }

    // ---- credit limits -----------------------------------------------------------------------

    private static Object creditLimits(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonArray cars = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("creditlimits")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "spid").equals(r.p("spid")))
                cars.add(obj("car_no", s(c, "carno"), "min_limit", c.get("min"), "max_limit", c.get("max"), "multiplier", c.get("step"),
                        "current_set_limit", c.get("current"), "value_multiplier", c.get("tickinterval")));
        }
        JsonObject o = status(200, "Success");
        o.add("cars", cars);
        return o;
    }

    /** Every limit must lie within its car's bounds on a step; then all are set. */
    private static Object setCreditLimits(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonArray cars = JsonParser.parseString(r.p("cars").isEmpty() ? "[]" : r.p("cars")).getAsJsonArray();
        for (JsonElement e : cars) {
            JsonObject c = find("creditlimits", "carno", s(e.getAsJsonObject(), "car_no"));
            int limit = e.getAsJsonObject().get("limit").getAsInt();
            if (c == null || !s(c, "spid").equals(s(p, "spid"))) return status(501, "You may not set a credit limit for this car.");
            if (limit < c.get("min").getAsInt() || limit > c.get("max").getAsInt() || (limit - c.get("min").getAsInt()) % c.get("step").getAsInt() != 0)
                return status(501, "The credit limit of " + s(c, "carno") + " must be between " + s(c, "min") + " and " + s(c, "max") + ".");
        }
        for (JsonElement e : cars)
            find("creditlimits", "carno", s(e.getAsJsonObject(), "car_no")).add("current", e.getAsJsonObject().get("limit"));
        return status(200, "The credit limit has been updated.");
    }

    // ---- UPI merchant services ---------------------------------------------------------------

    private static JsonObject upi() {
        return data().getAsJsonObject("upimerchant");
    }

    private static String encrypted(String plain) throws Exception {
        return URLEncoder.encode(new UPISecurity().encrypt(plain, s(upi(), "key")), StandardCharsets.UTF_8);
    }

    /** A new pending transaction; the merchant id and key go out encrypted with the app's UPI key. */
    private static Object upiInit(StandIn.Req r) throws Exception {
        if (member(r, r.p("spid")) == null) return unauthorised();
        if (account(r.p("spid"), r.p("site")) == null) return status(404, "No dues were found for " + r.p("site") + ".");
        String id = "UPI" + SEQ.incrementAndGet();
        data().getAsJsonArray("upitxns").add(obj("spid", r.p("spid"), "merchanttxnid", id, "daysago", 0, "site", r.p("site"),
                "amount", Double.parseDouble(r.p("amount")), "status", "PENDING", "statusdesc", "Awaiting the bank's confirmation"));
        return ok("Success", obj("mid", encrypted(s(upi(), "mid")), "merchantKey", encrypted(s(upi(), "merchantkey")),
                "merchanttxnid", id, "merchantappname", s(upi(), "appname")));
    }

    /** The app's report of a toolkit result: kept with its transaction, whose state the bank alone sets. */
    private static Object upiResult(StandIn.Req r) {
        JsonObject result;
        try {
            result = JsonParser.parseString(new UPISecurity().decrypt(r.p("data"), s(upi(), "key"))).getAsJsonObject();
        } catch (Exception e) {
            return status(400, "The transaction status could not be read.");
        }
        JsonObject txn = find("upitxns", "merchanttxnid", s(result, "orderNo"));
        if (txn == null) return status(404, "No such transaction.");
        txn.add("reported", result);
        return status(200, "The transaction status has been updated.");
    }

    private static Object upiHistory(StandIn.Req r) {
        if (member(r, r.p("spid")) == null) return unauthorised();
        JsonArray rows = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("upitxns")) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "spid").equals(r.p("spid")))
                rows.add(obj("txndate", DAY.format(day(t)), "merchanttxnid", s(t, "merchanttxnid"), "txnamount", money(d(t, "amount")),
                        "trxnstatusdesc", s(t, "statusdesc"), "status", s(t, "status")));
        }
        JsonObject o = status(200, rows.isEmpty() ? "No online transactions yet." : "Success");
        o.add("data", rows);
        return o;
    }

    // ---- Razorpay orders and the payment app -------------------------------------------------

    private static Object rzpError(int status, String description) {
        return StandIn.reply(status, obj("error", obj("code", "BAD_REQUEST_ERROR", "description", description)));
    }

    private static Object rzpOrder(StandIn.Req r) {
        JsonObject k = data().getAsJsonObject("razorpay");
        String basic = "Basic " + Base64.getEncoder().encodeToString((s(k, "keyid") + ":" + s(k, "secret")).getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(r.header("Authorization"))) return rzpError(401, "The api key provided is invalid");
        // Razorpay wants the amount as a whole number of paise and requires a currency, refusing a
        // missing or fractional amount; this stub treats a missing amount as 0, truncates a
        // fraction (150.9 becomes 150) and accepts any currency or none. The 100-paise floor and
        // its error message do match Razorpay's.
        long amount = (long) Double.parseDouble(r.p("amount").isEmpty() ? "0" : r.p("amount"));
        if (amount < 100) return rzpError(400, "The amount must be atleast INR 1.00");
        // Order ids here are the clock's nanoseconds in lowercase base 36, so their length and
        // letters differ from Razorpay's fixed-length, mixed-case order ids.
        String id = "order_" + Long.toString(System.nanoTime(), 36);
        JsonObject order = obj("id", id, "entity", "order", "amount", amount, "amount_paid", 0, "amount_due", amount,
                "currency", r.p("currency"), "receipt", r.p("receipt"), "offer_id", null, "status", "created", "attempts", 0,
                "notes", r.params.containsKey("notes") ? JsonParser.parseString(r.p("notes")) : new JsonObject(),
                "created_at", System.currentTimeMillis() / 1000);
        table("rzporders").put(id, order);
        return order;
    }

    /** Pays an order at Razorpay as a customer would; only tests call it. */
    private static Object pay(StandIn.Req r) throws Exception {
        JsonObject order = (JsonObject) table("rzporders").get(r.p("order_id"));
        if (order == null) return StandIn.reply(404, obj("message", "no such order"));
        String payment = "pay_" + Long.toString(System.nanoTime(), 36);
        // Paying changes only the status and amounts: attempts stays 0, whereas a Razorpay order
        // counts each payment attempt made on it.
        order.addProperty("status", "paid");
        order.add("amount_paid", order.get("amount"));
        order.addProperty("amount_due", 0);
        order.addProperty("payment_id", payment);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s(data().getAsJsonObject("razorpay"), "secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sig = new StringBuilder();
        for (byte b : mac.doFinal((r.p("order_id") + "|" + payment).getBytes(StandardCharsets.UTF_8))) sig.append(String.format("%02x", b));
        return obj("razorpay_payment_id", payment, "razorpay_order_id", r.p("order_id"), "razorpay_signature", sig.toString());
    }

    /** The app's own order for a Razorpay order: StatusCode 0 with its OrderId and PaymentId. */
    private static Object createOrder(StandIn.Req r) {
        JsonObject order = (JsonObject) table("rzporders").get(r.p("id"));
        if (order == null) return obj("StatusCode", 1, "StatusMessage", "The payment order was not found.");
        if (r.p("mobile_number").isEmpty()) return obj("StatusCode", 1, "StatusMessage", "The payer's mobile number is missing.");
        JsonObject notes = order.getAsJsonObject("notes");
        String orderId = "MO" + SEQ.incrementAndGet();
        table("apporders").put(orderId, obj("rzp", r.p("id"), "PaymentId", s(notes, "Meru_PaymentId"), "spid", s(notes, "SPId"),
                "mobile", r.p("mobile_number")));
        return obj("StatusCode", 0, "StatusMessage", "Order created.", "OrderId", orderId, "PaymentId", s(notes, "Meru_PaymentId"));
    }

    /** Called after Checkout closes, paid or not: a paid order is credited to the account once. */
    private static Object paymentCallback(StandIn.Req r) {
        JsonObject app = (JsonObject) table("apporders").get(r.p("Order_Id"));
        JsonObject order = app == null ? null : (JsonObject) table("rzporders").get(s(app, "rzp"));
        JsonObject a = account(r.p("SPId"), r.p("CarNo"));
        if (order == null || a == null || !s(app, "spid").equals(r.p("SPId")))
            return obj("StatusCode", 1, "StatusMessage", "The payment order was not found.");
        if (!s(order, "status").equals("paid"))
            return obj("StatusCode", 1, "StatusMessage", "No payment was received for this order. Any amount debited will be refunded.");
        double rupees = order.get("amount").getAsLong() / 100.0;
        if (app.get("credited") == null) {
            post(a, "credit", "Online Payment", rupees, s(order, "payment_id"));
            app.addProperty("credited", true);
        }
        return obj("StatusCode", 0, "StatusMessage", "Payment of Rs. " + money(rupees) + " received. Thank you.");
    }
}
