/*
 * Tests whether a latitude/longitude given as strings lies inside a polygon read from the raw JSON
 * resource "bangalore_airport", returning 1 if inside and 0 otherwise. The entry method parses the
 * point into the static currentLatLng. checkBoundary then reloads the resource into the static
 * points list on every call and tests containment with PolyUtil, so isBelongsTo uses whatever
 * polygon the last load left.
 */
package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.quasavo.merumobile.MDTApplication;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangloreAirportBoundryUtils {
    static ArrayList<LatLng> points = new ArrayList<>();
    static LatLng currentLatLng;

    /**
     * Any parse, resource or JSON failure is caught here or in checkBoundary and yields 0, so
     * failure reads the same as outside.
     */
    public static int BangloreAirportCharges(String cur_lat, String cur_lng){
        int boolean_var=0;
        try {
            currentLatLng = new LatLng(StringUtils.getDouble(cur_lat), StringUtils.getDouble(cur_lng));
            boolean_var=checkBoundary();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boolean_var;
    }
    private static int checkBoundary() {
        try {
            points.clear();
            points = new ArrayList<>();
            InputStream is = MDTApplication.mContext.getResources()
                    .openRawResource(MDTApplication.mContext.getResources().getIdentifier("bangalore_airport", "raw", MDTApplication.mContext.getPackageName()));

            String jsonTxt = LogUtils.convertStreamToString(is);
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // Uses only the first ring under "coordinates". Each point is stored as [longitude,
            // latitude], so index 1 becomes the latitude and index 0 the longitude.
            JSONArray jsonArrayPoints = jsonObject.getJSONArray("coordinates").getJSONArray(0);

            for (int i = 0; i < jsonArrayPoints.length(); i++) {
                JSONArray jsonPointArr = jsonArrayPoints.getJSONArray(i);
                points.add(new LatLng(jsonPointArr.getDouble(1), jsonPointArr.getDouble(0)));
            }

            if (isBelongsTo(currentLatLng)) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isBelongsTo(LatLng point) {
        boolean isInside = false;
        // With no points loaded the answer is false rather than an exception.
        if (points != null && points.size() > 0) {
            // geodesic=true makes the polygon edges follow great-circle paths instead of straight
            // lines on the map projection.
            isInside = PolyUtil.containsLocation(point, points, true);
        }
        return isInside;
    }
}
