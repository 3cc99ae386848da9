// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.DIS;
import static standin.LoginApi.attached;
import static standin.LoginApi.s;
import static standin.LoginApi.status;
import static standin.LoginApi.who;
import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the services the DIS module's home calls: the pending document count, the
 * messages and the push token on dis.example:7443 (outcome in "statuscode"), and the cab locator
 * of mobile.example/DISInfo/V1 (SpInfo: where the person's cabs are; BookingDetails: the booking
 * of a cab), which answers in "StatusCode"/"Data" and refuses an unknown session with HTTP 401.
 * Data: dismessages, discabs, disbookings of data-dis.json; the documents are those of
 * DisDocsApi. Tests raise the DIS module's minimum version with POST
 * https://standin.example/release/dis?minimum=N.
 */
public final class DisApi {
    private static final String MANTHAN = "mobile.example";

    private DisApi() {
    }

    static void register() {
        route(DIS, "/PostDISGetDocumentCount", DisApi::documentCount);
        route(DIS, "/PostDISGetNotifications", DisApi::messages);
        route(DIS, "/PostDISFCMToken", DisApi::fcmToken);
        route(MANTHAN, "/DISInfo/V1/SpInfo", DisApi::cabs);
        route(MANTHAN, "/DISInfo/V1/BookingDetails", DisApi::bookings);
        route(StandIn.CONTROL, "/release/dis", r -> {
            JsonObject rel = data().getAsJsonObject("releases").getAsJsonObject("dis");
            rel.addProperty("minimum", Integer.parseInt(r.p("minimum")));
            rel.addProperty("latest", Math.max(rel.get("latest").getAsInt(), Integer.parseInt(r.p("minimum"))));
            return rel;
        });
    }

    /** Documents of the partner, its drivers and cars that are still to be given or have expired. */
    private static Object documentCount(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null) return status(401, "You are an unauthorised user.");
        if (!r.p("SPID").equals(s(p, "spid"))) return status(409, "These details do not match our records.");
        int count = DisDocsApi.pending(r.p("SPID"));
        JsonObject o = status(200, "Success");
        o.add("data", obj("doccount", count));
        return o;
    }

    /** The messages sent to the session's number, newest first as listed. */
    private static Object messages(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null) return status(401, "You are an unauthorised user.");
        JsonArray sms = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("dismessages"))
            if (s(e.getAsJsonObject(), "mobile").equals(s(p, "mobile")) && s(p, "mobile").equals(r.p("mobileno")))
                sms.add(obj("message", s(e.getAsJsonObject(), "message"), "creation_date", s(e.getAsJsonObject(), "creation_date")));
        JsonObject o = status(200, sms.size() == 0 ? "No messages." : "Success");
        o.add("smsdata", sms);
        return o;
    }

    private static Object fcmToken(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null) return status(401, "You are an unauthorised user.");
        if (r.p("FCMToken").isEmpty()) return status(400, "Token missing.");
        table("fcm").put(s(p, "mobile"), r.p("FCMToken"));
        return status(200, "Token saved.");
    }

    private static Object manthan(int code, String message, JsonArray rows) {
        return obj("StatusCode", code, "StatusMessage", message, "Data", rows);
    }

    /** Position and meter status of each asked car that is attached to the session's person. */
    private static Object cabs(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null) return StandIn.reply(401, manthan(401, "Unauthorized", new JsonArray()));
        List<String> asked = Arrays.asList(r.p("carnos").split(","));
        JsonArray rows = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("discabs")) {
            JsonObject cab = e.getAsJsonObject(), car = find("cars", "carno", s(cab, "carno"));
            if (car == null || !asked.contains(s(car, "carno")) || !attached(car, p)) continue;
            JsonObject driver = find("persons", "personid", s(car, "driverid"));
            rows.add(obj("SPID", s(car, "spid"), "CabStatus", s(cab, "cabstatus"), "MeterStatusDesc", s(cab, "meterstatus"),
                    "DriverMobNo", s(driver, "mobile"), "CabLatitude", s(cab, "lat"), "CabLongitude", s(cab, "lng"),
                    "DriverID", s(car, "driverid"), "SiebelDeviceID", s(car, "pragatideviceid"), "CabRegistrationNo", s(car, "carno")));
        }
        return manthan(rows.size() == 0 ? 404 : 200, rows.size() == 0 ? "No cabs found." : "Success", rows);
    }

    /** The current booking of the cab driven by the given driver. */
    private static Object bookings(StandIn.Req r) {
        JsonObject p = who(r), car = find("cars", "carno", r.p("CabRegistrationNo"));
        if (p == null) return StandIn.reply(401, manthan(401, "Unauthorized", new JsonArray()));
        JsonArray rows = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("disbookings")) {
            JsonObject b = e.getAsJsonObject();
            if (car == null || !attached(car, p) || !s(b, "carno").equals(s(car, "carno")) || !s(car, "driverid").equals(r.p("DriverID"))) continue;
            rows.add(obj("DriverID", s(car, "driverid"), "SiebelDeviceID", s(car, "pragatideviceid"), "CustomerName", s(b, "customername"),
                    "CustomerMobileNo", s(b, "customermobile"), "PickUpLatitude", s(b, "pickuplat"), "PickUpLongitude", s(b, "pickuplng"),
                    "PickUpAddress", s(b, "pickupaddress"), "DropLatitude", s(b, "droplat"), "DropLongitude", s(b, "droplng"),
                    "DropAddress", s(b, "dropaddress"), "MeterStatus", s(b, "meterstatus"), "SourceChannel", s(b, "sourcechannel"),
                    "JobStatus", s(b, "jobstatus")));
        }
        return manthan(rows.size() == 0 ? 404 : 200, rows.size() == 0 ? "No booking for this cab." : "Success", rows);
    }
}
