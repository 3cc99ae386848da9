/*
 * Plain holder mirroring the four columns of one tblWaitingTime row.
 */
package com.quasavo.merumobile.da;

public class WaitingTimeDO {
    public int cityId;
    public String cityName;
    public int pickupHoursSlot;
    public double waitingTime;
}
