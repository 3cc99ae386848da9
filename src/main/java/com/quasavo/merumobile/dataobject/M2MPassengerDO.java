/*
 * Serializable passenger value stored in M2MJobDo's map. Besides reached, show and no-show flags,
 * it records its own serviceTypePickORDrop along with isPickedUp and isDropped, all of which
 * default to false.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;

public class M2MPassengerDO implements Serializable {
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
    public boolean isNoShowEnabled;
    public String pickTime;
    public String pickUpAddress;
    public String dropAddress;
    public String dropTime;
    public String serviceTypePickORDrop;
    public boolean isDropped;
    public boolean isPickedUp;
}
