/*
 * Holds one suggested address; SuggestionDA keys cities on driverId, not CityId.
 */
package com.quasavo.merumobile.da;

public class SuggestionDO {
	public String Area; 
	public double Lat; 
	public double Lng;
	public String City; 
	public long CityId;
	public long driverId;
	public long	IsAirport;
}
