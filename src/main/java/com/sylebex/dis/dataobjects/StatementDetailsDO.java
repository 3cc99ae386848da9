package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This DO class contains statement details
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */
public class StatementDetailsDO extends BaseDO {
	/**
	 * The amount is kept as the string sent, so convert it before using it in any calculation.
	 */
	public class StatementDetails extends BaseDO {

		public String date;
		public String type;
		public String ammount;
		public String comment;
	}

	public ArrayList<StatementDetails> statementDetailsData = new ArrayList<>();
	public int statuscode;
	public String message;
	public String status;

}
