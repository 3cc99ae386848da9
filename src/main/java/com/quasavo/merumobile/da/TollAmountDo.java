/*
 * Plain holder of toll-record fields, all kept as strings in public fields that are read and set
 * directly.
 */
package com.quasavo.merumobile.da;

public class TollAmountDo {
	
	public String DevId;
	public String JobId;
	public String TollId;
	public String CabLat;
	public String CabLng;
	public String EnJn;
	public String ExJn;
	public String TollAmt;
	public String IsSync;
	public String IsApp;
	public String TollRDist;
	public String TollRecTime;
}
