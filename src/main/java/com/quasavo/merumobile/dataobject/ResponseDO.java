/*
 * Result envelope that pairs a URL and a ServiceMethods value with untyped data, a response code,
 * status and message texts.
 */
package com.quasavo.merumobile.dataobject;

import com.quasavo.merumobile.webaccess.ServiceMethods;

public class ResponseDO {
    public String url;
    /**
     * Because this is an Object, readers must cast it to the type they expect.
     */
    public Object data = null;
    /**
     * An unfilled response keeps this connectivity text even though isError stays false.
     */
    public String responseMsg = "There seems to be some data connectivity issue with your network. Please check connection and try again.";
    public boolean isError = false;
    public String title;
    public String txt1,txt2,txt3;
    public int responseCode;
    public String status;
    public ServiceMethods method;
    public double totalfare = 0.0;
    public String isEnable;
    public String SyncDate;
}
