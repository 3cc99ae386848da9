/*
 * Describes a place by id, name, address parts and geoX/geoY coordinates; city, state and country
 * start empty, and isSelected starts false.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class PlaceDO extends BaseDO {
	public String placeId;
	public String placeName;
	public String city = "";
	public String state = "";
	public String country = "";
	public String address;
	public String primaryAddress;
	public String secondaryAddress;
	public String message;
	public double geoX;
	public double geoY;

	public String fullAddress;
	public String area;

	public int status;

	public boolean isSelected = false;
	public boolean isGeoCheck;
	public int airport_rfid = 0;

}
