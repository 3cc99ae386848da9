/*
 * Holds one tariff row for TariffByLocDA.insertTarrifDB; id and cityId are bound as integers, and
 * every other field is bound as text and must be non-null.
 */
package com.quasavo.merumobile.da;

public class TariffDO {

    public long id;
    public long cityId;
    public String brandType;
    public String pickGeoFence;
    public String dropGeoFence;
    public String pickGeoLatLng;
    public String dropGeoLatLng;
    public String pickBaseFare;
    public String dropBaseFare;
    public String startHr;
    public String endHr;
    public String isActive;
    public String timeStamp;
}
