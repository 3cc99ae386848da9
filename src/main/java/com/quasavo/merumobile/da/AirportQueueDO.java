package com.quasavo.merumobile.da;

/**
 * Carries three strings, response, code and message, and has no logic.
 */
public class AirportQueueDO {
	public String response;
	public String code;
	public String message;
}
