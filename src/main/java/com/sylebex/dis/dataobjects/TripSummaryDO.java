/*
 * Holds a list of trip summary rows, each a TripDataDO of string fields, with a numeric status
 * code, status text and message; the constructor starts the list empty.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

public class TripSummaryDO extends BaseDO{

    public ArrayList<TripDataDO> tripData;

    public int statuscode;
    public String status;
    public String message;



    /**
     * Non-static inner class, so creating a row needs an enclosing TripSummaryDO instance.
     */
    public class TripDataDO extends BaseDO{
       public String tripId;
        public String coupon,tripStart,payableAmount,carRegNo,paymentMode;
        public TripDataDO() {
        }
    }

    public TripSummaryDO()  {
        tripData = new ArrayList<>();
    }
}
