/*
 * Plain holder of a customer's details and show, no-show, sign and escort flags; the booleans
 * start false.
 */
package com.quasavo.merumobile.dataobject;

public class ETSAcceptDO {
    public String customerName;
    public String address;
    public boolean isNoShowClicked;
    public boolean isShowClicked;
    public boolean isNoShowBtnEnabled;
    public String mobileNo;
    public String pickupTime;
    public boolean isSignRequired;
    public boolean isEscort;
}
