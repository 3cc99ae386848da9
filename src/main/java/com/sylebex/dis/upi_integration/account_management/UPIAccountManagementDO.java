/*
 * Request object for account management, holding merchant credentials, a transaction reference and
 * the virtual address.
 */
package com.sylebex.dis.upi_integration.account_management;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPIAccountManagementDO extends UPIBaseDO{

    public String mid;

    public String merchantKey;

    public String merchantTxnID;

    public String virtualAddress;
}
