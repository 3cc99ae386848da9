/*
 * Response object for the set-M-PIN call; each field has the same name as its M_PIN_RESPONSE_ key
 * in UPIConstants.
 */
package com.sylebex.dis.upi_integration.set_m_pin;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPISetMPinResponseDO extends UPIBaseDO{

    public String status;

    public String statusdesc;

    public String pgMeTrnRefNo;

    public String yblRefId;

    public String virtualAddress;

    public String accName;

    public String accountNo;

    public String ifsc;

    public String date;
}
