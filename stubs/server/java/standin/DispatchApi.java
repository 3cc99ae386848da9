// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.MM;
import static standin.LoginApi.attached;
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
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the services of the home's dispatch work (data-dispatch.json): zone dispatch,
 * the airports' virtual queues, hotspots, ratings, the hygiene acknowledgement, trip packages and
 * location tariffs, the offline-bid history (the bids of data-push.json), street pickups (kerb
 * multiplier, drop point, fare by actual km), package cabs' dry km, the driver/admin password,
 * and the road distances Google's directions and distance matrix would give (the straight line
 * times 1.25, the alternative route 1.4, at 25 km/h). The comm server of the TCP link is
 * CommServer. Tests' own calls: POST https://standin.example/lock?device=&status=1|0 locks or
 * opens a device (with the reasons of data-dispatch.json); https://standin.example/comm?device=
 * lists the frames the device sent on its link, and &send= sends it one.
 */
public final class DispatchApi {
    static final String SERVICE = "mobile-service.example", GOOGLE = "maps.googleapis.com";

    private DispatchApi() {
    }

    static void register() {
        route(SERVICE, "/AdvanceBookingDispatch/v3/Dispatch", DispatchApi::zones);
        route(SERVICE, "/AdvanceBookingDispatch/v3/AssignCab", DispatchApi::assignCab);
        route(SERVICE, "/AirportQueueUpdateService/v1/AirportQueue", DispatchApi::airportQueue);
        route(SERVICE, "/Fares/V1/ActualKM", DispatchApi::actualKm);
        route(MM, "/CabServices/MeruHotspots", DispatchApi::hotspots);
        route(MM, "/CabServices/FeedbackByChauffeur", DispatchApi::rating);
        route(MM, "/CovidACK/DriverACK", DispatchApi::hygiene);
        route(MM, "/CityFares/V2/GetPackageDetails", r -> changed(r, "packages", "cityId", r.p("cityId"), r.p("Timestamp"), "TariffDetails", "updated"));
        route(MM, "/CityFares/V1/TariffByLocation", r -> changed(r, "locationTariffs", "CityId", r.p("CityId"), r.p("TimeStamp"), "FareLocationWise", "Timestamp"));
        route(MM, "/OfflineBiddingAPI/V1/NotificationHistory", DispatchApi::bidHistory);
        route(MM, "/Fares/V1/Details", DispatchApi::kerbMultiplier);
        route(MM, "/customer/V1/DropLocation", DispatchApi::kerbDrop);
        route(MM, "/PackageCabsAPI/PackageCabAction", DispatchApi::dryKm);
        route("app-api.example", "/api/driver/admin", r -> r.p("password").equals(s(data(), "adminPassword"))
                ? obj("code", 200, "status", "success", "message", "Admin validated.")
                : obj("code", 401, "status", "failure", "message", "Wrong admin password."));
        route("geo-node.example", "/maps/distancematrix", DispatchApi::distanceMatrix);
        route(GOOGLE, "/maps/api/directions/json", DispatchApi::directions);
        route(GOOGLE, "/maps/api/distancematrix/xml", DispatchApi::distanceMatrixXml);
        route(StandIn.CONTROL, "/lock", DispatchApi::lock);
        CommServer.start();
    }

    // Geometry.

    static double[] point(String latLng) {
        String[] p = latLng.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Metres along the ground between two points. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The road distance in metres and the drive in seconds, at factor times the straight line. */
    static long[] road(String from, String to, double factor) {
        long m = Math.round(metres(point(from), point(to)) * factor);
        return new long[]{m, Math.round(m / (25000 / 3600.0))};
    }

    // Cars.

    static JsonObject car(String carNo) {
        return find("cars", "carno", carNo);
    }

    static JsonObject carOfDevice(String device) {
        JsonObject dev = find("devices", "pragatideviceid", device);
        return dev == null ? null : car(s(dev, "carno"));
    }

    // Zone dispatch.

    private static Object zones(StandIn.Req r) {
        JsonObject car = car(r.p("cabNo"));
        if (car == null || !s(car, "pragatideviceid").equals(r.p("deviceId")))
            return obj("statusCode", 404, "message", "Unknown cab.");
        JsonObject z = data().getAsJsonObject("zoneSlots");
        JsonArray slots = new JsonArray();
        for (JsonElement e : z.getAsJsonArray("slots")) {
            JsonArray zones = new JsonArray();
            for (JsonElement ze : e.getAsJsonObject().getAsJsonArray("zones")) {
                JsonObject zone = ze.getAsJsonObject().deepCopy();
                zone.remove("waitMinutes");
                zones.add(zone);
            }
            slots.add(obj("id", s(e.getAsJsonObject(), "id"), "time", s(e.getAsJsonObject(), "time"), "zone", zones));
        }
        return obj("statusCode", 200, "message", "Success", "refresh_frequency", z.get("refreshSeconds"), "time_slots", slots);
    }

    /** A job asked for in one zone of one slot; the wait is the zone's, in minutes. */
    private static Object assignCab(StandIn.Req r) {
        JsonObject car = car(r.p("CabNo"));
        if (car == null || !s(car, "pragatideviceid").equals(r.p("DeviceId"))) return obj("statusCode", 404, "message", "Unknown cab.");
        for (JsonElement e : data().getAsJsonObject("zoneSlots").getAsJsonArray("slots")) {
            if (!s(e.getAsJsonObject(), "time").equals(r.p("TimeSlot"))) continue;
            for (JsonElement ze : e.getAsJsonObject().getAsJsonArray("zones")) {
                JsonObject zone = ze.getAsJsonObject();
                if (!s(zone, "zoneName").equals(r.p("ZoneName"))) continue;
                if (zone.get("count").getAsInt() == 0) return obj("statusCode", 409, "message", "There are no jobs in this zone now.");
                table("zone-request").put(r.p("CabNo"), r.p("TimeSlot") + "|" + r.p("ZoneName"));
                return obj("statusCode", 200, "message", "Your request for " + s(zone, "zoneName") + " is placed.", "wait_time", zone.get("waitMinutes"));
            }
            return obj("statusCode", 400, "message", "This zone is not in the chosen slot.");
        }
        return obj("statusCode", 400, "message", "Please choose a time slot.");
    }

    // Airport queues: a cab checks in inside an airport's box ("VC" enter), joins an open
    // terminal's queue while checked in and inside ("VQ"), and leaves all when it checks out.

    private static JsonObject airportAt(double[] p) {
        for (JsonElement e : data().getAsJsonArray("airports")) {
            JsonObject a = e.getAsJsonObject();
            if (p[0] >= a.get("geox1").getAsDouble() && p[0] <= a.get("geox2").getAsDouble()
                    && p[1] >= a.get("geoy1").getAsDouble() && p[1] <= a.get("geoy2").getAsDouble()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> queue(JsonObject terminal) {
        return (List<String>) StandIn.<Object>table("airport-queue").computeIfAbsent(s(terminal, "UId"), k -> {
            List<String> cabs = new ArrayList<>();
            terminal.getAsJsonArray("cabs").forEach(c -> cabs.add(c.getAsString()));
            return java.util.Collections.synchronizedList(cabs);
        });
    }

    private static Object queueAnswer(int code, String message, Object response) {
        return obj("code", String.valueOf(code), "message", message, "response", response == null ? "" : response.toString());
    }

    private static Object airportQueue(StandIn.Req r) {
        JsonObject q = JsonParser.parseString(r.p("request")).getAsJsonObject(), car = car(s(q, "cabno"));
        JsonObject driver = car == null ? null : find("persons", "personid", s(car, "driverid"));
        if (driver == null || !s(driver, "mobile").equals(r.header("mobileno")) || !s(car, "pragatideviceid").equals(s(q, "deviceid")))
            return queueAnswer(401, "Unknown cab.", null);
        String cab = s(car, "carno");
        if (s(q, "action").equals("exit")) {
            table("airport-cab").remove(cab);
            for (Object cabs : table("airport-queue").values()) ((List<?>) cabs).remove(cab);
            return queueAnswer(200, "Checked out of the airport.", null);
        }
        JsonObject airport = s(q, "lat").isEmpty() ? null : airportAt(new double[]{q.get("lat").getAsDouble(), q.get("lng").getAsDouble()});
        if (airport == null) return queueAnswer(400, "You are not at an airport.", null);
        boolean allowed = false;
        for (JsonElement b : airport.getAsJsonArray("brands")) allowed |= b.getAsInt() == car.get("manthanbrandid").getAsInt();
        if (r.p("type").equals("VC")) {
            table("airport-cab").put(cab, s(airport, "airport_id"));
        } else if (r.p("type").equals("VQ")) {
            JsonObject terminal = null;
            for (JsonElement t : airport.getAsJsonArray("terminals"))
                if (s(t.getAsJsonObject(), "UId").equals(s(q, "terminalid"))) terminal = t.getAsJsonObject();
            if (!s(airport, "airport_id").equals(table("airport-cab").get(cab))) return queueAnswer(409, "Please check in at the airport first.", null);
            if (!allowed) return queueAnswer(403, "Your cab category can't queue at this airport.", null);
            if (terminal == null || !s(terminal, "TerminalState").equals("1")) return queueAnswer(409, "This terminal's queue is closed.", null);
            List<String> cabs = queue(terminal);
            if (!cabs.contains(cab)) cabs.add(cab);
        } else {
            return queueAnswer(400, "Unknown request.", null);
        }
        JsonArray terminals = new JsonArray();
        String joined = "";
        int place = 0;
        for (JsonElement t : airport.getAsJsonArray("terminals")) {
            List<String> cabs = queue(t.getAsJsonObject());
            terminals.add(obj("Terminal", s(t.getAsJsonObject(), "Terminal"), "UId", s(t.getAsJsonObject(), "UId"),
                    "TerminalState", s(t.getAsJsonObject(), "TerminalState"), "TerminalCnt", String.valueOf(cabs.size())));
            if (cabs.contains(cab)) {
                joined = s(t.getAsJsonObject(), "UId");
                place = cabs.indexOf(cab) + 1;
            }
        }
        JsonObject a = airport.deepCopy();
        a.remove("terminals");
        a.remove("brands");
        a.addProperty("is_allow", allowed ? 1 : 0);
        a.addProperty("alert_msg", allowed ? "" : "Your cab category can't queue at this airport.");
        a.addProperty("Action", joined.isEmpty() ? "JOIN" : "QUEUED");
        return queueAnswer(200, joined.isEmpty() ? "Checked in at the airport." : "You are in the queue.", obj("airport", a, "terminals", terminals,
                "terminalId", joined, "QueueNum", joined.isEmpty() ? "" : String.valueOf(place),
                "TerminalJobTime", joined.isEmpty() ? "" : String.valueOf(place * airport.get("minutesPerCab").getAsInt())));
    }

    // Hotspots, ratings, hygiene.

    /** The city's hotspots within 15 km of the pickup point, nearest first. */
    private static Object hotspots(StandIn.Req r) {
        String here = r.p("pickupLat") + "," + r.p("pickupLong");
        List<JsonObject> spots = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("hotspots")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            if (!s(h, "cityId").equals(r.p("cityId"))) continue;
            long[] road = road(here, s(h, "RFIDLocationLat") + "," + s(h, "RFIDLocationLon"), 1.25);
            if (road[0] > 15000) continue;
            h.remove("cityId");
            h.addProperty("TripDistance", String.format(Locale.ENGLISH, "%.1f km", road[0] / 1000.0));
            h.addProperty("metres", road[0]);
            spots.add(h);
        }
        spots.sort((a, b) -> Long.compare(a.get("metres").getAsLong(), b.get("metres").getAsLong()));
        JsonArray list = new JsonArray();
        spots.forEach(h -> {
            h.remove("metres");
            list.add(h);
        });
        JsonObject o = status(200, "Success");
        o.add("data", obj("HotspotDetails", list));
        return o;
    }

    private static Object rating(StandIn.Req r) {
        JsonObject car = car(r.p("CabRegNo")), driver = find("persons", "personid", r.p("SubscriberId"));
        if (car == null || driver == null || !attached(car, driver)) return status(404, "Unknown cab or driver.");
        if (!r.p("Rating").matches("[1-5]")) return status(400, "A rating is 1 to 5 stars.");
        table("ratings").put(r.p("JobId"), r.p("Rating") + "|" + r.p("FeedbackMsg"));
        return status(200, "Thank you for your feedback.");
    }

    private static Object hygiene(StandIn.Req r) {
        if (car(r.p("cab_no")) == null) return obj("StatusCode", 404, "Message", "Unknown cab.");
        table("hygiene").put(r.p("cab_no"), r.p("agreed_click"));
        return obj("StatusCode", 200, "Message", "Thank you for keeping your cab safe.");
    }

    // Packages and location tariffs.

    /** The rows of a city changed after the given timestamp (all for none), and the newest one's. */
    private static Object changed(StandIn.Req r, String array, String cityKey, String city, String since, String listKey, String stampKey) {
        String device = r.p("DeviceID");
        if (carOfDevice(device) == null) return obj("Status", "Failure", "Message", "Unknown device.");
        JsonArray rows = new JsonArray();
        String newest = since;
        for (JsonElement e : data().getAsJsonArray(array)) {
            JsonObject row = e.getAsJsonObject();
            String stamp = s(row, stampKey);
            if (!s(row, cityKey).equals(city) || stamp.compareTo(since) <= 0) continue;
            rows.add(row);
            if (stamp.compareTo(newest) > 0) newest = stamp;
        }
        return obj("Status", "Success", "Timestamp", newest, listKey, rows);
    }

    // Offline-bid history.

    private static Object bidHistory(StandIn.Req r) {
        JsonObject car = carOfDevice(r.p("deviceid")), driver = find("persons", "personid", r.p("subscriberid"));
        if (car == null || driver == null || !attached(car, driver))
            return obj("status_code", 404, "status", "Failure", "message", "Unknown device or subscriber.");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        JsonArray bids = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("bids")) {
            JsonObject b = e.getAsJsonObject();
            String id = s(b, "bid_id"), closed = (String) table("bid-closed").get(id);
            if (!s(b, "pragatideviceid").equals(r.p("deviceid")) || "3".equals(closed) || "5".equals(closed)) continue;
            // A bid's time is when its device first saw it in the history.
            long sent = (Long) StandIn.<Object>table("bid-sent").computeIfAbsent(id, k -> System.currentTimeMillis());
            bids.add(obj("sequenceid", id, "pickupaddress", s(b, "pickup_address"), "bidstatus", closed == null ? "1" : closed,
                    "bidtime", iso.format(new Date(sent)), "eta", b.get("eta"), "timeout", b.get("timeout")));
        }
        return obj("status_code", 200, "status", "Success", "message", "Success", "bids", bids);
    }

    // Street pickups and dry km.

    private static JsonObject kmFare(String city, String brand) {
        for (JsonElement e : data().getAsJsonArray("kmFares")) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "cityid").equals(city) && s(f, "brandid").equals(brand)) return f;
        }
        return null;
    }

    /** A street pickup's multiplier for the hour and its fare from; the trip is kept by its id. */
    private static Object kerbMultiplier(StandIn.Req r) {
        JsonObject car = car(r.p("cabno")), fare = kmFare(r.p("cityid"), r.p("brandtypeid"));
        if (car == null || fare == null) return status(404, "No street pickup fares for this cab.");
        int hour = Integer.parseInt(r.p("hour"));
        double multiplier = 1;
        for (JsonElement m : fare.getAsJsonArray("multipliers")) {
            JsonObject band = m.getAsJsonObject();
            if (hour >= band.get("fromHour").getAsInt() && hour < band.get("toHour").getAsInt()) multiplier = band.get("value").getAsDouble();
        }
        table("kerb").put(r.p("tripid"), obj("cab", r.p("cabno"), "city", r.p("cityid"), "brand", r.p("brandtypeid"), "multiplier", multiplier));
        JsonObject o = status(200, "Success");
        o.addProperty("multipliervalue", String.valueOf(multiplier));
        o.addProperty("totalfare", Math.round(fare.get("baseFare").getAsDouble() * multiplier));
        return o;
    }

    private static Object kerbDrop(StandIn.Req r) {
        JsonObject trip = (JsonObject) table("kerb").get(r.p("job_id"));
        if (trip == null || !s(trip, "cab").equals(r.p("cab_no"))) return obj("statuscode", 404, "status", "Unknown trip.");
        trip.addProperty("drop", r.p("lat_lng"));
        trip.addProperty("mobile", r.p("mobile_no"));
        return obj("statuscode", 200, "status", "Drop location updated.");
    }

    /** A street pickup's fare: the base fare covers the base km, each further km its rate, times the multiplier; toll and waiting on top. */
    private static Object actualKm(StandIn.Req r) {
        JsonObject trip = (JsonObject) table("kerb").get(r.p("jobid"));
        if (trip == null) return obj("code", 404, "message", "Unknown trip.");
        JsonObject fare = kmFare(s(trip, "city"), s(trip, "brand"));
        double km = Double.parseDouble(r.p("travelledkm"));
        double amount = (fare.get("baseFare").getAsDouble() + Math.max(0, km - fare.get("baseKm").getAsDouble()) * fare.get("perKm").getAsDouble())
                * trip.get("multiplier").getAsDouble() + Double.parseDouble(r.p("tollcharges")) + Double.parseDouble(r.p("oncallwaitingcharges"));
        trip.addProperty("km", km);
        return obj("code", 200, "message", "Fare computed.", "fare", Math.round(amount));
    }

    /** A package cab's dry run: START from one point, END at another; the km between them are kept. */
    private static Object dryKm(StandIn.Req r) {
        JsonObject car = car(r.p("CabRegistrationNo"));
        if (car == null || !s(car, "pragatideviceid").equals(r.p("SiebelDeviceID"))) return status(404, "Unknown cab.");
        if (!s(car, "businessmodel").equals("PKG")) return status(403, "Dry km are kept for package cabs only.");
        String here = r.p("CabLatitude") + "," + r.p("CabLongitude"), cab = s(car, "carno");
        Map<String, String> runs = table("dry-start");
        if (r.p("Action").equals("START")) {
            if (runs.putIfAbsent(cab, here) != null) return status(409, "A dry run is already on.");
            return status(200, "Dry run started.");
        }
        String start = runs.remove(cab);
        if (!r.p("Action").equals("END") || start == null) return status(409, "No dry run to end.");
        double km = road(start, here, 1.25)[0] / 1000.0;
        table("dry-km").put(cab, km);
        JsonObject o = status(200, String.format(Locale.ENGLISH, "Dry run of %.1f km recorded.", km));
        o.addProperty("drykm", km);
        return o;
    }

    // Road distances.

    private static JsonObject element(String from, String to) {
        long[] road = road(from, to, 1.25);
        return obj("status", "OK", "distance", obj("text", String.format(Locale.ENGLISH, "%.1f km", road[0] / 1000.0), "value", road[0]),
                "duration", obj("text", (road[1] + 59) / 60 + " mins", "value", road[1]));
    }

    private static Object distanceMatrix(StandIn.Req r) {
        JsonArray elements = new JsonArray();
        elements.add(element(r.p("origins"), r.p("destinations")));
        JsonArray rows = new JsonArray();
        rows.add(obj("elements", elements));
        return obj("status", "OK", "rows", rows);
    }

    /** Two routes: the direct one and a longer alternative. */
    private static Object directions(StandIn.Req r) {
        JsonArray routes = new JsonArray();
        // Google's Directions API returns one route unless alternatives=true is asked for, but
        // this always returns two, the longer 1.4 route first, whatever the request says. Each leg
        // carries only distance and duration values, with no steps, polyline, addresses or text
        // fields. Distances are the straight line times the factor, driven at a fixed 25 km/h, not
        // Google's road network and traffic; for example, 10 km of straight line gives 14,000 m
        // and 2,016 s on the first route.
        for (double factor : new double[]{1.4, 1.25}) {
            long[] road = road(r.p("origin"), r.p("destination"), factor);
            JsonArray legs = new JsonArray();
            legs.add(obj("distance", obj("value", road[0]), "duration", obj("value", road[1])));
            routes.add(obj("legs", legs));
        }
        return obj("status", "OK", "routes", routes);
    }

    private static Object distanceMatrixXml(StandIn.Req r) {
        // Google's Distance Matrix takes pipe-separated lists and place names, but this handles
        // one origin and one destination only: point splits each parameter on commas and parses
        // two numbers, so any other form fails here. Key, mode and units parameters are ignored,
        // the reply has no origin or destination addresses, and the times come from a fixed 25
        // km/h, not real roads.
        long[] road = road(r.p("origins"), r.p("destinations"), 1.25);
        return reply(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DistanceMatrixResponse><status>OK</status><row><element><status>OK</status>"
                + "<duration><value>" + road[1] + "</value></duration><distance><value>" + road[0] + "</value></distance>"
                + "</element></row></DistanceMatrixResponse>").header("Content-Type", "application/xml; charset=UTF-8");
    }

    // A test's own call: the server locks or opens a device.

    private static Object lock(StandIn.Req r) {
        JsonObject dev = find("devices", "pragatideviceid", r.p("device"));
        if (dev == null) return reply(404, obj("message", "No such device."));
        boolean locked = r.p("status").equals("1");
        JsonArray reasons = locked && data().getAsJsonObject("lockReasons").has(r.p("device"))
                ? data().getAsJsonObject("lockReasons").getAsJsonArray(r.p("device")) : new JsonArray();
        dev.addProperty("lockStatus", locked ? 1 : 0);
        dev.addProperty("lockReason", locked && reasons.size() > 0 ? s(reasons.get(0).getAsJsonObject(), "Reason") : "");
        dev.add("lockReasons", reasons);
        return obj("device", r.p("device"), "lockStatus", locked ? 1 : 0);
    }
}
