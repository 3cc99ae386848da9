/*
 * Holds a PhonePe transaction status reply: status, message, code, amount text.
 */
package com.quasavo.merumobile.da;

import com.quasavo.merumobile.dataobject.BaseDO;

public class PhonePeTrxnStatusDO extends BaseDO {
	public String status;
	public String message;
	public int statusCode;
	public String amount;
}
