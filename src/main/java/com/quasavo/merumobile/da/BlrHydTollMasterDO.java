package com.quasavo.merumobile.da;

/**
 * One toll row: ids, name, junction, toll point, start and end coordinates, and fare, matching
 * tblBlrHydTollmaster's columns.
 */
public class BlrHydTollMasterDO {
	public long TollId;
    public long CityId;
    public String TollName;
    public String Junction;
    public double TollLat;
    public double TollLng;
    public double StartLat;
    public double StartLng;
    public double EndLat;
    public double EndLng;
    public double IndividualTollFare;
}
