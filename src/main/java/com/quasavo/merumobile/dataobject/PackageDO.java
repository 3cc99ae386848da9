/*
 * Serializable fare package holding an id, name, base time, km and fare, extra hour and km fares,
 * DCOST, tax fields, a city id and a status.
 */
package com.quasavo.merumobile.dataobject;

public class PackageDO extends BaseDO {

    public int package_id;
    public String packageName;
    public double base_ride_time;
    public double base_km;
    public double base_fare;
    public double additional_hour_fare;
    public double addition_km_fare;
    public double DCOST;
    public double service_tax;
    public double parking_service_tax;
    public int city_id;
    public int status;


}
