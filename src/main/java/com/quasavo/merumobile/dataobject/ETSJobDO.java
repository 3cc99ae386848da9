/*
 * Serializable job whose passengers are held in an Integer-keyed LinkedHashMap, which keeps them
 * in insertion order.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ETSJobDO implements Serializable {
    public int state;
    public String jobId;
    public String uniqueId;
    public String bookingType;
    public String serviceTypePickORDrop;
    /**
     * This map is null until assigned, because the object does not create it.
     */
    public LinkedHashMap<Integer, ETSPassengerDO> linkedHashMapETS;
    public int noShowTime;

}
