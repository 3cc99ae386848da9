/*
 * Gathers app-wide constants: intent keys, network timeouts, server status and local exception
 * codes, dry-kilometre state labels and prompts, and OTP counters and limits. The fields without
 * final are mutable process-wide state that any class can read or change.
 */
package com.quasavo.merumobile.utils;

public class AppConstants {
    public static final String STR_INTENT_FOR_OVERLAYT_PERMISSION = "overlay_permission_granted";
    public static final String STR_PERMISSION_BTN_LABEL = "permission_btn_label";
    /**
     * Not final, so this flag is shared mutable state rather than a constant.
     */
    public static boolean timeUpdate = false;
    public static final String CHANNELID_SNAPTOROAD = "31";
    public static final String CHANNELID_DISTANCEMATRIX = "106";
    public static final String UTF_8 = "UTF-8";//Charset Encoding
    public static final String CHANNEL = "8";
    public static final int S2RDIST = 500;
    public static final int S2RMIN = 2;
    public static final int LONG = 1;
    public static final int SHORT = 0;
    /**
     * Both timeouts are in milliseconds: 120000 is 120 s to connect, and the read timeout of
     * 115000 is 5 s shorter.
     */
    public static final int CONNECTION_TIMEOUT = 120000;// in millieseconds
    public static final int READ_TIMEOUT = 115000;// in millieseconds
    public static final String DAILOG_TITLE = "No Internet";
    public static final String DAILOG_MESSAGE = "Please check your internet connection";
    /**
     * SUCCESS through NOT_FOUND sit in the 200–409 range, and the exception codes below use
     * 100–110, so the two sets never overlap within this class.
     */
    public static final int SUCCESS = 200;
    public static final int ALRESDY_REGISTERED = 201;
    public static final int FAILURE = 400;
    public static final int UNAUTHORISE_ACCESS = 401;
    public static final int NOT_FOUND = 409;
    /**
     * Each of 100–107 marks one exception kind, and 110 (EXCEPTION) covers any other failure.
     */
    public static final int PARSE_EXCEPTION = 100;
    public static final int UNKNOWNHOST_EXCEPTION = 101;
    public static final int SOCKET_EXCEPTION = 102;
    public static final int CONNECT_EXCEPTION = 103;
    public static final int SSLEXCEPTION = 104;
    public static final int SSLHANDSHAKEEXCEPTION = 105;
    public static final int SOCKETTIMEOUTEXCEPTION = 106;
    public static final int CONNECTIONTIMEOUTEXCEPTION = 107;
    public static final int EXCEPTION = 110;
    public static final int LOCATION_CHANGE_CHK_TIME = 5;
    public static final int LOCATION_DIST_TIME = 2;

    public static String EXTRA_JOBDO = "jobdetail_do";
    public static final String AIRPORT_OTP = "Enter OTP";
    /**
     * The DRY_ strings from DRY_FREE to DRY_HOME are state labels, DRY_START_TRIP through
     * DRY_LOGOUT_FROM_APP are user prompts, and DRY_LOGOUT is a label.
     */
    public static final String DRY_FREE = "Free";
    public static final String DRY_START = "StartDryKm";
    public static final String DRY_END = "EndDryKm";
    public static final String DRY_ANCHOR = "ReachedAnchorLocation";
    public static final String DRY_HOME = "Home";
    public static final String DRY_START_TRIP = "Please click on End Dry KMS button and start the trip";
    public static final String DRY_OFFLINE_APP = "Please click on End Dry KMS button to be offline";
    public static final String DRY_LOGOUT_FROM_APP = "Please click on End Dry KMS button to Logout from app";
    public static final String DRY_LOGOUT = "Logout";
    /**
     * The click and time counters start at 0 beside limits of 5, and the limits are not final
     * either.
     */
    public static int DELHI_OTP_CLICK = 0;
    public static long DELHI_OTP_CLICK_LIMIT = 5;
    public static long DELHI_OTP_TIME = 0;
    public static long DELHI_OTP_TIME_LIMIT = 5;

    public static int IS_TOLL_APPLIED = 1;
    public static int IS_TOLL_APPLIED_BH = 1;
    public static int IS_AUTOMCATIC_TIME_ALERT_SHOWN = 0;
    /**
     * Mutable global flag. Every reader sees the last value written by any caller.
     */
    public static boolean IS_SERVER_DOWN = false;
    /**
     * 86400000 ms is 24 × 60 × 60 × 1000, one day.
     */
    public static long TIME_DIFFERENCE = 86400000;
    public static int SET_LOCANDFARE_TIME = 10;
    public static int SPLASH_TIME_OUT = 3000;

    public static String ZENDRIVE_KEY = "YOUR_ZENDRIVE_KEY";

}
