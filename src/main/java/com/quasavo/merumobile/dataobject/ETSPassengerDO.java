/*
 * Serializable passenger record used as a value in ETSJobDO's map, so the whole job can be
 * serialized. Coordinates are stored as strings and have to be parsed before any numeric use.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;

public class ETSPassengerDO implements Serializable {
    public String customerName;
    public String mobileNo;
    public String pickupLat;
    public String pickupLng;
    public String dropLat;
    public String dropLng;
    public String jobCustomerId;
    public boolean isReachedClicked;
    public boolean isSignInRequied;
    public boolean isShowClicked;
    public boolean isNoShowClicked;
    public boolean isEscort;
    public boolean isNoShowEnabled;
    public String seatNo;
    public String pickTime;
    public String pickUpAddress;
    public String dropAddress;
    public String dropTime;
}
