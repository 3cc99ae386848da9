/*
 * Uploads locally stored toll records as a background job. onHandleWork reads every row of the
 * toll amount table through DBAdapter and groups the rows by job id in hmToll. For each job it
 * builds a JSON array and passes it to postData. postData signs the body with a checksum keyed
 * from the native library and POSTs it, returning the HTTP status. A job's local rows are deleted
 * only when its post returns 200; every other job stays queued for a later run.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.dataobject.TollSyncDo;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceMethods;
import com.quasavo.merumobile.webaccess.ServiceUrls;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SyncTollAmount extends JobIntentService {

    /**
     * Implemented in the "native-lib" library. Its returned string forms the start of the checksum
     * key in postData.
     */
    public native String checkTollAutomationKey();

    static {
        // Runs when the class is initialised, so the library is loaded before
        // checkTollAutomationKey can be called.
        System.loadLibrary("native-lib");
    }

    private static final String TAG = SyncTollAmount.class.getSimpleName();
    Context mContext = this;

    private InputStream inputStream;
    private OutputStream outputStream;

    private DBAdapter db;
    private HttpURLConnection conn;
    /**
     * The strict Apache verifier is applied to each HTTPS connection that postData opens.
     */
    static HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    /**
     * Maps a job id (cursor column 1) to that job's records. It is cleared at the start of each
     * run; otherwise rows re-read from the table would be appended to lists left from a previous
     * run and posted twice.
     */
    HashMap<String, ArrayList<TollSyncDo>> hmToll = new HashMap<>();

    TollSyncDo tollSyncDo;


    // Enqueues toll sync work for this service.
    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncTollAmount.class, JobIdManager.JOB_ID_FOR_SYNC_TOLL, work);
    }

    /**
     * Does all of its work on the JobIntentService worker thread, so the blocking database and
     * network calls below do not touch the main thread.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " ) :- onHandleWork()");

        Cursor cLocalData = null;

        try {

            hmToll.clear();
            db = new DBAdapter(mContext);
            db.open();

            // The column order read below is fixed: 0 is device id, 1 is job id, and so on up to
            // 10, the row id. A null or empty cursor skips the upload entirely.
            cLocalData = db.getAllDataFromTollAmount();

            if (cLocalData != null && cLocalData.getCount() > 0) {
                cLocalData.moveToFirst();
                do {

                    tollSyncDo = new TollSyncDo();
                    tollSyncDo.strDevId = cLocalData.getString(0);
                    tollSyncDo.strJobId = cLocalData.getString(1);
                    tollSyncDo.strTollId = cLocalData.getString(2);
                    tollSyncDo.strCabLat = cLocalData.getString(3);
                    tollSyncDo.strCabLng = cLocalData.getString(4);
                    tollSyncDo.strRDist = cLocalData.getString(5);
                    tollSyncDo.strTime = cLocalData.getString(6);
                    tollSyncDo.strTollAmt = cLocalData.getString(7);
                    tollSyncDo.strIsApp = cLocalData.getString(8);
                    tollSyncDo.strIsSync = cLocalData.getString(9);
                    tollSyncDo.strId = cLocalData.getString(10);

                    // This get-or-create step appends rows with the same job id to one list.
                    // Putting the list back is harmless when it already existed.
                    ArrayList<TollSyncDo> arrTS = hmToll.get(cLocalData.getString(1));
                    if (arrTS == null) {
                        arrTS = new ArrayList<>();
                    }

                    arrTS.add(tollSyncDo);
                    hmToll.put(cLocalData.getString(1), arrTS);

                } while (cLocalData.moveToNext());

                // This array is created per job, inside the job loop, so each post carries only
                // jobKey's records.
                Set<String> jobId = hmToll.keySet();
                for (String jobKey : jobId) {
                    JSONArray jsonArrayItems = new JSONArray();
                    ArrayList<TollSyncDo> tTollArr = hmToll.get(jobKey);
                    // strIsSync and strId are read from the cursor but are not part of the posted
                    // JSON.
                    for (TollSyncDo tTollAmt : tTollArr) {
                        JSONObject obj = new JSONObject();
                        obj.put("DeviceID", tTollAmt.strDevId);
                        obj.put("JobID", tTollAmt.strJobId);
                        obj.put("TollID", tTollAmt.strTollId);
                        obj.put("CabLatitude", tTollAmt.strCabLat);
                        obj.put("CabLongitude", tTollAmt.strCabLng);
                        obj.put("RadialDistance", tTollAmt.strRDist);
                        obj.put("RecordTime", tTollAmt.strTime);
                        obj.put("TollCharge", tTollAmt.strTollAmt);
                        obj.put("IsApp", tTollAmt.strIsApp);

                        jsonArrayItems.put(obj);
                    }

                    // postData reads only its second argument, the array; the method constant in
                    // the first position is not used there.
                    int response = postData(ServiceMethods.WS_SYNC_TOLL_DETAILS, jsonArrayItems);
                    LogUtils.error("SYNC TOLL DATA : ", jsonArrayItems.toString());
                    // Any other result keeps the rows. For example, a 500 response or a thrown
                    // exception makes postData return 0, so this job is posted again on the next
                    // run.
                    if (response == 200) {
                        db.deleteTollAmount(jobKey);
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops the remaining jobs of this run. Jobs already deleted stay
            // deleted, and the rest wait for the next run.
            e.printStackTrace();
        } finally {
            // Runs whether or not an exception occurred, so the cursor and the database are always
            // closed.
            if (cLocalData != null && (!cLocalData.isClosed()))
                cLocalData.close();
            if (db != null) db.close();
        }
    }


    /**
     * Returns the HTTP status code, or 0 when anything throws before the status is read. The
     * connection and output stream are stored in fields, not locals.
     */
    private int postData(Object... params) {
        int statusCode = 0;
        try {
            String url = "https://mobileapp.cabservice.example" + ServiceUrls.SYNC_TOLL_DETAILS;
            LogUtils.error("SYNC_TOLL_DETAILS", url);
            if (!TextUtils.isEmpty(url)) {
                List<BasicNameValuePair> nameValuePairs = null;
                // A List argument is sent form-encoded; any other argument falls through to the
                // JSON branches below.
                if (params[1] instanceof List) {
                    nameValuePairs = (List<BasicNameValuePair>) params[1];
                }
                // The checksum covers the pairs as JSON, keyed with the native key followed by the
                // first pair's value; a JSONArray body is checked as sent, keyed with its first
                // record's DeviceID.
                String strCheckSum = nameValuePairs != null ? StringUtils.calculateCheckSumForService(StringUtils.convertinJson(nameValuePairs).toString(), checkTollAutomationKey() + nameValuePairs.get(0).getValue())
                        : StringUtils.calculateCheckSumForService(params[1].toString(), checkTollAutomationKey() + ((JSONArray) params[1]).getJSONObject(0).getString("DeviceID"));
                URL contentUrl = new URL(url);

                // Only HTTPS connections get the strict hostname verifier; a plain HTTP URL uses
                // the default connection.
                if (contentUrl.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection https = (HttpsURLConnection) contentUrl.openConnection();
                    https.setHostnameVerifier(hostnameVerifier);
                    conn = https;
                } else {
                    conn = (HttpURLConnection) contentUrl.openConnection();
                }

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // The header must be set before connect(); request properties cannot be changed
                // once the connection is open.
                conn.setRequestProperty("checksum", strCheckSum);

                LogUtils.error("HttpPoster API : ", url);

                // If the URL lacks "CdsTollAutomation", or the argument matches none of these
                // types, no body is written before the response is read.
                if (nameValuePairs != null && url.contains("CdsTollAutomation")) {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                    conn.connect();
                    entity.writeTo(outputStream = new BufferedOutputStream((conn.getOutputStream())));
                    outputStream.flush();
                } else if (params[1] instanceof JSONObject && url.contains("CdsTollAutomation")) {
                    String data = ((JSONObject) params[1]).toString();
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    outputStream = new BufferedOutputStream((conn.getOutputStream()));
                    // getBytes() uses the platform default charset.
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                } else if (params[1] instanceof JSONArray && url.contains("CdsTollAutomation")) {
                    String data = ((JSONArray) params[1]).toString();
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    outputStream = new BufferedOutputStream((conn.getOutputStream()));
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                }
                // This is called before getResponseCode(). HttpURLConnection throws here for
                // statuses of 400 and above, so such replies return 0 from the catch rather than
                // their real code.
                inputStream = conn.getInputStream();

                statusCode = conn.getResponseCode();
                if (statusCode == 200) {
                    // The response body is only logged; the caller decides on success from the
                    // status code alone.
                    String jsonData = LogFile
                            .convertStreamToString(inputStream);
                    LogUtils.error("jsonData", "" + jsonData);
                }
            }
        } catch (Exception ignored) {
            // Every failure is printed and swallowed, so callers see only a status of 0.
            ignored.printStackTrace();
        }

        return statusCode;
    }


}
