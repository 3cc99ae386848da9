// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.MM;
import static standin.LoginApi.s;
import static standin.StandIn.data;
import static standin.StandIn.obj;
import static standin.StandIn.reply;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the trip services (data-trips.json): the device's answer to a job award, job
 * cancellation details (the job id arrives AES-encrypted), the city tariffs and app configuration
 * of the fare service, and the billing services of a trip's end: the customer's wallet, PhonePe QR
 * codes and their transactions (AES-encrypted both ways) and the card terminal's payment status,
 * with the confirmation of an outstation payment. Trip start and end records are UploadsApi's.
 * Tests act as the dispatch server through https://standin.example/trips/push?job= (the push that
 * awards the job), /trips/cancel?job= (cancels it; the answer is the cancel push) and
 * /trips/pay?job= (the customer pays the job by card or PhonePe; with wallet=amount, tops the
 * wallet up instead): unpaid jobs stay unpaid and wallets empty.
 */
public final class TripsApi {
    private static final String FARES = "mobileapp.fareservice.example";
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    private TripsApi() {
    }

    static void register() {
        route(StandIn.CONTROL, "/trips/push", TripsApi::push);
        route(StandIn.CONTROL, "/trips/cancel", r -> {
            JsonObject j = job(r.p("job"));
            if (j == null) return reply(404, obj("message", "No such job."));
            table("cancelled").put(r.p("job"), s(j, "cancelId"));
            return obj("type", "6", "JobCancelID", s(j, "cancelId"), "JobID", r.p("job"));
        });
        route(StandIn.CONTROL, "/trips/pay", r -> {
            if (job(r.p("job")) == null) return reply(404, obj("message", "No such job."));
            table(r.p("wallet").isEmpty() ? "paid" : "wallets").put(r.p("job"), r.p("wallet").isEmpty() ? "paid" : r.p("wallet"));
            return obj("status", "ok");
        });
        route(MM, "/DriverApp/api/DeviceResponse", TripsApi::deviceResponse);
        route(MM, "/JobCancel/api/CancelDetail", TripsApi::cancelDetail);
        route(MM, "/PhonePe/V1/Transaction", TripsApi::phonePe);
        route(MM, "/MeruPaymentAppEx/V1/PaymentStatus", TripsApi::cardStatus);
        route(MM, "/DriverAppIntegrations/ConfirmOutstationPayment", r -> {
            if (job(r.p("JobId")) == null) return obj("StatusCode", 404, "StatusMessage", "No such job.");
            table("confirmedPayments").put(r.p("JobId"), r.p("PaymentMode") + ":" + r.p("AmountPaid"));
            return obj("StatusCode", 200, "StatusMessage", "Payment confirmed.");
        });
        route(MM, "/Wallet/v1/balanceontripend", r -> job(r.p("JobIdOrTripId")) == null
                ? obj("StatusCode", 404, "Status", "Failure", "Message", "No such job.")
                : obj("StatusCode", 200, "Status", "Success", "Message", "Wallet balance.",
                "Info", obj("Balance", table("wallets").getOrDefault(r.p("JobIdOrTripId"), "0"))));
        route(FARES, "/CityFares/V1/GetFaresByCity", TripsApi::fares);
        route(FARES, "/AppConfigService/V1/GetConfigurationsByCityID", r -> obj("configs", data().get("appConfigs")));
    }

    private static JsonObject job(String id) {
        for (JsonElement e : data().getAsJsonArray("jobs"))
            if (s(e.getAsJsonObject().getAsJsonObject("job"), "jobId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The push of a job award: [type|seq|channel|job], the job's pickup time pickupInMinutes from now. */
    private static Object push(StandIn.Req r) {
        JsonObject j = job(r.p("job"));
        if (j == null) return reply(404, obj("message", "No such job."));
        long now = System.currentTimeMillis();
        String pickup = new SimpleDateFormat(s(j, "timeFormat"), Locale.ENGLISH).format(new Date(now + j.get("pickupInMinutes").getAsLong() * 60000));
        String command = "[" + s(j, "type") + "|" + SEQ.incrementAndGet() + "|1|" + j.get("job").toString().replace("{pickup}", pickup) + "]";
        return obj("type", s(j, "pushType"), "command", command, "timestamp", String.valueOf(now), "validity", "60");
    }

    private static String aes(int mode, String text, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String key(String name) {
        return s(data().getAsJsonObject("tripKeys"), name);
    }

    private static Object deviceResponse(StandIn.Req r) {
        if (!r.p("data").startsWith("[DR|") || r.header("checksum").isEmpty()) return obj("StatusCode", 400, "Message", "Invalid device response.");
        if (job(r.p("JobId")) == null) return obj("StatusCode", 404, "Message", "No such job.");
        table("deviceResponses").put(r.p("JobId"), r.p("DeviceId") + ":" + r.p("data"));
        return obj("StatusCode", 200, "Message", "Device response received.");
    }

    /** StatusCode 200 with the cancel id for a cancelled job, 100 for one that runs. */
    private static Object cancelDetail(StandIn.Req r) throws Exception {
        String id = aes(Cipher.DECRYPT_MODE, r.p("JobId"), key("jobIdKey"), key("jobIdKey"));
        if (job(id) == null) return obj("StatusCode", 404, "StatusMessage", "No such job.");
        Object cancelId = table("cancelled").get(id);
        return cancelId == null ? obj("StatusCode", 100, "StatusMessage", "Job " + id + " is not cancelled.", "JobCancelID", "")
                : obj("StatusCode", 200, "StatusMessage", "The customer cancelled booking " + id + ".", "JobCancelID", cancelId);
    }

    /**
     * {"request": encrypted {JobId, Amount, cabno, tripstarttime}} asks for a QR code, answered
     * with an encrypted {transactionid, qrstring}; {"TransactionID"} asks a transaction's status.
     */
    private static Object phonePe(StandIn.Req r) throws Exception {
        if (r.header("checksum").isEmpty()) return obj("status_code", 400, "status", "FAILURE", "message", "Checksum missing.");
        if (!r.p("TransactionID").isEmpty()) {
            JsonObject t = (JsonObject) table("phonepe").get(r.p("TransactionID"));
            if (t == null) return obj("status_code", 404, "status", "FAILURE", "message", "No such transaction.");
            boolean paid = table("paid").containsKey(s(t, "JobId"));
            return obj("status_code", 200, "status", paid ? "PAYMENT_SUCCESS" : "PAYMENT_PENDING",
                    "message", paid ? "Payment received." : "Payment not received yet.", "amount", s(t, "Amount"));
        }
        JsonObject q = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, r.p("request"), key("aesKey"), key("aesIv"))).getAsJsonObject();
        if (job(s(q, "JobId")) == null) return obj("status_code", 404, "status", "FAILURE", "message", "No such job.");
        String txn = "PP" + SEQ.incrementAndGet();
        table("phonepe").put(txn, q);
        String qr = "upi://pay?pa=cabfares@standin&pn=Cab%20fare&am=" + s(q, "Amount") + "&tr=" + txn + "&tn=" + s(q, "JobId");
        return obj("status_code", 200, "status", "SUCCESS", "message", "QR code generated.",
                "respdata", aes(Cipher.ENCRYPT_MODE, obj("transactionid", txn, "qrstring", qr).toString(), key("aesKey"), key("aesIv")));
    }

    /** The card terminal's payment of a job (apprequestid): 200 with the amount once paid. */
    private static Object cardStatus(StandIn.Req r) {
        if (job(r.p("apprequestid")) == null) return obj("StatusCode", 404, "Status", "Failure", "StatusMessage", "No such job.");
        return table("paid").containsKey(r.p("apprequestid"))
                ? obj("StatusCode", 200, "Status", "Success", "StatusMessage", "Payment received.", "Data", obj("amount", r.p("amount1")))
                : obj("StatusCode", 202, "Status", "Pending", "StatusMessage", "Payment not received yet.");
    }

    /** The tariffs of the city, newer than the device's timestamp. */
    private static Object fares(StandIn.Req r) {
        com.google.gson.JsonArray fares = new com.google.gson.JsonArray();
        if (!r.p("TimeStamp").equals(s(data(), "faresTimestamp")))
            for (JsonElement e : data().getAsJsonArray("fares"))
                if (s(e.getAsJsonObject(), "CityId").equals(r.p("CityId"))) fares.add(e);
        return obj("GetFare", fares, "timestamp", s(data(), "faresTimestamp"));
    }
}
