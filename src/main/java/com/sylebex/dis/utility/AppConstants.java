/*
 * Holds app-wide settings: identifiers and versions, HTTP status codes, internal error codes for
 * network failures, timeouts and request codes. The error codes 100 to 110 sit apart from the HTTP
 * codes 200, 400 and 401, so one int can carry either kind without a clash.
 */
package com.sylebex.dis.utility;

public class AppConstants {

    /**
     * Not final, so any code can change the 3000 ms splash delay at run time.
     */
    public static int SPLASH_TIME_OUT = 3000;

    public static final int statuscode = 0;

    public static final String APP_ID = "com.sylebex.dis";

    public static final String APP_VERSION = "1.0";

    public static final String DIS_APP_VERSION = "10";

    public static final String DIS_API_VERSION = "1.1.5";

    /**
     * Computed in int arithmetic as 86,400,000 ms, well below the int limit, then widened to long;
     * like the splash delay, it is not final.
     */
    public static long TIME_DIFFERENCE = 24*60*60*1000; // 24 hours

    /**
     * network request status codes
     */
    public static final int SUCCESS = 200;

    public static final int UNAUTHORIZED_ACCESS = 401;

    public static final int FAILURE = 400;

    /**
     * Error status codes
     */
    public static final int PARSE_EXCEPTION = 100;

    public static final int UNKNOWN_HOST_EXCEPTION = 101;

    public static final int SOCKET_EXCEPTION = 102;

    public static final int CONNECT_EXCEPTION = 103;

    public static final int SSLEXCEPTION = 104;

    public static final int EXCEPTION = 110;

    /**
     *  token
     */

    public static final String UNAUTHORISED_ACCESS_STRING = "unauthorized";

    /**
     * network request time out
     */

    public static final String UTF_8 = "UTF-8";

    /**
     * 120,000 ms to connect; the read timeout below is 115,000 ms, which is 5 seconds shorter.
     */
    public static final int CONNECTION_TIMEOUT = 120 * 1000;

    public static final int READ_TIMEOUT = 115 * 1000;

    /**
     * in-app update request code
     */

    public static final int INTENT_PLAYSTORE_UPDATE = 777;

    public static final int TRANSACTION_SUMMARY_ACTION = 123321;

    public static final String RAZORPAY_EMAIL = "payments@merchant.example";
}
