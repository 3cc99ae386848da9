package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This DO class is for flexible credit limit responses
 * This class holds Credit Limit Data and some extra fields to handle thta data
 * Error status and its message are also in this class
 */

public class FlexibleCreditLimitDO extends BaseDO {

    public class CreditLimitData {

        public String carNo;
        public int lowerLimit;
        public int upperLimit;
        public int changedCreditLimit;
        /**
         * This field is set from the constructor's tickTextInterval parameter.
         */
        public int tickTextDrawInterval;
        public String cardInfo;
        public int seekBarMultiplier;
        public int seekBarCreditLimit;
        public boolean allowToPostData;

        /**
         * changedCreditLimit, cardInfo and allowToPostData are not set here, so they start at 0,
         * null and false.
         */
        public CreditLimitData(String carNo, int lowerLimit, int upperLimit, int seekBarMultiplier, int seekBarCreditLimit,
                               int tickTextInterval) {
            this.carNo = carNo;
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.seekBarMultiplier = seekBarMultiplier;
            this.seekBarCreditLimit = seekBarCreditLimit;
            this.tickTextDrawInterval = tickTextInterval;
        }
    }

    /**
     * Starts empty. Each carNo gets one entry, filled in by the caller.
     */
    public ArrayList<CreditLimitData> creditLimitData = new ArrayList<>();
    public int responseCode;
    public boolean creditEditStatus;
    public String status;
    public String message;
}
