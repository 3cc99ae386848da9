/*
 * Serializable place with geoX and geoY doubles, address parts, city, name, id and an isGeoCheck
 * flag.
 */
package com.quasavo.merumobile.dataobject;

public class PlaceDO extends BaseDO {

    public double geoX;
    public double geoY;

    public String address;
    public String area;

    public String city;

    public String placeName;

    public String placeId;

    public String secondaryAddress;

    public boolean isGeoCheck;


}
