package com.quasavo.merumobile.da;

import com.quasavo.merumobile.dataobject.BaseDO;

/**
 * Plain data holder for one airport: id, name, city, two pairs of bounds, a lat/lang point, an
 * allow flag with alert text, and an action.
 */
public class AirportDO extends BaseDO {
	public int airport_id = 0;
	public String airport_name = "";
	public int city_id = 0;
	public String city = "";
	public double geox1;
	public double geox2;
	public double geoy1;
	public double geoy2;
	public double lat;
	public double lang;
	public int is_allow=0;
	public String alert_msg="";
	public String Action="";
}
