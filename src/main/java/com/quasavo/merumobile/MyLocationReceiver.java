/*
 * Handles location-provider broadcasts. A provider on/off extra triggers a toast, a log line and
 * sound 3 through a fresh BaseActivity. A location-changed extra logs the fix and stores it
 * through DBAdapter. One intent may carry both extras, and each is handled independently.
 */
package com.quasavo.merumobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.quasavo.merumobile.utils.LogUtils;

public class MyLocationReceiver extends BroadcastReceiver {
	
	/**
	 * Factors converting metres to kilometres (0.001) and to miles.
	 */
	public static final double[] UNIT_MULTIPLIERS = {
		0.001,
		0.000621371192
		};

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseActivity mBaseActivity = new BaseActivity();
		if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED)) {
			boolean enabled = intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, true);
			if(!enabled) {
		        Toast.makeText(context, "GPS Provider disabled", Toast.LENGTH_SHORT).show();
		        LogUtils.info("Calc","GPS LOST");
		        mBaseActivity.PlaySound(3, 100);
			} else {
		        Toast.makeText(context, "GPS Provider enabled", Toast.LENGTH_SHORT).show();
		        LogUtils.info("Calc","GPS FIXED");
		        mBaseActivity.PlaySound(3, 100);
			}
		}
		if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
			Location location = (Location) intent.getExtras().get(
					LocationManager.KEY_LOCATION_CHANGED);
			LogUtils.info("Polls", String.valueOf(location.getTime() + "," +location.getLatitude()) + ", " + String.valueOf(location.getLongitude()) + " , " + String.valueOf(location.getAccuracy()) + " , " + String.valueOf(location.getSpeed()));
			DBAdapter mDba = new DBAdapter(context);
			mDba.open();
			// Arguments go in the order latitude, longitude, speed, time, accuracy, all as
			// strings; the adapter is opened and closed around this single insert.
			mDba.insertLocationGps(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getSpeed()), String.valueOf(location.getTime()), String.valueOf(location.getAccuracy()));
			mDba.close();
		}
	}
	
	private double convertSpeed(double speed){
	    // Converts metres per second to km/h, e.g. 10 m/s gives 36.
	    return ( speed * 3.6 );
	}
}
