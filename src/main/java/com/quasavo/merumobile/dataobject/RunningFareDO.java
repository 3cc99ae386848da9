/*
 * Holds a running fare together with an on-call waiting charge and minutes, all three set by the
 * single constructor; the fields stay public and writable.
 */
package com.quasavo.merumobile.dataobject;

public class RunningFareDO {
    public double runnigFare, onCallWaitingCharge;
    public int onCallWaitingMinute;

    public RunningFareDO(double runnigFare, double onCallWaitingCharge, int onCallWaitingMinute) {
        this.runnigFare = runnigFare;
        this.onCallWaitingCharge = onCallWaitingCharge;
        this.onCallWaitingMinute = onCallWaitingMinute;
    }
}
