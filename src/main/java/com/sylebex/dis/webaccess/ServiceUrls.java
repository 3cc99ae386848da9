/*
 * Holds the endpoint addresses used by the web-access code as static strings, each built by
 * joining a base address, an optional port and a path. The fields are set once, top to bottom,
 * when the class first loads. Fields without a public modifier can be read only inside this
 * package. Two addresses end in a query key, so callers append the value themselves.
 */
package com.sylebex.dis.webaccess;

public class ServiceUrls {

    /**
     * Not final, yet reassigning it after class load leaves every address below unchanged, because
     * they were concatenated during static initialization.
     */
    public static String DIS_BASE_URL = "https://dis.example";
    /**
     * Holds the same value as DIS_BASE_URL; the UPI addresses built from it add no port, so they
     * use the default HTTPS port, 443, not 7443.
     */
    public static String DIS_BASE_URLS = "https://dis.example";

    public static final boolean IS_LIVE_RAZORPAY = true;//Live

    /**
     * The leading colon is part of the value, so the base must not end in a slash: base + ":7443"
     * + "/PostDISDocuments".
     */
    public static final String PORT_NO = ":7443";

    public static final String UPLOAD_DOCUMENTS = DIS_BASE_URL
            + PORT_NO
            + "/PostDISDocuments";
    static final String AUTHORISE_DIS_DEVICE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISAuthoriseDevice";
    static final String REGISTER_DIS_DEVICE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISRegisterDevice";
    static final String GENERATE_OTP = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGenerateOTP";
    static final String VERIFY_OTP = DIS_BASE_URL
            + PORT_NO
            + "/PostDISVerfiyOTP";
    static final String GET_DEVICE_PROFILE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetDeviceProfile";
    static final String GET_PERSON_PROFILE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetPersonProfile";
    static final String GET_DOCUMENT_COUNT = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetDocumentCount";
    static final String GET_EARNINGS_SUMMARY = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetEarning";
    static final String GET_TRIP_SUMMARY = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetTripSummary";
    static final String GET_TRIP_DETAILS = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetTripDetails";
    static final String GET_STATEMENT_SUMMARY = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetStatementSummary";
    static final String GET_STATEMENT_DETAILS = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetStatementDetails";
    static final String GET_DOCUMENTS = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetDocuments";
    static final String GET_COMPLAINTS = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetComplaints";
    static final String GET_RATING = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetRating";
    static final String GET_SERVICE_TYPE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetServiceType";
    static final String POST_SERVICE_TYPE = DIS_BASE_URL
            + PORT_NO
            + "/PostDISRequestDB";
    static final String GET_MESSAGES = DIS_BASE_URL
            + PORT_NO
            + "/PostDISGetNotifications";
    static final String GET_FCM_TOKEN = DIS_BASE_URL
            + PORT_NO
            + "/PostDISFCMToken";

    static final String GET_OUTSTANDING_URL = DIS_BASE_URLS + "/PostUPIGetOutstandingDue";
    static final String INIT_UPI_TRANSACTION_URL = DIS_BASE_URLS + "/PostUPIInitPaymentRequest";
    static final String UPDATE_UPI_STATUS_URL = DIS_BASE_URLS + "/PostUPIInitPaymentResponse";
    static final String GET_UPI_TRANSACTION_SUMMARY = DIS_BASE_URLS + "/PostUPIGetTxnHistory";
    static final String GENERATE_AUTH = DIS_BASE_URL
            + PORT_NO
            + "/PostDISRegisterDriverPartner";

    /**
     * Wraps a PDF address inside an embedded document-viewer address, with the spaces in the file
     * name written as %20.
     */
    public static String MERU_QUALITY_POLICY_URL = "http://drive.google.com/viewerng/viewer?embedded=true&url=http://storage.example/assets/advertisements/Subscriber%20Quality%20Enforcement%20%20Rating%20Policy%20-%20Ver9.pdf";

    public static String LAMP_BASE_URL = "https://lamp.example/api";
    /**
     * Must stay below LAMP_BASE_URL, because static fields initialize in textual order and a base
     * declared later would still be null, putting "null" into the address.
     */
    public static String CHEK_FORCE_UPDATE_URL = LAMP_BASE_URL + "/shikhar_app/check_version";

    public static String RAZORPAY_ORDER_API = "https://api.razorpay.com/v1/orders";

    public static String MANTHAN_BASE_URL = "https://mobile.example/";
    /**
     * MANTHAN_BASE_URL already ends in a slash, so the paths joined to it start without one.
     */
    static String BOOKING_DETAILS_API_URL = MANTHAN_BASE_URL + "DISInfo/V1/BookingDetails";
    static String GET_CABS_INFORMATION_API_URL = MANTHAN_BASE_URL + "DISInfo/V1/SpInfo";


    /**
     * Kept as a bare suffix so it can be joined to a base; it ends in "DeviceId=", so the caller
     * appends the device id.
     */
    public static String TRACK_MY_CAB_LIVE_EXTENSION = "CabTrackWACS/GetTrackMyCab.svc/rest/TrackMyCab?DeviceId=";
    public static String TRACK_MY_CAB_URL = ServiceUrls.MANTHAN_BASE_URL + TRACK_MY_CAB_LIVE_EXTENSION;

    public static String GET_DEMAND_SUPPLY_DETAIL = MANTHAN_BASE_URL + "DemandSupplyToShikhar/V1/GetDemandDetails";
    public static String GET_CANCELLED_TRIPS = MANTHAN_BASE_URL + "CDSCancelledJobs/V1/CancelledJobDetails";

    /**
     * The read and write credit-limit addresses share the DIS base and port and differ only in the
     * DISGet or DISPost path.
     */
    public static String GET_FLEXIBLE_CREDIT_LIMIT_DATA = DIS_BASE_URL + PORT_NO + "/DISGetCreditBalanceLimit";

    public static String POST_FLEXIBLE_CREDIT_LIMIT_DATA = DIS_BASE_URL + PORT_NO + "/DISPostCreditBalanceLimit";

    public static String RAZOR_PAY_WEB_URL = MANTHAN_BASE_URL + "MeruPaymentWeb/RazorPayment";

    /**
     * Built without PORT_NO, so, like the UPI addresses, it goes to the default port.
     */
    public static String GET_WITHDRAW_REQUEST = DIS_BASE_URL + "/DriverWithdrawalRequest";

    public static String POST_SELECTED_SERVICES = MANTHAN_BASE_URL + "CabServices/V1/PostSecondaryBusinessService";

    public static String GET_SELECTED_SERVICES = MANTHAN_BASE_URL + "/CabServices/Allservices/";

    public static String GET_CREATE_ORDER_ID = MANTHAN_BASE_URL + "MeruPaymentApp/CreateOrder";

    public static String GET_PAYMENT_STATUS = MANTHAN_BASE_URL + "MeruPaymentApp/SuccessCallBack";


    /**
     * Ends in "cabno=" for the caller's cab number; POST_SELECTED_CAB_CAT uses the same path
     * without the query.
     */
    public static String GET_SELECTED_CAB_CAT = MANTHAN_BASE_URL + "DriverAppIntegrations/BrandInfo?cabno=";

    public static String POST_SELECTED_CAB_CAT = MANTHAN_BASE_URL + "DriverAppIntegrations/BrandInfo";

}
