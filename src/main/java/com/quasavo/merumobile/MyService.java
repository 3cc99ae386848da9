/*
 * Android started service that turns raw NMEA sentences from the GPS receiver into stored fixes.
 * onStartCommand requests GPS updates and registers an NMEA listener. Each $GPRMC sentence then
 * updates the status, UTC time, position and speed fields. Those values are written to
 * persecond.txt, inserted through DBAdapter and passed to logDB.logData with the static listener.
 * $GPACCURACY sentences only set currentAccuracy, which the next $GPRMC insert uses. All values
 * live in fields shared between callbacks, so a fix reuses the last time or accuracy when its
 * sentence lacks them.
 */
package com.quasavo.merumobile;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.quasavo.merumobile.listner.SnapRoadApiListner;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class MyService extends Service implements LocationListener, GpsStatus.Listener, GpsStatus.NmeaListener, OnNmeaMessageListener {
    Context context;
    PendingIntent pendingIntent;
    PendingIntent pendingintentnet;
    LocationManager lm;
    LocationManager lmnet;
    /**
     * Status field of the latest $GPRMC sentence. It is static, so it can be read without the
     * service instance, and it starts as "V".
     */
    public static String GPSStatus = "V";
    /**
     * Set through setListner for every instance and handed to logData on each $GPRMC fix; it is
     * null until set.
     */
    private static SnapRoadApiListner snapRoadApiListner;
    private LogDBHelper logDB = new LogDBHelper(this);
    /**
     * Latest values kept as strings; updatedTime holds epoch milliseconds.
     */
    String updatedTime = "0.0";
    String currentLat = "0.0";
    String currenrLong = "0.0";
    String currentSpeed = "0.0";
    String currentAccuracy = "0.0";

    public static void setListner(SnapRoadApiListner snapRoadApiListnerNew) {
        snapRoadApiListner = snapRoadApiListnerNew;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.error("Service", "MyService Started");
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Returns early only when both fine and coarse permission are denied; START_STICKY still
        // asks the system to recreate the service.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return START_STICKY;
        }
        // Zero interval and distance request every fix, but the Location callbacks are empty, so
        // positions come only from NMEA sentences.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        // The cast selects the OnNmeaMessageListener overload, whose onNmeaMessage forwards here
        // with its arguments swapped.
        lm.addNmeaListener((OnNmeaMessageListener) this);
        return START_STICKY;
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        try {
            // RMC fields are: 1 time hhmmss.ss, 2 status, 3-4 latitude and N/S, 5-6 longitude and
            // E/W, 7 speed in knots, 9 date ddmmyy. A sentence with too few fields throws into the
            // outer catch.
            String[] gprmc = nmea.split(",");
            String currentDate = "", currentTime;
            if (gprmc[0].equalsIgnoreCase("$GPRMC")) {
                GPSStatus = gprmc[2];
                if (gprmc[9] != null && !gprmc[9].equals("") && !gprmc[9].isEmpty()) {
                    currentDate = gprmc[9];
                    // Fractional seconds are dropped, so a time of "081530.00" gives "<date>
                    // 081530".
                    String currentTimeArray[] = gprmc[1].split("\\.");
                    currentTime = gprmc[9] + " " + currentTimeArray[0];
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy hhmmss");
                    // NMEA times are UTC, so getTime yields epoch milliseconds.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date loadTime = null;
                    try {
                        loadTime = sdf.parse(currentTime);
                        updatedTime = String.valueOf(loadTime.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The parsed coordinates (decimal degrees), speed (km/h) and time are stored.
                float f = (new Random()).nextFloat();
                // Empty coordinate fields, as sent without a fix, throw NumberFormatException, so
                // nothing is stored for that sentence.
                currentLat = Double.toString(nmeaToDegrees(gprmc[3], gprmc[4]));
                currenrLong = Double.toString(nmeaToDegrees(gprmc[5], gprmc[6]));
                // Converts knots to km/h, so "10.0" becomes 18.52.
                currentSpeed = Double.toString(Double.parseDouble(gprmc[7]) * 1.852);

                // A fresh adapter is opened and closed around each insert.
                DBAdapter dbAdapter = new DBAdapter(this);
                LogFile.writeInFile(currentLat+","+currenrLong+"\n", "persecond.txt", false);
                dbAdapter.open();
                dbAdapter.insertLocationGps(currentLat, currenrLong, currentSpeed, updatedTime, currentAccuracy);
                dbAdapter.close();
                logDB.logData(currentLat, currenrLong, updatedTime, currentSpeed, snapRoadApiListner);

            }
            if (gprmc[0].equalsIgnoreCase("$GPACCURACY")) {
                String accuracyWithCheckSum = gprmc[1];
                // Keeps the text after '*' in field 1. If there is no '*', the index throws and
                // the previous accuracy stays.
                currentAccuracy = accuracyWithCheckSum.split("\\*")[1];
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getGPSStatus() {
        return GPSStatus;
    }

    /**
     * Converts NMEA ddmm.mmmm or dddmm.mmmm to signed decimal degrees. For example, "4807.038","N"
     * gives 48 + 7.038/60 = 48.1173, and "01131.000","W" gives -(11 + 31/60) = -11.5167.
     * Non-numeric input throws to the caller.
     */
    private static double nmeaToDegrees(String value, String hemisphere) {
        double raw = Double.parseDouble(value);
        int degrees = (int) (raw / 100);
        double result = degrees + (raw - degrees * 100) / 60.0;
        if (hemisphere.equalsIgnoreCase("S") || hemisphere.equalsIgnoreCase("W")) {
            result = -result;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Unregisters the two listeners that onStartCommand registered.
        lm.removeNmeaListener((OnNmeaMessageListener) this);
        lm.removeUpdates(this);
        this.stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onGpsStatusChanged(int event) {

    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        onNmeaReceived(timestamp, message);
    }
}
