/*
 * Wraps one service call's result: method names the ServiceMethods entry and data holds the
 * payload. responseMessage starts as a connectivity-error text and responseCode as 110. isError
 * starts false, so a caller reporting an error must set it.
 */
package com.quasavo.merumobile.dob.dataobjects;

import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

public class ResponseDO extends BaseDO {

	public ServiceMethods method;
	
	public Object data = null;
	public String responseMessage = "There seems to be some data connectivity issue with your network. Please check connection and try again.";
	public int responseCode = 110;
	public boolean isError = false;
}
