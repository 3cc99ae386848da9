package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class of response holding one arraylist of tripData data holding
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class EarningsSummaryDO extends BaseDO {
	/**
	 * Status fields together with the trip rows as TableIntDataDO entries.
	 */
	public int statuscode;
	public ArrayList<TableIntDataDO> tripData = new ArrayList<>();
	public String status;
	public String message;
}
