/*
 * Toll record that stores several values twice, once as a String and once as a double with a dbl
 * suffix. The copies are independent fields, so setting a String does not update its double, which
 * stays 0.0 until assigned.
 */
package com.quasavo.merumobile.dataobject;

public class ServerTollDataDO {
    public String CityId;
    public String TollMasterID;
    public String TollName;
    public String TollLat;
    public String TollLng;
    public String StartLat;
    public String StartLng;
    public String EndLat;
    public String EndLng;
    public String StartTollFare;
    public String EndTollFare;
    public String IsActive;
    public double StartTollFaredbl;
    public double EndTollFaredbl;
    public double StartLatdbl;
    public double StartLngdbl;
    public double EndLatdbl;
    public double EndLngdbl;
    public double TollLatdbl;
    public double TollLngdbl;

}
