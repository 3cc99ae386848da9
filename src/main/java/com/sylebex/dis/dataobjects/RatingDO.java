package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class of response holding one arraylist of rating data holding
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class RatingDO extends BaseDO {

	/**
	 * The ratings are kept as strings, as received.
	 */
	public class RatingDataDO extends BaseDO {


		public String mCabRatingNo;
		public String mDriverRatingNo;
		public String mRatingDate;
		public String mCabRegistration;
		public String mDriverId;

	}

	/**
	 * Starts empty and holds one entry per rating row.
	 */
	public ArrayList<RatingDataDO> tripDetailsDataDO= new ArrayList<>();
	public int statuscode;
	public String message;
	public String  status;

}
