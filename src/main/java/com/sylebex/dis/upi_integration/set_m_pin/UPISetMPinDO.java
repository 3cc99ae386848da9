/*
 * Request object for setting an M-PIN, with the same four fields as account management.
 */
package com.sylebex.dis.upi_integration.set_m_pin;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPISetMPinDO extends UPIBaseDO{

    public String mid;

    public String merchantKey;

    public String virtualAddress;

    public String merchantTxnID;

}
