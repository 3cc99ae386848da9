/*
 * Builds and starts this app's web service requests. Most public methods put their arguments, and
 * often the stored auth token or the device id, into a JSONObject. They sign its exact text with
 * StringUtils.calculateCheckSumForService, using a key from a native method. Body, signature,
 * service method id and the caller's TaskStatus then go to a new HttpPoster, started on
 * AsyncTask's thread pool, so each method returns at once and the request runs in the background.
 * The device id and token are read once in the constructor and shared by every call on the
 * instance, and the static block loads the native library behind the keys and checksum fragments
 * before any instance exists.
 */
package com.sylebex.dis.webaccess;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;

import com.sylebex.dis.MeruDisApplication;
import com.sylebex.dis.dataobjects.FlexibleCreditLimitDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can issue many requests. The token is copied at
 * construction, so build a new instance after the stored token changes.
 */
public class CommonBL {

    private static final String TAG = "CommonBL";
    /**
     * Both values are set only by the constructor and never refreshed. An instance built before
     * the token is saved keeps the old value, or null, for its whole life.
     */
    private String mobileHWDeviceID,authToken;

    /**
     * Reads the application-wide context through MeruDisApplication.context, so that static must
     * be set before any CommonBL is built. If it is null, getContentResolver throws here.
     */
    public CommonBL() {
        // ANDROID_ID from the secure settings table identifies this device. It is sent as
        // hwdeviceid in generateAuth and as Hwdeviceid in postFCMToken.
        this.mobileHWDeviceID = Settings.Secure.getString(MeruDisApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Token saved under the LoginCredentials preference group. It is read here once, not on
        // each request.
        this.authToken = SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken");
    }

    /**
     * Sends and signs only the mobile number, with no auth token, so it works with no stored
     * login. The result is reported through taskStatus by HttpPoster, tagged WS_GET_OTP's sibling
     * id WS_GENERATE_OTP.
     */
    public void generateOTP(Activity activity, String mobileNo, TaskStatus taskStatus) {
        // Any exception from building the body, signing it or starting the task is caught by the
        // empty catch below, and the method just returns. The same try/catch shape repeats in
        // every method here except getRadisTrackMyCabRequest and getRequest.
        try {
            // The body starts empty and keys are added in the order the checksum will see them. On
            // Android, JSONObject.toString keeps insertion order, so reordering the puts changes
            // the signed text.
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("MobileNo", mobileNo);
            // The checksum covers the toString text at this moment, for example
            // {"MobileNo":"12345"} with the common key. A put on the object after this line would
            // make the sent body differ from what was signed.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "generateOTP(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "generateOTP(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "generateOTP(): " + "REQUEST :- " + "URL = " + ServiceUrls.GENERATE_OTP);
            LogUtils.error(TAG, "   " + "generateOTP(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GENERATE_OTP);
            // This overload takes the method id, then the body, then the checksum. HttpPoster gets
            // the same JSONObject instance that was just signed.
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GENERATE_OTP, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than
            // waiting in the default serial queue. The URL is the only task parameter.
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GENERATE_OTP);
        } catch (Exception exception) {
        }
    }

    /**
     * Same flow as generateOTP with the entered OTP added after the mobile number. The signed text
     * is therefore {"MobileNo":...,"OTP":...} in that order.
     */
    public void verifyOTP(Activity activity, String mobileNo, String OTP, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("MobileNo", mobileNo);
            jsonObjectForChecksum.put("OTP", OTP);
            // A different OTP value gives different signed text and a different checksum, so the
            // checksum must be computed after both puts, as here.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + "URL = " + ServiceUrls.VERIFY_OTP);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_VERIFY_OTP);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_VERIFY_OTP, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.VERIFY_OTP);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends the caller's auth code with the mobile number, this device's ANDROID_ID, the driver
     * id, the device name and the car number. Unlike most calls here, it computes no checksum.
     */
    public void generateAuth(Activity activity,String authCode, String mobileNo, String driverId, String pragatiDeviceName, String carNo, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authCode);
            jsonObjectForChecksum.put("mobileno", mobileNo);
            // Comes from the field set in the constructor, not from the caller.
            jsonObjectForChecksum.put("hwdeviceid", mobileHWDeviceID);
            jsonObjectForChecksum.put("driverid", driverId);
            jsonObjectForChecksum.put("pragatideviceid", pragatiDeviceName);
            jsonObjectForChecksum.put("carno", carNo);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + "URL = " + ServiceUrls.GENERATE_AUTH);
            LogUtils.error(TAG, "   " + "verifyOTP(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GENERATE_AUTH);
            // null fills the checksum slot of the same five-argument overload the signed calls
            // use, so this request carries no CHECKSUM2.
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GENERATE_AUTH, jsonObjectForChecksum, null, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GENERATE_AUTH);
        } catch (Exception exception) {
        }
    }

    /**
     * Fetches a profile: spId is sent under the key Personid, together with the stored token.
     */
    public void getPersonProfile(Activity activity, String spId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("Personid", spId);
            // If authToken was null at construction, JSONObject.put with a null value stores
            // nothing for auth. In that case both the signed text and the body lack that key.
            jsonObjectForChecksum.put("auth", authToken);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getPersonProfile(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getPersonProfile(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getPersonProfile(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_PERSON_PROFILE);
            LogUtils.error(TAG, "   " + "getPersonProfile(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_PERSON_PROFILE);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_PERSON_PROFILE, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_PERSON_PROFILE);
        } catch (Exception exception) {
        }
    }

    /**
     * The body holds only SPID, with no auth token. The key is upper-case here, unlike the
     * lower-case spid used by the summary calls.
     */
    public void getDocumentCount(Activity activity, String spId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("SPID", spId);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getDocumentCount(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getDocumentCount(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getDocumentCount(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_DOCUMENT_COUNT);
            LogUtils.error(TAG, "   " + "getDocumentCount(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_DOCUMENT_COUNT);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_DOCUMENT_COUNT, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_DOCUMENT_COUNT);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends six strings in this order: auth, spid, car, driverid, fromdate, todate.
     * getTripSummary, getComplaints and getRating build the identical body and differ only in URL
     * and method id. Date strings pass through unformatted, so their format is whatever the caller
     * supplies.
     */
    public void getEarningsSummary(Activity activity, String spId, String carNo, String driverId, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("driverid", driverId);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            // For example, fromdate "A" and todate "B" end the signed text with
            // ,"fromdate":"A","todate":"B"}. Swapping the two dates changes the checksum, because
            // order and values are both signed.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getEarningsSummary(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getEarningsSummary(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getEarningsSummary(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_EARNINGS_SUMMARY);
            LogUtils.error(TAG, "   " + "getEarningsSummary(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_EARNINGS_SUMMARY);
            // The method id WS_GET_EARNINGS_SUMMARY travels with the callback and is what
            // separates this request from the three calls that share its body.
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_EARNINGS_SUMMARY, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_EARNINGS_SUMMARY);
        } catch (Exception exception) {
        }
    }

    /**
     * Same six-key body as getEarningsSummary, sent to GET_TRIP_SUMMARY under WS_GET_TRIP_SUMMARY.
     */
    public void getTripSummary(Activity activity, String spId, String carNo, String driverId, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("driverid", driverId);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getTripSummary(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getTripSummary(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getTripSummary(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_TRIP_SUMMARY);
            LogUtils.error(TAG, "   " + "getTripSummary(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_TRIP_SUMMARY);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_TRIP_SUMMARY, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_TRIP_SUMMARY);
        } catch (Exception exception) {
        }
    }

    /**
     * Looks up a single trip. The body holds the token and TripID, in that order, and the caller's
     * trip id string is signed as given.
     */
    public void getTripDetails(Activity activity, String tripId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("TripID", tripId);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getTripDetails(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getTripDetails(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getTripDetails(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_TRIP_DETAILS);
            LogUtils.error(TAG, "   " + "getTripDetails(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_TRIP_DETAILS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_TRIP_DETAILS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_TRIP_DETAILS);
        } catch (Exception exception) {
        }
    }

    /**
     * Statement body: the earnings key set without driverid, that is auth, spid, car, fromdate and
     * todate.
     */
    public void getStatementSummary(Activity activity, String spId, String carNo, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_STATEMENT_SUMMARY);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_STATEMENT_SUMMARY);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_STATEMENT_SUMMARY, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_STATEMENT_SUMMARY);
        } catch (Exception exception) {
        }
    }

    /**
     * Same as getStatementSummary plus type, which carries filterType. It is added last, so it is
     * the final key in the signed text.
     */
    public void getStatementDetails(Activity activity, String spId, String carNo, String fromDate, String toDate, String filterType, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            // A null filterType leaves type out of both the body and the signature, because
            // JSONObject.put with null stores nothing.
            jsonObjectForChecksum.put("type", filterType);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getStatementDetails(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getStatementDetails(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getStatementDetails(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_STATEMENT_DETAILS);
            LogUtils.error(TAG, "   " + "getStatementDetails(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_STATEMENT_DETAILS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_STATEMENT_DETAILS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_STATEMENT_DETAILS);
        } catch (Exception exception) {
        }
    }

    /**
     * Same six-key body as getEarningsSummary, sent to GET_COMPLAINTS under WS_GET_COMPLAINTS.
     */
    public void getComplaints(Activity activity, String spId, String carNo, String driverId, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("driverid", driverId);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getComplaints(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getComplaints(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getComplaints(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_COMPLAINTS);
            LogUtils.error(TAG, "   " + "getComplaints(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_COMPLAINTS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_COMPLAINTS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_COMPLAINTS);
        } catch (Exception exception) {
        }
    }

    /**
     * Same six-key body as getEarningsSummary, sent to GET_RATING under WS_GET_RATING.
     */
    public void getRating(Activity activity, String spId, String carNo, String driverId, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("car", carNo);
            jsonObjectForChecksum.put("driverid", driverId);
            jsonObjectForChecksum.put("fromdate", fromDate);
            jsonObjectForChecksum.put("todate", toDate);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getRating(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getRating(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getRating(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_RATING);
            LogUtils.error(TAG, "   " + "getRating(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_RATING);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_RATING, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_RATING);
        } catch (Exception exception) {
        }
    }

    /**
     * The body holds only the token and spid.
     */
    public void getDocuments(Activity activity, String spId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("spid", spId);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getDocuments(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getDocuments(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getDocuments(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_DOCUMENTS);
            LogUtils.error(TAG, "   " + "getDocuments(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_DOCUMENTS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_DOCUMENTS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_DOCUMENTS);
        } catch (Exception exception) {
        }
    }

    /**
     * The caller's document fields, with the auth token added, are signed and sent as they are.
     */
    public void uploadDocument(Activity activity, JSONObject jsonObjectForChecksum, TaskStatus taskStatus) {
        // put adds or replaces auth on the caller's own JSONObject, so the caller's object holds
        // the token after this call. Only the URL is logged, not the body.
        try {
            jsonObjectForChecksum.put("auth", authToken);
            // Signed after auth is added, so the checksum covers the document fields and the token
            // together.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "uploadDocument(): " + "REQUEST :- " + "URL = " + ServiceUrls.UPLOAD_DOCUMENTS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_UPLOAD_DOCUMENT, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.UPLOAD_DOCUMENTS);
        } catch (Exception exception) {
        }
    }

    /**
     * The only field is the token, so the signed text is just {"auth":...}. Only a different token
     * changes the checksum.
     */
    public void getServiceType(Activity activity, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getServiceType(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getServiceType(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getServiceType(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_SERVICE_TYPE);
            LogUtils.error(TAG, "   " + "getServiceType(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_SERVICE_TYPE);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_SERVICE_TYPE, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_SERVICE_TYPE);
        } catch (Exception exception) {
        }
    }

    /**
     * Renames two arguments on the wire: spId goes out as personId and requestReason as
     * requestReasonNo. These keys are camelCase, plus Attribute1 with a capital A, unlike the
     * lower-case keys used elsewhere, and the exact spelling is what gets signed.
     */
    public void postServiceTypeRequest(Activity activity, String spId, String attribute1, String serviceRequestType, String requestReason, String requestDetails, String fromDate, String toDate, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("personId", spId);
            jsonObjectForChecksum.put("serviceRequestType", serviceRequestType);
            jsonObjectForChecksum.put("requestReasonNo", requestReason);
            jsonObjectForChecksum.put("requestDetails", requestDetails);
            // attribute1 is placed after requestDetails although it comes second in the parameter
            // list. Key order in the signed text follows these puts, not the signature.
            jsonObjectForChecksum.put("Attribute1", attribute1);
            jsonObjectForChecksum.put("fromDate", fromDate);
            jsonObjectForChecksum.put("toDate", toDate);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "postServiceTypeRequest(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "postServiceTypeRequest(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "postServiceTypeRequest(): " + "REQUEST :- " + "URL = " + ServiceUrls.POST_SERVICE_TYPE);
            LogUtils.error(TAG, "   " + "postServiceTypeRequest(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_SERVICE_TYPE);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_POST_SERVICE_TYPE, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.POST_SERVICE_TYPE);
        } catch (Exception exception) {
        }
    }

    /**
     * The body holds the token and the mobile number under mobileno.
     */
    public void getMessages(Activity activity, String mobileNo, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("mobileno", mobileNo);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getMessages(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getMessages(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getMessages(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_MESSAGES);
            LogUtils.error(TAG, "   " + "getMessages(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_MESSAGES);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_MESSAGES, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_MESSAGES);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends a push token with the stored auth token, the mobile number and this device's
     * ANDROID_ID. Each call re-sends the full set, so posting the same token twice produces the
     * same signed text.
     */
    public void postFCMToken(Activity activity, String fcmToken, String mobileNo, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("auth", authToken);
            jsonObjectForChecksum.put("mobileno", mobileNo);
            // The key here is Hwdeviceid with a capital H, while generateAuth uses hwdeviceid.
            // Each must keep its own spelling.
            jsonObjectForChecksum.put("Hwdeviceid", mobileHWDeviceID);
            jsonObjectForChecksum.put("FCMToken", fcmToken);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "postFCMToken(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "postFCMToken(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "postFCMToken(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_FCM_TOKEN);
            LogUtils.error(TAG, "   " + "postFCMToken(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_FEM_TOKEN);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_FEM_TOKEN, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_FCM_TOKEN);
        } catch (Exception exception) {
        }
    }

    /**
     * The body (DriverID, CabRegistrationNo) is sent but not signed. The checksum covers native
     * fragments around driverId instead, so cabNo plays no part in the signature.
     */
    public void getBookingDetails(Activity activity, String driverId, String cabNo, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("DriverID", driverId);
            jsonObjectForChecksum.put("CabRegistrationNo", cabNo);
            // For driver id D7, the signed text is disDollarComma() + "D7" +
            // disNumberdollarComma() and the key is disDollar() + "D7". Both change with the
            // driver, so each driver gets a different key.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(this.disDollarComma() + driverId + this.disNumberdollarComma(), this.disDollar() + driverId);
            LogUtils.error(TAG, "   " + "getBookingDetails(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getBookingDetails(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getBookingDetails(): " + "REQUEST :- " + "URL = " + ServiceUrls.BOOKING_DETAILS_API_URL);
            LogUtils.error(TAG, "   " + "getBookingDetails(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_BOOKING_DETAILS);
            // Here the checksum is the second argument, ahead of the method id, and no separate
            // CHECKSUM2 slot follows the body. This is a different overload from the JSON-signed
            // calls.
            HttpPoster httpPoster = new HttpPoster(activity, CHECKSUM2, ServiceMethods.WS_GET_BOOKING_DETAILS, jsonObjectForChecksum, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.BOOKING_DETAILS_API_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * cabNosCommaSeparated is used verbatim three times: in the body under carnos, inside the
     * signed text and inside the key. Any change to its separators or spacing changes the
     * checksum.
     */
    public void getCabsInformation(Activity activity, String cabNosCommaSeparated, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("carnos", cabNosCommaSeparated);
            String disDollar = this.disDollar();
            // For "A1,B2", the signed text is disDollarComma() + "A1,B2" + dis440dollar() and the
            // key is disDollar() + "A1,B2".
            String CHECKSUM_ORIGINAL = this.disDollarComma() + cabNosCommaSeparated + this.dis440dollar();
            String CHECKSUM = StringUtils.calculateCheckSumForService(CHECKSUM_ORIGINAL, disDollar + cabNosCommaSeparated);
            LogUtils.error(TAG, "   " + "getCabsInformation(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getCabsInformation(): " + "REQUEST :- " + "CHECKSUM = " + CHECKSUM);
            LogUtils.error(TAG, "   " + "getCabsInformation(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_CABS_INFORMATION_API_URL);
            LogUtils.error(TAG, "   " + "getCabsInformation(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_CAB_INFO);
            // Same checksum-first overload as getBookingDetails, with no CHECKSUM2 slot.
            HttpPoster httpPoster = new HttpPoster(activity, CHECKSUM, ServiceMethods.WS_GET_CAB_INFO, jsonObjectForChecksum, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_CABS_INFORMATION_API_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends spid, site and paymentscreentype with no auth token, signed with the common key.
     */
    public void getOutstandingAmount(Activity activity, String spId, String site, String paymentScreenType, TaskStatus taskStatus) {
        try {



           JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("site", site);
            jsonObjectForChecksum.put("paymentscreentype", paymentScreenType);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_OUTSTANDING_URL);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_OUTSTANDING);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_OUTSTANDING, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_OUTSTANDING_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * amount is a String here, so it is written as a JSON string in quotes. requestWithdrawal, by
     * contrast, puts an int that is written as a bare number.
     */
    public void initUPITransaction(Activity activity, String spId, String amount, String site, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("amount", amount);
            jsonObjectForChecksum.put("site", site);
            // The signed text is {"spid":...,"amount":"...","site":...}. A change to the amount's
            // text, even "100" against "100.0", gives a different checksum.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "URL = " + ServiceUrls.INIT_UPI_TRANSACTION_URL);
            LogUtils.error(TAG, "   " + "getStatementSummary(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_UPI_INIT_TRANSACTION_SERVICE);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_UPI_INIT_TRANSACTION_SERVICE, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.INIT_UPI_TRANSACTION_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * Wraps the caller's whole string as the single field data. Whatever text the caller passes is
     * signed and sent unchanged inside that one value.
     */
    public void updateUPITransactionStatus(Activity activity, String data, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("data", data);
            LogUtils.error(TAG, "updateUPITransactionStatus REQUEST : @@@@>>>>@@@@" + jsonObjectForChecksum);
            // JSONObject.toString escapes quotes and control characters inside data, and the
            // checksum covers that escaped form.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "updateUPITransactionStatus(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "updateUPITransactionStatus(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "updateUPITransactionStatus(): " + "REQUEST :- " + "URL = " + ServiceUrls.UPDATE_UPI_STATUS_URL);
            LogUtils.error(TAG, "   " + "updateUPITransactionStatus(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_UPDATE_UPI_STATUS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_UPDATE_UPI_STATUS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.UPDATE_UPI_STATUS_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * Uses the HttpPoster overload that takes no body and no checksum, so only the method id and
     * callback travel with the URL.
     */
    public void getVersionCheckStatus(Activity activity, TaskStatus taskStatus) {
        try {
            LogUtils.error(TAG, "   getVersionCheckStatus() REQUEST :- API_VERSION = 10");
            LogUtils.error(TAG, "   " + "getVersionCheckStatus(): " + "REQUEST :- " + "URL = " + ServiceUrls.CHEK_FORCE_UPDATE_URL);
            LogUtils.error(TAG, "   " + "getVersionCheckStatus(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_CHECK_FORCE_UPDATE_STATUS);
            // No body or signing step precedes this call, so nothing can fail before the task is
            // created apart from logging.
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_CHECK_FORCE_UPDATE_STATUS, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.CHEK_FORCE_UPDATE_URL);
        } catch (Exception exception) {
        }
    }

    /**
     * The body holds spid alone and no auth token.
     */
    public void getUPITransactionSummary(Activity activity, String spId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("spid", spId);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getUPITransactionSummary(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getUPITransactionSummary(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getUPITransactionSummary(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_UPI_TRANSACTION_SUMMARY);
            LogUtils.error(TAG, "   " + "getUPITransactionSummary(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_UPI_TRANSACTION_SUMMARY);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_UPI_TRANSACTION_SUMMARY, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_UPI_TRANSACTION_SUMMARY);
        } catch (Exception exception) {
        }
    }

    /**
     * No try/catch here, so an exception from signing or from starting the task reaches the
     * caller. The signed text interleaves native fragments with the device id and both
     * coordinates, and the key is the literal cabtrack$ followed by deviceKey. The body is an
     * empty JSONObject, because the parameters travel in the URL.
     */
    public void getRadisTrackMyCabRequest(Activity activity, String cabDeviceId, double latitude, double longitude, String deviceKey, TaskStatus taskStatus) {
        // The doubles join the text through Double.toString, as they do in getRequest, so the
        // checksum and the URL carry the same digits. For example, 12.9 stays 12.9, and 0.0001
        // becomes 1.0E-4 in both.
        String CHECKSUM = StringUtils.calculateCheckSumForService(dollarComma() + cabDeviceId + twoComma() + latitude + twoComma() + longitude + one0oneComma() + this.dollar(), "cabtrack$" + deviceKey);
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "GET REQUEST");
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "CabDeviceId " + cabDeviceId);
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "latitude " + latitude);
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "longitude " + longitude);
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "CHECKSUM = " + CHECKSUM);
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "URL = " + getRequest(cabDeviceId, latitude, longitude));
        LogUtils.error(TAG, "   " + "getRadisTrackMyCabRequest(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_UPI_TRANSACTION_SUMMARY);
        // Six-argument overload: the checksum, then deviceKey, then the method id, the empty body
        // and the callback. deviceKey is passed on as well as being used in the key above.
        HttpPoster httpPoster = new HttpPoster(activity, CHECKSUM, deviceKey, ServiceMethods.WS_GET_RADIS_TRACK_MY_CAB, new JSONObject(), taskStatus);
        // getRequest is called again rather than reused from the log line. It depends only on its
        // arguments and a constant, so both calls give the same URL.
        httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getRequest(cabDeviceId, latitude, longitude));
    }

    /**
     * Appends the device id straight onto TRACK_MY_CAB_URL, followed by the two coordinate
     * parameters, with no encoding. The id must already be fit to place in a URL. For example, id
     * D1, latitude 12.5 and longitude 77.25 give TRACK_MY_CAB_URL +
     * "D1&Latitude=12.5&Longitude=77.25".
     */
    private static String getRequest(String stationDeviceId, double latDbl, double longDbl) {
        String url = ServiceUrls.TRACK_MY_CAB_URL;
        String latString = "&Latitude=" + latDbl;
        String longString = "&Longitude=" + longDbl;
        // The base constant must end where a device id can follow directly, since nothing such as
        // a slash or an equals sign is added between them.
        url = url + stationDeviceId + latString + longString;
        return url;
    }

    /**
     * Sends the cab registration number under CabRegistrationNumber, signed with the common key,
     * and dispatches under WS_GET_DEMAND_SUPPLY_DETAIL.
     */
    public void getDemandAndSupplyDetail(Activity activity, String cabRegistrationNo, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("CabRegistrationNumber", cabRegistrationNo);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getDemandAndSupplyDetail(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getDemandAndSupplyDetail(): " + "REQUEST checksum2 :- " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getDemandAndSupplyDetail(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_DEMAND_SUPPLY_DETAIL);
            LogUtils.error(TAG, "   " + "getDemandAndSupplyDetail(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_CAB_INFO);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_DEMAND_SUPPLY_DETAIL, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_DEMAND_SUPPLY_DETAIL);
        } catch (Exception exception) {
        }
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order afterwards. Two
     * signatures are made: AUTHORIZATION over native fragments, the joined car numbers and the
     * token, keyed with cabtrack$; and CHECKSUM2 over the JSON body with the common key.
     */
    public void getCancelledTrips(Activity activity, ArrayList<PersonProfileDO.CarDO> carList, TaskStatus taskStatus) {
        try {
            // Sorting first makes the array and the joined string depend only on which cars are
            // present, not on the caller's order. If any carno is null, compareToIgnoreCase
            // throws, and the catch below drops the whole request.
            Collections.sort(carList, new Comparator<PersonProfileDO.CarDO>() {
                @Override
                public int compare(PersonProfileDO.CarDO o1, PersonProfileDO.CarDO o2) {
                    // Case is ignored, so "KA02", "ka01" and "KA03" sort as ka01, KA02, KA03. The
                    // original case is kept in what is sent.
                    return o1.carno.compareToIgnoreCase(o2.carno);
                }
            });
            JSONObject jsonObjectForChecksum = new JSONObject();
            JSONArray cabsArray = new JSONArray();
            StringBuilder cabNumbersCommaSeparated = new StringBuilder("");
            // Each car number goes into the cabs array and onto the joined string, with nothing
            // between entries, so ka01, KA02, KA03 give ka01KA02KA03. An empty list yields
            // {"cabs":[]} and an empty joined string.
            for (int carCtr = 0; carCtr < carList.size(); carCtr++) {
                PersonProfileDO.CarDO carDO = carList.get(carCtr);
                cabsArray.put(carDO.carno);
                cabNumbersCommaSeparated.append(carDO.carno);
            }
            jsonObjectForChecksum.put("cabs", cabsArray);
            // Two literal single quotes sit between the joined numbers and the token. If authToken
            // is null, string concatenation writes the four letters null into the signed text.
            String test = dollarComma() + cabNumbersCommaSeparated + "''" + authToken + one0oneComma() + this.dollar();
            // The key is the bare literal cabtrack$, with no device key appended, unlike
            // getRadisTrackMyCabRequest.
            String AUTHORIZATION = StringUtils.calculateCheckSumForService(test, "cabtrack$");
            // CHECKSUM2 signs only the cabs array; the token enters the AUTHORIZATION value
            // instead.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getCancelledTrips(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getCancelledTrips(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_CANCELLED_TRIPS);
            LogUtils.error(TAG, "   " + "getCancelledTrips(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_CANCELLED_TRIPS);
            LogUtils.error(TAG, "   " + "getCancelledTrips(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            // Six-argument overload: the authorization value first, then the method id, the body
            // and CHECKSUM2.
            HttpPoster httpPoster = new HttpPoster(activity, AUTHORIZATION, ServiceMethods.WS_GET_CANCELLED_TRIPS, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_CANCELLED_TRIPS);
        } catch (Exception exception) {
        }
    }

    /**
     * The body puts spid before auth, the reverse of the order in most calls here. The signed text
     * follows that order.
     */
    public void getFlexibleCreditLimitData(Activity activity, String spId, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("spid", spId);
            jsonObjectForChecksum.put("auth", authToken);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getFlexibleCreditLimitData(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getFlexibleCreditLimitData(): " + "REQUEST CHECKSUM2:- " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getFlexibleCreditLimitData(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_FLEXIBLE_CREDIT_LIMIT_DATA);
            LogUtils.error(TAG, "   " + "getFlexibleCreditLimitData(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_GET_FLEXIBLE_CREDIT_LIMIT_DATA);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_GET_FLEXIBLE_CREDIT_LIMIT_DATA, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            // An extra empty string follows the URL in the task parameters, as in the order and
            // payment calls below.
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_FLEXIBLE_CREDIT_LIMIT_DATA, "");
        } catch (Exception exception) {
        }
    }

    /**
     * Each entry becomes an object with car_no and limit, taken from carNo and changedCreditLimit
     * in list order, and no auth token is added. An empty list sends {"cars":[]}, and a null carNo
     * leaves car_no out of that entry.
     */
    public void postFlexibleCreditLimitData(Activity activity, ArrayList<FlexibleCreditLimitDO.CreditLimitData> data, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            JSONArray cabsArray = new JSONArray();
            for (FlexibleCreditLimitDO.CreditLimitData carDO : data) {
                JSONObject childJsonObjectForChecksum = new JSONObject();
                childJsonObjectForChecksum.put("car_no", carDO.carNo);
                childJsonObjectForChecksum.put("limit", carDO.changedCreditLimit);
                // Entries are appended in the list's own order. This method does no sorting, so
                // reordering the list changes the signed text.
                cabsArray.put(childJsonObjectForChecksum);
            }
            jsonObjectForChecksum.put("cars", cabsArray);
            // The nested array is part of the signed text, so a change to any car's limit changes
            // the checksum for the whole request.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "postFlexibleCreditLimitData(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "postFlexibleCreditLimitData(): " + "REQUEST :- " + "URL = " + ServiceUrls.POST_FLEXIBLE_CREDIT_LIMIT_DATA);
            LogUtils.error(TAG, "   " + "postFlexibleCreditLimitData(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_FLEXIBLE_CREDIT_LIMIT_DATA);
            LogUtils.error("  postFlexibleCreditLimitData(): REQUEST :- CHECKSUM2 :- ", CHECKSUM2);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_POST_FLEXIBLE_CREDIT_LIMIT_DATA, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.POST_FLEXIBLE_CREDIT_LIMIT_DATA);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends SPID, CarNo and an integer Amount, signed with the common key. The empty string fills
     * the authorization slot of the six-argument overload.
     */
    public void requestWithdrawal(Activity activity, String spId, String carNo, int amountInRs, TaskStatus taskStatus) {
        try {
            JSONObject jsonObjectForChecksum = new JSONObject();
            jsonObjectForChecksum.put("SPID", spId);
            jsonObjectForChecksum.put("CarNo", carNo);
            // An int put serialises as a bare JSON number, so 500 becomes "Amount":500 in the
            // signed text.
            jsonObjectForChecksum.put("Amount", amountInRs);
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "CHECKSUM2 = " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_WITHDRAW_REQUEST);
            LogUtils.error(TAG, "   " + "getOutstandingAmount(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_DRIVER_WITHDRAW_REQUEST);
            HttpPoster httpPoster = new HttpPoster(activity, "", ServiceMethods.WS_POST_DRIVER_WITHDRAW_REQUEST, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_WITHDRAW_REQUEST);
        } catch (Exception exception) {
        }
    }

    /**
     * Appends the site code directly to GET_SELECTED_SERVICES. The body is an empty JSONObject and
     * both the authorization and checksum slots are empty strings, so nothing is signed.
     */
    public void getSelectedServices(Activity activity, String sitecd, TaskStatus taskStatus) {
        try {
            LogUtils.error(TAG, "   " + "getSelectedServices(): " + "REQUEST :- " + ServiceUrls.GET_SELECTED_SERVICES + sitecd);
            HttpPoster httpPoster = new HttpPoster(activity, "", ServiceMethods.WS_GET_SELECTED_SERVICES, new JSONObject(), "", taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_SELECTED_SERVICES + sitecd);
        } catch (Exception exception) {
        }
    }

    /**
     * Signs the caller-built object as it stands. Unlike uploadDocument, no auth key is added
     * here.
     */
    public void postSelectedServices(Activity activity, JSONObject jsonObjectForChecksum, TaskStatus taskStatus) {
        try {
            LogUtils.error(TAG, "   " + "postSelectedServices(): " + "REQUEST URL :- " + ServiceUrls.POST_SELECTED_SERVICES);
            LogUtils.error(TAG, "   " + "postSelectedServices(): " + "REQUEST PARAMS :- " + jsonObjectForChecksum.toString());
            // The checksum is taken after the object has been logged but before it is passed on,
            // so it reflects the caller's content exactly as received.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumSecretKey());
            HttpPoster httpPoster = new HttpPoster(activity, "", ServiceMethods.WS_POST_SELECTED_SERVICES, jsonObjectForChecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.POST_SELECTED_SERVICES);
        } catch (Exception exception) {
        }
    }

    /**
     * Signs one object and sends another: the checksum covers jsonObjectForChecksum, while the
     * body is jsonObjectForCreateOrderID. The caller decides how the two relate. The key is
     * checkSumPaymentSecretKey() with mobileNo appended, not the common key.
     */
    public void getCreateOrderID(Activity activity, JSONObject jsonObjectForCreateOrderID, JSONObject jsonObjectForChecksum, String mobileNo, TaskStatus taskStatus) {
        try {
            // Because mobileNo is part of the key, the same checksum object signed for two
            // different numbers gives two different checksums.
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumPaymentSecretKey()+mobileNo);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST :- " + jsonObjectForCreateOrderID);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST jsonobjectforchecksum:- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST mobile:- " + mobileNo);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST CHECKSUM2:- " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_CREATE_ORDER_ID);
            LogUtils.error(TAG, "   " + "getCreateOrderID(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_CREATE_ORDERID);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_POST_CREATE_ORDERID, jsonObjectForCreateOrderID, CHECKSUM2, taskStatus);
            // An extra empty string follows the URL in the task parameters, as in
            // getFlexibleCreditLimitData.
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_CREATE_ORDER_ID, "");
        } catch (Exception exception) {
        }
    }

    /**
     * Same signing pattern as getCreateOrderID: the checksum comes from jsonObjectForChecksum with
     * the payment key plus mobileNo, and the body is jsonObjectForPaymentStatus.
     */
    public void getPaymentStatus(Activity activity, JSONObject jsonObjectForPaymentStatus, JSONObject jsonObjectForChecksum, String mobileNo,  TaskStatus taskStatus) {
        try {
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonObjectForChecksum.toString(), checkSumPaymentSecretKey()+mobileNo);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST :- " + jsonObjectForPaymentStatus);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST :- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST jsonobjectforchecksum:- " + jsonObjectForChecksum);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST CHECKSUM2:- " + CHECKSUM2);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST :- " + "URL = " + ServiceUrls.GET_PAYMENT_STATUS);
            LogUtils.error(TAG, "   " + "getPaymentStatus(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_PAYMENT_STATUS);
            HttpPoster httpPoster = new HttpPoster(activity, ServiceMethods.WS_POST_PAYMENT_STATUS, jsonObjectForPaymentStatus, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_PAYMENT_STATUS, "");
        } catch (Exception exception) {
        }
    }


    /**
     * Computes no checksum. The caller's authval fills the authorization slot of the five-argument
     * overload, ahead of the method id, and the caller's object is sent as the body.
     */
    public void getrazorpayCreateOrderIdStatus(Activity activity, JSONObject jsonobjectforcheckum,String authval,TaskStatus taskStatus) {
        try {
            LogUtils.error(TAG, "   " + "getrazorpayCreateOrderIdStatus(): " + "REQUEST :- " + jsonobjectforcheckum);
            LogUtils.error(TAG, "   " + "getrazorpayCreateOrderIdStatus(): " + "REQUEST :- " + "URL = " + ServiceUrls.RAZORPAY_ORDER_API);
            LogUtils.error(TAG, "   " + "getrazorpayCreateOrderIdStatus(): " + "REQUEST :- " + "SERVICE METHOD = " + ServiceMethods.WS_POST_RAZORPAY_ORDERID);
            HttpPoster httpPoster = new HttpPoster(activity, authval, ServiceMethods.WS_POST_RAZORPAY_ORDERID, jsonobjectforcheckum, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.RAZORPAY_ORDER_API, "");
        } catch (Exception exception) {
        }
    }

    /**
     * Appends selectedCab directly to GET_SELECTED_CAB_CAT. As in getSelectedServices, the body is
     * empty and both string slots are empty, so nothing is signed.
     */
    public void getSelectedCabCat(Activity activity, String selectedCab, TaskStatus taskStatus) {
        try {
            LogUtils.error(TAG, "   " + "getSelectedCabCat(): " + "REQUEST :- " + ServiceUrls.GET_SELECTED_CAB_CAT + selectedCab);
            HttpPoster httpPoster = new HttpPoster(activity, "", ServiceMethods.WS_GET_SELECTED_CAB_CATEGORY, new JSONObject(), "", taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.GET_SELECTED_CAB_CAT + selectedCab);
        } catch (Exception exception) {
        }
    }

    /**
     * Builds {"id":...,"cabno":...} from the two arguments and signs it with the common key. The
     * authorization slot is an empty string.
     */
    public void postSelectedCabCat(Activity activity, String id, String cabno, TaskStatus taskStatus) {
        try {

            JSONObject jsonobjectforchecksum = new JSONObject();
            jsonobjectforchecksum.put("id", id);
            jsonobjectforchecksum.put("cabno", cabno);
            LogUtils.error(TAG, "   " + "postSelectedCabCat(): " + "REQUEST URL :- " + ServiceUrls.POST_SELECTED_CAB_CAT);
            LogUtils.error(TAG, "   " + "postSelectedCabCat(): " + "REQUEST PARAMS :- " + jsonobjectforchecksum.toString());
            String CHECKSUM2 = StringUtils.calculateCheckSumForService(jsonobjectforchecksum.toString(), checkSumSecretKey());
            HttpPoster httpPoster = new HttpPoster(activity, "", ServiceMethods.WS_POST_SELECTED_CAB_CATEGORY, jsonobjectforchecksum, CHECKSUM2, taskStatus);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceUrls.POST_SELECTED_CAB_CAT);
        } catch (Exception exception) {
        }
    }

    /**
     * Implemented in native-lib. It returns the key used by most signed requests here, and the
     * static block guarantees the library is loaded before any instance can call it.
     */
    public native String checkSumSecretKey();

    /**
     * Native key prefix used only by getCreateOrderID and getPaymentStatus, with the mobile number
     * appended.
     */
    public native String checkSumPaymentSecretKey();

    /**
     * Native string used as the prefix of the key in getBookingDetails and getCabsInformation,
     * ahead of the driver id or the car list.
     */
    public native String disDollar();

    /**
     * Native string that opens the signed text in getBookingDetails and getCabsInformation.
     */
    public native String disDollarComma();

    /**
     * Native string that closes the signed text in getBookingDetails, after the driver id.
     */
    public native String disNumberdollarComma();

    /**
     * Native string that opens the signed text in getRadisTrackMyCabRequest and in the
     * AUTHORIZATION text of getCancelledTrips.
     */
    public native String dollarComma();

    public native String cabtracksDolar();

    /**
     * Native string that ends the signed text in getRadisTrackMyCabRequest and in the
     * AUTHORIZATION text of getCancelledTrips.
     */
    public native String dollar();

    /**
     * Native string that closes the signed text in getCabsInformation, after the car list.
     */
    public native String dis440dollar();

    /**
     * Native separator placed after the device id and again after the latitude in
     * getRadisTrackMyCabRequest.
     */
    public native String twoComma();

    public native String fourCommaDollar();

    /**
     * Native string placed after the longitude in getRadisTrackMyCabRequest and after the token in
     * getCancelledTrips.
     */
    public native String one0oneComma();

    public native String twoOnezeroCommaDollar();

    static {
        // Loads libnative-lib.so when the class is first initialised, so every native method above
        // is bound before use. If the library cannot be found, the class fails to initialise with
        // an UnsatisfiedLinkError, and no method of CommonBL can run.
        System.loadLibrary("native-lib");
    }


}
