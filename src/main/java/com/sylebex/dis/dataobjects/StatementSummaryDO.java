package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 * This DO class contains statementSummary data related to statement
 * The DO class contains out standings data, debit data, credit data, statement data
 */

public class StatementSummaryDO extends BaseDO {
	/**
	 * All four tables start empty and hold TableIntDataDO rows.
	 */
	public ArrayList<TableIntDataDO> outStandingDataDOs = new ArrayList<>();
	public ArrayList<TableIntDataDO> debitDataDOs = new ArrayList<>();
	public ArrayList<TableIntDataDO> creditDataDOs = new ArrayList<>();
	public ArrayList<TableIntDataDO> statementDOs = new ArrayList<>();
	public int statuscode;
	public String message;
	public String status;
}
