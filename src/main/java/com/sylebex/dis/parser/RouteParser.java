package com.sylebex.dis.parser;

import com.sylebex.dis.utility.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API response into one list of points per route. Each point is a map
 * with the keys "lat" and "lng", taken from the encoded polylines of every step of every leg.
 */
public class RouteParser {

    private static final String TAG = "RouteParser";

    /**
     * Never returns null. On a missing key, the routes finished so far come back.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        // The step polylines are joined in order into one path per route.
                        for (double[] latLng : decodePolyline(polyline)) {
                            HashMap<String, String> point = new HashMap<>();
                            point.put("lat", Double.toString(latLng[0]));
                            point.put("lng", Double.toString(latLng[1]));
                            path.add(point);
                        }
                    }
                }
                // A route is added only after all its legs decode, so a failure partway never
                // leaves half a route.
                routes.add(path);
            }
        } catch (JSONException e) {
            // A status such as ZERO_RESULTS comes without "routes"; whatever was read so far is
            // returned.
            LogUtils.error(TAG, "parse(): " + e.getMessage());
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is a zigzag-encoded delta from the
     * previous one in 1e-5 degrees, written in 5-bit chunks offset by 63. Returns {lat, lng} pairs.
     */
    private static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        // lat and lng are running sums across the whole string; each point adds its two deltas.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int n = 0; n < 2; n++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character carries 5 data bits and a continuation bit. For example, 'A'
                    // (65) gives 2, which decodes to +1, i.e. 0.00001 degrees; '@' (64) gives 1,
                    // which decodes to −1.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag decoding: even results are non-negative (4 → 2) and odd ones negative (3
                // → −2).
                delta[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Scaled back from 1e-5 degrees; for example, a running sum of 1234567 becomes
            // 12.34567.
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }
}
