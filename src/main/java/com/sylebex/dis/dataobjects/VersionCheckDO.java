/*
 * Holds version check response fields; unlike the other holders, statusCode here is a String.
 */
package com.sylebex.dis.dataobjects;

public class VersionCheckDO extends BaseDO {

    public String MSmessage,PlayUrl,message,statusCode,status,Title,button1Label,button2Label,MScode;
}
