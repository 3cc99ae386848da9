/*
 * Holds UPI transaction summary rows, each a TransactionDO of string fields, with status code,
 * status text and message; the constructor starts the list empty.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

public class UPITransactionSummaryDO extends BaseDO{

    public ArrayList<TransactionDO> transactionSummaryData;
    public int statuscode;
    public String status;
    public String message;

    /**
     * Non-static inner class, so each row needs an enclosing UPITransactionSummaryDO instance to
     * be created.
     */
    public class TransactionDO extends BaseDO {
        public String txndate,merchanttxnid,txnAmoutn,trxnStatusDesc,status;
    }

    public UPITransactionSummaryDO(){
        transactionSummaryData = new ArrayList<>();
    }
}
