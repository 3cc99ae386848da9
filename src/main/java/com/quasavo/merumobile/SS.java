/*
 * Reports the device's last known location to a remote event endpoint as queued background work.
 * onHandleWork builds a GoogleApiClient whose onConnected callback reads the last fix, packs it
 * with cab, driver and device values from shared preferences into a one-element JSON array, and
 * hands it to eventHub. eventHub uses the "config" preferences to decide whether to send. It then
 * posts on a background thread, retries files cached in the app cache directory, forwards each
 * accepted payload to sendLogsToServer, and appends an undelivered fix to a per-day cache file.
 * Cache file names live in the "fn" preference set, and appendToCacheFile and readCachedFile both
 * use one JSON object per line.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quasavo.merumobile.dataobject.KeyValue;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SS extends JobIntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = SS.class.getSimpleName();
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    private int CONNECTION_TIMEOUT = 1000 * 30; // 30 sec
    private int READ_TIMEOUT = CONNECTION_TIMEOUT - (1000 * 5); // 5 sec less than Connection_timeout

    /**
     * Connection used by sendLogsToServer. Each call replaces it with a new connection.
     */
    private HttpURLConnection conn;

    /**
     * Unique job ID for this service.
     */
    static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs one fixed job id per service class, and that id comes from
        // JobIdManager.
        enqueueWork(context, SS.class, JobIdManager.JOB_ID_FOR_SS, work);
    }

    /*
     * Below are the methods for getting Lat & Long
     * */

    @Override
    protected void onHandleWork(Intent intent) {
        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " ) :- onHandleWork()");
        // connect() is asynchronous, so the work continues in onConnected on success or in
        // onConnectionFailed on failure.
        buildGoogleApiClient(); //Get Lat & Long
    }


    /**
     * No fix is read when the connection fails, so this job sends nothing.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */

    @Override
    public void onConnected(Bundle connectionHint) {
        // Provides a simple way of getting a device's location and is well suited for
        // applications that do not require a fine-grained location and that do not need location
        // updates. Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        try {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Only fixes with both coordinates strictly above zero are sent. A null fix, or one
            // with a zero or negative latitude or longitude, produces no report.
            if (mCurrentLocation != null && mCurrentLocation.getLatitude() > 0 && mCurrentLocation.getLongitude() > 0) {

                try {
                    JSONArray jsonArrayObj = new JSONArray();
                    JSONObject jsonObj = new JSONObject();

                    // The payload uses single-letter keys. a and b hold latitude and longitude, t
                    // the local timestamp, and c, s and d the cab number, cab status and driver id
                    // from the SplashService prefs.
                    jsonObj.put("a", mCurrentLocation.getLatitude());
                    jsonObj.put("b", mCurrentLocation.getLongitude());

                    jsonObj.put("t",
                            CalendarUtility.getCurrentDateAsString("dd-MM-yyyy HH:mm:ss"));

                    jsonObj.put("c",
                            SharedPrefUtils.getKeyValue("SplashService", "CabNum")
                    );

                    jsonObj.put("s",
                            SharedPrefUtils.getKeyValue("SplashService", "CabStatus")
                    );

                    jsonObj.put("d",
                            SharedPrefUtils.getKeyValue("SplashService", "DriverId")
                    );

                    // The device id comes from a different preferences file than the other values,
                    // and an absent key yields an empty string.
                    jsonObj.put("e",
                            getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE)
                                    .getString("DeviceID", ""));

                    jsonObj.put("f",
                            SharedPrefUtils.getStringValue("SplashService", "manthancityid")
                    );

                    // g is always the constant "A".
                    jsonObj.put("g", "A");

                    jsonObj.put("h",
                            SharedPrefUtils.getStringValue("SplashService", "manthanbrandid")
                    );

                    float speedInMetersPerSec = mCurrentLocation.getSpeed();

                    LogUtils.error(TAG, "FORMATTED SPEED :-> " + "speed : " + speedInMetersPerSec);

                    // Converts m/s to km/h. For example, 3.7 m/s times 3.6 gives about 13.32 km/h
                    // before rounding.
                    double speedInKmPerHr = (speedInMetersPerSec * 3.6);

                    // Rounded to 2 decimal places
                    speedInKmPerHr = getFormattedSpeedUpto2Decimal(speedInKmPerHr);


                    LogUtils.error(TAG, "FORMATTED SPEED :-> " + "" + speedInKmPerHr);
                    jsonObj.put("i", speedInKmPerHr);

                    LogUtils.error(TAG, "SS SERVICE JSON :-> " + jsonObj.toString());
                    LogUtils.error("[SSCabNum ::: ", SharedPrefUtils.getKeyValue("SplashService", "CabNum"));
                    LogUtils.error("[SSDriverId ::: ", SharedPrefUtils.getKeyValue("SplashService", "DriverId"));
                    LogUtils.error("[SSCabStatus ::: ", SharedPrefUtils.getKeyValue("SplashService", "CabStatus"));

                    // sendLogsToServer parses the payload as a JSON array, and cached payloads are
                    // arrays as well, so the live fix uses the same shape.
                    jsonArrayObj.put(jsonObj);

                    eventHub(jsonArrayObj, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is disconnected whether or not the fix was sent. Each job builds a fresh
            // client in buildGoogleApiClient.
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting lets onConnected run again once the connection returns.
        mGoogleApiClient.connect();
    }


    /**
     * synchronized keeps two builds from writing mGoogleApiClient at once. A failed build is only
     * printed, which leaves no callback to run.
     */
    protected synchronized void buildGoogleApiClient() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double getFormattedSpeedUpto2Decimal(double speedInKmPerHr) {

        // US symbols keep a dot decimal separator, so Double.valueOf can parse the result.
        DecimalFormat decimalFormat = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
        // The pattern allows at most two fraction digits and no forced integer digit. 13.3200001
        // becomes "13.32" and 0.5 becomes ".5", and Double.valueOf still parses both.
        String exptected = decimalFormat.format(speedInKmPerHr);
        return Double.valueOf(exptected);

    }

    @Override
    public void onDestroy() {
        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " ) :- onDestroy()");
        super.onDestroy();
    }

    public void eventHub(JSONArray jsonArrayObj, double lat, double longt) {

        try {

            boolean isEvent = false;

            // lt stores the last sent fix as "lat,long" and is rewritten below whenever a send
            // starts.
            String lstLatLong = SharedPrefUtils.getKeyValue("config", "lt");

            if (!TextUtils.isEmpty(lstLatLong) && lstLatLong.contains(",")) {
                String[] lstll = lstLatLong.split(",");
                Location locA = new Location("point A");

                locA.setLatitude(StringUtils.getDouble(lstll[0]));
                locA.setLongitude(StringUtils.getDouble(lstll[1]));

                Location locB = new Location("point B");

                locB.setLatitude(lat);
                locB.setLongitude(longt);
            }


            // If the last send time cannot be read it stays 0, so the difference equals the
            // current epoch time and the cutoff test passes.
            long llsSentTime = 0;
            try {
                llsSentTime = SharedPrefUtils.getLongValue("config", "t");
            } catch (Exception e) {

            }

            // ctn is the cutoff in minutes and is turned into milliseconds below. For example, ctn
            // 5 needs 300000 ms since the last send.
            int cutOFF = SharedPrefUtils
                    .getKeyVal("config", "ctn");

            long currentTime = System.currentTimeMillis();
            long diffInMillis = currentTime - llsSentTime;

            if (diffInMillis >= cutOFF * 1000 * 60) {
                // Time Cut OFF Check
                isEvent = isEvent || true;
            }

            Set<String> cachedFiles = SharedPrefUtils
                    .getSet("config", "fn");

            // Pending cache files also trigger a send even before the cutoff, so they are retried
            // on every accepted fix.
            if (cachedFiles != null && cachedFiles.size() > 0) {
                //Cache Files Check
                isEvent = isEvent || true;
            }


            if (isEvent) {

                // lt and t are updated before the thread starts, so the cutoff clock restarts even
                // if the POST later fails.
                SharedPrefUtils.setValue("config", new KeyValue("lt", lat + "," + longt, SharedPrefUtils.DATA_TYPE_STRING));
                SharedPrefUtils.setValue("config", new KeyValue("t", System.currentTimeMillis(), SharedPrefUtils.DATA_TYPE_LONG1));

                final JSONArray arr = jsonArrayObj;

              // Network work runs on a new thread, so onConnected can return and disconnect the
              // client without waiting. arr is final so the Runnable can capture it.
              new Thread(new Runnable() {
                  @Override
                  public void run() {
                      try {

                          // Counts POSTs, with at most five per send. The live fix and the cached
                          // files share that count.
                          int attempt = 0;
                          // Only a starting value; success is decided by a 201 status below.
                          int statuCode = 101;
                          // Stays null while the live fix is being posted. It is set to a cache
                          // file name once the loop switches to that file's payload.
                          String cacheFileName = null;
                          boolean liveFixSent = false;

                          boolean isResubmitRequired = false;

                          String ehURL =
                                  "https://events.example/driver-events/publishers/driverapp/messages";
                          String post_message = arr.toString();

                          // With no network the loop is skipped, liveFixSent stays false, and the
                          // fix is cached below.
                          if (NetworkUtility.isNetworkConnectionAvailable(SS.this)) {

                              do {

                                  HttpPost httppost1;
                                  httppost1 = new HttpPost(
                                          ehURL);
                                  // With Header
                                  httppost1
                                          .addHeader(
                                                  "Authorization",
                                                  "SharedAccessSignature sr=https%3a%2f%2fevents.example%2fdriver-events%2fpublishers%2fdriverapp%2fmessages&sig=YOUR_SAS_SIGNATURE&se=1640600957&skn=YOUR_SAS_KEY_NAME");
                                  httppost1.addHeader("Content-Type",
                                          "application/json");
                                  // A new client and request are built on each pass because the
                                  // payload can change between passes.
                                  HttpClient client = new DefaultHttpClient();
                                  StringEntity stringentity = new StringEntity(
                                          post_message);
                                  httppost1.setEntity(stringentity);
                                  HttpResponse resopnse;
                                  try {
                                      resopnse = client.execute(httppost1);
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                      // A transport error ends the whole loop. The live fix is
                                      // then cached if it was not yet delivered.
                                      break;
                                  }
                                  statuCode = resopnse.getStatusLine().getStatusCode();
                                  if(resopnse.getEntity() != null){
                                      // The body is closed unread because only the status code is
                                      // used.
                                      InputStream is = resopnse.getEntity().getContent();
                                      is.close();
                                  }

                                  Log.e("[SSEventHubStatus ::: ", Integer.toString(statuCode));
                                  attempt = attempt + 1;

                                  LogUtils.error("eventHub@@@@@@@@@@@", ""+statuCode);
                                  // 201 means accepted. An empty cacheFileName marks the live fix
                                  // as delivered; otherwise the cached file just sent is deleted
                                  // and dropped from the fn set.
                                  if (statuCode == 201) {
                                      if (TextUtils.isEmpty(cacheFileName)) {
                                          liveFixSent = true;
                                      }

                                      if(!TextUtils.isEmpty(cacheFileName)) {
                                          File dir = getApplicationContext().getCacheDir();
                                          File file = new File(dir + "/" + cacheFileName);
                                          boolean isDeleted = file.delete();

                                          LogUtils.error("eventHub@@@@@@@@@@@", ""+isDeleted);

                                          Set<String> cachedFiles = SharedPrefUtils
                                                  .getSet("config", "fn");
                                          if(cachedFiles!=null) {
                                              cachedFiles.remove(cacheFileName);
                                              SharedPrefUtils.setValue(
                                                      "config",
                                                      new KeyValue(
                                                              "fn",
                                                              cachedFiles,
                                                              SharedPrefUtils.DATA_TYPE_SET
                                                      )
                                              );
                                          }
                                          LogUtils.error("eventHub@@@@@@@@@@@ ->"
                                                  , statuCode +" - >" + cachedFiles.size() +" - >"+ cacheFileName);
                                      }
                                  }

                                  // Each accepted payload, live or cached, is forwarded to
                                  // sendLogsToServer, which wraps it and posts it with a checksum.
                                  if(statuCode==201){
                                      sendLogsToServer(post_message);
                                  }

                                  // now read cache file and send it again to event hub

                                  Set<String> cahcedFiles = SharedPrefUtils
                                          .getSet("config", "fn");

                                  // The first cached file with readable content becomes the next
                                  // payload. Files that read as null or empty are deleted and
                                  // removed from fn as they are met.
                                  if (cahcedFiles != null && cahcedFiles.size() > 0) {
                                      for (String names : cahcedFiles) {
                                          post_message = readCachedFile(names);
                                          if (!TextUtils.isEmpty(post_message)) {
                                              cacheFileName = names;
                                              isResubmitRequired = true;
                                              break;
                                          } else {
                                              File dir = getApplicationContext().getCacheDir();
                                              File file = new File(dir + "/" + names);
                                              boolean isDeleted = file.delete();
                                              LogUtils.error("eventHub#######", ""+isDeleted);
                                              Set<String> cachedFiles = SharedPrefUtils
                                                      .getSet("config", "fn");
                                              if(cachedFiles!=null) {
                                                  cachedFiles.remove(names);
                                                  SharedPrefUtils.setValue(
                                                          "config",
                                                          new KeyValue(
                                                                  "fn",
                                                                  cachedFiles,
                                                                  SharedPrefUtils.DATA_TYPE_SET
                                                          )
                                                  );
                                              }
                                              isResubmitRequired = false;
                                          }
                                      }

                                      // A non-empty payload after the scan forces another pass.
                                      // With no cached files left, the loop ends.
                                      if(!TextUtils.isEmpty(post_message)) {
                                          isResubmitRequired = true;
                                      }

                                  } else {
                                      isResubmitRequired = false;
                                  }


                              } while ((attempt < 5 && isResubmitRequired));
                          }
                          // Only the live fix is cached, and only when it was not delivered.
                          // A failed resend of a cached file leaves that file for a later run.
                          if (!liveFixSent) {

                              // Only the first object of arr is cached, and onConnected always
                              // builds a one-element array.
                              if (arr != null && arr.length() > 0) {
                                  // t is reset here too, so the next send either waits for the
                                  // cutoff or is triggered by the cache file added now.
                                  SharedPrefUtils.setValue(
                                          "config",
                                          new KeyValue("t",System.currentTimeMillis(), SharedPrefUtils.DATA_TYPE_LONG1)
                                  );

                                  Set<String> cachedFiles = SharedPrefUtils
                                          .getSet("config", "fn");
                                  // A missing set is replaced by a new one so the first cached fix
                                  // can still be recorded.
                                  cachedFiles = cachedFiles == null ? new HashSet<String>() : cachedFiles;

                                  // The date is used as a file name, so it must not contain path separators
                                  String fileName = CalendarUtility.getCurrentDateAsString("dd-MM-yyyy");

                                  // One file per day: fixes from the same day append to the same
                                  // file, which readCachedFile later returns as one array.
                                  if (!cachedFiles.contains(fileName)) {
                                      cachedFiles.add(fileName);
                                  }

                                  SharedPrefUtils.setValue(
                                          "config",
                                          new KeyValue("fn",cachedFiles, SharedPrefUtils.DATA_TYPE_SET)
                                  );

                                  // Each fix is written as one JSON line, the format
                                  // readCachedFile parses line by line.
                                  appendToCacheFile(arr.getJSONObject(0).toString(), fileName);

                              }
                          }

                      }catch (Exception e){
                          e.printStackTrace();
                      }
                  }
              }).start();

            }


        } catch (Exception e) {
            Log.e("[SS Error", e.toString());
        }
    }

    private void appendToCacheFile (String jsonPayload, String fileName){
        try {
            File directory = getApplicationContext().getCacheDir();
            // true opens the file in append mode, so earlier fixes in the day's file are kept.
            FileOutputStream fos = new FileOutputStream(directory.getAbsolutePath() +"/" +fileName, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            // The newline separates records for readCachedFile.
            osw.write(jsonPayload + "\n");
            osw.close();
            fos.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw response body, or null if any step throws. The caller in eventHub ignores
     * the value.
     */
    public String sendLogsToServer(String postparams) {

        String result = null;
        try {

            URL url = new URL("https://mobileapp.example/Cab/V1/PDInfo");

            LogUtils.error("REQUEST URL : ", "" + url);

            LogUtils.error("REQUEST JSON : ", "" + postparams);
            JSONObject jsonObject  = new JSONObject();
            // postparams must be a JSON array string. It is nested under PDInfo, so [{...}]
            // becomes {"PDInfo":[{...}]}.
            jsonObject.put("PDInfo", new JSONArray(postparams));

            String jsonData = jsonObject.toString();
            LogUtils.error("PDInfo", postparams);

            // The checksum key is the native checkTollAutomationKey string followed by the d value
            // (driver id) of the first element. If a payload has no d, get throws and nothing is
            // sent.
            String checkSum = StringUtils.calculateCheckSumForService(
                    jsonData,
                    checkTollAutomationKey() + new JSONArray(postparams).getJSONObject(0).get("d"));
            LogUtils.error("PDInfo Checksum", checkSum);


            // HTTPS connections get the strict verifier held in hostnameVerifier. The checksum
            // travels as a request header.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                conn = https;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("checksum", checkSum);

            conn.connect();

            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            out.write(jsonData.getBytes());
            out.flush();

            // Reading the input stream completes the exchange. A status of 400 or above makes
            // getInputStream throw, so result stays null.
            result = StringUtils.convertStreamToString(conn.getInputStream());
            if(!TextUtils.isEmpty(result)) {
                JSONObject jsonObject1 = new JSONObject(result);
            }
            LogUtils.error("SS.JAVA", "REQUEST RESPONSE : " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }


    /**
     * Returns the file's lines as one JSON array string. It returns null if the file is absent or
     * any line fails to parse as a JSON object, and eventHub treats null as a file to delete. An
     * existing empty file yields "[]", which eventHub treats as content.
     */
    private String readCachedFile (String fileName){
        try {
            JSONArray jsonArray = new JSONArray();
            // read the file directly from root of the App's cache memory
            File directory = getApplicationContext().getCacheDir();
            File file = new File(directory.getAbsolutePath() +"/" +fileName);
            if (directory.exists()) {
                if (file.exists()) {
                    FileReader fr = new FileReader(directory.getAbsolutePath() +"/" +fileName);
                    BufferedReader br = new BufferedReader(fr);
                    String line = "";
                    while ((line = br.readLine()) != null){
                        JSONObject jsonObject = new JSONObject(line);
                        jsonArray.put(jsonObject);
                    }
                    return jsonArray.toString();
                }
            }
            return null;

        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Shared by every sendLogsToServer call that opens an HTTPS connection.
     */
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;


    /**
     * Implemented in the native library loaded below, and its result forms part of the checksum
     * key.
     */
    public native String checkTollAutomationKey();

    static {
        // Loads native-lib when the class initialises. If the library is missing,
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("native-lib");
    }


}
