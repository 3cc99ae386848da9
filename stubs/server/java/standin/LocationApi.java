// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.StandIn.obj;
import static standin.StandIn.reply;
import static standin.StandIn.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Stand-in for the location services: the node maps service's snap-to-roads (the road is the
 * straight line between the points sent, so each point snaps to itself and, with interpolate,
 * points every 100 m or so are added along each line), the Azure Event Hub that takes the cab's
 * periodic position (201 Created, as Event Hubs answer) and the PDInfo service that stores it.
 */
public final class LocationApi {

    private LocationApi() {
    }

    static void register() {
        route("geo-node.example", "/maps/snapToRoads", LocationApi::snapToRoads);
        // Any Authorization value that starts with "SharedAccessSignature " is accepted here,
        // whatever its signature or expiry, unlike Event Hubs, which checks both and answers 401
        // otherwise.
        route("events.example", "/driver-events/publishers/driverapp/messages", r -> !r.header("Authorization").startsWith("SharedAccessSignature ")
                ? reply(401, obj("message", "Missing SharedAccessSignature")) : array(r.body) == null
                ? reply(400, obj("message", "The body is not a JSON array of events")) : reply(201, ""));
        route("mobileapp.example", "/Cab/V1/PDInfo", r -> {
            JsonArray info = array(r.p("PDInfo"));
            return info == null ? reply(400, obj("Status", "Failure", "Message", "PDInfo is missing"))
                    : obj("Status", "Success", "Message", info.size() + " position(s) saved");
        });
    }

    static JsonArray array(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    /** {"snappedPoints":[{"location":{"latitude","longitude"},"originalIndex"?}...]} for path "lat,lng|lat,lng". */
    private static Object snapToRoads(StandIn.Req r) {
        JsonArray out = new JsonArray();
        double[] last = null;
        String[] points = r.p("path").split("\\|");
        for (int i = 0; i < points.length; i++) {
            String[] ll = points[i].split(",");
            if (ll.length != 2) return reply(400, obj("error", obj("code", 400, "message", "Invalid path: " + points[i])));
            double[] p = {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            if (last != null && r.p("interpolate").equals("true")) {
                int steps = (int) (metres(last, p) / 100);
                for (int k = 1; k < steps; k++)
                    out.add(point(last[0] + (p[0] - last[0]) * k / steps, last[1] + (p[1] - last[1]) * k / steps, null));
            }
            out.add(point(p[0], p[1], i));
            last = p;
        }
        return obj("snappedPoints", out);
    }

    private static com.google.gson.JsonObject point(double lat, double lng, Integer index) {
        return index == null ? obj("location", obj("latitude", lat, "longitude", lng))
                : obj("location", obj("latitude", lat, "longitude", lng), "originalIndex", index);
    }

    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
