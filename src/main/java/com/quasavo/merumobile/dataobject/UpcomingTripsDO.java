/*
 * Serializable list of upcoming trips, each with a booking id, time, addresses and double
 * coordinates. The list starts empty, and its members are inner instances that need an enclosing
 * UpcomingTripsDO.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class UpcomingTripsDO extends BaseDO {

    public ArrayList<UpcomingTripsMemberDO> dataArrayList = new ArrayList<>();

    public class UpcomingTripsMemberDO extends BaseDO {
        public String bookingID;
        public String dateTime;
        public double pickupLat;
        public double pickupLng;
        public String pickupAddress;
        public double dropLat;
        public double dropLng;
        public String dropAddress;
    }
}
