/*
 * Response object for account management; its fields mirror the set-M-PIN response, including a
 * date field whose key in UPIConstants is "registrationDate".
 */
package com.sylebex.dis.upi_integration.account_management;

import com.sylebex.dis.upi_integration.UPIBaseDO;

public class UPIAccountManagementResponseDO extends UPIBaseDO{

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
