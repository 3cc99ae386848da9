/*
 * Serializable job with a reference id, pickup and drop OTP strings, an ordered sequence list and
 * an Integer-keyed LinkedHashMap of passengers.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class M2MJobDo implements Serializable {
    public int state;
    public String jobId;
    public String uniqueId;
    public String bookingType;
    public String referenceId;
    public String pickupOtp;
    public String dropOtp;
    /**
     * Both collections are null until they are assigned.
     */
    public ArrayList<String> sequencePDList;
    public LinkedHashMap<Integer, M2MPassengerDO> linkedHashMapM2M;
}
