package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Point-in-polygon test for the geofences of TblTariffByLoc, which keeps the server's
 * PickupGeofenceLatLong/DropGeofenceLatLong text as received.
 */
public class PolyGonUtils {

    /**
     * Matches plain decimals with an optional minus sign, such as "-12.5" or "77".
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    /**
     * The text is read as latitude,longitude pairs in order, whatever separates them
     * ("12.9,77.5|12.8,77.6", "12.9 77.5;..." or a JSON array of pairs). A polygon of fewer than
     * three points, or no text, contains nothing.
     */
    public boolean checkPoly(String polygonText, LatLng point) {
        if (polygonText == null || point == null) {
            return false;
        }
        List<LatLng> polygon = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(polygonText);
        while (matcher.find()) {
            double lat = Double.parseDouble(matcher.group());
            // With an odd count of numbers the last one has no longitude, so it is dropped.
            if (!matcher.find()) {
                break;
            }
            polygon.add(new LatLng(lat, Double.parseDouble(matcher.group())));
        }
        // With geodesic true, edges follow great circles, not straight lines on the flat map. For
        // example, "1,1|1,2|2,2" makes three points, the fewest that count as a polygon.
        return polygon.size() > 2 && PolyUtil.containsLocation(point, polygon, true);
    }
}
