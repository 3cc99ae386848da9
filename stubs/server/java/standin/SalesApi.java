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

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the owner onboarding (sales) services at sales-portal.example:9443: master data,
 * mobile and vehicle number checks, document uploads (multipart PostDOBDocuments), the owner,
 * vehicle and driver posts (v3/...), final submission, the document status, the owner's car-driver
 * map; the offers banner API at mobileapp.example with its images; and the Google Places
 * autocomplete and details calls of the city search (from "places" of data-dob.json). Each owner's
 * onboarding is kept per person (the session's auth token), starting from "onboarding" of
 * data-dob.json; a document's status is 0 in process, 1 approved, 2 rejected, and a document sent
 * again after a rejection is in process again.
 */
public final class SalesApi {
    static final String SALES = "sales-portal.example", OFFERS = "mobileapp.example", PLACES = "maps.googleapis.com";

    private SalesApi() {
    }

    static void register() {
        route(SALES, "/v3/PostDOBDocumentMaster", SalesApi::master);
        route(SALES, "/v3/PostDOBValidateMobilenoVehicleno", SalesApi::validate);
        route(SALES, "/v3/PostDOBValidateOwnVehicleno", SalesApi::validateOwnCab);
        route(SALES, "/PostDOBDocuments", SalesApi::upload);
        route(SALES, "/v3/owner", SalesApi::owner);
        route(SALES, "/v3/Vehicle", r -> vehicles(r, false));
        route(SALES, "/v3/Attach/Vehicle", r -> vehicles(r, true));
        route(SALES, "/v3/driver", SalesApi::drivers);
        route(SALES, "/v3/Attach/Driver", SalesApi::drivers);
        route(SALES, "/v3/PostDOBSubmitData", SalesApi::submit);
        route(SALES, "/v3/PostDocumentStatus", SalesApi::documentStatus);
        route(SALES, "/v3/Attach/CarDriverMap/*", SalesApi::carDriverMap);
        route(SALES, "/v3/Attach/PostCarDriverMap", SalesApi::postCarDriverMap);
        route(OFFERS, "/AppDisplayOffersWebAPI/GetAppDisplayOffers", SalesApi::offers);
        route(OFFERS, "/AppDisplayOffersWebAPI/OfferImages/*", SalesApi::offerImage);
        route(PLACES, "/maps/api/place/autocomplete/json", SalesApi::autocomplete);
        route(PLACES, "/maps/api/place/details/json", SalesApi::placeDetails);
    }

    /**
     * The guid the sales system gives a car of the dispatch data; its drivers go by their person
     * id, which the app sends as driver_guid.
     */
    static String carGuid(String carNo) {
        return UUID.nameUUIDFromBytes(("car" + carNo).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The onboarding record of person p, made on first use from "onboarding" of the data (or empty)
     * plus the cars of the dispatch data that p owns and their drivers.
     */
    static synchronized JsonObject record(JsonObject p) {
        Map<String, JsonObject> records = table("dob");
        JsonObject rec = records.get(s(p, "personid"));
        if (rec != null) return rec;
        JsonObject seed = find("onboarding", "personid", s(p, "personid"));
        rec = seed != null ? seed.deepCopy() : obj("personid", s(p, "personid"), "owner_guid", "", "docs", new JsonObject(),
                "vehicles", new JsonArray(), "drivers", new JsonArray());
        JsonArray mapping = new JsonArray(), ownCars = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("cars")) {
            JsonObject car = e.getAsJsonObject();
            if (!s(car, "spid").equals(s(p, "personid"))) continue;
            JsonObject type = null;
            for (JsonElement t : master().getAsJsonArray("vehicletype"))
                if (s(t.getAsJsonObject(), "name").equalsIgnoreCase(s(car, "businesscategory"))) type = t.getAsJsonObject();
            ownCars.add(obj("vehicle_guid", carGuid(s(car, "carno")), "vehicle_no", s(car, "carno"), "vehicle_type_guid", s(type, "guid")));
            if (!s(car, "driverid").isEmpty())
                mapping.add(obj("car_guid", carGuid(s(car, "carno")), "driver_guid", s(car, "driverid")));
        }
        rec.add("owncars", ownCars);
        rec.add("mapping", mapping);
        records.put(s(p, "personid"), rec);
        return rec;
    }

    private static JsonObject master() {
        return data().getAsJsonObject("dobmaster");
    }

    private static JsonObject docType(String guid) {
        for (JsonElement e : master().getAsJsonArray("docs"))
            if (s(e.getAsJsonObject(), "guid").equals(guid)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject unauthorised() {
        return status(401, "Your session has expired. Please login again.");
    }

    private static JsonArray array(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static Object master(StandIn.Req r) {
        if (LoginApi.who(r) == null) return unauthorised();
        JsonObject o = status(200, "Success");
        for (Map.Entry<String, JsonElement> e : master().entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** Every owner's onboarding record, those of the data included. */
    private static Iterable<Object> records() {
        for (JsonElement e : data().getAsJsonArray("onboarding")) record(find("persons", "personid", s(e.getAsJsonObject(), "personid")));
        return table("dob").values();
    }

    /** Whether a mobile number belongs to another person, or to an owner or driver another owner has sent. */
    private static boolean mobileTaken(JsonObject p, String mobile) {
        for (JsonElement e : data().getAsJsonArray("persons"))
            if (s(e.getAsJsonObject(), "mobile").equals(mobile) && !s(e.getAsJsonObject(), "personid").equals(s(p, "personid"))) return true;
        for (Object o : records()) {
            JsonObject rec = (JsonObject) o;
            if (s(rec, "personid").equals(s(p, "personid"))) continue;
            if (s(rec, "mobile_number").equals(mobile)) return true;
            for (JsonElement d : rec.getAsJsonArray("drivers"))
                if (s(d.getAsJsonObject(), "mobile_number").equals(mobile)) return true;
        }
        return false;
    }

    private static boolean vehicleTaken(JsonObject p, String number) {
        if (find("cars", "carno", number.toUpperCase()) != null) return true;
        for (Object o : records())
            if (!s((JsonObject) o, "personid").equals(s(p, "personid")))
                for (JsonElement v : ((JsonObject) o).getAsJsonArray("vehicles"))
                    if (s(v.getAsJsonObject(), "vehicle_no").equalsIgnoreCase(number)) return true;
        return false;
    }

    /** isexist 1 when the owner or driver mobile, or the vehicle number, is already registered. */
    private static Object validate(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        String entity = r.p("entity"), value = r.p("mobile_vehicle_no").trim();
        boolean taken = entity.equals("vehicle") ? vehicleTaken(p, value) : mobileTaken(p, value);
        String what = entity.equals("vehicle") ? "vehicle number" : entity + " mobile number";
        return obj("statuscode", 200, "status", 1, "isexist", taken ? 1 : 0,
                "message", taken ? "This " + what + " is already registered." : "This " + what + " is available.");
    }

    /** A cab of the dispatch data that the session's person owns, with its sales guid and type. */
    private static Object validateOwnCab(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        String number = r.p("vehicle_no").trim().toUpperCase();
        for (JsonElement e : record(p).getAsJsonArray("owncars"))
            if (s(e.getAsJsonObject(), "vehicle_no").equals(number)) {
                JsonObject o = obj("statuscode", 200, "status", "Success", "isexist", 1, "message", "Cab " + number + " is registered to you.");
                o.add("data", e);
                return o;
            }
        return obj("statuscode", 200, "status", "Failure", "isexist", 0, "message",
                find("cars", "carno", number) != null ? "Cab " + number + " is not registered to you." : "No cab found with number " + number + ".");
    }

    /**
     * One page of a document, multipart: "docguid" and the file "filetoupload". Signed requests
     * only (an Authorization header); the answer names the stored file.
     */
    private static Object upload(StandIn.Req r) {
        if (r.header("Authorization").isEmpty()) return StandIn.reply(401, obj("status", 0, "message", "Unsigned request."));
        String type = r.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) return obj("status", 0, "message", "Expected multipart/form-data.");
        String docGuid = "", fileName = "";
        int size = 0;
        for (String part : r.body.split("--" + type.substring(b + 9))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end), content = part.substring(end + 4).replaceFirst("\r\n$", "");
            if (head.contains("name=\"docguid\"")) docGuid = content.trim();
            if (head.contains("name=\"filetoupload\"")) {
                fileName = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                size = content.length();
            }
        }
        if (docGuid.isEmpty() || size == 0) return obj("status", 0, "message", "The document page was not received.");
        String stored = docGuid + fileName.replaceFirst("^[^.]*", "");
        table("uploads").put(stored, docGuid);
        return obj("status", 1, "message", "Document uploaded.", "filename", stored);
    }

    /**
     * Files the pages of the documents sent for an owner, vehicle or driver: each page must have
     * been uploaded, and its document is in process again. Returns an error message, or null.
     */
    private static String fileDocs(JsonObject entity, JsonArray docs) {
        if (docs == null) return null;
        if (!entity.has("docs")) entity.add("docs", new JsonObject());
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            if (!table("uploads").containsKey(s(d, "image_name"))) return "A page of " + s(docType(s(d, "documenttype_entityguid")), "doc_name") + " was not received.";
        }
        for (JsonElement e : docs) entity.getAsJsonObject("docs").addProperty(s(e.getAsJsonObject(), "documenttype_entityguid"), 0);
        return null;
    }

    /** On first submission every mandatory document of the kind must be there. */
    private static String missing(JsonObject entity, String applicableFor) {
        for (JsonElement e : master().getAsJsonArray("docs")) {
            JsonObject t = e.getAsJsonObject();
            if (s(t, "applicable_for").equals(applicableFor) && t.get("is_mandatory").getAsInt() == 1
                    && !(entity.has("docs") && entity.getAsJsonObject("docs").has(s(t, "guid"))))
                return "Please upload " + s(t, "doc_name") + ".";
        }
        return null;
    }

    private static JsonObject byGuid(JsonArray list, String key, String guid) {
        for (JsonElement e : list)
            if (s(e.getAsJsonObject(), key).equals(guid)) return e.getAsJsonObject();
        return null;
    }

    private static Object owner(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonObject rec = record(p);
        JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
        boolean again = s(body, "rejected_document").equals("1");
        if (again && !s(body, "owner_guid").equals(s(rec, "owner_guid"))) return status(409, "These owner details do not match our records.");
        JsonObject sent = again ? rec : obj("docs", new JsonObject());
        String error = fileDocs(sent, body.getAsJsonArray("ownerdocs"));
        if (error == null && !again) error = missing(sent, s(body, "fleet_owner").equals("1") ? "vendor" : "owner");
        if (error != null) return status(400, error);
        if (!again) {
            rec.addProperty("owner_guid", s(body, "owner_guid"));
            rec.addProperty("owner_name", s(body, "owner_name"));
            rec.addProperty("mobile_number", s(body, "mobile_number"));
            rec.addProperty("fleet_owner", s(body, "fleet_owner"));
            rec.add("docs", sent.get("docs"));
        }
        return status(200, "Owner details saved.");
    }

    /** v3/Vehicle (onboarding) and v3/Attach/Vehicle (an owner's further car, with its drivers). */
    private static Object vehicles(StandIn.Req r, boolean attach) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonObject rec = record(p);
        JsonArray list = array(r.body);
        if (list.size() == 0) return status(400, "No vehicle details received.");
        for (JsonElement e : list) {
            JsonObject v = e.getAsJsonObject(), known = byGuid(rec.getAsJsonArray("vehicles"), "vehicle_guid", s(v, "vehicle_guid"));
            boolean again = s(v, "rejected_document").equals("1");
            if (again && known == null) return status(409, "Vehicle " + s(v, "vehicle_no") + " does not match our records.");
            if (!again && vehicleTaken(p, s(v, "vehicle_no"))) return status(409, "Vehicle " + s(v, "vehicle_no") + " is already registered.");
            if (attach && v.has("alloteddrivers"))
                for (JsonElement d : v.getAsJsonArray("alloteddrivers"))
                    if (byGuid(mapOf(p).getAsJsonArray("driver"), "driver_guid", s(d.getAsJsonObject(), "driver_guid")) == null)
                        return status(400, "Driver " + s(d.getAsJsonObject(), "driver_guid") + " is not attached to you.");
            JsonObject sent = again ? known : obj("docs", new JsonObject());
            String error = fileDocs(sent, v.getAsJsonArray("docs"));
            if (error == null && !again) error = missing(sent, "car");
            if (error != null) return status(400, error);
            if (!again) {
                JsonObject car = v.deepCopy();
                car.remove("rejected_document");
                car.add("docs", sent.get("docs"));
                if (known != null) rec.getAsJsonArray("vehicles").remove(known);
                rec.getAsJsonArray("vehicles").add(car);
                if (attach && v.has("alloteddrivers"))
                    for (JsonElement d : v.getAsJsonArray("alloteddrivers"))
                        rec.getAsJsonArray("mapping").add(obj("car_guid", s(v, "vehicle_guid"), "driver_guid", s(d.getAsJsonObject(), "driver_guid")));
            }
        }
        return status(200, list.size() + " vehicle(s) saved.");
    }

    private static boolean ownsCar(JsonObject rec, String carGuid) {
        return byGuid(rec.getAsJsonArray("vehicles"), "vehicle_guid", carGuid) != null || byGuid(rec.getAsJsonArray("owncars"), "vehicle_guid", carGuid) != null;
    }

    private static Object drivers(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonObject rec = record(p);
        JsonArray list = array(r.body);
        if (list.size() == 0) return status(400, "No driver details received.");
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject(), known = byGuid(rec.getAsJsonArray("drivers"), "driver_guid", s(d, "driver_guid"));
            boolean again = s(d, "rejected_document").equals("1");
            if (again && known == null) return status(409, "Driver " + s(d, "driver_name") + " does not match our records.");
            if (!again && !s(d, "is_sp_cum_driver").equals("1") && mobileTaken(p, s(d, "mobile_number")))
                return status(409, "Mobile number " + s(d, "mobile_number") + " is already registered.");
            JsonArray cars = d.has("allotedcars") ? d.getAsJsonArray("allotedcars") : new JsonArray();
            for (JsonElement c : cars)
                if (!ownsCar(rec, s(c.getAsJsonObject(), "car_guid"))) return status(400, "Driver " + s(d, "driver_name") + " is given a car that is not yours.");
            JsonObject sent = again ? known : obj("docs", new JsonObject());
            String error = fileDocs(sent, d.getAsJsonArray("docs"));
            if (error == null && !again) error = missing(sent, "driver");
            if (error != null) return status(400, error);
            if (!again) {
                JsonObject driver = d.deepCopy();
                driver.remove("rejected_document");
                driver.add("docs", sent.get("docs"));
                if (known != null) rec.getAsJsonArray("drivers").remove(known);
                rec.getAsJsonArray("drivers").add(driver);
                for (JsonElement c : cars)
                    rec.getAsJsonArray("mapping").add(obj("car_guid", s(c.getAsJsonObject(), "car_guid"), "driver_guid", s(d, "driver_guid")));
            }
        }
        return status(200, list.size() + " driver(s) saved.");
    }

    private static Object submit(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonObject rec = record(p);
        if (s(rec, "owner_guid").isEmpty() || !s(rec, "owner_guid").equals(r.p("ownerguid"))) return status(409, "Please send the owner details first.");
        if (rec.getAsJsonArray("vehicles").size() == 0) return status(409, "Please send the vehicle details first.");
        rec.addProperty("submitted", r.p("enddate"));
        return status(200, "Thank you. Your documents are submitted for verification.");
    }

    /** 2 when a document is rejected, else 0 when one is in process, else 1. */
    private static String docStatus(JsonObject entity) {
        String st = "1";
        if (entity.has("docs"))
            for (Map.Entry<String, JsonElement> e : entity.getAsJsonObject("docs").entrySet()) {
                if (e.getValue().getAsInt() == 2) return "2";
                if (e.getValue().getAsInt() == 0) st = "0";
            }
        return st;
    }

    private static JsonArray rejected(JsonObject entity) {
        JsonArray out = new JsonArray();
        if (entity.has("docs"))
            for (Map.Entry<String, JsonElement> e : entity.getAsJsonObject("docs").entrySet())
                if (e.getValue().getAsInt() == 2)
                    out.add(obj("doc_name", s(docType(e.getKey()), "doc_name"), "documenttype_entityguid", e.getKey()));
        return out;
    }

    private static String worst(JsonArray list) {
        String st = "1";
        for (JsonElement e : list) {
            String one = docStatus(e.getAsJsonObject());
            if (one.equals("2")) return "2";
            if (one.equals("0")) st = "0";
        }
        return st;
    }

    /** The owner's documents, and those of each vehicle and driver, with the rejected ones listed. */
    private static Object documentStatus(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null) return unauthorised();
        JsonObject rec = record(p);
        if (s(rec, "owner_guid").isEmpty() && rec.getAsJsonArray("vehicles").size() == 0 && rec.getAsJsonArray("owncars").size() == 0)
            return obj("statuscode", 404, "status", "Failure", "message", "No documents have been submitted yet.");
        // The cars a partner already runs were approved when they were attached.
        JsonArray vehicles = new JsonArray(), drivers = new JsonArray(), all = rec.getAsJsonArray("owncars").deepCopy();
        all.addAll(rec.getAsJsonArray("vehicles"));
        for (JsonElement e : all) {
            JsonObject v = e.getAsJsonObject();
            vehicles.add(obj("vehicle_guid", s(v, "vehicle_guid"), "vehicle_no", s(v, "vehicle_no"), "doc_status", docStatus(v), "vehicledocs", rejected(v)));
        }
        for (JsonElement e : rec.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            drivers.add(obj("driver_guid", s(d, "driver_guid"), "driver_name", s(d, "driver_name"), "doc_status", docStatus(d), "driverdocs", rejected(d)));
        }
        JsonObject o = status(200, "Success");
        o.add("data", obj("owner", obj("owner_guid", s(rec, "owner_guid"), "owner_name", rec.has("owner_name") ? s(rec, "owner_name") : s(p, "name"),
                        "doc_status", docStatus(rec), "ownerdocs", rejected(rec)),
                "vehicle", obj("doc_status", worst(all), "vehicles", vehicles),
                "driver", obj("doc_status", worst(rec.getAsJsonArray("drivers")), "drivers", drivers)));
        return o;
    }

    /** GET v3/Attach/CarDriverMap/{personid}: the owner's cars, drivers and who drives what. */
    private static Object carDriverMap(StandIn.Req r) {
        JsonObject p = LoginApi.who(r);
        if (p == null || !r.path.endsWith("/" + s(p, "personid"))) return unauthorised();
        JsonObject o = status(200, "Success");
        o.add("data", mapOf(p));
        return o;
    }

    private static JsonObject mapOf(JsonObject p) {
        JsonObject rec = record(p);
        JsonArray cars = new JsonArray(), drivers = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("owncars"))
            cars.add(obj("car_guid", s(e.getAsJsonObject(), "vehicle_guid"), "car_no", s(e.getAsJsonObject(), "vehicle_no")));
        for (JsonElement e : rec.getAsJsonArray("vehicles"))
            cars.add(obj("car_guid", s(e.getAsJsonObject(), "vehicle_guid"), "car_no", s(e.getAsJsonObject(), "vehicle_no")));
        for (JsonElement e : data().getAsJsonArray("persons")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "spid").equals(s(p, "personid")) && s(d, "role").equals("D"))
                drivers.add(obj("driver_guid", s(d, "personid"), "driver_id", s(d, "personid"), "driver_name", s(d, "name")));
        }
        for (JsonElement e : rec.getAsJsonArray("drivers"))
            drivers.add(obj("driver_guid", s(e.getAsJsonObject(), "driver_guid"), "driver_id", s(e.getAsJsonObject(), "driver_guid"),
                    "driver_name", s(e.getAsJsonObject(), "driver_name")));
        JsonObject d = obj("car", cars, "driver", drivers);
        d.add("cardriver", rec.get("mapping"));
        return d;
    }

    /** Adds and removes car-driver pairs of the owner named by owner_guid (the request carries no session). */
    private static Object postCarDriverMap(StandIn.Req r) {
        JsonObject p = find("persons", "personid", r.p("owner_guid"));
        if (p == null || !s(p, "role").equals("SP")) return status(401, "You are an unauthorised user.");
        JsonObject map = mapOf(p);
        JsonArray changes = JsonParser.parseString(r.p("cardriver").isEmpty() ? "[]" : r.p("cardriver")).getAsJsonArray();
        if (changes.size() == 0) return status(400, "No changes received.");
        JsonArray mapping = record(p).getAsJsonArray("mapping");
        for (JsonElement e : changes) {
            JsonObject c = e.getAsJsonObject();
            if (byGuid(map.getAsJsonArray("car"), "car_guid", s(c, "car_guid")) == null || byGuid(map.getAsJsonArray("driver"), "driver_guid", s(c, "driver_guid")) == null)
                return status(400, "Car or driver not attached to you.");
        }
        for (JsonElement e : changes) {
            JsonObject c = e.getAsJsonObject();
            for (int i = mapping.size() - 1; i >= 0; i--)
                if (s(mapping.get(i).getAsJsonObject(), "car_guid").equals(s(c, "car_guid")) && s(mapping.get(i).getAsJsonObject(), "driver_guid").equals(s(c, "driver_guid")))
                    mapping.remove(i);
            if (c.get("isaddmapping").getAsBoolean())
                mapping.add(obj("car_guid", s(c, "car_guid"), "driver_guid", s(c, "driver_guid")));
        }
        return status(200, "Car driver mapping saved.");
    }

    private static Object offers(StandIn.Req r) {
        if (r.p("CustomerMobileNo").isEmpty()) return obj("StatusCode", 400, "StatusMessage", "Customer mobile number missing.");
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (!s(o, "OfferType").equals(r.p("OfferType")) || !s(o, "OfferPage").equals(r.p("OfferPage"))) continue;
            JsonObject out = o.deepCopy();
            out.remove("colour");
            out.addProperty("CoverImageUrl", "https://" + OFFERS + "/AppDisplayOffersWebAPI/OfferImages/" + s(o, "OfferId") + ".png");
            out.addProperty("OfferPageUrl", "https://" + OFFERS + "/offers/" + s(o, "OfferId"));
            list.add(out);
        }
        JsonObject o = obj("StatusCode", 200, "StatusMessage", "Success", "AllOffersUrl", "https://" + OFFERS + "/offers");
        o.add("OffersList", list);
        return o;
    }

    /** The offer's banner: a plain placeholder in the offer's colour. */
    private static Object offerImage(StandIn.Req r) throws Exception {
        String id = r.path.replaceFirst(".*/", "").replaceFirst("\\.png$", "");
        JsonObject offer = null;
        for (JsonElement e : data().getAsJsonArray("offers"))
            if (s(e.getAsJsonObject(), "OfferId").equals(id)) offer = e.getAsJsonObject();
        if (offer == null) return StandIn.reply(404, obj("message", "No such offer image."));
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(s(offer, "colour")));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String description(JsonObject place) {
        return s(place, "city") + ", " + s(place, "state") + ", " + s(place, "country");
    }

    /** Places whose name starts with the input, as Google's autocomplete answers. */
    private static Object autocomplete(StandIn.Req r) {
        // This stub only checks that a key is present and accepts any non-empty value, whereas
        // Google checks the key itself and answers REQUEST_DENIED for one it does not accept.
        if (r.p("key").isEmpty()) return obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.", "predictions", new JsonArray());
        String input = r.p("input").trim().toLowerCase();
        JsonArray predictions = new JsonArray();
        // Predictions here come only from the fixed "places" list, matched by a case-insensitive
        // prefix of the city name, and carry just description and place_id, unlike Google's
        // autocomplete, which matches more broadly and also returns fields such as terms, types
        // and structured_formatting.
        for (JsonElement e : data().getAsJsonArray("places"))
            if (!input.isEmpty() && s(e.getAsJsonObject(), "city").toLowerCase().startsWith(input))
                predictions.add(obj("description", description(e.getAsJsonObject()), "place_id", s(e.getAsJsonObject(), "place_id")));
        JsonObject o = obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        o.add("predictions", predictions);
        return o;
    }

    private static Object placeDetails(StandIn.Req r) {
        // As in autocomplete, any non-empty key passes here, unlike Google, which checks that the
        // key is valid.
        if (r.p("key").isEmpty()) return obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.");
        JsonObject place = find("places", "place_id", r.p("placeid"));
        if (place == null) return obj("status", "NOT_FOUND");
        // Each address component here has only long_name and types, while Google's also include
        // short_name; the result here has only formatted_address and address_components and lacks
        // the other fields Google can return, such as geometry and name.
        JsonArray parts = new JsonArray();
        parts.add(obj("long_name", s(place, "city"), "types", new String[]{"locality", "political"}));
        parts.add(obj("long_name", s(place, "state"), "types", new String[]{"administrative_area_level_1", "political"}));
        parts.add(obj("long_name", s(place, "country"), "types", new String[]{"country", "political"}));
        return obj("status", "OK", "result", obj("formatted_address", description(place), "address_components", parts));
    }
}
