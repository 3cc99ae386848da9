// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.MM;
import static standin.LoginApi.MM_BASE;
import static standin.LoginApi.status;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the services that the upload jobs call once their files are in blob storage
 * (BlobApi): the car QC image list, the photo back-up reports (a JSON
 * array of file names, on two hosts), the corporate trip receipts of the DIS module and the trip
 * start and end records replayed over HTTP. Each answers in the form its parser reads; what it
 * accepted is kept in tables and seen through the request log.
 */
public final class UploadsApi {

    private UploadsApi() {
    }

    static void register() {
        route("app-api.example", "/api/quality_check/add", UploadsApi::carQc);
        route("service.example", "/api/driverphoto/add", UploadsApi::photos);
        route("api-host.example", "/api/driverphoto/add", UploadsApi::photos);
        route(MM, MM_BASE + "PostCorporateTripData", UploadsApi::corporateTrip);
        route(MM, "/DriverApp/api/TripStart", r -> trip(r, "TS", 7));
        route(MM, "/DriverApp/api/TripEnd", r -> trip(r, "TE", 8));
    }

    /** {"data":[{GUID, Cabno, ServerURL, ImageType...}]}: each image must be in blob storage. */
    private static Object carQc(StandIn.Req r) {
        JsonArray images = JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("data");
        if (images == null || images.isEmpty()) return obj("code", 400, "status", "failure", "message", "No images.");
        for (JsonElement e : images) {
            JsonObject i = e.getAsJsonObject();
            if (!BlobApi.stored(LoginApi.s(i, "ServerURL")))
                return obj("code", 404, "status", "failure", "message", "Image not found: " + LoginApi.s(i, "ServerURL"));
            table("carQc").put(LoginApi.s(i, "GUID"), i);
        }
        return obj("code", 200, "status", "success", "message", images.size() + " images saved.");
    }

    /** ["name.jpg", ...]: the names of the photos backed up on the device. */
    private static Object photos(StandIn.Req r) {
        JsonArray names = JsonParser.parseString(r.body).getAsJsonArray();
        for (JsonElement n : names) {
            if (!n.isJsonPrimitive() || n.getAsString().isEmpty()) return obj("code", 400, "message", "Invalid file name.");
            table("photos").put(r.host + ":" + n.getAsString(), Boolean.TRUE);
        }
        return obj("code", 200, "message", names.size() + " files recorded.");
    }

    /** A receipt of a corporate trip: its image must be in blob storage. */
    private static Object corporateTrip(StandIn.Req r) {
        if (r.p("voucher_id").isEmpty() || r.p("job_id").isEmpty()) return status(400, "voucher_id and job_id are required.");
        if (!BlobApi.stored(r.p("url"))) return status(404, "Receipt image not found.");
        table("corporateTrips").put(r.p("voucher_id"), r.p("url"));
        return status(200, "Trip data saved.");
    }

    /** {"data":"[TS|seq|...]"}: a trip start or end record as the TCP link carries it. */
    private static Object trip(StandIn.Req r, String kind, int fields) {
        String d = r.p("data");
        String[] f = d.split("\\|");
        if (!d.startsWith("[" + kind) || f.length < fields || r.header("checksum").isEmpty())
            return status(400, "Invalid " + kind + " record.");
        table("trips").put(kind + ":" + f[1], d);
        return status(200, kind + " " + f[1] + " received.");
    }
}
