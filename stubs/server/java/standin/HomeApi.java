// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.MM;
import static standin.LoginApi.s;
import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the services of the home's screens (data-home.json): the past trips of a driver
 * and their toll-receipt upload, the place search and geocoder, and the market place's preferred
 * drop location and rate.
 */
public final class HomeApi {

    private HomeApi() {
    }

    static void register() {
        route(MM, "/DriverAppIntegrations/GetPastBooking", HomeApi::pastTrips);
        route("mobileapp.example", "/TollUpload/toll-info", HomeApi::tollUpload);
        route("geo-node.example", "/api/gld", HomeApi::searchPlaces);
        route("geo-node.example", "/maps/geocode", HomeApi::geocode);
        route("mobile-service.example", "/SetFare/v1/setfare", HomeApi::setFare);
        route("mobile-service.example", "/SetFare/v1/farerange", HomeApi::fareRange);
    }

    private static boolean past(JsonObject b) {
        return b.get("pickupInMinutes").getAsLong() < 0;
    }

    /** The past trips (bookings of data-push.json) of the cars the subscriber drives whose toll receipt is not in yet. */
    private static Object pastTrips(StandIn.Req r) {
        if (find("persons", "personid", r.p("subscriberID")) == null) return obj("StatusCode", 404, "StatusMessage", "Unknown driver.");
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject(), car = find("cars", "carno", s(b, "carno"));
            if (!past(b) || !s(car, "driverid").equals(r.p("subscriberID")) || table("tollreceipt").containsKey(s(b, "BookingId"))) continue;
            list.add(obj("BookingId", s(b, "BookingId"), "CustomerContactNumber", s(b, "CustomerContactNumber"),
                    "PickupDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + b.get("pickupInMinutes").getAsLong() * 60000)),
                    "PickupAddress", s(b, "PickupAddress"), "DropAddress", s(b, "DropAddress"), "PickupLat", b.get("PickupLat"),
                    "PickupLng", b.get("PickupLong"), "DropLat", b.get("DropLat"), "DropLng", b.get("DropLong")));
        }
        return obj("StatusCode", 200, "StatusMessage", list.size() == 0 ? "No past trips." : "Success", "data", list);
    }

    /** The parts of a multipart/form-data body by name: a field's value, or a file's name. */
    private static Map<String, String> parts(StandIn.Req r) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = r.header("content-type");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        for (String part : r.body.split("--" + type.substring(b + 9).trim())) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !m.find()) continue;
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            parts.put(m.group(1), m.group(3) != null ? (value.isEmpty() ? "" : m.group(3)) : value);
        }
        return parts;
    }

    /** A toll receipt photo for a past trip: jobId, tollCharges and the image jobImage. */
    private static Object tollUpload(StandIn.Req r) {
        Map<String, String> p = parts(r);
        JsonObject b = find("bookings", "BookingId", p.getOrDefault("jobId", ""));
        if (b == null || !past(b)) return obj("statuscode", "404", "message", "No such trip.");
        String image = p.getOrDefault("jobImage", "");
        if (image.isEmpty()) return obj("statuscode", "400", "message", "Please attach the toll receipt.");
        table("tollreceipt").put(s(b, "BookingId"), obj("image", image, "tollCharges", p.get("tollCharges")));
        return obj("statuscode", "200", "message", "Toll receipt uploaded for trip " + s(b, "BookingId") + ".");
    }

    /** Places whose name or address holds the keyword: two, or all with s_m=1; their coordinates come from the geocoder. */
    private static Object searchPlaces(StandIn.Req r) {
        String keyword = r.p("keyword").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("geoPlaces")) {
            JsonObject p = e.getAsJsonObject();
            if ((s(p, "name") + " " + s(p, "address")).toLowerCase().contains(keyword))
                found.add(obj("p_id", s(p, "placeid"), "p_t", s(p, "name"), "s_t", s(p, "address"), "f_a", s(p, "name") + ", " + s(p, "address"),
                        "lat", 0, "lng", 0));
        }
        if (found.size() == 0) return obj("status", 404, "status_msg", "Location not found.");
        boolean all = r.p("s_m").equals("1");
        JsonArray page = new JsonArray();
        for (int i = 0; i < found.size() && (all || i < 2); i++) page.add(found.get(i));
        return obj("status", 200, "status_msg", "Success", "s_m", !all && found.size() > 2 ? 1 : 0, "data", page);
    }

    private static Object geocode(StandIn.Req r) {
        JsonObject p = find("geoPlaces", "placeid", r.p("place_id"));
        JsonArray results = new JsonArray();
        if (p != null) results.add(obj("geometry", obj("location", obj("lat", p.get("lat"), "lng", p.get("lng")))));
        return obj("code", 200, "data", obj("status", p == null ? "ZERO_RESULTS" : "OK", "results", results));
    }

    /**
     * The stand-in's own call (no call of the code's names it): the fare range a device's car may
     * set, as the splash keeps it (fr_*), with the rate the device last set (0 for none).
     */
    private static Object fareRange(StandIn.Req r) {
        JsonObject range = data().getAsJsonObject("fareRange"), set = (JsonObject) table("marketplace").get(r.p("DeviceId"));
        return obj("fr_min", range.get("min"), "fr_max", range.get("max"), "fr_rec", range.get("rec"), "fr_mp_demand", range.get("demand"),
                "fr_mp_price", set == null ? 0 : set.get("fare"));
    }

    /**
     * The driver of a device's car sets (isDesiredLocation true) or removes the preferred drop
     * location and its per-km rate, which must lie in the fare range.
     */
    private static Object setFare(StandIn.Req r) {
        JsonObject dev = find("devices", "pragatideviceid", r.p("DeviceId"));
        JsonObject car = dev == null ? null : find("cars", "carno", s(dev, "carno"));
        if (car == null || !s(car, "driverid").equals(r.p("DriverID")))
            return StandIn.reply(400, obj("Status", "Failure", "Message", "This device is not attached to your car."));
        Map<String, Object> rates = table("marketplace");
        if (!r.p("isDesiredLocation").equals("true")) {
            rates.remove(r.p("DeviceId"));
            return obj("Status", "Success", "Message", "Your preferred location has been removed.");
        }
        JsonObject range = data().getAsJsonObject("fareRange");
        double fare;
        try {
            fare = Double.parseDouble(r.p("SetFare"));
        } catch (NumberFormatException e) {
            fare = -1;
        }
        if (fare < range.get("min").getAsDouble() || fare > range.get("max").getAsDouble())
            return obj("Status", "Failure", "Message", "The rate must be between " + range.get("min") + " and " + range.get("max") + " per km.");
        rates.put(r.p("DeviceId"), obj("fare", fare, "address", r.p("ChoiceAddress"), "lat", r.p("ChoiceLatitude"), "lng", r.p("ChoiceLongitude")));
        return obj("Status", "Success", "Message", "Your rate of " + r.p("SetFare") + "/km for " + r.p("ChoiceAddress") + " is set.");
    }
}
