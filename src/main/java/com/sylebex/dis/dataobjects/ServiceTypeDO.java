package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class to get Service type from service
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class ServiceTypeDO extends BaseDO {
	/**
	 * Starts empty. Each entry pairs a service type with a request reason.
	 */
	public ArrayList<ServiceTypeDataDO> serviceTypeData = new ArrayList<>();
	public String message;
	public String status;
	public int statuscode;

	public class ServiceTypeDataDO extends BaseDO {


		public String serviceTypeName;
		public String serviceTypeNo;
		public String requestReasonNo;
		public String reason;
	}

}
