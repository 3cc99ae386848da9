package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This Do class contains outstanding data and its related values
 * This class also holds the statusCode,status,message. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class GetOutstandingDO extends BaseDO {
	public ArrayList<OutstandingDataDO> outstandingData = new ArrayList<>();
	/**
	 * statusCode is a string here, unlike most responses, so compare it as text.
	 */
	public String statusCode;
	public String status;
	public String message;

	public class OutstandingDataDO extends BaseDO {

		/**
		 * All amounts are strings as received, so convert them before doing any arithmetic.
		 */
		public String netOutstandingAmount;
		public String consecutive_Working_days;
		public String withdrawal_percent;
		public String widrawLimit;
		public String minimumAmountDueForDay;
	}

}
