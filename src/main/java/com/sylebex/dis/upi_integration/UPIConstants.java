/*
 * Holds the string keys used to build and read UPI service payloads, grouped into set-M-PIN,
 * account management, additional fields, transaction requests and transaction responses. Every
 * member is a public static final String, so nothing here changes at run time. Several groups
 * repeat the same key text, such as "mid", "merchantKey" and "virtualAddress", so a constant's
 * group tells which call it belongs to, not that its value is distinct.
 */
package com.sylebex.dis.upi_integration;

public class UPIConstants {

    /**
     * ------------------------------------------------------------------------
     * -------- Payment Gateway Constants
     * ------------------------------------------------------------------------
     * --------
     */

    public static final String M_PIN_MID = "mid";

    /**
     * Each value in this group matches a field name in UPISetMPinDO or UPISetMPinResponseDO, so
     * keep both sides identical when renaming either one.
     */
    public static final String M_PIN_MERCHANT_KEY = "merchantKey";

    public static final String M_PIN_VIRTUAL_ADDR = "virtualAddress";

    public static final String M_PIN_TRXN_REFERENCE = "merchantTxnID";

    public static final String M_PIN_RESPONSE_STATUS = "status";

    public static final String M_PIN_RESPONSE_STATUS_DESCRIPTION = "statusdesc";

    public static final String M_PIN_RESPONSE_MERCHANT_TRXN_REFERENCE = "pgMeTrnRefNo";


    public static final String M_PIN_RESPONSE_YBL_REFERENCE_ID = "yblRefId";

    public static final String M_PIN_RESPONSE_VIRTUAL_ADDRESS = "virtualAddress";

    public static final String M_PIN_RESPONSE_PAYER_ACCOUNT_NAME = "accName";

    public static final String M_PIN_RESPONSE_PAYER_ACCOUNT_NO = "accountNo";

    public static final String M_PIN_RESPONSE_PAYER_IFSC = "ifsc";

    /**
     * Set-M-PIN responses name their date "date", while the account management group uses
     * "registrationDate" for its date key.
     */
    public static final String M_PIN_RESPONSE_DATE = "date";




    /**
     * account management
     */

    public static final String ACCOUNT_MANAGEMENT_MERCHANT_MID = "mid";

    /**
     * Same key text as the set-M-PIN request keys; the four request keys here line up with the
     * four fields of UPIAccountManagementDO.
     */
    public static final String ACCOUNT_MANAGEMENT_MERCHANT_KEY = "merchantKey";

    public static final String ACCOUNT_MANAGEMENT_MERCHANT_TRXN_REFERENCE = "merchantTxnID";

    public static final String ACCOUNT_MANAGEMENT_VIRTUAL_ADDRESS = "virtualAddress";

    /**
     * UPIAccountManagementResponseDO keeps its date in a field named date, so this key's text is
     * not the same as that field name.
     */
    public static final String ACCOUNT_MANAGEMENT_RESPONSE_REGISTRATION_DATE = "registrationDate";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_STATUS = "status";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_STATUS_DESCRIPTION = "statusdesc"; //Status description, it can be either failed or success

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_MERCHANT_TRXN_REFERENCE = "pgMeTrnRefNo";


    /**
     * The remaining response keys share their text with the set-M-PIN response keys, so both
     * response objects use the same field names for them.
     */
    public static final String ACCOUNT_MANAGEMENT_RESPONSE_YBL_REFERENCE_ID = "yblRefId";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_VIRTUAL_ADDRESS = "virtualAddress";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_PAYER_NAME = "accName";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_PAYER_ACCOUNT_NO = "accountNo";

    public static final String ACCOUNT_MANAGEMENT_RESPONSE_PAYER_IFSC = "ifsc";

    /**
     * additional details ...
     */
    public static final String ADDITIONAL_FIELD_1 = "add1";

    /**
     * Ten keys, add1 to add10, the same count as the additionField1 to additionField10 members of
     * UPIBaseDO that every request and response object here inherits.
     */
    public static final String ADDITIONAL_FIELD_2 = "add2";

    public static final String ADDITIONAL_FIELD_3 = "add3";

    public static final String ADDITIONAL_FIELD_4 = "add4";

    public static final String ADDITIONAL_FIELD_5 = "add5";

    public static final String ADDITIONAL_FIELD_6 = "add6";

    public static final String ADDITIONAL_FIELD_7 = "add7";

    public static final String ADDITIONAL_FIELD_8 = "add8";

    public static final String ADDITIONAL_FIELD_9 = "add9";

    public static final String ADDITIONAL_FIELD_10 = "add10";

    /**
     * Transaction Service Request Parameters
     */
    public static final String TRANSACTION_SERVICE_MID = "mid";

    /**
     * Values in this group match the field names of UPITransactionServiceDO one for one, including
     * spellings such as "payeeAccntNo" and "whitelistedAccnts".
     */
    public static final String TRANSACTION_SERVICE_MERCHANT_KEY = "merchantKey";

    public static final String TRANSACTION_SERVICE_TRANSACTION_TYPE = "transactionType"; // 1 -> Collect 2 -> Pay

    public static final String TRANSACTION_SERVICE_MERCHANT_TRN_REFERENCE = "merchantTxnID"; // Mandatory parameter for collect

    public static final String TRANSACTION_SERVICE_PAYEE_NAME = "payeeName";

    public static final String TRANSACTION_SERVICE_PEYEE_PAYMENT_ADDR = "payeePayAddress";

    public static final String TRANSACTION_SERVICE_PAYEE_MOBILE_NO = "payeeMobileNo";

    public static final String TRANSACTION_SERVICE_PAYEE_AADHAAR_NO = "payeeAadhaarNo";

    public static final String TRANSACTION_SERVICE_PAYEE_ACCOUNT_NO = "payeeAccntNo";

    public static final String TRANSACTION_SERVICE_PAYEE_IFSC = "payeeIFSC";

    public static final String TRANSACTION_SERVICE_PAYEE_MMID = "payeeMMID";

    public static final String TRANSACTION_SERVICE_PAYER_MOBILE_NO = "payerMobileNo";

    public static final String TRANSACTION_SERVICE_PAYER_AADHAAR_NO = "payerAadhaarNo";

    public static final String TRANSACTION_SERVICE_PAYER_ACCOUNT_NO = "payerAccntNo";

    public static final String TRANSACTION_SERVICE_PAYER_IFSC = "payerIFSC";

    public static final String TRANSACTION_SERVICE_PAYER_PAYMENT_ADDR = "payerPaymentAddress"; // payerPaymentAddress (UPI/IMPS/NEFT)

    public static final String TRANSACTION_SERVICE_PAYER_MMID = "payerMMID";

    /**
     * The amount travels under a string key and UPITransactionServiceDO also holds it as a String,
     * so these classes apply no numeric format or range.
     */
    public static final String TRANSACTION_SERVICE_AMOUNT = "amount";

    public static final String TRANSACTION_SERVICE_TRN_DESCRIPTION = "transactionDesc";

    public static final String TRANSACTION_SERVICE_EXPIRY_TIME = "expiryTime";

    public static final String TRANSACTION_SERVICE_MERCHANT_CATEGORY_CODE = "merchantCatCode";

    public static final String TRANSACTION_SERVICE_PAYMENT_TYPE = "paymentType";

    public static final String TRANSACTION_SERVICE_WHITE_LISTED_ACCOUNT = "whitelistedAccnts";

    public static final String TRANSACTION_SERVICE_CURRENCY = "currency";

    public static final String TRANSACTION_SERVICE_APP_NAME = "appName";

    public static final String TRANSACTION_SERVICE_REF_URL = "refurl";

    public static final String TRANSACTION_SERVICE_SUB_MERCHANT_ID = "subMerchantID";


    /**
     * response received from the Transaction Collect service.
     */

    public static final String TS_RESPONSE_TRNX_REFERENCE = "pgMeTrnRefNo";

    /**
     * UPITrxnServiceResponseDO keeps this value in its statusCode field; every other key in this
     * group has the same text as its field name there.
     */
    public static final String TS_RESPONSE_STATUS = "status";

    /**
     * Capital D, unlike the "statusdesc" keys of the set-M-PIN and account management groups; Java
     * strings are case-sensitive, so these are different keys.
     */
    public static final String TS_RESPONSE_STATUS_DESCRIPTION = "statusDesc";

    public static final String TS_RESPONSE_CODE = "responsecode";

    public static final String TS_RESPONSE_MERCHANT_TRNX_REFERENCE = "orderNo";

    public static final String TS_RESPONSE_NCPI_UPI_TRNX_ID = "npciTxnId"; //Bank's UPI transaction number for all UPI transactions

    public static final String TS_RESPONSE_APPROVAL_NO = "approvalCode";//Approval number generated for the transaction(For approved status) and null if failed

    /**
     * The response reports the amount under "txnAmount", not the request key "amount".
     */
    public static final String TS_RESPONSE_AMOUNT = "txnAmount";

    public static final String TS_RESPONSE_REFERENCE_ID = "refId";

    public static final String TS_RESPONSE_PAYER_ACCOUNT_NO = "payerAccountNo"; // payer Bank account number

    public static final String TS_RESPONSE_PAYER_NAME = "payerAccName";

    public static final String TS_RESPONSE_PAYER_IFSC = "payerIfsc";

    public static final String TS_RESPONSE_PAYER_VIRTUAL_ADDR = "payerVA";// payer virtual address

    public static final String TS_RESPONSE_TRNX_AUTH_DATE = "tranAuthdate"; // Transaction Authorization date


}
