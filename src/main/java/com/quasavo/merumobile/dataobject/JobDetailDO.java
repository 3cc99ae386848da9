/*
 * Serializable job record with pickup, drop and trip start and end points as doubles, plus
 * distances and times.
 */
package com.quasavo.merumobile.dataobject;

public class JobDetailDO extends BaseDO {
    public double pickupDropDistance;
    public String customerName;
    public String customerMobileNumber;
    public String pickUpAddress;
    public String dropAddress;
    public double pickUpLat;
    /**
     * The longitude fields are spelled Lang and default to 0.0, which is itself a valid
     * coordinate, so an unset point cannot be told apart by its value.
     */
    public double pickUpLang;
    public double dropLat;
    public double dropLang;
    public double tripStartLat;
    public double tripStartLang;
    public double tripEndLat;
    public double tripEndLang;
    public double localDistance;
    public double actualDistance;
    public double snapDistance;
    public int tripTime;
    public String jobId;
    public int status;
    public String pickUpTime;

    /**
     * These timestamps are longs, while pickUpTime is a String.
     */
    public long tripStartTime;
    public long tripEndTime;
}
