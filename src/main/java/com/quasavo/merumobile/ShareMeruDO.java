/*
 * Serializable record of one trip: contact details, pickup and drop addresses and coordinates,
 * trip times, fare, wallet, toll and waiting values. Every field except one is public and can be
 * changed.
 */
package com.quasavo.merumobile;

import java.io.Serializable;

/**
 * Implementing Serializable lets Java serialization write the whole object. ShareRideDO, which
 * holds these as map values, needs this to be serializable too.
 */
public class ShareMeruDO implements Serializable{

    public String phoneNumber;
    public String number;
    public String name;
    public String StartOTP;
    public String EndOTP;

    public String pAddress;
    public String dAddress;

    public String pLat;
    public String pLng;

    public String dLat;
    public String dLng;

    public String uid;
    public String tripStartTime;
    public String tripStartTimeDisplay;
    public String tripEndTime;

    public String jobId;

    /**
     * Coordinates, times and amounts are held as strings, so readers must parse them. Among the
     * strings, only the wallet fields, exactometerWalletUserType and EtcMessage have defaults; the
     * rest stay null until they are assigned.
     */
    public String walletBalance = "0";
    public String walletStatus = "NW";
    public String paidByWallet="0";
    public String totalFare;
    public String totalFareWithoutToll;
    public String runningFare;
    public String bookingType;


    public int state;

    public String tripStatus;
    public String isCorporate;
    public String exactometerWalletUserType="1";
    public String conCharge;
    public String st; //slot time for pre booking
    public int priority=1;
    public String wayPoints;
    public String pickUpTimeWithDate;
    public boolean isWalletUser=false;
    public int isExactometer=1;
    public int tollcharge=0;
    public int isNs=0;
    public int isTollApplicable=0;
    /**
     * This field is package-private, unlike its neighbours, so only classes in
     * com.quasavo.merumobile can read or set it.
     */
    int onCallWaitingTime;
    public int isOnCallWaitingApplicable=0;
    public String pTime;
    public int walletCommandType;
    public int isA2C=0;

    public boolean isJobWalletBal=false;
    public double jobWalletBal =0;
    public double jobNetBal = 0;

    public double onCallWaitingCharge=0.0;

    public String EtcMessage="Meru";
}
