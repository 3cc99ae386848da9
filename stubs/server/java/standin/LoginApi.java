// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the dispatch company's login services: OTP by SMS (the last OTP sent to a number is
 * read at https://standin.example/sms?to=NUMBER), sessions, person profiles, car selection and the
 * partner agreement, for the app (mobile-gw.example/PDispatch/Dispatch/) and the DIS module
 * (dis.example:7443). Answers are HTTP 200 with the outcome in "statuscode", as the parsers read it.
 * POST https://standin.example/expire?mobile=NUMBER ends the sessions of that number.
 */
public final class LoginApi {
    static final String MM = "mobile-gw.example", MM_BASE = "/PDispatch/Dispatch/", DIS = "dis.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register() {
        route(MM, MM_BASE + "v2/PostDISPGenerateOTP", r -> sendOtp("login", r.p("MobileNo")));
        route(MM, MM_BASE + "v2/PostDISPVerifyOTP", LoginApi::verify);
        route(MM, MM_BASE + "v2/GetPersonProfile", LoginApi::profile);
        route(MM, MM_BASE + "v2/PostSelectedCar", LoginApi::selectCar);
        route(MM, MM_BASE + "PostDISPAgreementGenerateOTP", r -> agreement(r, false));
        route(MM, MM_BASE + "PostDISPAgreementVerifyOTP", r -> agreement(r, true));
        route(DIS, "/PostDISGenerateOTP", r -> sendOtp("login", r.p("MobileNo")));
        route(DIS, "/PostDISVerfiyOTP", LoginApi::verify);
        route(DIS, "/PostDISRegisterDriverPartner", LoginApi::generateAuth);
        route(DIS, "/PostDISGetPersonProfile", LoginApi::disProfile);
        route(StandIn.CONTROL, "/sms", r -> obj("to", r.p("to"), "otp", table("sms").get(r.p("to"))));
        // Ends the sessions of a number, as the servers' session timeout does (for tests).
        route(StandIn.CONTROL, "/expire", r -> obj("expired", StandIn.<String>table("session").values().removeIf(r.p("mobile")::equals)));
    }

    /** The person of the session token in the "auth" body field or the Auth header, or null. */
    public static JsonObject who(StandIn.Req r) {
        String token = r.p("auth").isEmpty() ? r.header("auth") : r.p("auth");
        Object mobile = table("session").get(token);
        return mobile == null ? null : find("persons", "mobile", (String) mobile);
    }

    static JsonObject status(int code, String message) {
        return obj("statuscode", code, "status", code == 200 ? "Success" : "Failure", "message", message);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean attached(JsonObject car, JsonObject p) {
        return s(car, "driverid").equals(s(p, "personid")) || s(car, "spid").equals(s(p, "personid"));
    }

    private static Object sendOtp(String kind, String mobile) {
        if (find("persons", "mobile", mobile) == null) return status(401, "This mobile number is not registered with us.");
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        table("otp").put(kind + ":" + mobile, otp);
        table("sms").put(mobile, otp);
        return status(200, "OTP has been sent to " + mobile + ".");
    }

    private static boolean checkOtp(String kind, String mobile, String otp) {
        return table("otp").remove(kind + ":" + mobile, otp);
    }

    /** New session of person p; a login from the app also binds the number to its hardware id. */
    private static JsonObject login(JsonObject p, String hw, String message) {
        String token = UUID.randomUUID().toString();
        table("session").put(token, s(p, "mobile"));
        if (!hw.isEmpty()) {
            table("hw").put(s(p, "mobile"), hw);
            table("token").put(s(p, "mobile"), token);
        }
        JsonObject o = status(200, message);
        o.addProperty("auth", token);
        o.addProperty("personid", s(p, "personid"));
        o.addProperty("role", s(p, "role"));
        o.addProperty("name", s(p, "name"));
        o.add("usertype", p.get("usertype"));
        return o;
    }

    private static Object verify(StandIn.Req r) {
        if (!checkOtp("login", r.p("MobileNo"), r.p("OTP"))) return status(400, "Invalid OTP. Please enter the OTP sent to your mobile.");
        return login(find("persons", "mobile", r.p("MobileNo")), r.p("MobileHWDeviceID"), "OTP verified successfully.");
    }

    private static Object generateAuth(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null || !s(p, "mobile").equals(r.p("mobileno"))) return status(401, "You are an unauthorised user.");
        return login(p, "", "Authenticated successfully.");
    }

    private static Object profile(StandIn.Req r) {
        JsonObject p = who(r);
        if (p == null) return status(401, "Your session has expired. Please login again.");
        if (!r.p("Hwdeviceid").equals(table("hw").get(s(p, "mobile"))))
            return status(409, "Your mobile number is registered on another device. Please login again.");
        JsonObject sp = find("persons", "personid", s(p, "spid"));
        JsonObject d = new JsonObject();
        d.addProperty("isagreementsigned", sp != null && sp.has("isagreementsigned") ? sp.get("isagreementsigned").getAsInt() : 0);
        JsonArray person = new JsonArray(), sps = new JsonArray(), cars = new JsonArray(), mapping = new JsonArray();
        person.add(obj("personid", s(p, "personid"), "name", s(p, "name"), "personrole", s(p, "role"),
                "isdispatch", p.get("isdispatch"), "contactno", s(p, "mobile")));
        if (sp != null)
            sps.add(obj("spid", s(sp, "personid"), "spname", s(sp, "name"), "personrole", s(sp, "role"), "isdispatch", sp.get("isdispatch"),
                    "contactno", s(sp, "mobile"), "mentorname", s(sp, "mentorname"), "mentorcontactno", s(sp, "mentorcontactno"),
                    "onboardstatus", sp.get("onboardstatus")));
        for (JsonElement e : data().getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (attached(car, p)) cars.add(car);
            JsonObject driver = find("persons", "personid", s(car, "driverid"));
            if (sp != null && s(car, "spid").equals(s(sp, "personid")) && driver != null)
                mapping.add(obj("driverid", s(driver, "personid"), "name", s(driver, "name"), "carno", s(car, "carno")));
        }
        d.add("person", person);
        d.add("sp", sps);
        d.add("car", cars);
        d.add("spsite", sp != null && sp.has("sites") ? sp.get("sites") : new JsonArray());
        d.add("DriverCarMapping", mapping);
        JsonObject o = status(200, "Success");
        o.add("data", d);
        return o;
    }

    private static Object disProfile(StandIn.Req r) {
        JsonObject me = who(r), p = r.p("Personid").isEmpty() ? me : find("persons", "personid", r.p("Personid"));
        if (me == null || p == null || !(p == me || s(p, "spid").equals(s(me, "personid")) || s(me, "spid").equals(s(p, "personid"))))
            return status(401, "You are an unauthorised user.");
        boolean isSp = s(p, "personid").equals(s(p, "spid"));
        JsonObject sp = find("persons", "personid", s(p, "spid"));
        JsonArray persons = new JsonArray(), cars = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("persons")) {
            JsonObject q = e.getAsJsonObject();
            if (q == p || (isSp && s(q, "spid").equals(s(p, "personid"))))
                persons.add(obj("driverid", s(q, "personid"), "name", s(q, "name"), "rating", q.get("rating"), "role", s(q, "role"),
                        "contactno", s(q, "mobile"), "sp_personid", s(q, "spid")));
        }
        for (JsonElement e : data().getAsJsonArray("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (attached(c, p))
                cars.add(obj("carno", s(c, "carno"), "ownershiptype", s(c, "ownershiptype"), "rating", c.get("rating"), "brand", s(c, "brand"),
                        "model", s(c, "model"), "manthanbrandid", c.get("manthanbrandid"), "CCPhoneNo", s(c, "ccphoneno")));
        }
        JsonArray basic = new JsonArray();
        basic.add(obj("personid", s(p, "personid"), "name", s(p, "name"), "role", s(p, "role"), "contactno", s(p, "mobile"),
                "mentorname", s(sp, "mentorname"), "mentorcontactno", s(sp, "mentorcontactno")));
        JsonObject d = obj("persons", persons, "basicdetails", basic, "cars", cars,
                "spsite", isSp && p.has("sites") ? p.get("sites") : new JsonArray());
        JsonObject o = status(200, "Success");
        o.add("data", d);
        return o;
    }

    private static Object selectCar(StandIn.Req r) {
        JsonObject p = who(r), car = find("cars", "carno", r.p("CarNo"));
        if (p == null) return status(401, "Your session has expired. Please login again.");
        if (car == null || !attached(car, p)) return status(409, "This car is not attached to you.");
        Map<String, String> selected = table("selectedcar");
        selected.put(s(p, "personid"), s(car, "carno"));
        JsonObject o = status(200, "Car selected successfully.");
        o.addProperty("auth", r.p("auth"));
        return o;
    }

    /** The partner agreement: an OTP sent to the partner's number, whose return signs it. */
    private static Object agreement(StandIn.Req r, boolean verify) {
        JsonObject p = who(r), sp = find("persons", "personid", r.p("spid"));
        if (p == null) return status(401, "Your session has expired. Please login again.");
        if (sp == null || !s(p, "spid").equals(s(sp, "personid")) || !s(sp, "mobile").equals(r.p("mobileno")))
            return status(409, "These partner details do not match our records.");
        if (!verify) return sendOtp("agreement", r.p("mobileno"));
        if (!checkOtp("agreement", r.p("mobileno"), r.p("otp"))) return status(400, "Invalid OTP. Please enter the OTP sent to your partner.");
        sp.addProperty("isagreementsigned", 1);
        return status(200, "Agreement accepted.");
    }
}
