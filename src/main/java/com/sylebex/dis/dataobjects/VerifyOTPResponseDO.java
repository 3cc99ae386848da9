/*
 * Carries the string fields and numeric status code of an OTP verification response.
 */
package com.sylebex.dis.dataobjects;

public class VerifyOTPResponseDO extends BaseDO {

    public String name,role,loginPersonId,status,auth,message;
    public int statuscode;
}
