/*
 * Finds which of three regional polygons contains a location, and can also return all three
 * polygons at once. The polygons are read from the raw JSON resources delhi, haryana and
 * uttarpradesh. checkDelhiToll loads each polygon into the shared static points list and then asks
 * isBelongsTo, so isBelongsTo only answers for whichever polygon was loaded last. getState turns
 * the resulting type number into a display name.
 */
package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.quasavo.merumobile.MDTApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelhiTollArea {

	/**
	 * Holds the polygon currently being tested. It is replaced on every pass of checkDelhiToll's
	 * loop.
	 */
	static ArrayList<LatLng> points = new ArrayList<LatLng>();
	// type - 1. Delhi 2. Haryana 3. Uttar Pradesh

	public static int checkDelhiToll(LatLng currentLatlng) {
		int type = 1;
		try {

			// Types are tried in the order 1, 2, 3 and the first polygon containing the point
			// wins, so a point in an overlap gets the lower number.
			while (type <= 3) {

				String fileName = "";
				if (type == 1) {
					fileName = "delhi";
				} else if (type == 2) {
					fileName = "haryana";
				} else {
					fileName = "uttarpradesh";
				}

				points.clear();
				points = new ArrayList<LatLng>();
				String result = LogUtils.convertStreamToString(MDTApplication.mContext.getResources()
						.openRawResource(
								MDTApplication.mContext.getResources().getIdentifier(fileName, "raw",
										MDTApplication.mContext.getPackageName())));

				JSONObject jsonObject = new JSONObject(result);

				JSONArray jsonArray = jsonObject.getJSONArray("coordinates");
				// Only the first ring of the coordinates array is read. Each vertex is stored as
				// [longitude, latitude], so index 1 becomes the latitude.
				JSONArray jsonArray2 = jsonArray.getJSONArray(0);

				for (int i = 0; i < jsonArray2.length(); i++) {
					points.add(new LatLng(jsonArray2.getJSONArray(i).getDouble(1), jsonArray2.getJSONArray(i).getDouble(0)));
				}

				boolean boundaryCheck = isBelongsTo(currentLatlng);

				if (boundaryCheck) {
					return type;
				}

				type++;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached when no polygon contains the point, or when reading or parsing a resource
		// throws. getState(0) gives an empty string.
		return 0;
	}

	public static LinkedHashMap<Integer, ArrayList<LatLng>> getStateGeoFence() {

		LinkedHashMap<Integer, ArrayList<LatLng>> listMap = new LinkedHashMap<Integer, ArrayList<LatLng>>();

		int type = 1;
		try {

			while (type <= 3) {

				String fileName = "";
				if (type == 1) {
					fileName = "delhi";
				} else if (type == 2) {
					fileName = "haryana";
				} else {
					fileName = "uttarpradesh";
				}

				ArrayList<LatLng> list = listMap.get(type);

				if (list == null) {
					list = new ArrayList<LatLng>();
				}

				String result = LogUtils.convertStreamToString(MDTApplication.mContext.getResources()
						.openRawResource(
								MDTApplication.mContext.getResources().getIdentifier(fileName, "raw",
										MDTApplication.mContext.getPackageName())));

				JSONObject jsonObject = new JSONObject(result);

				JSONArray jsonArray = jsonObject.getJSONArray("coordinates");
				JSONArray jsonArray2 = jsonArray.getJSONArray(0);

				for (int i = 0; i < jsonArray2.length(); i++) {
					list.add(new LatLng(jsonArray2.getJSONArray(i).getDouble(1), jsonArray2.getJSONArray(i).getDouble(0)));
				}
				listMap.put(type, list);

				type++;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// If a resource fails, the map holds only the types loaded before it, keyed 1 to 3 in
		// insertion order.
		return listMap;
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

	public static String getState(int type) {
		String state = "";
		if (type == 1) {
			state = "Delhi";
		} else if (type == 2) {
			state = "Haryana";
		} else if (type == 3) {
			state = "UttarPradesh";
		}

		return state;
	}

}
