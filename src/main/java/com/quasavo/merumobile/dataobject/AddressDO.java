package com.quasavo.merumobile.dataobject;

/**
 * One element of a Distance Matrix reply, as TrackMyCabETAParser fills it.
 */
public class AddressDO extends BaseDO {

    private int durationInSeconds;
    private int distanceInMeters;

    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setDistanceInMeters(int distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }
}
