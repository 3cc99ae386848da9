/*
 * Holds one hotspot: id, name, description, coordinates, trip distance and address, plus a list of
 * further MeruHotSpotsDO entries.
 */
package com.quasavo.merumobile.da;

import java.util.ArrayList;

public class MeruHotSpotsDO {
	 	
	    public int locID = 0;
	    public String locName = "";
	    public String locDesc = "";
	    public double lat;
	    public double lng ;
	    public String tripDistance = "" ;
	    public String address="";
	    public ArrayList<MeruHotSpotsDO> arrMeruHotSpots=new ArrayList<MeruHotSpotsDO>();
}
