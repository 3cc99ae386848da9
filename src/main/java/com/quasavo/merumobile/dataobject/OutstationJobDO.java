/*
 * Serializable outstation job that holds trip identity, pickup and drop points, OTPs, fare rates,
 * taxes, tolls, odometer readings and flags in one object. Only paymentTypeDisplay has an
 * initializer; every other field starts as null, 0 or false.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;

public class OutstationJobDO implements Serializable {

    public String jobId;
    public int state;
    public String pickLat;
    public String pickLng;
    public String pickupAddress;
    public String customerName;
    public String customerMobileNo;
    public String dropLat;
    public String dropLng;
    /**
     * This starts as an empty string rather than null, so it can be shown or compared before it is
     * assigned.
     */
    public String paymentTypeDisplay = "";
    public String tripDisplayed;
    public String pickupTime;
    /**
     * There are two start times: tripStartTime is a String and tripStartTime2 is a long, and
     * neither one updates the other.
     */
    public String tripStartTime;
    public long tripStartTime2;
    public long tripEndTime;
    public String tripStartOTP;
    public String tripEndOTP;
    public String uniqueId;
    public String dropAddress;
    public String dropTime;
    public double baseKm;
    public double baseHr;
    public int roundTrip;
    public int nightCharge;
    public double roundTripMinKM;
    public double ratePerKM;
    public double ratePerExtraKM;
    public double ratePerExtraHR;
    public double convenienceCharge;
    public double serviceTax;
    public double additionalTax;
    public double nightAllowance;
    public double dayAllowance;
    public double prePayment;
    public String tollInclued;
    /**
     * These flags are ints that default to 0, and the shown code does not define which values hide
     * anything.
     */
    public int isParkingHide;
    public int isTollHide;
    public int isInterSTHide;
    public int parkingCharge;
    public int interStateServer;
    public double discountAmt;
    public double estimatedFare;

    /**
     * serverTollCharge and deviceTollCharge are separate ints, and nothing in this class
     * reconciles them.
     */
    public int serverTollCharge;
    public int deviceTollCharge;

    public int odometerTS;
    public int odometerTE;
    public int interStateCharge;
    public boolean isTripEndDataUploaded;
    public boolean isTEGenerated;
    public int corporateTrip;
    public int showPayableAmt;

    public boolean isReachedClicked;
    public boolean isShowClicked;
    public boolean isNoShowClicked;
    public boolean isNoShowEnabled;

    public boolean isAddSwapped;
}
