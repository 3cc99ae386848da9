// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.MM;
import static standin.LoginApi.MM_BASE;
import static standin.LoginApi.attached;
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

import java.util.Map;

/**
 * Stand-in for the dispatch company's start-up services: the app's and the DIS module's version
 * checks (against "releases" of data.json), device authorisation and registration, and the
 * device lock status and reasons.
 */
public final class StartApi {

    private StartApi() {
    }

    static void register() {
        route("app-api.example", "/api/driver/release", StartApi::appRelease);
        route("lamp.example", "/api/shikhar_app/check_version", StartApi::disRelease);
        route(MM, MM_BASE + "AuthorizeDevice", StartApi::authorize);
        route(MM, MM_BASE + "GetDeviceProfile", StartApi::authorize);
        route(MM, MM_BASE + "RegisterDevice", StartApi::registerDevice);
        route(MM, MM_BASE + "GetLockReason", StartApi::lockReasons);
        route(MM, "/CDSLockUnLockCheck/v1/GetLockStatus", StartApi::lockStatus);
    }

    private static int version(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 200 up to date; 201 a newer version may be installed; 202 below the minimum, update first. */
    private static Object appRelease(StandIn.Req r) {
        JsonObject rel = data().getAsJsonObject("releases").getAsJsonObject("app");
        int v = version(r.p("app_version"));
        if (v >= rel.get("latest").getAsInt()) return obj("code", "200", "status", "success", "message", "You are on the latest version.");
        boolean optional = v >= rel.get("minimum").getAsInt();
        JsonObject d = obj("url", s(rel, "url"), "title", s(rel, "title"), "button1", "Update");
        if (optional) d.addProperty("button2", "Later");
        return obj("code", optional ? "201" : "202", "status", "success", "data", d,
                "message", optional ? "A new version of the app is available." : "Please update the app to continue.");
    }

    /** The DIS module reads it the other way round: 201 update first, 202 a newer version may be installed. */
    private static Object disRelease(StandIn.Req r) {
        JsonObject rel = data().getAsJsonObject("releases").getAsJsonObject("dis");
        int v = version(r.header("Appversion"));
        String code = v >= rel.get("latest").getAsInt() ? "200" : v >= rel.get("minimum").getAsInt() ? "202" : "201";
        return obj("statusCode", "200", "status", "success", "message", "Success", "MScode", code,
                "MSmessage", code.equals("200") ? "You are on the latest version." : code.equals("202")
                        ? "A new version of the app is available." : "Please update the app to continue.",
                "Title", s(rel, "title"), "button1Label", "Update", "button2Label", code.equals("202") ? "Later" : "", "PlayUrl", s(rel, "url"));
    }

    /** The registered partner whose app logged in last on this hardware id, or null. */
    private static JsonObject byHardware(String hw) {
        for (Map.Entry<String, Object> e : table("hw").entrySet())
            if (e.getValue().equals(hw)) {
                JsonObject p = find("persons", "mobile", e.getKey());
                return p != null && p.get("usertype").getAsInt() == 3 ? p : null;
            }
        return null;
    }

    private static Object authorize(StandIn.Req r) {
        JsonObject p = byHardware(r.p("MobileHWDeviceID"));
        JsonObject o = p == null ? obj("statuscode", 401, "status", "UnAuth", "message", "You are an unauthorised user.")
                : status(200, "Device is authorized.");
        o.addProperty("auth", p == null ? "" : (String) table("token").get(s(p, "mobile")));
        return o;
    }

    private static Object registerDevice(StandIn.Req r) {
        JsonObject p = byHardware(r.p("MobileHWDeviceID")), dev = find("devices", "pragatideviceid", r.p("PragatiDeviceID"));
        if (p == null) return obj("statuscode", 401, "status", "UnAuth", "message", "You are an unauthorised user.", "auth", "");
        JsonObject car = dev == null ? null : find("cars", "carno", s(dev, "carno"));
        if (car == null || !attached(car, p)) return status(409, "This device is not attached to your car.");
        table("devicehw").put(s(dev, "pragatideviceid"), r.p("MobileHWDeviceID"));
        JsonObject o = status(200, "Device registered successfully.");
        o.addProperty("auth", (String) table("token").get(s(p, "mobile")));
        return o;
    }

    /** Read by the app's ResponseHandler: lockStatus (0 open, 1 locked), status, lockReason. */
    private static Object lockStatus(StandIn.Req r) {
        JsonObject dev = find("devices", "pragatideviceid", r.p("DeviceID"));
        if (dev == null) return StandIn.reply(404, obj("status", "Failure", "message", "Unknown device."));
        return obj("lockStatus", dev.get("lockStatus"), "status", "Success", "lockReason", s(dev, "lockReason"));
    }

    /** The lock reasons of the devices in the cars of the session's person (LockScreenParser). */
    private static Object lockReasons(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return status(401, "Your session has expired. Please login again.");
        JsonArray reasons = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("devices")) {
            JsonObject car = find("cars", "carno", s(e.getAsJsonObject(), "carno"));
            if (car != null && attached(car, p)) reasons.addAll(e.getAsJsonObject().getAsJsonArray("lockReasons"));
        }
        JsonObject o = status(200, "Success");
        o.add("data", reasons);
        return o;
    }
}
