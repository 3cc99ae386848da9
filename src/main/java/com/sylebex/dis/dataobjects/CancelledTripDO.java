/*
 * Holds a list of cancelled trips, each with cab, job, pickup, driver and cancellation reason
 * fields plus its own list of TableDO rows.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;
import java.util.Date;

/**
 * This DO class is for cancelled trips
 */
public class CancelledTripDO extends BaseDO {

    public ArrayList<TripInfoDO> cancelledTripDOArrayList = new ArrayList<>();

    public class TripInfoDO {

        public String cabNo;

        public String jobId;

        public String pickUpDateTime;


        public String pickUpAddr;


        public String driverName;

        public String cancellationReason;

        /**
         * pickUpDate and timeInMilliSeconds sit beside the pickUpDateTime string, and nothing here
         * keeps the three in step.
         */
        public Date pickUpDate;

        public long timeInMilliSeconds;

        public ArrayList<TableDO> tableDOArrayList = new ArrayList<>();
    }
}
