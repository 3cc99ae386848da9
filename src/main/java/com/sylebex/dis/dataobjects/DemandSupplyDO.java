/*
 * Holds demand and supply figures as strings, an alert message, three lists of map points, and a
 * centre coordinate with a radial distance.
 */
package com.sylebex.dis.dataobjects;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * This DO class is for demand Supply details and Alert messages.
 * 
 */

public class DemandSupplyDO extends BaseDO {

	public String alertMessage;

	public String advanceCC;

	public String advanceApp;

	public String supply;

	public ArrayList<LatLng> advanceArray;

	public ArrayList<LatLng> currentArray;

	public ArrayList<LatLng> supplyArray;

	public double latitude;
	public String currentApp;

	public String currentCC;
	public double longitude;

	public double radialDistance;

	/**
	 * Starts true and can be read or changed directly or through isFirstTime and setFirstTime.
	 */
	public boolean isFirstTime = true;

	/**
	 * Gives each point list a new empty list, so callers can add to them without a null check.
	 */
	public DemandSupplyDO() {
		advanceArray = new ArrayList<>();
		currentArray = new ArrayList<>();
		supplyArray = new ArrayList<>();
	}

	public boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

}
