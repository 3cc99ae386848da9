/*
 * Serializable toll record whose fields are all Strings, including coordinates, amount and flags,
 * so any numeric use requires conversion.
 */
package com.quasavo.merumobile.dataobject;

public class TollSyncDo extends BaseDO {
    public String strId;
    public String strTollId;
    public String strJobId;
    public String strCabLat;
    public String strCabLng;
    public String strDevId;
    public String strTime;
    public String strTollAmt;
    public String strIsApp;
    public String strIsSync;
    public String strRDist;
}
