/*
 * Maps each ServiceMethods request code to a full web-service URL. getApiURL picks one of five
 * base addresses (HOST_URL, HOST_URL_MANTHAN, DIS_BASE_URL, SALES_BASE_URL or HOST_URL_NODE_JS)
 * and appends an endpoint path constant to it. Callers get the shared instance from getInstance
 * and then call getApiURL. The instance has no fields of its own, so every result comes from
 * static fields read at the moment of the call. Any non-final field that other code reassigns
 * changes every URL built after that. A code with no matching case yields null.
 */
package com.quasavo.merumobile.webaccess;

/**
 * responsible to url of an active webservice to contact
 *
 */
public class ServiceUrls {
    /**
     * These four paths are private, so they are reachable only through getApiURL, which appends
     * them to HOST_URL. Each path starts with a slash because HOST_URL has no trailing slash, and
     * the joined URL gets exactly one separator.
     */
    private static final String LOGIN = "/driver/login";
    private static final String REGISTER = "/driver/register";
    private static final String VALIDATE_ADMIN = "/driver/admin";
    private static final String CHECK_VERSION = "/driver/release";
    /**
     * These public paths start with a slash but getApiURL never uses them, so any code that reads
     * them must join them to a base address itself.
     */
    public static final String GET_API_KEY = "/driver/details";
    public static final String GET_OFFERS = "/AppDisplayOffersWebAPI/GetAppDisplayOffers";
    /**
     * HOST_URL is final and ends without a slash. Every path appended to it in getApiURL begins
     * with one, for example LOGIN, POST_CAR_QC and FCM_TO_LAMP.
     */
    public static final String HOST_URL = "https://app-api.example/api";
    /**
     * HOST_URL_MANTHAN is final and has no trailing slash. It is the base for most cases in
     * getApiURL, and each of its paths begins with a slash.
     */
    public static final String HOST_URL_MANTHAN = "https://mobile-gw.example";
    /**
     * DIS_BASE_URL ends with a slash, so the paths joined to it (AGREEMENT_VERIFY_OTP,
     * GET_LOCK_SCREEN_REASON and the others) carry no leading slash. Because it is not final,
     * assigning it elsewhere redirects all of these cases from then on.
     */
    public static String DIS_BASE_URL = "https://mobile-gw.example/PDispatch/Dispatch/";
    /**
     * SALES_BASE_URL includes an explicit port and ends with a slash. getApiURL uses it only for
     * the two car-driver mapping codes, whose paths have no leading slash.
     */
    public static String SALES_BASE_URL = "https://sales-portal.example:9443/";
    /**
     * Holds the shared instance. It stays null until the first getInstance call creates it.
     */
    private static ServiceUrls serviceUrls;
    public static final boolean IS_LIVE = true;
    /**
     * From here through POST_VALIDATE_OWN_CAB the paths have no leading slash. Those that
     * getApiURL uses are appended to DIS_BASE_URL or SALES_BASE_URL, which end in one.
     */
    public static final String REGISTER_DIS_DEVICE = "RegisterDevice";
    public static final String AUTHORISE_DIS_DEVICE = "AuthorizeDevice";
    public static final String GET_DEVICE_PROFILE = "GetDeviceProfile";
    public static final String VERIFY_OTP = "v2/PostDISPVerifyOTP";
    public static final String GET_PERSON_PROFILE = "v2/GetPersonProfile";
    public static final String GENERATE_OTP = "v2/PostDISPGenerateOTP";
    public static final String FCM_TO_PRAGATI = "PostDISPFCMToken";
    public static final String ACK_TO_PRAGATI = "PostDISPFcmAcknowledgement";
    public static final String GET_MASTER_DETAILS = "v3/PostDOBDocumentMaster";
    public static final String GET_CAR_DRIVER_MAPPING_DETAILS = "v3/Attach/CarDriverMap";
    public static final String POST_CAR_DETAILS_NEW = "v3/Vehicle";
    public static final String AGREEMENT_VERIFY_OTP = "PostDISPAgreementVerifyOTP";
    public static final String AGREEMENT_REGENERATE_OTP = "PostDISPAgreementGenerateOTP";
    public static final String POST_DOCUMENT_STATUS = "v3/PostDocumentStatus";
    public static final String POST_OWNER_DETAILS_NEW = "v3/owner";
    public static final String POST_CAR_DRIVER_MAPPING_DETAILS = "v3/Attach/PostCarDriverMap";
    public static final String POST_DRIVER_DETAILS_NEW = "v3/driver";
    public static final String POST_CORPORATE_TRIP_DATA = "PostCorporateTripData";
    public static final String POST_SELECTED_CAR = "v2/PostSelectedCar";
    public static final String POST_ATTACH_ENTITY = "attachentity";
    public static final String POST_DRIVER_DETAILS_FROM_ATTACH = "v3/Attach/Driver";
    public static final String POST_CAR_DETAILS_FROM_ATTACH = "v3/Attach/Vehicle";
    public static final String POST_VALIDATE = "v3/PostDOBValidateMobilenoVehicleno";
    public static final String POST_VALIDATE_OWN_CAB = "v3/PostDOBValidateOwnVehicleno";
    public static final String GET_FARES = "/CityFares/V1/GetFaresByCity";
    public static final String GET_FARES_SLOTWISE = "/CityFares/V1/GetFaresSlotWise";
    public static final String GET_LOCK_SCREEN_REASON = "GetLockReason";
    /**
     * HOST_URL_NODE_JS ends with a slash, and the three paths getApiURL joins to it do not start
     * with one. It is not final, so reassigning it moves all three cases.
     */
    public static String HOST_URL_NODE_JS = "https://geo-node.example/";
    /**
     * The trailing "?" leaves the built URL ready for a query string. getApiURL adds no
     * parameters, so the caller must append them.
     */
    public static final String GET_SEARCH_ADDRESS ="api/gld?";
    public static final String GET_GEO_CODER_API ="maps/geocode";
    public static final String POST_CALCULATE_ONCALL_KM = "maps/distancematrix";
    public static final String POST_DRY_KM_API = "/PackageCabsAPI/PackageCabAction";
    /**
     * This path is non-final, like several below, and getApiURL reads its current value on every
     * call.
     */
    public static String POST_HYGIENE_API = "/CovidACK/DriverACK";
    public static final String POST_DOB_DOCUMENTS = "PostDOBDocuments";
    public static String GET_DISTANCE_TOLL = "/ExactoFare/V4/GetFare";
    public static final String GET_CONFIG = "/AppConfigService/V1/GetConfigurationsByCityID";
    public static final String POST_DR_THROUGH_API = "/DriverApp/api/DeviceResponse";
    public static final String POST_TS_THROUGH_API = "/DriverApp/api/TripStart";
    public static final String POST_TE_THROUGH_API = "/DriverApp/api/TripEnd";
    public static final String POST_DOB_SUBMIT_DATA = "v3/PostDOBSubmitData";
    public static String IS_NEW_INSTALLED = "/CDSLockUnLockCheck/v1/GetLockStatus";
    /**
     * This path, GET_TOLL_DETAILS, GET_SELECTED_SERVICES and EVENT_UPDATE end with a slash, so the
     * URLs built from them end with one too.
     */
    public static String GET_HYD_BLR_TOLLDETAILS = "/TollAutomation/V1/BangaloreData/";
    public static final String GET_CANCELLED_JOB_DETAIL = "/JobCancel/api/CancelDetail";
    public static String POST_PAYMENT_STATUS = "/MeruPaymentAppEx/V1/PaymentStatus";
    public static String POST_AKNOWLEDGE_PAYMENT_STATUS = "/DriverAppIntegrations/ConfirmOutstationPayment";
    public static String POST_UPCOMING_TRIPS_DETAIL = "/DriverAppIntegrations/GetUpcomingBookings";
    public static String POST_CAR_QC = "/quality_check/add";
    public static String TE_FOR_PWS = "/Wallet/v1/balanceontripend";
    public static String GET_SELECTED_SERVICES = "/CabServices/servicesprovided/";
    public static String POST_RATINGS = "/CabServices/FeedbackByChauffeur";
    public static String MERU_HOTSPOTS = "/CabServices/MeruHotspots";
    public static final String POST_FCM_TO_MANTHAN = "/OfflineBiddingAPI/V1/DeviceInfo";
    public static final String POST_OFFLINE_BID_ACKNOWLEDGEMENT = "/OfflineBiddingAPI/V1/NotificationResponse";
    public static final String GET_OFFLINE_BID_SUMMARY = "/OfflineBiddingAPI/V1/NotificationHistory";
    /**
     * DATA_LOGS is already a complete URL rather than a path. getApiURL does not use it, and it
     * must not be prefixed with another base.
     */
    public static final String DATA_LOGS = "https://mobile-gw.example/Cab/V1/PDInfo";
    /**
     * POST_PHONE_PE_QR_STRING and POST_PHONE_PE_TRXN_STATUS hold the same path, so getApiURL
     * returns an identical URL for both request codes.
     */
    public static final String POST_PHONE_PE_QR_STRING = "/PhonePe/V1/Transaction";
    public static final String POST_PHONE_PE_TRXN_STATUS = "/PhonePe/V1/Transaction";
    public static String GET_PAST_TRIPS = "/DriverAppIntegrations/GetPastBooking";
    public static String GET_TOLL_DETAILS = "/TollAutomation/V1/Data/";
    public static String GET_TRIP_PACKAGE_DETAILS = "/CityFares/V2/GetPackageDetails";
    public static String SNAP_TO_ROAD_API = "maps/snapToRoads";
    public static String MARKET_PLACE = "/SetFare/v1/setfare";
    public static String SYNC_TOLL_DETAILS = "/CdsTollAutomation/Toll/Post";
    public static String UPLOAD_TOLL_DATA = "/TollUpload/toll-info";
    public static String UPLOAD_TOLL_DATA_T = "/TollUpload/toll-infoTest";
    public static String SEND_PICS = "/driverphoto/add";
    public static String FCM_TO_LAMP = "/noticeboard/fcm_update";
    public static String GET_All_TRAINING = "/noticeboard/training/getall";
    public static String GET_QC_SUB_CATEGORY = "/driver/selfqc/get";
    public static String POST_QC_SUB_CATEGORY = "/driver/selfqc/update";
    public static String TRAINING_LANGUAGE = "/noticeboard/training/language";
    public static String TRAINING_LANGUAGE_POST = "/noticeboard/training/language/post";
    public static String EVENT_UPDATE = "/noticeboard/training/event_update/";
    public static String POST_KERB_DROP_LATLNG = "/customer/V1/DropLocation";
    public static String ZONENAME_DISPATCH = "/AdvanceBookingDispatch/v3/Dispatch";
    public static String SEND_SELECTED_ZONE_NAME = "/AdvanceBookingDispatch/v3/AssignCab";
    public static String POST_KERB_MULTIPLIER = "/Fares/V1/Details";
    public static String TARIFF_BYLOC = "/CityFares/V1/TariffByLocation";
    public static String POST_AIRPORT_QUEUE = "/AirportQueueUpdateService/v1/AirportQueue";
    public static String POST_ADD_KM="/Fares/V1/ActualKM";


    /**
     * Keeps code outside the class from creating instances, so getInstance is the only way to get
     * one.
     */
    private ServiceUrls() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * object has no state, so results from getApiURL do not depend on which instance is used.
     */
    public static ServiceUrls getInstance() {
        if (serviceUrls == null) {
            serviceUrls = new ServiceUrls();
        }
        return serviceUrls;
    }

    /**
     * Builds the URL by string concatenation at call time, with no caching, so it always reflects
     * the current values of the non-final fields. For example, WS_LOGIN gives HOST_URL followed by
     * "/driver/login", and WS_AGREEMENT_RESPONSE gives DIS_BASE_URL followed by
     * "PostDISPAgreementVerifyOTP". The switch has no default, so any code not listed returns
     * null. A null argument throws NullPointerException when the switch evaluates it.
     */
    public String getApiURL(ServiceMethods serviceRequestCode) {
        // Stays null unless a case assigns it, and that null is what the caller receives for an
        // unmapped code.
        String apiUrl = null;
        switch (serviceRequestCode) {
            case WS_LOGIN:
                apiUrl = HOST_URL + LOGIN;
                break;
            case WS_REGISTER:
                apiUrl = HOST_URL + REGISTER;
                break;
            case WS_VALIDATE_ADMIN:
                apiUrl = HOST_URL + VALIDATE_ADMIN;
                break;
            case WS_CHECK_VERSION:
                apiUrl = HOST_URL + CHECK_VERSION;
                break;
            case WS_MARKET_PLACE:
                apiUrl = HOST_URL_MANTHAN + MARKET_PLACE;
                break;
            case WS_GET_TOLLINFO:
                apiUrl = HOST_URL_MANTHAN + GET_TOLL_DETAILS;
                break;
            case WS_SYNC_TOLL_DETAILS:
                apiUrl = HOST_URL_MANTHAN + SYNC_TOLL_DETAILS;
                break;
            case WS_AGREEMENT_RESPONSE:
                apiUrl = DIS_BASE_URL + AGREEMENT_VERIFY_OTP;
                break;
            case WS_AGREEMENT_REGENERATE_OTP:
                apiUrl = DIS_BASE_URL + AGREEMENT_REGENERATE_OTP;
                break;
            case WS_POST_CORPORATE_TRIP_DATA:
                apiUrl = DIS_BASE_URL + POST_CORPORATE_TRIP_DATA;
                break;
            case WS_GET_TRIP_PACKAGE_DETAILS:
                apiUrl = HOST_URL_MANTHAN + GET_TRIP_PACKAGE_DETAILS;
                break;
            case WS_TE_FOR_PWS:
                apiUrl = HOST_URL_MANTHAN + TE_FOR_PWS;
                break;
            case WS_GET_BLR_HYD_TOLLINFO:
                apiUrl = HOST_URL_MANTHAN + GET_HYD_BLR_TOLLDETAILS;
                break;
            case WS_AUTHORISE_DIS_DEVICE:
                apiUrl = DIS_BASE_URL + GET_DEVICE_PROFILE;
                break;
            case WS_IS_LOCK:
                apiUrl = HOST_URL_MANTHAN + IS_NEW_INSTALLED;
                break;
            case WS_TARIFF_BYLOC:
                apiUrl = HOST_URL_MANTHAN + TARIFF_BYLOC;
                break;
            case WS_POST_FCM_TO_MANTHAN:
                apiUrl = HOST_URL_MANTHAN + POST_FCM_TO_MANTHAN ;
                break;
            case WS_POST_OFFLINE_BID_ACKNOWLEGEMENT:
                apiUrl = HOST_URL_MANTHAN + POST_OFFLINE_BID_ACKNOWLEDGEMENT ;
                break;
            case WS_GET_OFFLINE_BID_SUMMARY:
                apiUrl = HOST_URL_MANTHAN + GET_OFFLINE_BID_SUMMARY ;
                break;
            case WS_GET_CANCELLED_JOB_DETAIL:
                apiUrl = HOST_URL_MANTHAN + GET_CANCELLED_JOB_DETAIL ;
                break;
            case WS_POST_DR_THROUGH_API:
                apiUrl = HOST_URL_MANTHAN + POST_DR_THROUGH_API ;
                break;
            case WS_POST_TS_THROUGH_API:
                apiUrl = HOST_URL_MANTHAN + POST_TS_THROUGH_API ;
                break;
            case WS_POST_TE_THROUGH_API:
                apiUrl = HOST_URL_MANTHAN + POST_TE_THROUGH_API ;
                break;
            case WS_GET_LOCK_REASON:
                apiUrl = DIS_BASE_URL + GET_LOCK_SCREEN_REASON ;
                break;
            // This case and the next one concatenate the same base with equal paths, so they
            // produce the same string.
            case WS_POST_PHONE_PE_QR_STRING:
                apiUrl = HOST_URL_MANTHAN + POST_PHONE_PE_QR_STRING ;
                break;
            case WS_POST_PHONE_PE_TRXN_STATUS:
                apiUrl = HOST_URL_MANTHAN + POST_PHONE_PE_TRXN_STATUS ;
                break;
            // The result ends with "?" from GET_SEARCH_ADDRESS, so the caller must append the
            // query.
            case WS_GET_SEARCH_ADDRESS:
                apiUrl = HOST_URL_NODE_JS + GET_SEARCH_ADDRESS ;
                break;
            case WS_GET_GEO_COCDER_API:
                apiUrl = HOST_URL_NODE_JS + GET_GEO_CODER_API ;
                break;
            case WS_POST_DRY_KM_PKG:
                apiUrl = HOST_URL_MANTHAN + POST_DRY_KM_API ;
                break;
            case WS_POST_CALCULATE_ONCALL_KM_API:
                apiUrl = HOST_URL_NODE_JS + POST_CALCULATE_ONCALL_KM ;
                break;
            case WS_POST_HYGIENE_DATA_API:
                apiUrl = HOST_URL_MANTHAN + POST_HYGIENE_API ;
                break;
            case WS_POST_CARD_PAYMENT_STATUS_API:
                apiUrl = HOST_URL_MANTHAN + POST_PAYMENT_STATUS ;
                break;
            case WS_POST_AKNOWLEDGE_PAYMENT_API:
                apiUrl = HOST_URL_MANTHAN + POST_AKNOWLEDGE_PAYMENT_STATUS ;
                break;
            case WS_POST_UPCOMING_TRIPS_API:
                apiUrl = HOST_URL_MANTHAN + POST_UPCOMING_TRIPS_DETAIL ;
                break;
            case WS_POST_CAR_QC_API:
                apiUrl = HOST_URL + POST_CAR_QC ;
                break;
            case WS_GET_SELECTED_SERVICES:
                apiUrl = HOST_URL_MANTHAN + GET_SELECTED_SERVICES ;
                break;
            case WS_POST_RATINGS:
                apiUrl = HOST_URL_MANTHAN + POST_RATINGS ;
                break;
            case WS_POST_MERU_HOTSPOTS:
                apiUrl = HOST_URL_MANTHAN + MERU_HOTSPOTS ;
                break;
            case WS_GET_PAST_TRIPS:
                apiUrl = HOST_URL_MANTHAN + GET_PAST_TRIPS ;
                break;
            case WS_UPLOAD_TOLL_DATA:
                apiUrl = HOST_URL_MANTHAN + UPLOAD_TOLL_DATA ;
                break;
            // Only this case and the next one use SALES_BASE_URL. The two paths differ only in
            // their final segment.
            case WS_GET_CAR_DRIVER_MAPPING:
                apiUrl = SALES_BASE_URL + GET_CAR_DRIVER_MAPPING_DETAILS ;

                break;
            case WS_POST_CAR_DRIVER_MAPPING:
                apiUrl = SALES_BASE_URL + POST_CAR_DRIVER_MAPPING_DETAILS;
                break;
            case WS_GET_QC_SUB_CATEGORY:
                apiUrl = HOST_URL + GET_QC_SUB_CATEGORY;
                break;
            case WS_POST_QC_SUB_CATEGORY:
                apiUrl = HOST_URL + POST_QC_SUB_CATEGORY;
                break;
            case WS_POST_KERB_MULTIPLIER:
                apiUrl = HOST_URL_MANTHAN + POST_KERB_MULTIPLIER ;
                break;
            case WS_GET_ALl_TRAINING:
                apiUrl = HOST_URL + GET_All_TRAINING;
                break;
            case WS_LANGUAGE_SELECTION:
                apiUrl = HOST_URL + TRAINING_LANGUAGE;
                break;
            case WS_LANGUAGE_SELECTION_POST:
                apiUrl = HOST_URL + TRAINING_LANGUAGE_POST;
                break;
            // EVENT_UPDATE ends with a slash, so the returned URL also ends with one.
            case WS_EVENT_UPDATE:
                apiUrl = HOST_URL + EVENT_UPDATE;
                break;
            case WS_POST_KERB_DROP_LAT_LNG:
                apiUrl =HOST_URL_MANTHAN + POST_KERB_DROP_LATLNG ;
                break;
            case WS_FCM_TO_LAMP:
                apiUrl = HOST_URL + FCM_TO_LAMP;
                break;
            case WS_ZONENAME_DISPATCH:
                apiUrl = HOST_URL_MANTHAN + ZONENAME_DISPATCH;
                break;
            case WS_SEND_SELECTED_ZONENAME_DISPATCH:
                apiUrl = HOST_URL_MANTHAN + SEND_SELECTED_ZONE_NAME;
                break;
            case WS_POST_AIRPORT_QUEUE:
                apiUrl = HOST_URL_MANTHAN + POST_AIRPORT_QUEUE;
                break;
            case WS_POST_ADDKM:
                apiUrl = HOST_URL_MANTHAN + POST_ADD_KM;
                break;
        }
        // Returns null when no case matched, so callers must handle a null URL for any request
        // code missing from this switch.
        return apiUrl;
    }

}
