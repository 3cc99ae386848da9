/*
 * Polls a fare web service once a minute until it gets a non-empty reply, then stops. Each poll
 * runs a background task that posts the device, city and model to the service with a checksum
 * header, and parses the returned fares into Fare objects. The task then sends the reply's
 * timestamp to a Bluetooth-connected meter, writes the fares into the local fare database, and
 * fetches and saves the app configuration. Each request carries the timestamp saved by the last
 * successful update. The outcome, 1 when the database holds any fare models and 0 otherwise, is
 * reported through the CheckFareUpdateStatusInterface callback on the main thread.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.BluetoothChatService;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.ConfigUtils;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class FareUpdateReceiver {
    /**
     * Applied to every HTTPS connection opened by getFares and getConfig.
     */
    private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    private Context context;
    /**
     * conn, outputStream and inputStream are shared by getFares and getConfig, which run one after
     * the other on the same background thread, so each call overwrites the previous call's
     * objects.
     */
    private HttpURLConnection conn;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private Timer requestTimer;
    private TimerTask requestTimertask;
    private String CityID = "0", DriverID = "0", buildModel = "0";
    /**
     * Last raw fare reply; the polling timer keeps starting downloads while this is null or empty
     * and stops once it holds any text.
     */
    private String responseString = "";

    /**
     * Overwritten by parseFareResponse with the EffectiveDate of the last fare in the reply.
     */
    private String effectiveDate = "2015-01-01"; //current fare effective from date
    /**
     * Server timestamp from the latest parsed reply, in the "yyyy-MM-dd HH:mm:ss" form that
     * getFormattedDate parses; it is saved to preferences only when the database ends up holding
     * fares.
     */
    private String timestamp = "0";
    private ArrayList<Fare> fareArray = new ArrayList<>();
    /**
     * Kept so that a new poll does not start while the previous download is still pending or
     * running.
     */
    private DownloadTask runningTask;
    BluetoothChatService chatService;
    private CheckFareUpdateStatusInterface checkFareStatus;

    /**
     * Starts polling at once, so the first download begins right after construction.
     */
    public FareUpdateReceiver(Context context, String cityID, String driverID, String buildModelString, CheckFareUpdateStatusInterface checkFareUpdateStatusInterface) {
        this.context = context;
        CityID = cityID;
        // The cityID argument is replaced by the city ID stored in shared preferences, so the
        // value passed in is never sent.
        CityID = SharedPrefUtils.getKeyValue("SplashService", "manthancityid");
        LogUtils.error("FareUpdateReceiver : ", CityID);

        DriverID = driverID;
        buildModel = buildModelString;
        this.checkFareStatus = checkFareUpdateStatusInterface;

        RequestTimer();
    }

    /**
     * Asynctask to get the cityfares asyncly
     */
    private class DownloadTask extends AsyncTask<String, Void, Integer> {
        /**
         * Result code: 1 when fares are available locally, 0 otherwise; it is also set to 0 on any
         * exception.
         */
        int status = 1;

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                boolean isFareUpdated = false;
                // "0" when no timestamp has been stored yet or the last update found the database
                // empty.
                String timeStamp = SharedPrefUtils.getKeyValue("app_info", "timestamp", "0");

                // Assigning responseString here is what lets the timer stop; a null reply, which
                // getFares returns on any failure, keeps polling going.
                responseString = getFares(timeStamp);
                if (responseString != null) {
                    LogUtils.error("Fare String : ", responseString);
                    parseFareResponse(responseString, false);
                    // Runs only when a reply arrived, and uses the timestamp just parsed from it.
                    setMeterDate();

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = new Date();
                        Date effectiveDate = sdf.parse(FareUpdateReceiver.this.effectiveDate);  //current fare effective from date
                        if (currentDate.after(effectiveDate) || currentDate.equals(effectiveDate)) {
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Runs even when the reply was null, so the result still reports whether the
                // database already holds fares.
                isFareUpdated = updateFareDB();
                // The configuration is fetched and saved on every poll, whether or not the fare
                // request succeeded; a null result is passed to saveConfig as is.
                ConfigUtils.saveConfig(getConfig());

                // Second check in case updateFareDB threw before counting models: fares stored by
                // earlier updates still count as success.
                if (!isFareUpdated) {
                    FareDBHelper fareDBHelper = new FareDBHelper(context);
                    ArrayList<Integer> modelID = fareDBHelper.getAllModelIDs();
                    if (modelID != null && modelID.size() > 0) {
                        isFareUpdated = true;
                    }
                }

                if (isFareUpdated) {
                    status = 1;
                } else {
                    status = 0;
                }
                LogUtils.error("isFareUpdated: ", String.valueOf(isFareUpdated));
                LogUtils.error("FareStatus: ", String.valueOf(status));
            } catch (Exception e) {
                e.printStackTrace();
                status = 0;
                LogUtils.error("ExceptionFareStatus: ", String.valueOf(status));

            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // onPostExecute runs on the main thread, so the callback may touch the UI.
            checkFareStatus.updateStatus(status);

        }

    }

    /**
     * Both native methods return strings that, with DriverID appended, form the key passed to
     * calculateCheckSumForService.
     */
    public native String checkSumCityF();

    public native String checkSumAppConfig();

    static {
        // The library must be loaded before either native method is called; the static block does
        // this when the class is first used.
        System.loadLibrary("native-lib");
    }

    private void RequestTimer() {
        // The timer is built once per instance; its task first runs immediately (delay 0) and then
        // every 60 000 ms.
        if (requestTimer == null)
            if (requestTimer == null) {
                requestTimer = new Timer();
                requestTimertask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            DownloadTask downloadTask = new DownloadTask();
                            // TextUtils.isEmpty treats null and "" alike, so both a failed and an
                            // empty reply lead to another attempt.
                            if (TextUtils.isEmpty(responseString)) {
                                // Skips this tick if the previous task is still pending or
                                // running, so slow requests, each allowed up to 60 s to connect
                                // and 60 s to read, do not pile up.
                                if (runningTask == null || runningTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    runningTask = downloadTask;
                                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } else
                            // fares received, stop polling
                            {
                                downloadTask.cancel(true);
                                stopRequestTimer();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                requestTimer.scheduleAtFixedRate(requestTimertask, 0, 60 * 1000);
            }
    }

    private void stopRequestTimer() {
        if (requestTimer != null) {
            // Called from the timer's own task, which Timer.cancel allows; nulling both fields
            // lets RequestTimer build a fresh timer if it runs again.
            requestTimer.purge();
            requestTimer.cancel();
            requestTimer = null;
            requestTimertask.cancel();
            requestTimertask = null;
        }
    }

    /**
     * Returns false at the first non-digit character; an empty string returns true and null throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str) {
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    private void setMeterDate() {
        try {
            // Any parse or Bluetooth error here is caught and logged, so the fare update carries
            // on.
            byte[] datetime = getFormattedDate(timestamp);
            LogUtils.error("MeterDate : ", timestamp);

            byte[] command = "|SR".getBytes();
            chatService = BluetoothChatService.getInstance();
            // The command bytes go out before the seven date bytes, as two separate writes.
            chatService.write(command);

            chatService.write(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills fareArray from the "GetFare" array, one Fare per element. A missing required field
     * throws and ends the parse, leaving only the fares read so far. The four Subsequent and DCOST
     * fields fall back to "0", and the two on-call waiting values default to 0 through optDouble
     * and optInt.
     */
    private void parseFareResponse(String response, boolean isFutureFare) {
        try {
            LogUtils.error("Fare : ", response);

            // A null or empty reply leaves fareArray and timestamp unchanged.
            if (response == null || response.isEmpty()) {
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("GetFare");
            timestamp = jsonObject.getString("timestamp");
            // Cleared only after "GetFare" and "timestamp" were read, so a reply missing either
            // keeps the previous list.
            fareArray.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectFare = jsonArray.getJSONObject(i);
                Fare fare = new Fare();
                fare.setCityId(StringUtils.getInt(jsonObjectFare.getString("CityId")));
                fare.setModelId(StringUtils.getInt(jsonObjectFare.getString("Model")));

                fare.setTariffId(StringUtils.getInt(jsonObjectFare.getString("TariffId")));
                fare.setEffectiveDate(jsonObjectFare.getString("EffectiveDate"));
                // Each fare overwrites this field, so it ends up holding the last fare's date.
                effectiveDate = jsonObjectFare.getString("EffectiveDate");
                fare.setMinDist(jsonObjectFare.getString("MinDis"));
                fare.setMinDayFare(jsonObjectFare.getString("MinDayFare"));

                fare.setPerKmDayFare(jsonObjectFare.getString("PerKMDayFare"));
                fare.setWaitingDayFare(jsonObjectFare.getString("WaitingDayFare"));
                fare.setDayTime(jsonObjectFare.getString("DayTime"));
                fare.setMinNightFare(jsonObjectFare.getString("MinNightFare"));
                fare.setPerKmNightFare(jsonObjectFare.getString("PerKMNightFare"));

                fare.setWaitingNightFare(jsonObjectFare.getString("WaitingNightFare"));
                fare.setNightTime(jsonObjectFare.getString("NightTime"));
                fare.setCurrentConv(jsonObjectFare.getString("CurrentConv"));
                fare.setAdvanceConv(jsonObjectFare.getString("AdvanceConv"));
                fare.setSurcharge(jsonObjectFare.getString("Surcharge"));

                fare.setSurchargeTime(jsonObjectFare.getString("SurchargeTime"));
                fare.setAirportCharges(jsonObjectFare.getString("AirportCharges"));
                fare.setServiceCharge(jsonObjectFare.getString("ServiceTax"));
                fare.setServiceChargeOthers(jsonObjectFare.getString("ServiceTaxOthers"));
                fare.setIsTollEnabled(jsonObjectFare.getString("TollEnabled"));
                fare.setHappyHourTime(jsonObjectFare.getString("HappyHrTime"));

                fare.setHappyHourDiscount(jsonObjectFare.getString("HappyHrDiscount"));
                fare.setInterCityDistance(jsonObjectFare.getString("IntercityMinKms"));
                fare.setInterCityPerKmFare(jsonObjectFare.getString("IntercityPerKmRoundTripfare"));
                fare.setElapsedDayFare(jsonObjectFare.getString("ElapsedTimeDayCharge"));
                fare.setElapsedNightFare(jsonObjectFare.getString("ElapsedTimeNightCharge"));
                fare.setElapsedFreeMin(jsonObjectFare.getString("ElapsedTimeFreeMin"));
                try {
                    fare.setSubsequentKMRate(jsonObjectFare.getString("SubsequentKMRate"));
                } catch (Exception e) {
                    fare.setSubsequentKMRate("0");
                }

                try {
                    fare.setSubsequentKM(jsonObjectFare.getString("SubsequentKM"));
                } catch (Exception e) {
                    fare.setSubsequentKM("0");
                }

                try {
                    fare.setSubsequentKMRateAfter(jsonObjectFare.getString("SubsequentKMRateAfter"));
                } catch (Exception e) {
                    fare.setSubsequentKMRateAfter("0");
                }

                try {
                    fare.setDCOText(jsonObjectFare.getString("DCOST"));
                } catch (Exception e) {
                    fare.setDCOText("0");
                }

                fare.setOnCallWaitTimeChargePerMinute(jsonObjectFare.optDouble("OnCallWaitingChargePerMinute", 0));
                fare.setOnCallWaitFreeMinutes(jsonObjectFare.optInt("OnCallWaitingChargeFreeMinutes", 0));
                fareArray.add(fare);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts each parsed fare keyed by model ID, updating existing models and adding new ones.
     * Success means the database holds at least one model afterwards, even if those rows came from
     * earlier updates.
     */
    private boolean updateFareDB() {
        boolean isUpdated = false;
        try {
            FareDBHelper fareDBHelper = new FareDBHelper(context);
            // Read once before the loop, so two fares with the same new model ID both go to
            // addFare.
            ArrayList<Integer> modelID = fareDBHelper.getAllModelIDs();
            if (fareArray != null && fareArray.size() > 0) {

                for (int i = 0; i < fareArray.size(); i++) {
                    Fare fare = fareArray.get(i);
                    if (modelID.contains(fare.getModelId())) {
                        fareDBHelper.updateFare(fare);
                    } else {
                        fareDBHelper.addFare(fare);
                    }
                }
            }
            // Re-read so that the check includes the rows just added.
            modelID = fareDBHelper.getAllModelIDs();
            if (modelID != null && modelID.size() > 0) {
                isUpdated = true;
                AppConstants.timeUpdate = true;
                // Saving the new timestamp makes the next request send it in place of "0".
                SharedPrefUtils.setValue("app_info", "timestamp", timestamp, SharedPrefUtils.DATA_TYPE_STRING);
            } else {
                // Resetting to "0" makes the next request send "0" again.
                SharedPrefUtils.setValue("app_info", "timestamp", "0", SharedPrefUtils.DATA_TYPE_STRING);
            }

            // Send Broadcast
            Intent sendSOIntent = new Intent("ACTION_SEND_SO");
            // Sent in both cases, but skipped if any earlier step threw.
            context.sendBroadcast(sendSOIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUpdated;
    }

    /**
     * Posts a JSON body with DeviceID, CityId, Model, a firmware string and TimeStamp, and returns
     * the reply body as a string. Any failure, such as a timeout or an HTTP error status raised by
     * getInputStream, is caught and yields null.
     */
    public String getFares(String timeStamp) {

        String fares = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceID", DriverID);
            jsonObject.put("CityId", CityID);

            jsonObject.put("Model", buildModel);
            jsonObject.put("FirmvareVersion", "MeruM12.63");
            jsonObject.put("TimeStamp", timeStamp);

            URL jsonUrl = new URL("https://mobileapp.fareservice.example/CityFares/V1/GetFaresByCity");

            String parameters = jsonObject.toString();

            // The checksum covers the exact JSON text sent as the body; its key is the native
            // string followed by DriverID.
            String checksum = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumCityF() + DriverID);

            LogUtils.error("Fare URL : ", "https://mobileapp.fareservice.example/CityFares/V1/GetFaresByCity");
            LogUtils.error("Fare parameters : ", parameters);
            LogUtils.error("Fare checksum : ", checksum);

            if (jsonUrl.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) jsonUrl.openConnection();

                https.setHostnameVerifier(hostnameVerifier);
                conn = https;
            } else {
                conn = (HttpURLConnection) jsonUrl.openConnection();
            }

            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("checksum", checksum);

            // Both the connect and the read are limited by a timeout.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            // The body must be written before getInputStream, which completes the request and
            // waits for the reply.
            conn.connect();

            outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write(parameters.getBytes());
            outputStream.flush();

            inputStream = conn.getInputStream();

            fares = LogFile.convertStreamToString(inputStream);

            inputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return fares;
    }

    /**
     * Follows the same request flow as getFares, but the fields are wrapped in a "data" object and
     * the checksum uses the other native key; it returns the raw reply, or null on any failure.
     */
    public String getConfig() {

        String jsonDataConfig = null;
        try {
            String checksum;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("driverid", DriverID);
            jsonObject.put("CityID", CityID);
            JSONObject jsonObjectnew = new JSONObject();
            jsonObjectnew.put("data", jsonObject);
            // The checksum is computed over the wrapped object's text, which is also the body
            // sent.
            checksum = StringUtils.calculateCheckSumForService(jsonObjectnew.toString(), checkSumAppConfig() + DriverID);
            URL jsonUrl = new URL("https://mobileapp.fareservice.example/AppConfigService/V1/GetConfigurationsByCityID");

            String parameters = jsonObjectnew.toString();
            if (jsonUrl.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) jsonUrl.openConnection();

                https.setHostnameVerifier(hostnameVerifier);
                conn = https;
            } else {
                conn = (HttpURLConnection) jsonUrl.openConnection();
            }

            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("checksum", checksum);
            conn.setRequestProperty("Content-Type", "application/json");

            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.connect();

            outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write(parameters.getBytes());
            outputStream.flush();

            inputStream = conn.getInputStream();

            jsonDataConfig = LogFile.convertStreamToString(inputStream);
            LogUtils.debug("jsonDataConfig", jsonDataConfig + "");

            inputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonDataConfig;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string into a seven-byte clock layout: second, minute,
     * hour, day of month, day of week, month, two-digit year.
     */
    public byte[] getFormattedDate(String strDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CalendarUtility.getDateFromString(strDate, "yyyy-MM-dd HH:mm:ss"));
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so a value of 2 (March) is sent as 3.
        month = month + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        // Keeps only the years after 2000, e.g. 2031 becomes 31.
        int year = calendar.get(Calendar.YEAR) - 2000;

        // FORMAT
        // ss mm HH DD WW MM YY
        byte[] dataFormat = new byte[7];
        dataFormat[0] = (byte) sec;
        dataFormat[1] = (byte) min;
        dataFormat[2] = (byte) hour;
        dataFormat[3] = (byte) date;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        dataFormat[4] = (byte) calendar.get(Calendar.DAY_OF_WEEK);
        dataFormat[5] = (byte) month;
        dataFormat[6] = (byte) year;

        return dataFormat;
    }

}
