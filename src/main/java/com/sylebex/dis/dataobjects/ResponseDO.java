package com.sylebex.dis.dataobjects;

import com.sylebex.dis.webaccess.ServiceMethods;

/**
 * This dataObject is used in generic service call.
 * This is a response object of generic service call.
 * In this class data is of type object. It depends on the service 
 * which data object to be parsed to this data member.
 * This class also holds the response code,
 * response message related to the API call
 */

public class ResponseDO extends BaseDO {

	/**
	 * These defaults describe a network failure, so a response that is never filled in reads as a
	 * connectivity error with code 110.
	 */
	public String responseMessage = "There seems to be some data connectivity issue with your network. Please check connection and try again.";

	/**
	 * The caller casts data to the DO type that matches method.
	 */
	public Object data = null;

	public int responseCode = 110;

	public ServiceMethods method;

	public boolean isError = false;

}
