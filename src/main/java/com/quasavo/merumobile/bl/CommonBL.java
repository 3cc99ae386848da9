/*
 * Builds request bodies for the app's backend calls, signs most of them with a checksum, and hands
 * each one to an AsyncTask started on AsyncTask.THREAD_POOL_EXECUTOR that reports back through a
 * ResponseListner. Two transports are used. HttpPoster takes a ServiceMethods constant plus a
 * BasicNameValuePair list (or a JSONObject). HttpPosterAuth takes a JSON body, a checksum, a
 * ServiceMethods constant naming the call and the listener, and gets the URL as its execute
 * argument. Checksums come from calculateCheckSumForService in one of two StringUtils classes; the
 * input is either the serialized JSON body or a string framed from chosen fields, and the key is
 * built from strings returned by the native methods at the end. The constructor caches the
 * hardware id, stored tokens and the version code that later requests reuse; request methods
 * return void, and most catch their own exceptions.
 */
package com.quasavo.merumobile.bl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quasavo.merumobile.AESEncryption;
import com.quasavo.merumobile.dataobject.CarDriverMappingDO;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.HttpPoster;
import com.quasavo.merumobile.webaccess.HttpPosterAuth;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.quasavo.merumobile.webaccess.ServiceMethods;
import com.quasavo.merumobile.webaccess.ServiceUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonBL {
    private static final String TAG = "CommonBL";
    /**
     * Context given to the constructor; passed to HttpPoster, and to HttpPosterAuth by the methods
     * that take no Activity, and used to read the hardware id and package version.
     */
    private Context mContext;
    /**
     * Settings.Secure.ANDROID_ID read once in the constructor; bodies label it imei_no,
     * MobileHWDeviceID, Hwdeviceid, HWDeviceID or hardwaredeviceid, but it is this same value each
     * time.
     */
    private String android_id;
    /**
     * Sent under the device_imei and imeinumber keys, and placed between native separators in the
     * checksum data of the FCM token registration call with the deviceid/gcmkey body.
     */
    private String imei_no;
    /**
     * PackageInfo.versionCode of this app, sent as app_version by register, RegisterDevice and
     * CheckVersion; it keeps its default 0 when the package lookup fails.
     */
    private int versionCode;
    private String auth_token;
    /**
     * Stored token sent as the auth field by getDeviceProfile and postSelectedCar; it is read
     * once, so a token saved after this object was built is not seen by it.
     */
    private String auth_token2;


    static {
        // Runs when the class is initialised, before any constructor, because every checksum key,
        // separator, AES key and IV used below comes from a native method in this library; if
        // loading fails, the UnsatisfiedLinkError appears on first use of CommonBL rather than
        // inside a request.
        System.loadLibrary("native-lib");
    }

    /**
     * Caches the device and token values used by the requests; create a new instance to pick up a
     * changed token or a new app version.
     */
    public CommonBL(Context context) {
        mContext = context;
        // On Android 8 and later ANDROID_ID is scoped to the app signing key and user, so the same
        // phone can report different values to different apps.
        android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        TelephonyManager mngr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        LogUtils.error("H/W : ",android_id);
        auth_token = SharedPrefUtils.getStringValue("AuthToken", "AuthToken");
        auth_token2 = SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2");
        try {
            // Flags 0 asks for no optional package details; only versionCode is read from the
            // result.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException versionCode stays 0, and the three version-sending requests
            // then post "0".
            e.printStackTrace();
        }
    }

    /**
     * Posts the hardware id under the imei_no key, the driver id and the version code to
     * WS_REGISTER without a checksum. Request code 1 is the fixed value used by most methods; only
     * getTollDetails, getBlrHydTollData and getCancelledJobStatus take it from the caller.
     */
    public void register(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("imei_no", android_id));
        postParams.add(new BasicNameValuePair("driver_id", driver_id));
        postParams.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        // THREAD_POOL_EXECUTOR lets tasks run in parallel, so two requests started back to back
        // have no guaranteed order of completion; the first execute argument names the call and
        // the second carries the parameters.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_REGISTER, postParams);
    }

    /**
     * Sends the same two parameters to WS_LOGIN as CheckAuthorization; the only difference between
     * the two is the log line here.
     */
    public void driverLogin(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("imei_no", android_id));
        postParams.add(new BasicNameValuePair("driver_id", driver_id));
        Log.e(TAG, "driverLogin");
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_LOGIN, postParams);
    }

    /**
     * Sends the entered text as the password parameter to WS_VALIDATE_ADMIN, with no checksum and
     * no device id.
     */
    public void validateAdmin(String text, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("password", text));
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_VALIDATE_ADMIN, postParams);
    }

    /**
     * Same endpoint and same parameters as driverLogin, without its log line.
     */
    public void CheckAuthorization(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("imei_no", android_id));
        postParams.add(new BasicNameValuePair("driver_id", driver_id));
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_LOGIN, postParams);
    }

    /**
     * Same endpoint and values as register; only the order in which the three parameters are added
     * differs.
     */
    public void RegisterDevice(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("imei_no", android_id));
        postParams.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
        postParams.add(new BasicNameValuePair("driver_id", driver_id));
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_REGISTER, postParams);
    }

    /**
     * Sends only the driver id and version code, with no device id and no checksum; no version
     * comparison is done here, the listener gets whatever the service returns.
     */
    public void CheckVersion(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("driver_id", driver_id));
        postParams.add(new BasicNameValuePair("app_version", String.valueOf(versionCode)));
        LogUtils.error("DriverId: ",driver_id);
        LogUtils.error("AppVersion: ",String.valueOf(versionCode));
        HttpPoster mTask = new HttpPoster(response, mContext, 1);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_CHECK_VERSION, postParams);
    }

    /**
     * The DeviceID parameter carries the driver_id argument.
     */
    public void IsLock(String driver_id, ResponseListner response) {
        List<BasicNameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("DeviceID", driver_id));

        // The checksum covers the JSON form of the parameter list and is keyed with the native
        // lock-status string followed by the same id, so the id sits both in the signed data and
        // in the key; for id "D42" the key is that native prefix plus "D42".
        String checkSum = StringUtils.calculateCheckSumForService(StringUtils.convertinJson(postParams).toString(), checkSumLockStatus() + driver_id);

        // The four-argument HttpPoster constructor carries the checksum; the three-argument form
        // used by the methods above sends none.
        HttpPoster mTask = new HttpPoster(response, mContext, 1, checkSum);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_IS_LOCK, postParams);
    }

    //DIS : Registration API
    public void registerDISDevice(Activity context, String pragatiDeviceId, ResponseListner response) {
        // DIS calls follow one pattern: build a JSON body, sign its serialized text with
        // checkSumSecretKey() through the DIS utility StringUtils, and post it to DIS_BASE_URL
        // plus a fixed path. The checksum is computed after the last put because the JSONObject
        // signed is the one handed to the task, and a key added afterwards would not be covered.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileHWDeviceID", android_id);
            jsonObject.put("PragatiDeviceID", pragatiDeviceId);
            jsonObject.put("device_imei", imei_no);

            // Android's JSONObject writes keys in insertion order, so reordering the put calls
            // changes the signed text and therefore the checksum.
            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            // HttpPosterAuth receives the checksum, the ServiceMethods constant identifying the
            // call, the body and the listener; the URL goes separately to execute.
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_REGISTER_DIS_DEVICE, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "RegisterDevice";
            // An exception while building the body or starting the task ends in the empty catch
            // below, and the listener then gets no callback.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS : Authorize Device
    public void authoriseDISDevice(Activity context, ResponseListner response) {
        // Sends only the two device identifiers, signed and posted as in registerDISDevice, to the
        // AuthorizeDevice path.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileHWDeviceID", android_id);
            jsonObject.put("device_imei", imei_no);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_AUTHORISE_DIS_DEVICE, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "AuthorizeDevice";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS : generate OTP
    public void genrateOTP(Activity context, String mobileNo, ResponseListner response) {
        // The body carries the mobile number and device_imei but not the hardware id, which
        // verifyOTP adds; the path is under v2.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileNo", mobileNo);
            jsonObject.put("device_imei", imei_no);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_GENERATE_OTP, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "v2/PostDISPGenerateOTP";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS : Verify OTP
    public void verifyOTP(Activity context, String mobileNo, String OTP, ResponseListner response) {
        // Sends the hardware id, device_imei, mobile number and OTP exactly as given; all four are
        // inside the signed text, so trimming or reformatting them changes the checksum.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileHWDeviceID", android_id);
            jsonObject.put("device_imei", imei_no);
            jsonObject.put("MobileNo", mobileNo);
            jsonObject.put("OTP", OTP);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_VERIFY_OTP, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "v2/PostDISPVerifyOTP";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS : Get Person Profile
    public void getDeviceProfile(Activity context, ResponseListner response) {
        // Authenticates with the cached auth_token2 and uses the Hwdeviceid key spelling, which
        // differs from the MobileHWDeviceID key of the registration calls.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Hwdeviceid", android_id);
            jsonObject.put("auth", auth_token2);
            LogUtils.info("getPersonProfile:", jsonObject.toString());
            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_GET_PERSON_PROFILE, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "v2/GetPersonProfile";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS : Post Selected Car DIS
    public void postSelectedCar(Activity context, String carNo, String pragatiDeviceId, ResponseListner response) {
        // Combines the cached hardware id and auth_token2 with the chosen car and device id;
        // IMEINo is always sent blank.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Hwdeviceid", android_id);
            jsonObject.put("auth", auth_token2);
            jsonObject.put("CarNo", carNo);
            jsonObject.put("PragatiDeviceID", pragatiDeviceId);
            jsonObject.put("IMEINo", "");

            LogUtils.info("postSelectedCar:", jsonObject.toString());

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_POST_SELECTED_CAR, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "v2/PostSelectedCar";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS or Bid 2 Win : FCM Token to Pragati or DIS
    public void FCMtoPragati(Context context, String token, ResponseListner response) {
        // Registers an FCM token against the hardware id; mobileno and auth are fixed blanks, so
        // only the hardware id and token vary in the signed body. It takes a plain Context, so it
        // can be called from outside an Activity.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Hwdeviceid", android_id);
            jsonObject.put("FCMToken", token);
            jsonObject.put("mobileno", "");
            jsonObject.put("auth", "");
            LogUtils.error("H/WId : ",android_id);
            LogUtils.error("FCMPragati : ",token);
            LogUtils.info("sendFCMtoPragati:", jsonObject.toString());

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_FCM_TO_PRAGATI, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "PostDISPFCMToken";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //DIS or Bid 2 Win :  COMMON Acknowledgement to pragati
    public void ACKtoPragati(Context context, String notificationID, ResponseListner response) {
        // Acknowledges a notification id for this hardware id; the key here is spelled HWDeviceID,
        // not Hwdeviceid as in the FCM token call above, and the spelling is part of the signed
        // text.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("HWDeviceID", android_id);
            jsonObject.put("notificationid", notificationID);
            LogUtils.error("H/WId : ",android_id);
            LogUtils.error("notificationid : ",notificationID);
            LogUtils.info("ACKToPragati:", jsonObject.toString());

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_ACK_TO_PRAGATI, jsonObject, response);

            String postRequestUrl = ServiceUrls.DIS_BASE_URL + "PostDISPFcmAcknowledgement";
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    //Bid 2 Win : Market place trips
    public void setLocationAndFare(Activity context, String deviceId, String driverId, String setFare, String currentLatitude,
                                   String currentLongitude, String choiceLatitude, String choiceLongitude,
                                   String isDesiredLocation, String choiceAddress, ResponseListner response) {
        // Coordinates, fare and flags are all strings passed through as given, so their formatting
        // is set by the caller and is what the checksum covers.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceId", deviceId);
            jsonObject.put("DriverID", driverId);
            jsonObject.put("SetFare", setFare);
            jsonObject.put("CurrentLatitude", currentLatitude);
            jsonObject.put("CurrentLongitude", currentLongitude);
            jsonObject.put("ChoiceLatitude", choiceLatitude);
            jsonObject.put("ChoiceLongitude", choiceLongitude);
            jsonObject.put("isDesiredLocation", isDesiredLocation);
            jsonObject.put("ChoiceAddress", choiceAddress);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(),
                    checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_MARKET_PLACE, jsonObject, response);
            // The URL is a fixed host string plus ServiceUrls.MARKET_PLACE, not DIS_BASE_URL or a
            // getApiURL lookup.
            String postRequestUrl = "https://mobile-service.example" + ServiceUrls.MARKET_PLACE;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {

        }
    }

    /**
     * Posts form parameters, but the checksum below is built from cityId alone, so SyncDate and
     * Deviceid are sent without being part of the signed data.
     */
    public void getTollDetails(String cityId, String syncDate, String device_id, int requestCode, ResponseListner response) {
        try {
            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("CityId", cityId));
            postParams.add(new BasicNameValuePair("SyncDate", syncDate));
            postParams.add(new BasicNameValuePair("Deviceid", device_id));

            // Data is a native prefix, cityId and a native suffix; the key is another native
            // prefix followed by cityId. For cityId "7" that is prefix + "7" + suffix signed with
            // prefix2 + "7".
            String checkSumRequest = StringUtils.calculateCheckSumForService(disDollarComma()+ cityId + disnumberComma(), disDollar() + cityId);
            // requestCode is the caller's value here instead of the fixed 1 used by most methods.
            HttpPoster mTask = new HttpPoster(response, mContext, requestCode, checkSumRequest);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_TOLLINFO, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : get Trip Packages Details
    public void getTripPackageDetails(Activity context, String cityId, String timestamp, String deviceId, ResponseListner listner) {
        // This body uses cityId, Timestamp and DeviceID while getTarrifByLoc uses CityId,
        // TimeStamp and DeviceID; the spellings differ between the two similar bodies and each is
        // part of its signed text.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityId", cityId);
            jsonObject.put("Timestamp", timestamp);
            jsonObject.put("DeviceID", deviceId);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, jsonObject, listner);

            // The same ServiceMethods constant selects the URL from ServiceUrls and names the call
            // for HttpPosterAuth, so both stay paired when the constant changes.
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : get tarrif details by location
    public void getTarrifByLoc(Activity context, String cityId, String timestamp, String deviceId, ResponseListner response) {
        // Same signing and URL lookup as getTripPackageDetails, with its own key spellings.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CityId", cityId);
            jsonObject.put("TimeStamp", timestamp);
            jsonObject.put("DeviceID", deviceId);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_TARIFF_BYLOC, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_TARIFF_BYLOC);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & B2W : Trip end Ackg to Pragati
    public void getPWSResponse(Activity context, String jobIDOrTripId, String jobType, String fare, String gpsKm, String cabNo, ResponseListner response) {
        // All five trip-end values arrive as strings and go into the signed body unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JobIdOrTripId", jobIDOrTripId);
            jsonObject.put("JobType", jobType);
            jsonObject.put("Fare", fare);
            jsonObject.put("gps_km", gpsKm);
            jsonObject.put("cabno", cabNo);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            LogUtils.error("getPWSResponse() checkSum2 ", checkSum);
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_TE_FOR_PWS, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_TE_FOR_PWS);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Bid 2 Win : Get Toll data
    public void getBlrHydTollData(String cityId, String syncDate, String deviceId, int requestCode, ResponseListner response) {
        // Same three parameters and the same cityId-only checksum as getTollDetails, posted to
        // WS_GET_BLR_HYD_TOLLINFO with the caller's request code.
        try {
            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("CityId", cityId));
            postParams.add(new BasicNameValuePair("SyncDate", syncDate));
            postParams.add(new BasicNameValuePair("Deviceid", deviceId));

            StringUtils.convertinJson(postParams).toString();
            // As in getTollDetails, only cityId enters both the checksum data and the key.
            String checkSumRequest = StringUtils.calculateCheckSumForService( disDollarComma() + cityId + disnumberComma(), disDollar() + cityId);

            HttpPoster mTask = new HttpPoster(response, mContext, requestCode, checkSumRequest);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_BLR_HYD_TOLLINFO, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Bid 2 Win & DIS : Agreement otp verification
    public void verifyOtpAgreement(Activity activity, String auth, String spid, String otp, String simSerialNumber, String ipAddress,
                                   String longitude, String latitude, String mobileNumber, ResponseListner response) {
        // The simSerialNumber argument is sent under the imeino key, and the hardware id comes
        // from the cached field rather than from a parameter.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", auth);
            jsonObject.put("spid", spid);
            jsonObject.put("otp", otp);
            jsonObject.put("hwdeviceid", android_id);
            jsonObject.put("imeino", simSerialNumber);
            jsonObject.put("ipaddress", ipAddress);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("mobileno", mobileNumber);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSum, ServiceMethods.WS_AGREEMENT_RESPONSE, jsonObject, response);
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_AGREEMENT_RESPONSE);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {

        }
    }

    //Bid 2 Win & DIS : Agreement otp generation
    public void generateOtpAgreement(Activity activity, String auth, String mobileNumber, String spid, ResponseListner response) {
        // Signs auth, hardware id, mobile number and spid through checkSumSecretKey(), and posts
        // to the URL getApiURL returns for WS_AGREEMENT_REGENERATE_OTP.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", auth);
            jsonObject.put("hwdeviceid", android_id);
            jsonObject.put("mobileno", mobileNumber);
            jsonObject.put("spid", spid);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSum, ServiceMethods.WS_AGREEMENT_REGENERATE_OTP, jsonObject, response);
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_AGREEMENT_REGENERATE_OTP);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {

        }
    }

    //Bid 2 Win : FCM Token to Manthan
    public void fcmTokenToManthan(Context activity, String imeiNo, String token, ResponseListner response) {
        // The checksum here does not cover the JSON body; it is built from the imeiNo argument and
        // the imei_no field between native separators, so the token, model and OS fields are sent
        // without being signed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", imeiNo);
            jsonObject.put("gcmkey", token);
            // appversion and appversioncode are fixed at blank and -1 instead of using
            // versionCode; Build.MODEL, MANUFACTURER and VERSION.RELEASE are read at call time.
            jsonObject.put("devicetype", "Android");
            jsonObject.put("appversion", "");
            jsonObject.put("appversioncode", -1);
            jsonObject.put("devicemodel", Build.MODEL);
            jsonObject.put("devicemanufacturer", Build.MANUFACTURER);
            jsonObject.put("imeinumber", imei_no);
            jsonObject.put("hardwaredeviceid", android_id);
            jsonObject.put("osversion", Build.VERSION.RELEASE);

            LogUtils.error(TAG, "REQUEST body fcmTokenToManthan() :-> " + jsonObject);

            // Data is the opening separator, imeiNo, two native separators, imei_no and the
            // closing separator; the key is the native offline-bid prefix plus imeiNo, so with
            // imeiNo "123" the key ends in "123".
            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma() + imeiNo + stringCommaKComma() + stringComma()
                    + imei_no + stringCommaHash(), stringOffBidd() + imeiNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_FCM_TO_MANTHAN);

            LogUtils.error(TAG, "REQUEST url fcmTokenToManthan() :-> " + postRequestUrl);

            // The checksum passed is the framed one built above, and the Context argument goes
            // straight to HttpPosterAuth.
            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSumRequest, ServiceMethods.WS_POST_FCM_TO_MANTHAN, jsonObject, response);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {

        }
    }

    //Bid 2 Win : Offline Acknowledgement
    public void postOfflineBidAcknowledgement(String sequenceId, String imeiNo, String responseType, String snoozeTime, String ratePerKm,
                                              String responseTime, ResponseListner response) {
        // Takes no Context and uses the constructor's. Only imeiNo and sequenceId are signed;
        // responsetype, snoozetime, rateperkm and responsetime travel in the body outside the
        // checksum.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sequenceid", sequenceId);
            jsonObject.put("deviceid", imeiNo);
            jsonObject.put("responsetype", responseType);
            jsonObject.put("snoozetime", snoozeTime);
            jsonObject.put("rateperkm", ratePerKm);
            jsonObject.put("responsetime", responseTime);

            LogUtils.error(TAG, "REQUEST body postOfflineBidAcknowledgement() :-> " + jsonObject);

            // Same framing and key as the FCM registration above, with a different native
            // separator between imeiNo and sequenceId.
            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma()+ imeiNo + stringCommaK2Comma() + sequenceId + stringCommaHash(), stringOffBidd()+ imeiNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_OFFLINE_BID_ACKNOWLEGEMENT);

            LogUtils.error(TAG, "REQUEST url fcmTokenToManthan() :-> " + postRequestUrl);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_OFFLINE_BID_ACKNOWLEGEMENT, jsonObject, response);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {

        }
    }

    //Bid 2 Win : Offline Bid Summary
    public void getOfflineBidSummary(Activity context, String imeiNo, String subscriberId, ResponseListner response) {
        // Signs imeiNo and subscriberId with the same offline-bid key scheme and passes the
        // Activity to HttpPosterAuth.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", imeiNo);
            jsonObject.put("subscriberid", subscriberId);

            LogUtils.error(TAG, "REQUEST body getOfflineBidSummary() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma()+ imeiNo + stringCommaK1Comma() + subscriberId + stringCommaHash(), stringOffBidd() + imeiNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_GET_OFFLINE_BID_SUMMARY);

            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSumRequest, ServiceMethods.WS_GET_OFFLINE_BID_SUMMARY, jsonObject, response);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {

        }
    }


    //Bid 2 Win & DIS : Get Job status
    public void getCancelledJobStatus(String jobID, int requestCode, ResponseListner listner) {
        try {
            AESEncryption aesEncryption = new AESEncryption();
            // The job id is AES-encrypted before sending, and stringk() is passed for both the key
            // and the IV arguments.
            String encodedJobID = aesEncryption.encrypt(jobID, stringk(), stringk());

            LogUtils.error(TAG, "CANCEL JOB DETAIL encodedJobID :-> " + encodedJobID);

            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("JobId", encodedJobID));

            // The checksum covers the JSON of the encrypted parameter and is keyed with the native
            // cancel-details prefix followed by the same encrypted id.
            String checkSum = StringUtils.calculateCheckSumForService(StringUtils.convertinJson(postParams).toString(), checkSumCanceldetls() + encodedJobID);

            // No Context is passed; the caller's requestCode goes with the request.
            HttpPoster mTask = new HttpPoster(listner, null, requestCode, checkSum);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_CANCELLED_JOB_DETAIL, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Bid 2 Win : Execution channel to Manthan
    public void sendDRThroughAPICall(Activity activity, String drMessage, String imeiNo, String jobID, String awardedChannel, ResponseListner response) {
        // The body carries the raw DR message with device id, job id and channel, while the
        // checksum is built only from the fields picked by splitDRForChecksum and keyed with the
        // native device-response prefix plus imeiNo.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", drMessage);
            jsonObject.put("DeviceId", imeiNo);
            jsonObject.put("JobId", jobID);
            jsonObject.put("AwardedChannel", awardedChannel);

            LogUtils.error(TAG, "REQUEST body sendDRThroughAPICall() :-> " + jsonObject);

            // A message with fewer than four '|'-separated fields makes splitDRForChecksum throw
            // ArrayIndexOutOfBoundsException, which the catch here absorbs before any request
            // starts.
            String checkSumRequest = StringUtils.calculateCheckSumForService(splitDRForChecksum(drMessage), stringDevRespDollar() + imeiNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            // HttpPosterAuth is given checkSumRequest, the checksum framed from the DR fields.
            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSumRequest, ServiceMethods.WS_POST_DR_THROUGH_API, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_DR_THROUGH_API);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {

        }
    }

    // Checksum input from the DR message: fields 1 and 2, then field 3 up to the first ']'
    private String splitDRForChecksum(String drdata) {
        // String.split drops trailing empty fields, so a message ending in '|' has fewer elements
        // than its separators suggest. Example: "H|42|9|AB]x" splits into H, 42, 9, AB]x; field 3
        // split on ']' gives AB, so the result is "429AB".
        String[] seperated = drdata.split("\\|");
        String sequence = seperated[1];
        String first_phase_no1 = seperated[2];
        String awarded_channelData = seperated[3];
        // If field 3 is exactly "]", split returns an empty array and index 0 throws; if it holds
        // no ']', the whole field is used.
        String[] awarded_channelArray = awarded_channelData.split("]");
        String awarded_channel = awarded_channelArray[0];

        return sequence+first_phase_no1+awarded_channel;
    }

    //Bid 2 Win : Miscellaneous info and Acknowledgement
    public void sendTSThroughAPICall(Activity activity, String tsMessage, String imeiNo, ResponseListner response) {
        // The message is sent whole as data; the checksum key needs field 1, so the message is
        // split here and again inside splitTSForChecksum.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", tsMessage);

            LogUtils.error(TAG, "REQUEST body sendTSThroughAPICall() :-> " + jsonObject);

            String[] seperated = tsMessage.split("\\|");
            String sequenceNo = seperated[1];
            // Checksum data is fields 1, 2, 4 and 6 joined; the key is the native TS prefix plus
            // field 1.
            String checkSumRequest = StringUtils.calculateCheckSumForService(splitTSForChecksum(tsMessage), stringTSDollar() + sequenceNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSumRequest, ServiceMethods.WS_POST_TS_THROUGH_API, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_TS_THROUGH_API);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {

        }
    }

    // Checksum input from the TS message: fields 1, 2, 4 and 6
    private String splitTSForChecksum(String tsdata) {
        // Needs at least seven fields after split, and fields 3 and 5 are skipped. Example:
        // "T|5|19.07|x|72.88|y|MH01" gives "519.0772.88MH01"; the variable names suggest meanings,
        // but the code only picks positions.
        String[] seperated = tsdata.split("\\|");
        String sequence = seperated[1];
        String current_lat = seperated[2];
        String current_lng = seperated[4];
        String cab_driver = seperated[6];

        return sequence+current_lat+current_lng+cab_driver;
    }

    //Bid 2 Win : Trip Complete to Manthan
    public void sendTEThroughAPICall(Activity activity, String teMessage, String imeiNo, ResponseListner response) {
        // Same pattern as sendTSThroughAPICall, using the TE field picker and the native TE
        // prefix.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", teMessage);

            LogUtils.error(TAG, "REQUEST body sendTEThroughAPICall() :-> " + jsonObject);

            String[] seperated = teMessage.split("\\|");
            String sequenceNo = seperated[1];
            // Key is the native TE prefix plus field 1; a message shorter than eight fields throws
            // inside splitTEForChecksum and is absorbed by the catch.
            String checkSumRequest = StringUtils.calculateCheckSumForService(splitTEForChecksum(teMessage), stringTEDollar() + sequenceNo);

            LogUtils.error(TAG, "CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSumRequest, ServiceMethods.WS_POST_TE_THROUGH_API, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_TE_THROUGH_API);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception exception) {
        }
    }

    // Checksum input from the TE message: fields 1, 2, 4, 6 and 7
    private String splitTEForChecksum(String tedata) {
        // Needs at least eight fields; fields 3 and 5 are skipped. Example: "E|9|a|b|c|d|e|f"
        // gives "9acef".
        String[] seperated = tedata.split("\\|");
        String sequenceNo = seperated[1];
        String secondField = seperated[2];
        String latitude = seperated[4];
        String longitutde = seperated[6];
        String timestamp = seperated[7];

        return sequenceNo+secondField+latitude+longitutde+timestamp;
    }

    //Both DIS & B2W : Get informationfor PhonePe for QR code generation
    public void getPhonePeQRStringData(Activity activity, String jobId, String amount, String cabNo, String strString, ResponseListner listner) {
        // The inner object with job, amount, cab and start time is AES-encrypted with the native
        // key and IV and sent as the single request field of an outer object, so the posted body
        // holds only ciphertext.
        try {
            JSONObject finalJsonObject = new JSONObject();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JobId", jobId);
            jsonObject.put("Amount", amount);
            jsonObject.put("cabno", cabNo);
            jsonObject.put("tripstarttime", strString);

            LogUtils.error(TAG, "REQUEST body getPhonePeQRStringData() :-> " + jsonObject);
            LogUtils.error(TAG, "REQUEST body getPhonePeQRStringData() :-> TripStartTime :-> " + strString);

            AESEncryption aesEncryption = new AESEncryption();
            String encryptedJson = aesEncryption.encrypt(jsonObject.toString(), aesSecretKey(), initialVector());

            LogUtils.error(TAG, "REQUEST body getPhonePeQRStringData() :-> encrypted string :-> " + encryptedJson);

            // The checksum is built from jobId, amount and cabNo between native separators, not
            // from the encrypted body, so tripstarttime is not part of it; the key is a fixed
            // native string with no per-request suffix.
            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma() + jobId + string5kComma() + amount + stringComma() + cabNo + stringCommaHash(), stringPhnePe());

            finalJsonObject.put("request", encryptedJson);

            LogUtils.error(TAG, "REQUEST body getPhonePeQRStringData() :-> final json :-> " + finalJsonObject);
            LogUtils.error(TAG, "REQUEST body getPhonePeQRStringData() :-> CHECKSUM :-> " + checkSumRequest);

            // HttpPosterAuth gets null where other methods pass a Context.
            HttpPosterAuth httpPoster = new HttpPosterAuth(null, checkSumRequest, ServiceMethods.WS_POST_PHONE_PE_QR_STRING, finalJsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_PHONE_PE_QR_STRING);

            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & B2W : PhonePe TransactionStatusAPI Handler
    public void getPhonePeTrxnStatus(Activity activity, String trxnId, ResponseListner listner) {
        // Signs only the transaction id between native separators and posts it as a form parameter
        // through HttpPoster, with no Context and request code 1.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TransactionID", trxnId);

            LogUtils.error(TAG, "REQUEST body getPhonePeTrxnStatus() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma() + trxnId + string5k1Comma() + stringCommaHash(), stringPhnePe());;

            LogUtils.error(TAG, "REQUEST body getPhonePeTrxnStatus() :-> CHECKSUM :-> " + checkSumRequest);
            LogUtils.error(TAG, "REQUEST body getPhonePeTrxnStatus() :-> trxnId :-> " + trxnId);

            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("TransactionID", trxnId));

            HttpPoster httpPoster = new HttpPoster(listner, null, 1, checkSumRequest);

            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_POST_PHONE_PE_TRXN_STATUS, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /****************Map place Api*************************************************************/

    //Both DIS & Bid 2 Win : Search api
    public void sendGetRequest(Activity activity, String strKeyword, double transLatitude, double transLongitude, int searchMode, ResponseListner listner) {
        try {

            // Only the keyword, a literal "8" and a native suffix enter the checksum; lat, lng and
            // s_m are sent unsigned.
            String checkSumRequest = StringUtils.calculateCheckSumForService(stringHashComma() +strKeyword+ stringComma()+ "8" + string1zero1zero(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body sendGetRequest() :-> CHECKSUM :-> " + checkSumRequest);
            LogUtils.error(TAG, "REQUEST body sendGetRequest() :-> keyword :-> "+strKeyword);

            List<BasicNameValuePair> queryParams = new ArrayList<>();
            queryParams.add(new BasicNameValuePair("keyword", strKeyword));
            // The coordinates become text through double concatenation, so 19.076 gives "19.076"
            // while values below 0.001 switch to exponent form, such as 0.0001 giving "1.0E-4".
            queryParams.add(new BasicNameValuePair("lat", ""+transLatitude));
            queryParams.add(new BasicNameValuePair("lng", ""+transLongitude));
            queryParams.add(new BasicNameValuePair("s_m", ""+searchMode));

            //calling the async task to send the request
            HttpPoster httpPoster = new HttpPoster(listner, null, 1,checkSumRequest);
            // The checksum goes both to the constructor and as a third execute argument after the
            // parameters.
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_SEARCH_ADDRESS, queryParams, checkSumRequest);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win : Get Lat, Lng by place id
    public void getLatLngById(String placeId, ResponseListner listner) {
        // Unsigned form request with no Context; getLatLngByPlaceId reaches the same
        // ServiceMethods constant through HttpPosterAuth with a signed JSON body.
        try {
            LogUtils.error(TAG, "REQUEST body getLatLngById :-> place_id :-> "+placeId);
            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("place_id", placeId));

            HttpPoster httpPoster = new HttpPoster(listner, null, 1);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_GEO_COCDER_API, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Bid 2 Win : Get Lat, Lng by place id new.
    public void getLatLngByPlaceId(Activity activity, String placeId, ResponseListner listner) {
        try {
            // fields is fixed to "geometry", and the body is signed with stringFromJNI12() alone.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("place_id", placeId);
            jsonObject.put("fields", "geometry");

            LogUtils.error(TAG, "REQUEST body getLatLngByPlaceId() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body getLatLngByPlaceId() :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_GET_GEO_COCDER_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_GET_GEO_COCDER_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win : Dry km package api
    public void callDryKmApi(String action, String cabLatitude, String cabLongitude, ResponseListner listner) {
        // Cab number and device id are read from the SplashService preferences and the subscriber
        // id from the login preferences at call time, not from constructor state. The millisecond
        // timestamp makes every body, and so every checksum, differ even for identical arguments.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Action", action);
            jsonObject.put("CabRegistrationNo", SharedPrefUtils.getStringValue("SplashService", "carnum"));
            jsonObject.put("SiebelDeviceID", SharedPrefUtils.getStringValue("SplashService", "deviceid"));
            jsonObject.put("SubscriberLoginId", com.sylebex.dis.utility.SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            jsonObject.put("CabLatitude", cabLatitude);
            jsonObject.put("CabLongitude", cabLongitude);
            jsonObject.put("TimestampMilliseconds", ""+System.currentTimeMillis());

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            LogUtils.error(TAG, "REQUEST body callDryKmApi :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_DRY_KM_PKG, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_DRY_KM_PKG);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Bid 2 Win : CalculateOnGoingTrip Km
    public void onCallKmDistanceMatrix(String inString, String finalString, ResponseListner listner) {
        // origins and destinations are passed through unchanged, so their format is set by the
        // caller and signed as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("origins", inString);
            jsonObject.put("destinations", finalString);

            LogUtils.error(TAG, "REQUEST body onCallKmDistanceMatrix() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body onCallKmDistanceMatrix() :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_CALCULATE_ONCALL_KM_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_CALCULATE_ONCALL_KM_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win : Hygiene Api
    public void postHygieneApiData(String agreeClick, ResponseListner listner) {
        // Cab, subscriber and mobile number come from preferences at call time; only agreed_click
        // comes from the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cab_no", SharedPrefUtils.getStringValue("SplashService", "carnum"));
            jsonObject.put("subscriber_id", com.sylebex.dis.utility.SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            jsonObject.put("mobile_no", com.sylebex.dis.utility.SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo"));
            jsonObject.put("agreed_click", agreeClick);

            LogUtils.error(TAG, "REQUEST body postHygieneApiData() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body postHygieneApiData() :-> CHECKSUM :-> " +
                    checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_HYGIENE_DATA_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_HYGIENE_DATA_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win : Get Payment status for Card Paymnets
    public void cardPaymentStatusAPI(String amount, String fareAmt, String aprRequestID, ResponseListner listner) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apprequestid", aprRequestID);
            // amount is built by appending "00" to fareAmt as text: "150" becomes "15000", and
            // "150.5" would become "150.500", so fareAmt needs to be a whole number for this to
            // scale it. amount1 carries the amount argument unchanged.
            jsonObject.put("amount", fareAmt + "00");
            jsonObject.put("amount1", amount);
            jsonObject.put("paymenttype", "FARE");
            jsonObject.put("x", "1");

            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI :-> CHECKSUM :-> " + checkSumRequest);

            //LogFile Writing
            try {
                // The log write has its own try so a failure writing the file does not stop the
                // request below.
                LogFileDriver.writeInFile("cardPaymentStatusAPI() Request params>> currentTimeMillis "+ System.currentTimeMillis()+
                                jsonObject.toString(),
                        SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_CARD_PAYMENT_STATUS_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_CARD_PAYMENT_STATUS_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    //Both DIS & Bid 2 Win : Acknowledge Payment
    public void aknowledgePaymentStatusAPI(String amtPaid, String jobId, String payMod, String payId, ResponseListner listner) {
        // Signed with checkSumSecretKey() through the app's StringUtils, while the card status
        // calls use stringFromJNI12().
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JobId", jobId);
            jsonObject.put("AmountPaid", amtPaid);
            jsonObject.put("PaymentMode", payMod);
            jsonObject.put("PaymentId", payId);

            LogUtils.error(TAG, "REQUEST body aknowledgePaymentStatusAPI() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            LogUtils.error(TAG, "REQUEST body aknowledgePaymentStatusAPI :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_AKNOWLEDGE_PAYMENT_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_AKNOWLEDGE_PAYMENT_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Get Upcoming trips
    public void getUpcomingTripsDetail(String regNo, ResponseListner listner) {
        // Signs a body holding only CabRegistrationNo with checkSumSecretKey().
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CabRegistrationNo", regNo);

            LogUtils.error(TAG, "REQUEST body getUpcomingTripsDetail() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            LogUtils.error(TAG, "REQUEST body getUpcomingTripsDetail :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_UPCOMING_TRIPS_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_UPCOMING_TRIPS_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win: Get past Trips
    public void getPastTripsDetail(String subsId, ResponseListner listner) {
        try {
            List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("subscriberID", subsId));
            // The checksum covers the bare subscriber id string, not a JSON form of the
            // parameters.
            String checkSumRequest = StringUtils.calculateCheckSumForService(subsId, checkSumSecretKey());

            HttpPoster mTask = new HttpPoster(listner, mContext, 1, checkSumRequest);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_PAST_TRIPS, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & Bid 2 Win : Get Payment status for Card Paymnets of outstation fares
    public void cardPaymentStatusAPIOut(String fareAmt, String aprRequestID, ResponseListner listner) {
        // Unlike cardPaymentStatusAPI, amount and amount1 both carry fareAmt unchanged with no
        // "00" appended, and paymenttype is OUTSTATIONFARE; the endpoint constant is the same.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apprequestid", aprRequestID);
            jsonObject.put("amount", fareAmt);
            jsonObject.put("amount1", fareAmt);
            jsonObject.put("paymenttype", "OUTSTATIONFARE");
            jsonObject.put("x", "1");

            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI :-> CHECKSUM :-> " + checkSumRequest);

            //LogFile Writing
            try {
                LogFileDriver.writeInFile("cardPaymentStatusAPI() Request params>> currentTimeMillis "+ System.currentTimeMillis()+
                                jsonObject.toString(),
                        SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_CARD_PAYMENT_STATUS_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_CARD_PAYMENT_STATUS_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //B2W: Save car QC images
    public void carQCImagePath(JSONObject jsonObject, ResponseListner listner) {
        // The caller builds the whole body, which is signed as given with stringFromJNI12().
        try {
            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI() :-> " + jsonObject);

            String checkSumRequest = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body cardPaymentStatusAPI :-> CHECKSUM :-> " + checkSumRequest);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSumRequest, ServiceMethods.WS_POST_CAR_QC_API, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_CAR_QC_API);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Get selected services
    public void getSelectedServices(String cabNo, ResponseListner listner) {
        // Unsigned form request with no Context and request code 1.
        try {
            LogUtils.error(TAG, "REQUEST body getSelectedServices() :-> cabNo :-> "+cabNo);
            List<BasicNameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("cabno", cabNo));

            HttpPoster httpPoster = new HttpPoster(listner, null, 1);
            httpPoster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_SELECTED_SERVICES, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : get Hot spots details
    public void getHotSpots(Activity context, int cityId, double pickupLat, double pickupLong, ResponseListner response) {
        // Coordinates and cityId are put as JSON numbers, not strings, so they appear unquoted in
        // the signed text; the key is checkSumRating().
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pickupLat", pickupLat);
            jsonObject.put("pickupLong", pickupLong);
            jsonObject.put("cityId", cityId);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumRating());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_POST_MERU_HOTSPOTS, jsonObject, response);
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_MERU_HOTSPOTS);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Post Rating of trip
    public void postRatings(Activity context, String subsId, String jobId, String cabRegNo, String customerName, String rating, String comments, ResponseListner response) {
        // Also keyed with checkSumRating(); rating and comments are strings sent as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SubscriberId", subsId);
            jsonObject.put("JobId", jobId);
            jsonObject.put("CabRegNo", cabRegNo);
            jsonObject.put("CustName", customerName);
            jsonObject.put("Rating", rating);
            jsonObject.put("FeedbackMsg", comments);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumRating());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_POST_RATINGS, jsonObject, response);
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_RATINGS);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Get Car Driver Mapping Details
    public void getCarDriverMappingDetails(String driverId, ResponseListner response) {
        // The driver id appears three times: as person_id in the body, on its own as the checksum
        // data, and as a path segment appended to the URL.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("person_id", driverId);

            String checkSum = StringUtils.calculateCheckSumForService(driverId, checkSumSecretKey());

            LogUtils.error(TAG, "REQUEST body getUpcomingTripsDetail :-> CHECKSUM :-> " + checkSum);
            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSum, ServiceMethods.WS_GET_CAR_DRIVER_MAPPING, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_GET_CAR_DRIVER_MAPPING);

            // driverId is appended as raw text after "/", with no encoding step in this method.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl + "/" + driverId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Post Car Driver Mapping Details
    public void postCarDriverMappingDetails(String driverId, CarDriverMappingDO detailsDO, ResponseListner response) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("owner_guid", driverId);
            JSONArray carDriver = new JSONArray();
            // An empty list posts an empty cardriver array; a null list throws on size() and ends
            // in the catch below.
            for (int i = 0; i < detailsDO.carDriverMapping.size(); i++) {
                // An entry is left out only when it is both an existing mapping and flagged for
                // adding: existing=true, add=false is sent with isaddmapping false;
                // existing=false, add=true is sent with true; existing=true, add=true is skipped.
                if (!detailsDO.carDriverMapping.get(i).isExistingMap() || !detailsDO.carDriverMapping.get(i).isAddmMpping()) {
                    JSONObject nested = new JSONObject();
                    nested.put("car_guid", detailsDO.carDriverMapping.get(i).CarGUID);
                    nested.put("driver_guid", detailsDO.carDriverMapping.get(i).DriverGUID);
                    nested.put("isaddmapping", detailsDO.carDriverMapping.get(i).isAddmMpping());
                    nested.put("driver_name", detailsDO.carDriverMapping.get(i).DriverName);
                    carDriver.put(nested);
                }
            }
            jsonObject.put("cardriver", carDriver);

            // The checksum covers the whole nested body, so it has to follow the loop.
            String checkSum = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());

            LogUtils.error(TAG, "REQUEST body getUpcomingTripsDetail :-> CHECKSUM :-> " + checkSum);
            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSum, ServiceMethods.WS_POST_CAR_DRIVER_MAPPING, jsonObject, response);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_CAR_DRIVER_MAPPING);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Get QC sub category
    public void getQCSubCategory(String cabNo, ResponseListner response) {
        try {
            List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("source", "partner"));
            postParams.add(new BasicNameValuePair("cabno", cabNo));

            // Checksum data is the two values joined and trimmed: for cabNo "MH01AB12 " it is
            // "partnerMH01AB12", while the cabno parameter keeps the trailing space.
            String checkSum = StringUtils.calculateCheckSumForService((postParams.get(0).getValue() + postParams.get(1).getValue()).trim(), checkSumSecretKey());

            LogUtils.error("checksum", checkSum);

            HttpPoster mTask = new HttpPoster(response, mContext, 1, checkSum);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_QC_SUB_CATEGORY, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Post QC sub category
    public void postQCSubCategory(Activity activity, JSONObject requestBody, ResponseListner listner) {
        // Signs the caller's body as given with checkSumRating().
        try {
            JSONObject jsonObject = requestBody;

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumRating());
            HttpPosterAuth mTask = new HttpPosterAuth(activity, checkSum, ServiceMethods.WS_POST_QC_SUB_CATEGORY, jsonObject, listner);
            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_QC_SUB_CATEGORY);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    //DIS : Kerb Multiplier trip trial Start
    public void getMultiplierKerbTrip(int cityId, int brandTypeId, String cabNo, String tripId, ResponseListner listner) {
        try {
            Calendar cal = Calendar.getInstance();
            // HOUR_OF_DAY runs 0 to 23 in the device's default time zone, so a call at 18:30 local
            // time sends 18.
            int hour = cal.get(Calendar.HOUR_OF_DAY);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityid", cityId);
            jsonObject.put("brandtypeid", brandTypeId);
            jsonObject.put("cabno", cabNo);
            jsonObject.put("tripid", tripId);
            jsonObject.put("hour", hour);

            String checkSum = StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());

            LogUtils.error(TAG, "REQUEST body getMultiplierKerbTrip :-> CHECKSUM :-> " + checkSum);
            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSum, ServiceMethods.WS_POST_KERB_MULTIPLIER, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_KERB_MULTIPLIER);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Learning Management


    // API 1
    public void getAllTrainingData(String mobileNumber, String userId, ResponseListner listner) {
        // Unsigned form request to WS_GET_ALl_TRAINING.
        try {
            List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
            postParams.add(new BasicNameValuePair("mobile_number", mobileNumber));
            postParams.add(new BasicNameValuePair("user_id", userId));

            HttpPoster mTask = new HttpPoster(listner, mContext, 1);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_GET_ALl_TRAINING, postParams);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //API 2
    public void postLanguageOptions(String postID, String mobileNumber, ResponseListner listner) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("posts_id", postID);
            jsonObject.put("mobile_number", mobileNumber);

            LogUtils.error("jsonObject Language::", jsonObject.toString() + "");

            HttpPoster mTask = new HttpPoster(listner, mContext, 1);
            // A JSONObject goes to HttpPoster in place of a parameter list, with no checksum;
            // postLanguageSelection and postEventUpdate do the same.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_LANGUAGE_SELECTION, jsonObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //API 3
    public void postLanguageSelection(String postID, String languageId, String mobileNumber, ResponseListner listner) {
        try {
            JSONObject jsonObjectPost = new JSONObject();
            jsonObjectPost.put("posts_id", postID);
            jsonObjectPost.put("language_id", languageId);
            jsonObjectPost.put("mobile_number", mobileNumber);

            LogUtils.error("jsonObject Language POST::", jsonObjectPost.toString() + "");

            HttpPoster mTask = new HttpPoster(listner, mContext, 1);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_LANGUAGE_SELECTION_POST, jsonObjectPost);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //API 4
    public void  postEventUpdate(String mobileNumber, String postID, String languageId, String actuallTime, String eventName, ResponseListner listner) {
        // event_time and event_type are sent as the caller formatted them, unsigned.
        try {
            JSONObject jsonObjectEventUpdate = new JSONObject();
            jsonObjectEventUpdate.put("mobile_number", mobileNumber);
            jsonObjectEventUpdate.put("posts_id", postID);
            jsonObjectEventUpdate.put("language_id", languageId);
            jsonObjectEventUpdate.put("event_time", actuallTime);
            jsonObjectEventUpdate.put("event_type", eventName);

            LogUtils.error("jsonObject Language POST::", jsonObjectEventUpdate.toString() + "");

            HttpPoster mTask = new HttpPoster(listner, mContext, 1);
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceMethods.WS_EVENT_UPDATE, jsonObjectEventUpdate);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //DIS : Kerb Multiplier trip trial End

    //DIS : Kerb Multiplier after trip completes
    public void postLatLngKerbTrip(String latlngSring, String cabNo, String mobileNumber, String cityId, String jobId, String dropTime,
                                   ResponseListner listner) {
        try {
            JSONObject jsonObject = new JSONObject();
            // latlngSring is sent as one string under lat_lng, in whatever format the caller
            // built.
            jsonObject.put("lat_lng", latlngSring);
            jsonObject.put("cab_no", cabNo);
            jsonObject.put("mobile_no", mobileNumber);
            jsonObject.put("city_id", cityId);
            jsonObject.put("job_id", jobId);
            jsonObject.put("time", dropTime);

            LogUtils.error("jsonObject postLatLngKerbTrip::", jsonObject.toString() + "");

            String checkSum = StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            LogUtils.error(TAG, "REQUEST body postLatLngKerbTrip :-> CHECKSUM :-> " + checkSum);

            HttpPosterAuth mTask = new HttpPosterAuth(mContext, checkSum, ServiceMethods.WS_POST_KERB_DROP_LAT_LNG, jsonObject, listner);

            String postRequestUrl = ServiceUrls.getInstance().getApiURL(ServiceMethods.WS_POST_KERB_DROP_LAT_LNG);

            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Both DIS & B2W : Fcm to lamp server
    public void FCMtoLamp(Context context, String numberStr, String token, ResponseListner response) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile_number", numberStr);
            jsonObject.put("fcm_key", token);

            LogUtils.error("FCM to Lamp request ", jsonObject.toString() + " URL-> https://lamp-service.example/api" + ServiceUrls.FCM_TO_LAMP);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), checkSumSecretKey());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_FCM_TO_LAMP, jsonObject, response);

            // The URL is a fixed host plus ServiceUrls.FCM_TO_LAMP; the logged URL above is
            // assembled separately, so the two match only while both strings are kept alike.
            String postRequestUrl = "https://lamp-service.example/api" + ServiceUrls.FCM_TO_LAMP;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Dispatch zone apis
     */


    public void getZoneNameDispatch(Context context, String cabNo, String brandTypeID, String deviceID, String cityId,ResponseListner response) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cabNo", cabNo);
            jsonObject.put("brandTypeID", brandTypeID);
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("cityId", cityId);

            LogUtils.error("getZoneNameDispatch ", jsonObject.toString() + " URL-> https://mobile-service.example" + ServiceUrls.ZONENAME_DISPATCH);

            // Signed with stringFromJNI12() and posted to a fixed host plus ZONENAME_DISPATCH.
            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_ZONENAME_DISPATCH, jsonObject, response);

            String postRequestUrl = "https://mobile-service.example" + ServiceUrls.ZONENAME_DISPATCH;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {
        }
    }
    /**
     * Key spellings differ from getZoneNameDispatch (CabNo, DeviceId, CityId against cabNo,
     * deviceId, cityId), and each spelling is part of the signed text.
     */
    public void sendSelectedZoneNameDispatch(Context context, String cabNo, String brandTypeID, String deviceID, String cityId, String timeSlot, String zoneName
    ,ResponseListner response) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brandTypeID", brandTypeID);
            jsonObject.put("CabNo", cabNo);
            jsonObject.put("TimeSlot", timeSlot);
            jsonObject.put("ZoneName", zoneName);
            jsonObject.put("DeviceId", deviceID);
            jsonObject.put("CityId", cityId);

            LogUtils.error("getZoneNameDispatch ", jsonObject.toString() + " URL-> https://mobile-service.example" + ServiceUrls.SEND_SELECTED_ZONE_NAME);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_SEND_SELECTED_ZONENAME_DISPATCH, jsonObject, response);

            String postRequestUrl = "https://mobile-service.example" + ServiceUrls.SEND_SELECTED_ZONE_NAME;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Api to send queue information
     */
    public void sendairportQueueVCinfo(Context context, String type, String request, ResponseListner listner) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // type and request are strings from the caller, sent and signed unchanged.
            jsonObject.put("request", request);

            LogUtils.error("postqueuedata ", jsonObject.toString() + " URL-> https://mobile-service.example" + ServiceUrls.POST_AIRPORT_QUEUE);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_POST_AIRPORT_QUEUE, jsonObject, listner);

            String postRequestUrl = "https://mobile-service.example" + ServiceUrls.POST_AIRPORT_QUEUE;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception e) {
        }
    }

    public void sendkm(Context context, String jobId, String travelledKm, double tollCharges, double onCallWaitingCharges, ResponseListner response)
    {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("jobid", jobId);
            jsonObject.put("travelledkm", travelledKm);
            // travelledKm stays a string, while tollCharges and onCallWaitingCharges are put as
            // JSON numbers.
            jsonObject.put("tollcharges", tollCharges);
            jsonObject.put("oncallwaitingcharges", onCallWaitingCharges);

            LogUtils.error("postqueuedata ", jsonObject.toString() + " URL-> https://mobile-service.example" + ServiceUrls.POST_ADD_KM);

            String checkSum = com.sylebex.dis.utility.StringUtils.calculateCheckSumForService(jsonObject.toString(), stringFromJNI12());
            HttpPosterAuth mTask = new HttpPosterAuth(context, checkSum, ServiceMethods.WS_POST_ADDKM, jsonObject, response);

            String postRequestUrl = "https://mobile-service.example" + ServiceUrls.POST_ADD_KM;
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postRequestUrl);

        } catch (Exception e) {
        }
    }

    /**
     * Each native method returns a string from native-lib; together they give the checksum keys,
     * framing separators and the AES key and IV used above, and their values are not visible from
     * Java.
     */
    public native String aesSecretKey();
    public native String checkSumRating();
    public native String stringPhnePe();
    public native String string5kComma();
    public native String stringComma();
    public native String stringCommaHash();
    public native String stringHashComma();
    /**
     * Paired with aesSecretKey() only in the encrypted QR request.
     */
    public native String initialVector();
    public native String checkSumLockStatus();
    /**
     * Passed as both the AES key and the IV when encrypting the cancelled-job id.
     */
    public native String stringk();
    public native String checkSumCanceldetls();
    public native String stringDevRespDollar();
    public native String stringTSDollar();
    public native String stringTEDollar();
    /**
     * Used on its own as a checksum key with no per-request suffix by the search, place, distance,
     * hygiene, card status, QC image, kerb multiplier, zone, queue and km calls.
     */
    public native String stringFromJNI12();
    /**
     * Checksum key shared by the DIS calls, the agreement OTP calls, the dry km and kerb drop
     * calls, the payment acknowledgement, the trip lists, the QC sub category lookup and the
     * car-driver mapping calls.
     */
    public native String checkSumSecretKey();
    public native String string5k1Comma();
    public native String stringCommaKComma();
    public native String string1zero1zero();
    public native String disDollar();
    public native String disnumberComma();
    public native String disDollarComma();
    public native String stringCommaK1Comma();
    public native String stringCommaK2Comma();
    public native String stringOffBidd();
}
