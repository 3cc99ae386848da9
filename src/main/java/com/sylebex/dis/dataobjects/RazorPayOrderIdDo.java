package com.sylebex.dis.dataobjects;

import org.json.JSONObject;

/**
 * This dataObject class for response for Razor pay OrderId
 * This class holds the order details including its status
 */

public class RazorPayOrderIdDo extends BaseDO {
    public String id;
    public String entity;
    public String status;
    public String amount;
    public String amount_paid;
    public String amount_due;
    public String currency;
    public String receipt;
    public String offer_id;
    /**
     * JSONObject is not Serializable, so serializing this object fails when notes is set.
     */
    public JSONObject notes;
    public int attempts;
    /**
     * Boxed Long, so it is null when the field is absent.
     */
    public Long created_at;


}
