/*
 * Serializable response with a person id, name, role, user type, auth string, status, message and
 * status code.
 */
package com.quasavo.merumobile.dataobject;

public class ServiceResponseDO extends BaseDO {

    public int personid;
    public String name;
    public String role;
    public int userType;
    public String auth;
    public String status;
    public String message;
    public int statuscode;
}
