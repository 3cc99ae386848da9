// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.DIS;
import static standin.LoginApi.MM;
import static standin.LoginApi.MM_BASE;
import static standin.LoginApi.s;
import static standin.LoginApi.status;
import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.reply;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Stand-in for the services behind the pushes (data-push.json): the FCM tokens of the app's three
 * servers (Pragati, Manthan's offline bidding, Lamp) and of the DIS module, the acknowledgement of
 * pushed notifications (a lock takes hold on the device when acknowledged), the answers to
 * offline bids (1 received, 2 bid, 3 dismissed, 4 snoozed, 5 expired; a bid, a dismissal or an
 * expiry closes the bid), the upcoming bookings of a cab (pickup times are minutes from now) and
 * the pictures of the pushes (stubs/server/push). A booking can be cancelled by a test's own call
 * (POST https://standin.example/cancel-booking?id=).
 */
public final class PushApi {
    private static final Path FILES = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"))
            .toAbsolutePath().getParent().resolve("push");

    private PushApi() {
    }

    static void register() {
        route(MM, MM_BASE + "PostDISPFcmAcknowledgement", PushApi::acknowledge);
        route(MM, MM_BASE + "PostDISPFCMToken", r -> token(r, "pragati", r.p("Hwdeviceid"), r.p("FCMToken")));
        route(MM, "/OfflineBiddingAPI/V1/DeviceInfo", PushApi::manthanToken);
        route("lamp-service.example", "/api/noticeboard/fcm_update", PushApi::lampToken);
        route(MM, "/OfflineBiddingAPI/V1/NotificationResponse", PushApi::bidResponse);
        route(MM, "/DriverAppIntegrations/GetUpcomingBookings", PushApi::bookings);
        route(StandIn.CONTROL, "/cancel-booking", PushApi::cancelBooking);
        route("storage.example", "/push/*", r -> {
            Path f = FILES.resolve(r.path.substring("/push/".length())).normalize();
            return f.startsWith(FILES) && Files.isRegularFile(f) ? Files.readAllBytes(f) : reply(404, obj("message", "No such file."));
        });
    }

    /** A lock notification takes hold once the device acknowledges it: GetLockStatus then answers locked. */
    private static Object acknowledge(StandIn.Req r) {
        JsonObject n = find("notifications", "notificationid", r.p("notificationid"));
        if (n == null || r.p("HWDeviceID").isEmpty()) return status(400, "Unknown notification.");
        table("ack").put(r.p("notificationid"), r.p("HWDeviceID"));
        JsonObject dev = find("devices", "pragatideviceid", s(n, "pragatideviceid"));
        if (s(n, "type").equals("4") && dev != null) {
            dev.addProperty("lockStatus", 1);
            dev.addProperty("lockReason", s(n, "message"));
        }
        return status(200, "Notification acknowledged.");
    }

    private static Object token(StandIn.Req r, String server, String hw, String token) {
        if (hw.isEmpty() || token.isEmpty()) return status(400, "Device id and FCM token are required.");
        table("fcm-" + server).put(hw, token);
        return status(200, "FCM token updated.");
    }

    private static Object manthanToken(StandIn.Req r) {
        if (find("devices", "pragatideviceid", r.p("deviceid")) == null)
            return obj("status_code", 404, "status", "Failure", "message", "Unknown device.");
        if (r.p("gcmkey").isEmpty()) return obj("status_code", 400, "status", "Failure", "message", "FCM token is required.");
        table("fcm-manthan").put(r.p("deviceid"), r.p("gcmkey"));
        return obj("status_code", 200, "status", "Success", "message", "Device info updated.");
    }

    private static Object lampToken(StandIn.Req r) {
        if (find("persons", "mobile", r.p("mobile_number")) == null)
            return obj("code", 404, "status", "failure", "message", "Unknown mobile number.");
        if (r.p("fcm_key").isEmpty()) return obj("code", 400, "status", "failure", "message", "FCM key is required.");
        table("fcm-lamp").put(r.p("mobile_number"), r.p("fcm_key"));
        return obj("code", 200, "status", "success", "message", "FCM key updated.");
    }

    private static final String[] BID_ANSWERS = {"", "Bid received.", "Your bid has been placed.", "Bid dismissed.",
            "Bids snoozed.", "Bid expired."};

    private static Object bidResponse(StandIn.Req r) {
        String id = r.p("sequenceid"), type = r.p("responsetype");
        JsonObject bid = find("bids", "bid_id", id);
        if (bid == null || !s(bid, "pragatideviceid").equals(r.p("deviceid")))
            return obj("status_code", 404, "status", "Failure", "message", "Unknown bid.", "sequenceid", id);
        int t = type.matches("[1-5]") ? Integer.parseInt(type) : 0;
        if (t == 0 || (t == 4 && !r.p("snoozetime").matches("[1-9][0-9]*")))
            return obj("status_code", 400, "status", "Failure", "message", "Invalid response.", "sequenceid", id);
        if (t != 1 && t != 4 && table("bid-closed").putIfAbsent(id, type) != null)
            return obj("status_code", 409, "status", "Failure", "message", "This bid is closed.", "sequenceid", id);
        return obj("status_code", 200, "status", "Success", "message", BID_ANSWERS[t], "sequenceid", id);
    }

    private static Object bookings(StandIn.Req r) {
        String car = r.p("CabRegistrationNo");
        if (find("cars", "carno", car) == null) return obj("StatusCode", 404, "StatusMessage", "Unknown cab.");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "carno").equals(car) || b.get("pickupInMinutes").getAsLong() < 0) continue; // a past trip
            JsonObject o = b.deepCopy();
            o.remove("carno");
            o.remove("pickupInMinutes");
            o.addProperty("PickupDateTime", f.format(new Date(System.currentTimeMillis() + b.get("pickupInMinutes").getAsLong() * 60000)));
            out.add(o);
        }
        return obj("StatusCode", 200, "StatusMessage", out.size() > 0 ? "Success" : "No upcoming trips.", "data", out);
    }

    private static Object cancelBooking(StandIn.Req r) {
        for (Iterator<JsonElement> it = data().getAsJsonArray("bookings").iterator(); it.hasNext(); )
            if (s(it.next().getAsJsonObject(), "BookingId").equals(r.p("id"))) {
                it.remove();
                return obj("status", "cancelled", "id", r.p("id"));
            }
        return reply(404, obj("message", "No such booking."));
    }
}
