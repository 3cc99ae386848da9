/*
 * Holds one owner's on-road record: local and server ids, start and end dates as strings,
 * location, creator and the raw server response.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class OnRoadOwnerDO {
    public String ownerId;
    public String serverId;
    public String startDate = "";
    public String endDate = "";
    public int status;
    public double lattitude;
    public double longitude;
    public String createdBy;
    public String createdDate;
    public String serverResponse;
}
