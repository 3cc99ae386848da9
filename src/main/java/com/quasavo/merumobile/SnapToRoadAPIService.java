package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceUrls;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Snaps the closed 5-minute baskets of a job to the road through the node maps service and stores
 * each basket's snapped distance (km) in S2R_DB, where the trip-end fare prefers it to the local
 * distance. LocationUpdateService enqueues it each time it closes a basket.
 */
public class SnapToRoadAPIService extends JobIntentService {

    private static final String TAG = SnapToRoadAPIService.class.getSimpleName();
    /**
     * Static and shared by every run; while it is null, no one is told when a run ends.
     */
    private static SnapRoadApiListner snapRoadApiListner;
    private S2RDBHelper s2rDB;
    /**
     * The server's name is checked strictly against its certificate.
     */
    static HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    public static void setListner(SnapRoadApiListner srApiListner) {
        snapRoadApiListner = srApiListner;
    }

    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SnapToRoadAPIService.class, JobIdManager.JOB_ID_FOR_SNAP_TO_ROAD_API, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String jobId = intent.getStringExtra("job_id");
        String taskId = intent.getStringExtra("task_id");
        // Handed back unchanged to the listener; 500 when the caller gave none.
        int isTripEnd = intent.getIntExtra("is_trip_end", 500);
        LogUtils.error(TAG, "onHandleWork " + jobId + " " + taskId + " " + isTripEnd);
        // Without a job nothing is processed and the listener is not told.
        if (TextUtils.isEmpty(jobId)) {
            return;
        }
        s2rDB = new S2RDBHelper(this);
        // getUnprocessedBaskets returns the oldest basket still at status 0; a snapped basket is
        // set to 1, so the loop ends when none is left, or at the first failed call (retried on
        // the next run).
        while (true) {
            Object[] basket = s2rDB.getUnprocessedBaskets(jobId);
            LinkedHashMap<String, HashMap<Integer, StringBuilder>> buckets =
                    (LinkedHashMap<String, HashMap<Integer, StringBuilder>>) basket[0];
            if (buckets.isEmpty()) {
                break;
            }
            String basketId = buckets.keySet().iterator().next();
            HashMap<Integer, StringBuilder> paths = buckets.get(basketId);
            // Key 0 is the basket's path, key 1 the two-point path of a basket after a GPS jump.
            String path = (paths.containsKey(0) ? paths.get(0) : paths.get(1)).toString();
            double snapKms = snapToRoad(path);
            // A failed call leaves the basket at 0 and later baskets wait too, so they are still
            // done in order.
            if (snapKms < 0) {
                break;
            }
            // verifyDistance gets basket[1] and the snapped km; a result above zero replaces the
            // snapped km.
            double cappedKms = s2rDB.verifyDistance((Long) basket[1], snapKms);
            if (cappedKms > 0) {
                snapKms = cappedKms;
            }
            LogFileDriver.writeInFile("SnapDistance : " + snapKms + " ," + basketId + " ," + jobId,
                    SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            // A failed update ends the loop, or the same basket would come back forever.
            if (!s2rDB.updateBasketDistance(snapKms, basketId, "1")) {
                break;
            }
        }
        // Tells the listener the job's baskets are done; the code is the caller's is_trip_end.
        if (snapRoadApiListner != null) {
            snapRoadApiListner.update(isTripEnd, jobId);
        }
    }

    /**
     * Posts {"path":"lat,lng|lat,lng..","interpolate":true} and sums the distance between the
     * returned snappedPoints. Returns the km, or -1 when the call fails.
     */
    private double snapToRoad(String path) {
        // A trailing separator would add an empty point.
        if (path.endsWith("|")) {
            path = path.substring(0, path.length() - 1);
        }
        // A single point has no distance; 0 lets the basket be marked done without a call.
        if (!path.contains("|")) {
            return 0;
        }
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("path", path);
            body.put("interpolate", true);
            // The checksum covers this exact body string, so the same toString() is what gets
            // written.
            String checkSum = StringUtils.calculateCheckSumForService(body.toString(), new CommonBL(this).stringFromJNI12());
            URL url = new URL(ServiceUrls.HOST_URL_NODE_JS + ServiceUrls.SNAP_TO_ROAD_API);
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(120000);
            conn.setReadTimeout(115000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Version", String.valueOf(-1));
            conn.setRequestProperty("checksum", checkSum);
            conn.connect();
            OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write(body.toString().getBytes());
            outputStream.flush();
            outputStream.close();

            int status = conn.getResponseCode();
            LogUtils.error(TAG, "STATUS :-> " + status);
            // Any status but 200 is a failure, so the basket is retried later.
            if (status != 200) {
                return -1;
            }
            String response = StringUtils.convertStreamToString(conn.getInputStream());
            JSONArray points = new JSONObject(response).getJSONArray("snappedPoints");
            double meters = 0;
            // Sums the gaps between consecutive snapped points; three points 100 m and 250 m apart
            // give 0.35 km.
            for (int i = 1; i < points.length(); i++) {
                JSONObject from = points.getJSONObject(i - 1).getJSONObject("location");
                JSONObject to = points.getJSONObject(i).getJSONObject("location");
                // calculateDist takes both latitudes first, then both longitudes.
                meters += s2rDB.calculateDist(from.getDouble("latitude"), to.getDouble("latitude"),
                        from.getDouble("longitude"), to.getDouble("longitude"));
            }
            return meters / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            // A network or JSON error counts as a failure, the same as a non-200 status.
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
