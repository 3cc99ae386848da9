/*
 * Base for the UPI request and response objects, extending BaseDO with ten free-form string
 * fields; the first eight start null and the last two default to "NA".
 */
package com.sylebex.dis.upi_integration;

import com.sylebex.dis.dataobjects.BaseDO;

public class UPIBaseDO extends BaseDO{

    public String additionField1;

    public String additionField2;

    public String additionField3;

    public String additionField4;

    public String additionField5;

    public String additionField6;

    public String additionField7;

    public String additionField8;

    public String additionField9 = "NA";

    public String additionField10 = "NA";
}
