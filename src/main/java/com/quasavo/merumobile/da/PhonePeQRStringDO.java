/*
 * Holds a PhonePe QR reply: QR text, transaction id, status fields.
 */
package com.quasavo.merumobile.da;

public class PhonePeQRStringDO extends BaseDA{
	public String qrString;
	public String status;
	public String transactionId;
	public String message;
	public int statusCode;
}
