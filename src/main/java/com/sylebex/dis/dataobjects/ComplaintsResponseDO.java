package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class of response holding one arraylist of complaintsList data holding
 * This class also holds the statuscode. This value should be used
 * as Response status related to the Api call for User interaction
 */

public class ComplaintsResponseDO extends BaseDO {
	/**
	 * Status code of the call, together with the complaint rows as title and value pairs.
	 */
	public int statuscode;
	public ArrayList<TableDO> complaintsList = new ArrayList<>();
}
