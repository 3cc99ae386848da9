/*
 * Holds place search results: a seeMore value and a list of places with names, address,
 * coordinates and place id.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.dataobject.BaseDO;

import java.util.ArrayList;

public class PlaceSearchDO extends BaseDO{

	public int seeMore;
	public ArrayList<PlaceSearchMember> arrayListPlace = new ArrayList<PlaceSearchDO.PlaceSearchMember>();
	
	/**
	 * Inner and non-static, so each instance needs an enclosing PlaceSearchDO to create it.
	 */
	public class PlaceSearchMember extends BaseDO
	{
		
		public String placeName;
		public String secondaryAddress;
		public String address;
		public double lat;
		public double lng;
		public String placeId;
	}
	
	
}
