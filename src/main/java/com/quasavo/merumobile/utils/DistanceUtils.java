/*
 * Looks up driving routes between a job's stored coordinates through the Google Directions API and
 * writes the shortest distance back through S2RDBHelper. getDistance handles two independent pairs
 * in turn: trip start to trip end, then pickup to drop. Each pair is fetched only when all four
 * coordinates are positive and no distance has been stored for it yet. The API key comes from the
 * native stringk method, backed by the library loaded in the static block. For pickup and drop,
 * the duration of the chosen leg is stored as well, rounded up to whole minutes.
 */
package com.quasavo.merumobile.utils;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.S2RDBHelper;
import com.quasavo.merumobile.dataobject.JobDetailDO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceUtils {

	static{
		System.loadLibrary("native-lib");
	}
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static DistanceUtils distanceUtils;
	/**
	 * The three placeholders take the encoded origin, the encoded destination and the key.
	 * alternatives=true asks for several routes, which the loops below reduce to the shortest.
	 */
	private String distance = "https://maps.googleapis.com/maps/api/directions/json?origin=%s&destination=%s&alternatives=true&key=%s";

	private DistanceUtils() {

	}

	public static DistanceUtils getInstance() {
		if (distanceUtils == null) {
			distanceUtils = new DistanceUtils();
		}
		return distanceUtils;
	}

	public native String stringk();

	public void getDistance(String jobId) {
		try {
			String key = stringk();
			S2RDBHelper s2rdbHelper = new S2RDBHelper(MDTApplication.mContext);
			JobDetailDO jobInfo = s2rdbHelper.getJobInfo(jobId);
			if (jobInfo != null) {
				// An actualDistance above zero means the trip distance is already known, so no
				// request is made.
				if (jobInfo.tripStartLat > 0 && jobInfo.tripStartLang > 0 && jobInfo.tripEndLat > 0 && jobInfo.tripEndLang > 0
						&& jobInfo.actualDistance <= 0) {
					// Each "lat,lng" pair is URL-encoded, so the comma is sent as %2C.
					String url_dest = String.format(this.distance,
							URLEncoder.encode(jobInfo.tripStartLat + "," + jobInfo.tripStartLang, "UTF-8"),
							URLEncoder.encode(jobInfo.tripEndLat + "," + jobInfo.tripEndLang, "UTF-8"), key);

					// the API key is left out of the log
					LogFile.writeInFile("Trip Start END - >" + url_dest.substring(0, url_dest.lastIndexOf("&key=")),
							"distanceutils.txt", true);

					URL obj = new URL(url_dest);
					HttpURLConnection con = (HttpURLConnection) obj.openConnection();

					StringBuilder reponseBuilder = new StringBuilder();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String line = "";
						while ((line = reader.readLine()) != null) {
							reponseBuilder.append(line).append("\n");
						}
						reader.close();
					} finally {
						con.disconnect();
					}
					String result = reponseBuilder.toString();

					JSONObject jsonObject = new JSONObject(result);

					JSONArray routeArray = jsonObject.getJSONArray("routes");
					if (routeArray != null) {
						StringBuffer distances = new StringBuffer();
						double distance = 0;
						for (int i = 0; i < routeArray.length(); i++) {
							JSONObject routes = routeArray.getJSONObject(i);
							JSONArray legsArray = routes.getJSONArray("legs");

							for (int j = 0; j < legsArray.length(); j++) {

								JSONObject legsObject = legsArray.getJSONObject(j);
								JSONObject distanceObject = legsObject.getJSONObject("distance");
								// The API gives metres, so a value of 12345 becomes 12.345
								// kilometres.
								double value = distanceObject.getLong("value") / 1000.0;

								// Keeps the smallest leg distance seen across every route. With
								// routes of 12.3 km and 10.8 km, the result is 10.8. Zero doubles
								// as the marker for "nothing seen yet".
								if (distance == 0 || value < distance) {
									distance = value;
								}
							}
							distances.append(distance).append("|");
						}
						// The shortest trip distance goes into its own argument slot, and the
						// remaining arguments are null or -1.
						s2rdbHelper.insertUpdateTSTE(jobId, null, null, -1, -1, null, null, -1, -1, -1, distance, -1, -1);
					}
				}

				if (jobInfo.pickUpLat > 0 && jobInfo.pickUpLang > 0 && jobInfo.dropLat > 0 && jobInfo.dropLang > 0
						&& jobInfo.pickupDropDistance <= 0) {
					String url_dest = String.format(this.distance,
							URLEncoder.encode(jobInfo.pickUpLat + "," + jobInfo.pickUpLang, "UTF-8"),
							URLEncoder.encode(jobInfo.dropLat + "," + jobInfo.dropLang, "UTF-8"), key);
					// the API key is left out of the log
					LogFile.writeInFile("Pickup drop-> " + url_dest.substring(0, url_dest.lastIndexOf("&key=")),
							"distanceutils.txt", true);
					URL obj = new URL(url_dest);
					HttpURLConnection con = (HttpURLConnection) obj.openConnection();

					StringBuilder reponseBuilder = new StringBuilder();
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String line = "";
						while ((line = reader.readLine()) != null) {
							reponseBuilder.append(line).append("\n");
						}
						reader.close();
					} finally {
						con.disconnect();
					}
					String result = reponseBuilder.toString();

					JSONObject jsonObject = new JSONObject(result);

					JSONArray routeArray = jsonObject.getJSONArray("routes");
					if (routeArray != null) {
						double distance = 0;
						double shortestDuration = 0;
						for (int i = 0; i < routeArray.length(); i++) {
							JSONObject routes = routeArray.getJSONObject(i);
							JSONArray legsArray = routes.getJSONArray("legs");

							for (int j = 0; j < legsArray.length(); j++) {

								JSONObject legsObject = legsArray.getJSONObject(j);
								JSONObject distanceObject = legsObject.getJSONObject("distance");
								JSONObject durationObject = legsObject.getJSONObject("duration");
								double value = distanceObject.getLong("value") / 1000.0;
								// Distance and duration are updated together, so the stored
								// duration belongs to the shortest leg. Longer legs are passed
								// over by the continue.
								if (distance == 0) {
									// Converts seconds to minutes, rounding up: 610 seconds is
									// 10.17 minutes, stored as 11.
									shortestDuration = Math.ceil((double) durationObject.getLong("value") / 60);
								} else if (value < distance) {
									shortestDuration = Math.ceil((double) durationObject.getLong("value") / 60);
								} else {
									continue;
								}

								distance = value;
							}
						}
						// The pickup-drop distance goes into a different slot from the trip
						// distance above, with the minute count two slots later.
						s2rdbHelper.insertUpdateTSTE(jobId, null, null, -1, -1, null, null, -1, -1, distance, -1,
								(int) shortestDuration, -1);
						LogFile.writeInFile("insertUpdateTSTE(DistanceUtils)->jobId : " + jobId + "distancevalue :" + distance
								+ "durationValue:" + (int) shortestDuration, "distance.txt", true);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
