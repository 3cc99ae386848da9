// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the DIS module's documents, quality, service request, demand/supply, cancelled job
 * and cab tracking services, on dis.example:7443 (PostDIS...) and mobile.example (the booking
 * services), from data-dis-docs.json. Uploads, requests and
 * choices are kept in tables and seen again by later reads. mobile.example has a front of its own
 * (127.0.0.2:443 in the hosts file) that folds a leading "//" in a request path, which the JDK
 * server refuses with 400 before any handler sees it, and hands the request on to the stand-in.
 * Tests set a cab's tracking status with https://standin.example/cabstatus?device=&status=.
 */
public final class DisDocsApi {
    static final String DIS = LoginApi.DIS, MOBILE = "mobile.example";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    private DisDocsApi() {
    }

    static void register() throws Exception {
        route(DIS, "/PostDISGetDocuments", DisDocsApi::documents);
        route(DIS, "/PostDISDocuments", DisDocsApi::upload);
        route(DIS, "/PostDISGetComplaints", DisDocsApi::complaints);
        route(DIS, "/PostDISGetRating", DisDocsApi::ratings);
        route(DIS, "/PostDISGetServiceType", DisDocsApi::serviceTypes);
        route(DIS, "/PostDISRequestDB", DisDocsApi::request);
        route(MOBILE, "/CabServices/Allservices/*", DisDocsApi::cabServices);
        route(MOBILE, "/CabServices/V1/PostSecondaryBusinessService", DisDocsApi::selectServices);
        route(MOBILE, "/DriverAppIntegrations/BrandInfo", DisDocsApi::brands);
        route(MOBILE, "/DemandSupplyToShikhar/V1/GetDemandDetails", DisDocsApi::demandSupply);
        route(MOBILE, "/CDSCancelledJobs/V1/CancelledJobDetails", DisDocsApi::cancelledJobs);
        route(MOBILE, "/CabTrackWACS/GetTrackMyCab.svc/rest/TrackMyCab", DisDocsApi::trackMyCab);
        route(StandIn.CONTROL, "/cabstatus", r -> {
            table("cabstatus").put(r.p("device"), r.p("status"));
            return obj("device", r.p("device"), "status", r.p("status"));
        });
        front();
    }

    /** The session's person, if spid is that person or its partner. */
    private static JsonObject ofSp(StandIn.Req r, String spid) {
        JsonObject me = LoginApi.who(r);
        return me != null && !r.header("checksum").isEmpty() && (spid.equals(s(me, "personid")) || spid.equals(s(me, "spid"))) ? me : null;
    }

    /** Whether a document's owner is the partner, one of its drivers or one of its cars. */
    private static boolean ownedBy(JsonObject doc, String spid) {
        JsonObject p = find("persons", "personid", s(doc, "owner")), car = find("cars", "carno", s(doc, "owner"));
        return p != null ? spid.equals(s(p, "spid")) : car != null && spid.equals(s(car, "spid"));
    }

    private static String key(JsonObject doc) {
        return s(doc, "entity") + "|" + s(doc, "owner") + "|" + s(doc, "documentname");
    }

    /** The partner's documents still to be given or expired and not uploaded since: the home's count (DisApi). */
    static int pending(String spid) {
        int n = 0;
        for (JsonElement e : data().getAsJsonArray("disDocuments")) {
            JsonObject d = e.getAsJsonObject();
            LocalDate end = day(s(d, "validityenddate"));
            if (ownedBy(d, spid) && d.get("uploadedflag").getAsInt() == 0 && !table("docUploads").containsKey(key(d))
                    && (s(d, "documentno").isEmpty() || end == null || end.isBefore(LocalDate.now()))) n++;
        }
        return n;
    }

    /** {statuscode, docsdetails[]}: the documents of the partner, its drivers, cars and devices. */
    private static Object documents(StandIn.Req r) {
        String spid = r.p("spid");
        if (ofSp(r, spid) == null) return status(401, "You are an unauthorised user.");
        JsonArray docs = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("disDocuments")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (!ownedBy(d, spid)) continue;
            JsonObject up = (JsonObject) table("docUploads").get(key(d));
            if (up != null) {
                d.addProperty("uploadedflag", 1);
                for (String k : new String[]{"beneficieryname", "accountno", "ifsccode"}) d.addProperty(k, s(up, k));
            }
            docs.add(d);
        }
        JsonObject o = status(200, "Success");
        o.add("docsdetails", docs);
        return o;
    }

    /** A photo (base64 JPEG) of a document that is not awaiting verification already; a cheque needs the account. */
    private static Object upload(StandIn.Req r) {
        if (ofSp(r, r.p("spid")) == null) return status(401, "You are an unauthorised user.");
        JsonObject doc = null;
        for (JsonElement e : data().getAsJsonArray("disDocuments")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "entity").equalsIgnoreCase(r.p("entity")) && s(d, "owner").equalsIgnoreCase(r.p("owner"))
                    && s(d, "documentname").equals(r.p("documentname")) && ownedBy(d, r.p("spid"))) doc = d;
        }
        if (doc == null) return status(404, "No such document.");
        if (doc.get("uploadedflag").getAsInt() == 1 || table("docUploads").containsKey(key(doc)))
            return status(409, "This document is already uploaded and awaits verification.");
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(r.p("document"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length < 4 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) return status(400, "Please upload a JPEG photo of the document.");
        if (s(doc, "documentname").equals("Cancelled Ckeck") && (r.p("accountno").isEmpty() || !r.p("ifsccode").matches("[A-Z]{4}[A-Z0-9]{7}")))
            return status(400, "Please give the account number and IFSC code of the cheque.");
        table("docUploads").put(key(doc), obj("beneficieryname", r.p("beneficieryname"), "accountno", r.p("accountno"),
                "ifsccode", r.p("ifsccode"), "size", photo.length));
        return status(200, s(doc, "displayname") + " uploaded. It will be verified shortly.");
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Rows of a data array for the car/driver asked (or all the partner's), dated daysago back, within fromdate..todate. */
    private static JsonArray between(StandIn.Req r, String array) {
        JsonArray out = new JsonArray();
        LocalDate from = day(r.p("fromdate")), to = day(r.p("todate"));
        String sp = r.p("spid").isEmpty() ? s(LoginApi.who(r), "spid") : r.p("spid");
        if (from == null || to == null) return out;
        for (JsonElement e : data().getAsJsonArray(array)) {
            JsonObject row = e.getAsJsonObject(), car = find("cars", "carno", s(row, "carno"));
            LocalDate d = LocalDate.now().minusDays(row.get("daysago").getAsInt());
            if (car != null && sp.equals(s(car, "spid")) && (r.p("car").isEmpty() || r.p("car").equals(s(row, "carno")))
                    && !d.isBefore(from) && !d.isAfter(to)) {
                JsonObject o = row.deepCopy();
                o.addProperty("date", d.format(DAY));
                out.add(o);
            }
        }
        return out;
    }

    /** {statuscode, data:{complaints[]}}: each complaint's keys are the rows of its table. */
    private static Object complaints(StandIn.Req r) {
        if (ofSp(r, r.p("spid").isEmpty() ? s(LoginApi.who(r), "spid") : r.p("spid")) == null) return status(401, "You are an unauthorised user.");
        JsonArray list = new JsonArray();
        for (JsonElement e : between(r, "disComplaints")) {
            JsonObject c = e.getAsJsonObject();
            list.add(obj("Complaint Date", s(c, "date"), "Complaint Id", s(c, "Complaint Id"), "Car No", s(c, "carno"),
                    "Driver Id", s(c, "driverid"), "Complaint", s(c, "Complaint"), "Penalty", s(c, "Penalty")));
        }
        JsonObject o = status(200, list.isEmpty() ? "No complaints." : "Success");
        o.add("data", obj("complaints", list));
        return o;
    }

    /** {statuscode, ratings[]}. */
    private static Object ratings(StandIn.Req r) {
        if (ofSp(r, r.p("spid").isEmpty() ? s(LoginApi.who(r), "spid") : r.p("spid")) == null) return status(401, "You are an unauthorised user.");
        JsonArray list = new JsonArray();
        for (JsonElement e : between(r, "disRatings")) {
            JsonObject t = e.getAsJsonObject();
            list.add(obj("ratingdate", s(t, "date"), "cabregistration", s(t, "carno"), "cabrating", s(t, "cabrating"),
                    "driverid", s(t, "driverid"), "driverrating", s(t, "driverrating")));
        }
        JsonObject o = status(200, "Success");
        o.add("ratings", list);
        return o;
    }

    private static Object serviceTypes(StandIn.Req r) {
        if (LoginApi.who(r) == null) return status(401, "You are an unauthorised user.");
        JsonObject o = status(200, "Success");
        o.add("data", obj("servicetypes", data().getAsJsonArray("disServiceTypes")));
        return o;
    }

    /**
     * A break or unlock request for one of the person's cars: it is recorded as pending for the
     * back office to approve; nothing about the car or its device changes here.
     */
    private static Object request(StandIn.Req r) {
        JsonObject me = LoginApi.who(r), car = find("cars", "carno", r.p("Attribute1"));
        if (me == null || r.header("checksum").isEmpty()) return status(401, "You are an unauthorised user.");
        if (car == null || !attached(car, me)) return status(409, "This car is not attached to you.");
        JsonObject reason = null;
        for (JsonElement e : data().getAsJsonArray("disServiceTypes"))
            if (s(e.getAsJsonObject(), "servicetypeno").equals(r.p("serviceRequestType")) && s(e.getAsJsonObject(), "requestreasonno").equals(r.p("requestReasonNo")))
                reason = e.getAsJsonObject();
        LocalDate from = day(r.p("fromDate")), to = day(r.p("toDate"));
        if (reason == null) return status(400, "Please select a valid reason.");
        if (from == null || to == null || from.isBefore(LocalDate.now()) || to.isBefore(from)) return status(400, "Please select valid dates.");
        String id = "SR" + (1000 + table("serviceRequests").size());
        table("serviceRequests").put(id, obj("car", s(car, "carno"), "type", s(reason, "servicetypename"), "reason", s(reason, "reason"),
                "details", r.p("requestDetails"), "from", r.p("fromDate"), "to", r.p("toDate"), "status", "pending"));
        return status(200, s(reason, "servicetypename") + " request " + id + " for " + s(car, "carno") + " is registered and awaits approval.");
    }

    /** {status_code, services[{name: selected, Id}]}: the secondary services a cab may take. */
    private static Object cabServices(StandIn.Req r) {
        String cab = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (find("cars", "carno", cab) == null) return obj("status_code", 404, "message", "Unknown cab.");
        JsonArray chosen = (JsonArray) table("cabServices").getOrDefault(cab, data().getAsJsonObject("cabServicesSelected").get(cab));
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("cabServices")) {
            JsonObject sv = e.getAsJsonObject();
            list.add(obj(s(sv, "name"), chosen != null && chosen.contains(sv.get("Id")), "Id", sv.get("Id")));
        }
        return obj("status_code", 200, "services", list);
    }

    /** {"service":"1,3","cabno":...}: the cab's services become those ids. */
    private static Object selectServices(StandIn.Req r) {
        if (r.header("checksum").isEmpty() || find("cars", "carno", r.p("cabno")) == null) return obj("StatusCode", 400, "Message", "Unknown cab.");
        JsonArray ids = new JsonArray();
        for (String id : r.p("service").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!id.trim().matches("\\d+")) return obj("StatusCode", 400, "Message", "Invalid service " + id);
            ids.add(Integer.parseInt(id.trim()));
        }
        table("cabServices").put(r.p("cabno"), ids);
        return obj("StatusCode", 200, "Message", "Services updated for " + r.p("cabno") + ".");
    }

    /** GET ?cabno=: {code, catList[{brandId, brandName, isSelected}]}; POST {id, cabno} changes the cab's brand. */
    private static Object brands(StandIn.Req r) {
        JsonObject car = find("cars", "carno", r.p("cabno"));
        if (car == null) return obj("code", 404, "message", "Unknown cab.");
        Map<String, String> chosen = table("cabBrand");
        if (r.method.equals("POST")) {
            if (r.header("checksum").isEmpty() || find("cabBrands", "brandId", r.p("id")) == null) return obj("code", 400, "message", "Please select the brand!");
            chosen.put(s(car, "carno"), r.p("id"));
            return obj("code", 200, "message", "Brand of " + s(car, "carno") + " changed to " + s(find("cabBrands", "brandId", r.p("id")), "brandName") + ".");
        }
        String brand = chosen.getOrDefault(s(car, "carno"), s(car, "manthanbrandid"));
        JsonArray list = new JsonArray();
        if (find("cabBrands", "brandId", brand) != null)
            for (JsonElement e : data().getAsJsonArray("cabBrands"))
                list.add(obj("brandId", s(e.getAsJsonObject(), "brandId"), "brandName", s(e.getAsJsonObject(), "brandName"),
                        "isSelected", s(e.getAsJsonObject(), "brandId").equals(brand)));
        return obj("code", 200, "message", "Success", "catList", list);
    }

    private static JsonArray points(JsonObject o, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray(key))
            out.add(obj("Latitude", e.getAsJsonArray().get(0), "Longitude", e.getAsJsonArray().get(1)));
        return out;
    }

    /** The demand and supply around a cab; a cab without a position gets only an alert. */
    private static Object demandSupply(StandIn.Req r) {
        if (r.header("checksum").isEmpty()) return obj("StatusCode", 401, "StatusMessage", "Unauthorised.");
        JsonObject d = find("demandSupply", "carno", r.p("CabRegistrationNumber"));
        if (d == null) return obj("StatusCode", 200, "StatusMessage", "Success",
                "AlertMessage", "Your cab's location is not available. Please start the MDT and try again.");
        return obj("StatusCode", 200, "StatusMessage", "Success", "AlertMessage", "", "Latitude", d.get("latitude"),
                "Longitude", d.get("longitude"), "RadialDistance", d.get("radialdistance"), "AdvanceCC", s(d, "advancecc"),
                "AdvanceApp", s(d, "advanceapp"), "CurrentCC", s(d, "currentcc"), "CurrentApp", s(d, "currentapp"),
                "Supply", String.valueOf(d.getAsJsonArray("supply").size()), "AdvanceArray", points(d, "advance"),
                "CurrentArray", points(d, "current"), "SupplyArray", points(d, "supply"));
    }

    /** {"cabs":[...]}: the cancelled jobs of those cabs; "Data" is sent as a string, as the service does. */
    private static Object cancelledJobs(StandIn.Req r) {
        if (r.header("checksum").isEmpty()) return obj("StatusCode", 401, "StatusMessage", "Unauthorised.");
        JsonArray cabs = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("cabs"), jobs = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("cancelledJobs")) {
            JsonObject j = e.getAsJsonObject();
            if (cabs != null && cabs.contains(j.get("carno")))
                jobs.add(obj("cab no", s(j, "carno"), "job id", s(j, "jobid"),
                        "pickup time", LocalDate.now().minusDays(j.get("daysago").getAsInt()) + " " + s(j, "time"),
                        "pickup address", s(j, "pickup"), "driver name", s(j, "driver"), "cancellation reason", s(j, "reason")));
        }
        return obj("StatusCode", 200, "StatusMessage", jobs.isEmpty() ? "No cancelled trips." : "Success", "Data", jobs.toString());
    }

    /**
     * A JSON string holding an array of the last position and status of the device's cab (a WCF
     * reply), as the cab locator (DisApi, "discabs") knows it; tests change the status.
     */
    private static Object trackMyCab(StandIn.Req r) {
        JsonObject car = find("cars", "pragatideviceid", r.p("DeviceId")), cab = car == null ? null : find("discabs", "carno", s(car, "carno"));
        if (r.header("mid").isEmpty() || cab == null) return StandIn.GSON.toJson("[]");
        JsonArray a = new JsonArray();
        a.add(obj("Latitude", s(cab, "lat"), "Longitude", s(cab, "lng"), "Direction", "0",
                "CabStatus", table("cabstatus").getOrDefault(r.p("DeviceId"), s(cab, "cabstatus"))));
        return StandIn.GSON.toJson(a.toString());
    }

    /** The TLS front of mobile.example: see the class comment. */
    private static void front() throws Exception {
        SSLContext server = SSLContext.getInstance("TLS", "SunJSSE"), client = SSLContext.getInstance("TLS", "SunJSSE");
        server.init(StandIn.keyManagers(), null, null);
        // The stand-in behind it is this process itself.
        client.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(X509Certificate[] c, String a) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        ServerSocket listen = server.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.2"));
        daemon(() -> {
            while (true) {
                try {
                    Socket in = listen.accept();
                    daemon(() -> pass(in, client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** One request: its head with the path folded and "Connection: close", then both ways as they come. */
    private static void pass(Socket in, SSLContext client) {
        try (in; Socket out = client.getSocketFactory().createSocket("127.0.0.1", 443)) {
            InputStream i = in.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] b = new byte[0];
            while (b.length < 4 || !new String(b, b.length - 4, 4, StandardCharsets.ISO_8859_1).equals("\r\n\r\n")) {
                int c = i.read();
                if (c < 0) return;
                head.write(c);
                b = head.toByteArray();
            }
            String h = new String(b, StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ )/+", "$1/")
                    .replaceAll("(?im)^connection:[^\r\n]*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
            OutputStream o = out.getOutputStream();
            o.write(h.getBytes(StandardCharsets.ISO_8859_1));
            o.flush();
            daemon(() -> {
                try {
                    i.transferTo(o);
                } catch (IOException closed) {
                    // the answer is complete
                }
            });
            out.getInputStream().transferTo(in.getOutputStream());
        } catch (IOException e) {
            // the client or the stand-in went away
        }
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run, "standin-front");
        t.setDaemon(true);
        t.start();
    }
}
