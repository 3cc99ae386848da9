package com.sylebex.dis.utility;

/**
 * holds all the application extras
 *
 */

public class Extras {
    /**
     * Keys for Intent extras; a sender and its receiver must use the same key, so changing a value
     * breaks the link between screens.
     */
    public static final String EXTRA_NAVIGATION_PICKUP_ADDR = "pickUpAddress";
    public static final String EXTRA_CURRENT_LAT_LNG = "currentLatLng";
    public static final String EXTRA_CURRENT_AND_PICKUP_LAT_LNG = "currentPickupLatLng";
    public static final String EXTRA_CAR_POP_UP_DATA = "carsData";
    public static final String EXTRA_DRIVER_POP_UP_DATA = "driverData";
    public static final String EXTRA_DRIVERR_POP_UP_HASHMAP_DATA = "hmDriverData";
    public static final String EXTRA_TRIP_DATA = "tripData";
    public static final String EXTRA_SITE_DATA = "siteData";
    /**
     * Tells the receiving screen it was opened from the lock flow.
     */
    public static final String EXTRA_IS_FROM_LOCK = "isfromlock";
    public static final String EXTRA_BOOKING_DETAIL_DATA = "bookingDetailData";
    public static final String EXTRA_SP_ID = "selectedSp";
    public static final String EXTRA_SELECTED_CAR = "selectedCarNo";
    public static final String EXTRA_SELECTED_DRIVER = "selectedPersonId";
    public static final String EXTRA_SELECTED_DRIVER_NAME = "selectedPersonName";
    public static final String EXTRA_SITE_NAME = "selectedSiteName";
    public static final String EXTRA_SP_NAME = "spName";
    public static final String EXTRA_PERSON_CONTACT_NO = "personContactNo";
    // Constant to maintain person data
    public static final String EXTRA_PERSON_DATA = "personData";
    // Constant to maintain role data
    public static final String EXTRA_ROLE_DATA = "200";
    // Constant to maintain role
    public static final String EXTRA_ROLE = "200";
    // Constant to maintain person who logged in from phone
    public static final String EXTRA_SP_B2C = "0";
    //  Constant to maintain person who logged in is B2C -0 and B2B - 1
    public static final String EXTRA_IS_B2C = "isb2b";
    // Constant to maintain verify otp response in json
    public static final String EXTRA_VERIFY_OTP_DATA = "verifyOtpData";
    // Constant to maintain UPI Account Kind
    public static final String EXTRA_UPI_ACC_MANAGEMENT = "accManagement";
    // Constant to maintain UPI Account Type
    public static final String EXTRA_ACC_MANAGEMENT_TYPE = "accManagementType";
    // Constant to maintain UPI M_PIN
    public static final String EXTRA_UPI_SET_M_PIN = "setMPin";
    // Constant to maintain floating icon clicked
    public static final String EXTRA_FLOATING_ICON_CLICK_FLAG = "FloatingIconClickFlag";
}
