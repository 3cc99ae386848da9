/*
 * Works out an airport charge for a position given as latitude and longitude strings. The charge
 * is 200 when the point falls inside a polygon read from the raw resource hyderabadairport, and 0
 * otherwise. hydAirportCharges stores the point in the shared static currentLatLng before calling
 * checkBoundary. checkBoundary reloads the polygon into the static points list and tests it with
 * isBelongsTo.
 */
package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.quasavo.merumobile.MDTApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HyderabadAirportBoundary {

    static ArrayList<LatLng> points = new ArrayList<LatLng>();
    static LatLng currentLatLng;

    public static double hydAirportCharges(String lattitude, String lanittude) {
        double charges = 0.0;
        try {
            // Must be set before checkBoundary runs, because checkBoundary reads this field rather
            // than taking a parameter.
            currentLatLng = new LatLng(StringUtils.getDouble(lattitude), StringUtils.getDouble(lanittude));
            if (checkBoundary() == 1) {
                // Any exception leaves the charge at 0.0.
                charges = 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charges;
    }

    private static int checkBoundary() {
        try {
            points.clear();
            points = new ArrayList<LatLng>();
            String result = LogUtils.convertStreamToString(MDTApplication.mContext.getResources()
                    .openRawResource(
                            MDTApplication.mContext.getResources().getIdentifier("hyderabadairport", "raw",
                                    MDTApplication.mContext.getPackageName())));

            JSONObject jsonObject = new JSONObject(result);

            JSONArray jsonArray = jsonObject.getJSONArray("coordinates");
            // Only the first ring of the coordinates array is used.
            JSONArray jsonArray2 = jsonArray.getJSONArray(0);

            for (int i = 0; i < jsonArray2.length(); i++) {
                // Each vertex is stored as [longitude, latitude], so index 1 becomes the latitude.
                points.add(new LatLng(jsonArray2.getJSONArray(i).getDouble(1), jsonArray2.getJSONArray(i).getDouble(0)));
            }

            boolean boundaryCheck = isBelongsTo(currentLatLng);

            if (boundaryCheck) {
                return 1;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Also returned when the resource cannot be read or parsed.
        return 0;
    }

    /**
     * check whether the given point belongs to the polygone or not.Return true
     * or false
     */
    public static boolean isBelongsTo(LatLng point) {

        if (points != null && points.size() > 0) {
            // The final true makes the polygon edges geodesic rather than straight lines in the
            // map projection.
            boolean isWithinBounds = PolyUtil.containsLocation(point, points, true);
            return isWithinBounds;
        }
        return false;

    }
}
