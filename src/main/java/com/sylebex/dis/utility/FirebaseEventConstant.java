package com.sylebex.dis.utility;

/**
 * Event and parameter names for Firebase Analytics; renaming a value starts a new event in reports
 * and breaks its continuity with earlier data.
 */
public class FirebaseEventConstant {

    //event for splash screen launch
    public static final String EVENT_SPLASHSCREEN_LAUNCH="splash_screen_launch";
    //event for authentication screen launch
    public static final String EVENT_AUTHENTICATION_LAUNCH="authentication_screen_launch";
    //event for navigation screen launch
    public static final String EVENT_NAVIGATION_LAUNCH="navigation_screen_launch";
    //event for locate my cabs screen launch
    public static final String EVENT_LOCATE_MY_CABS_LAUNCH="locate_my_cabs_screen_launch";
    //event for home screen launch
    public static final String EVENT_HOMESCREEN_LAUNCH="home_screen_launch";
    //EVENT for Messages log screen launch
    public static final String EVENT_MESSAGES_LAUNCH="messages_screen_launch";
    //EVENT for Revenue log screen launch
    public static final String EVENT_REVENUE_LAUNCH="revenue_screen_launch";
    //EVENT for Pays Dues log screen launch
    public static final String EVENT_PAY_DUES_LAUNCH="pay_dues_screen_launch";
    //EVENT for Withdraw Request log screen launch
    public static final String EVENT_WITHDRAW_REQUEST_LAUNCH="withdraw_request_screen_launch";
    //EVENT for Service Request log screen launch
    public static final String EVENT_SERVICE_REQUEST_LAUNCH="service_request_screen_launch";
    // event for demand supply screen
    public static final String EVENT_DEMAND_SUPPLY_LAUNCH="demand_supply_screen_launch";
    //event for quality screen
    public static final String EVENT_QUALITY_LAUNCH="quality_screen_launch";
    //EVENT for Break Request log screen launch
    public static final String EVENT_SERVICE_BREAK_REQUEST_LAUNCH="break_request_screen_launch";
    //EVENT for Cancelled trips log screen launch
    public static final String EVENT_CANCELLED_TRIPS_LAUNCH="cancelled_trips_screen_launch";
    //EVENT for Revenue Summary log screen launch
    public static final String EVENT_FRAG_REVENUE_SUMMARY_LAUNCH="revenue_summary_frag_launch";
    //EVENT for Rating log fragment  launch
    public static final String EVENT_FRAG_RATING_LAUNCH="rating_frag_launch";
    //EVENT for Lazy date loading log fragment launch
    public static final String EVENT_FRAG_LAZY_DATE_LOADING_LAUNCH="lazy_date_loading_frag_launch";
    //EVENT for Complaint Penalty log fragment launch
    public static final String EVENT_FRAG_COMPLAINT_PENALTY_LAUNCH="complaint_penalty_frag_launch";
    //EVENT for Document detail fragment launch
    public static final String EVENT_FRAG_DOCUMENT_LAUNCH ="doc_detail_frag_launch";
    //EVENT for Online transaction history screen launch
    public static final String EVENT_ONLINE_TRANSACTION_SUMMARY_LAUNCH = "upi_trxn_summary_screen_launch";
    //EVENT for input and submit flexible credit limit data to server
    public static final String EVENT_FLEXIBLE_CREDIT_LIMIT_SUBMIT = "credit_limit_submit_data";
    // EVENT for flexible credit limit screen launch
    public static final String EVENT_FLEXIBLE_CREDIT_LIMIT_SCREEN_LAUNCH = "credit_limit_screen_launch";
    // EVENT for trip wise detail screen launch
    public static final String EVENT_TRIP_WISE_DETAIL_ACTIVITY = "trip_wise_detail_screen_launch";
    // EVENT for language selection screen launch
    public static final String EVENT_LANGUAGE_SELECT_ACTIVITY_LAUNCH = "language_selection_screen_launch";
    // EVENT for MDT Unlock screen launch
    public static final String EVENT_SERVICE_MDT_UNLOCK_REQUEST_LAUNCH = "unlock_request_screen_launch";
    //EVENT for Statement screen launch
    public static final String EVENT_STATEMENT_LAUNCH ="statement_screen_launch";
    //EVENT for Statement detail screen launch
    public static final String EVENT_STATEMENT_DETAIL_LAUNCH ="statement_detail_screen_launch";
    //EVENT for Quality Policy Screen launch
    public static final String EVENT_QUALITY_POLICY_LAUNCH = "quality_policy_screen_launch";
    //EVENT for document upload screen launch
    public static final String EVENT_DOCUMENT_UPLOAD_LAUNCH = "document_upload_screen_launch";
    //EVENT for documentation screen launch
    public static final String EVENT_DOCUMENTATION_LAUNCH = "documentation_screen_launch";
    // EVENT Trip Detail Activity
    public static final String EVENT_TRIP_DETAIL_ACTIVITY = "trip_detail_activity";
    /**
     * Parameter keys sent along with events so records can be grouped by person, role and build.
     */
    public static final String PARAM_PERSON_ID="person_id";
    public static final String PARAM_PERSON_NAME="person_name";
    public static final String PARAM_PERSON_ROLE="person_role";
    /**
     * Lets events from different build types be told apart in reports.
     */
    public static final String PARAM_BUILD_TYPE="build_type";

}
