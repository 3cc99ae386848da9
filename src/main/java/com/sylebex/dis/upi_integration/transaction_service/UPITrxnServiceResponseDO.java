/*
 * Response object for the transaction service; each field takes its name from a TS_RESPONSE_ key
 * in UPIConstants, except statusCode, whose key there is "status".
 */
package com.sylebex.dis.upi_integration.transaction_service;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPITrxnServiceResponseDO extends UPIBaseDO{

    public String pgMeTrnRefNo;

    public String statusCode;

    public String statusDesc;

    public String responsecode;

    public String orderNo;

    public String npciTxnId;

    public String approvalCode;

    public String txnAmount;

    public String refId;

    public String payerAccountNo;

    public String payerAccName;

    public String payerIfsc;

    public String payerVA;

    public String tranAuthdate;

}
