/*
 * Request object for the transaction service, with one field per TRANSACTION_SERVICE_ key in
 * UPIConstants under the same name. Every value, the amount and expiry time included, is held as a
 * String and starts null, so any field that is not set stays null. Payee and payer details sit
 * side by side, each with mobile, Aadhaar, account, IFSC, MMID and payment address fields.
 */
package com.sylebex.dis.upi_integration.transaction_service;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPITransactionServiceDO extends UPIBaseDO{

    public String mid;

    public String merchantKey;

    public String transactionType;

    public String merchantTxnID;

    public String payeeName;

    public String payeePayAddress;

    public String payeeMobileNo;

    public String payeeAadhaarNo;

    public String payeeAccntNo;

    public String payeeIFSC;

    public String payeeMMID;

    public String payerMobileNo;

    public String payerAadhaarNo;

    public String payerAccntNo;

    public String payerIFSC;

    public String payerPaymentAddress;

    public String payerMMID;

    /**
     * Plain text, not a number; this class does no parsing or range check on it.
     */
    public String amount;

    public String transactionDesc;

    public String expiryTime;

    public String merchantCatCode;

    public String paymentType;

    public String whitelistedAccnts;

    public String currency;

    public String appName;

    public String refurl;

    public String subMerchantID;
}
