/*
 * Runs one JSON web-service request on a background thread and hands the resulting ResponseDO to a
 * ResponseListner on the UI thread. onPreExecute may show a blocking progress dialog.
 * doInBackground chooses the HTTP method, headers and timeouts from substrings of the URL given as
 * the first execute argument, sends the body serialized in the constructor, and turns the status
 * code or exception into a ResponseDO. onPostExecute delivers that result and dismisses the
 * dialog. For URLs containing AuthorizeDevice, v2/GetPersonProfile or
 * ServiceUrls.GET_TRIP_PACKAGE_DETAILS, a 503 or certain network failures are answered from values
 * stored through SharedPrefUtils, and the static AppConstants.IS_SERVER_DOWN flag is set.
 */
package com.quasavo.merumobile.webaccess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quasavo.merumobile.BaseActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.SplashActivity;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * HttpPosterAuth Class Used for service call with auth headers.
 */
public class HttpPosterAuth extends AsyncTask<String, Void, ResponseDO> {

    /**
     * Context used to build the dialog, to read the error string in setErrorResponse and to pass
     * to each parser; onPreExecute and setErrorResponse skip their work when it is null.
     */
    private Context activity;
    /**
     * Request body, serialized once in the constructor, so later changes to the caller's
     * JSONObject are not sent.
     */
    private String jsonObject;
    /**
     * Connection and streams are kept as fields so the finally block in doInBackground can close
     * them; an AsyncTask instance executes only once, so they are not reused.
     */
    private HttpURLConnection httpURLConnection;
    private OutputStream outputStream;
    private URL url;
    private InputStream inputStream;
    private static final String TAG = HttpPosterAuth.class.getSimpleName();
    private ResponseListner responseListner;
    private SharedPrefUtils sharedPrefUtils;
    private ProgressDialog pDialog;
    /**
     * Sent unchanged as the checksum header on every request, GET included.
     */
    private String checkSum2;
    /**
     * Decides whether onPreExecute shows a dialog, selects the parser for a successful response,
     * and is recorded in error responses by setErrorResponse.
     */
    private ServiceMethods serviceMethods;
    /**
     * Shared result object for every path: parsers replace it and error paths fill it in; it
     * starts as a fresh ResponseDO, so paths that set nothing still return a non-null value.
     */
    private ResponseDO responseDO;

    /**
     * Static, so every HTTPS connection from any instance uses Apache's strict hostname verifier
     * instead of the connection's default.
     */
    private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    /**
     * postParam must not be null, because toString() is called on it immediately; the ResponseDO
     * created here is returned as-is by any path that sets nothing.
     */
    public HttpPosterAuth(Context activity, String checkSum2, ServiceMethods serviceMethods,
                          JSONObject postParam, ResponseListner responseListner) {
        this.jsonObject = postParam.toString();
        this.activity = activity;
        this.checkSum2 = checkSum2;
        this.serviceMethods = serviceMethods;
        this.sharedPrefUtils = new SharedPrefUtils();
        this.responseDO = new ResponseDO();
        this.responseListner = responseListner;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // With a null context no dialog is created, so pDialog stays null and onPostExecute
            // skips dismissal.
            if (activity != null) {
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Please Wait...");
                pDialog.setCancelable(false);
                // A dialog needs the window of a live Activity; for any other Context, or an
                // Activity that is finishing, the dialog is built but never shown.
                if (activity instanceof Activity && !((Activity) activity).isFinishing()) {

                    // Requests for these service methods run silently with no dialog; adding a
                    // method here removes the blocking dialog for it.
                    if (serviceMethods == ServiceMethods.WS_TE_FOR_PWS ||
                            serviceMethods == ServiceMethods.WS_POST_DR_THROUGH_API ||
                            serviceMethods == ServiceMethods.WS_POST_CALCULATE_ONCALL_KM_API ||
                            serviceMethods == ServiceMethods.WS_POST_HYGIENE_DATA_API ||
                            serviceMethods == ServiceMethods.WS_POST_CARD_PAYMENT_STATUS_API ||
                            serviceMethods == ServiceMethods.WS_POST_AKNOWLEDGE_PAYMENT_API ||
                            serviceMethods == ServiceMethods.WS_POST_UPCOMING_TRIPS_API ||
                            serviceMethods == ServiceMethods.WS_POST_QC_SUB_CATEGORY ||
                            serviceMethods == ServiceMethods.WS_POST_KERB_MULTIPLIER ||
                            serviceMethods == ServiceMethods.WS_POST_KERB_DROP_LAT_LNG ||
                            serviceMethods == ServiceMethods.WS_FCM_TO_LAMP) {
                        //Do Nothing
                    } else {
                        try {
                            if (!pDialog.isShowing()) {
                                pDialog.show();
                            }
                        } catch (Exception e) {
                            // The wrapped exception is caught by the outer catch and only printed,
                            // so a failure to show the dialog does not stop the request.
                            throw new RuntimeException(e);
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ResponseDO doInBackground(String... params) {
        LogUtils.error("@@@@@@@@@@@@error", "@@@@@@@@@@@@@@@@@@@");

        try {
            // params[0] must be the full URL; a missing argument or a malformed URL raises an
            // exception that the final catch turns into an EXCEPTION error response.
            url = new URL(params[0].toString());
            String params2 = jsonObject.toString();

            LogUtils.error("URL : ", "" + url);
            LogUtils.error("Params : ", "" + params2);

                // The protocol is compared case-insensitively; only HTTPS connections get the
                // strict verifier, and plain http uses the default connection.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    https.setHostnameVerifier(hostnameVerifier);
                    httpURLConnection = https;
                } else {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }

            // POST with both input and output is the default; the branches below switch two URL
            // patterns to GET.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("POST");

            //set timeout while request
            if (params[0].toString().contains(ServiceUrls.TE_FOR_PWS) || params[0].toString().contains(ServiceUrls.POST_PAYMENT_STATUS)) {
                // 30 sec timeout for PWS and payment status
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(30000);
            } else {
                // All other URLs use the shared AppConstants timeouts; the 30000 ms above is
                // applied separately to connecting and to each read, so a slow PWS or
                // payment-status call can take longer than 30 s in total before it fails.
                httpURLConnection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
                httpURLConnection.setReadTimeout(AppConstants.READ_TIMEOUT);
            }

            // The else-if chain stops at the first matching substring, so at most one branch adds
            // headers; for example, a URL containing maps/geocode gets channelid 8 and the stored
            // mobile number, while one containing maps/distancematrix gets channelid 106.
            if (params[0].toString().contains("maps/geocode")) {
                httpURLConnection.setRequestProperty("channelid", "8");
                httpURLConnection.setRequestProperty("mobile", SharedPrefUtils.getStringValue("SplashService", "mobno"));
            } else if (params[0].toString().contains("maps/distancematrix")) {
                httpURLConnection.setRequestProperty("channelid", "106");
                httpURLConnection.setRequestProperty("mobile", SharedPrefUtils.getStringValue("SplashService", "mobno"));
            }else if (params[0].toString().contains(ServiceUrls.GET_PAST_TRIPS)) {
                // Any URL switched to GET here must also be excluded from the body write below,
                // which checks the same two substrings.
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("GET");
            }else if (params[0].toString().contains("v3/Attach/CarDriverMap")) {
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("GET");
                // CarDriverMap requests also carry an auth header read from the stored AuthToken2
                // value.
                httpURLConnection.setRequestProperty("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
            } else if (params[0].toString().contains(ServiceUrls.POST_AIRPORT_QUEUE)) {
                // Airport-queue requests send the stored mobile number under the header name
                // mobileno, not mobile as above, plus a literal firmware_version value.
                httpURLConnection.setRequestProperty("mobileno", SharedPrefUtils.getStringValue("SplashService", "mobno"));
                httpURLConnection.setRequestProperty("firmware_version", "MeruM12.63");
            }

            // Common headers are set after the URL-specific branch, so every request carries them
            // whatever the method.
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Version", String.valueOf(-1));
            httpURLConnection.setRequestProperty("checksum", checkSum2);

            LogUtils.error("@@@@@@@@@@@@  checksum222", checkSum2);
            LogUtils.error("@@@@@@@@@@@@COnnnnnn", httpURLConnection.getRequestProperties().toString());

            // Every setRequestMethod and setRequestProperty call must come before connect(),
            // because HttpURLConnection rejects them once connected.
            httpURLConnection.connect();

            // A body is written only for POST requests; getBytes() with no argument uses the
            // platform default charset, which is UTF-8 on Android.
            if (!params[0].toString().contains("v3/Attach/CarDriverMap") && !params[0].toString().contains(ServiceUrls.GET_PAST_TRIPS)) {

                outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                //  write the request body
                outputStream.write(params2.getBytes());
                //  ensure all data is written out
                outputStream.flush();

            }
            // Get the status
            int status = httpURLConnection.getResponseCode();
            Log.e(TAG, "status " + status);
            LogUtils.error("" + TAG, "STATUS :-> " + status);

            // 503 is checked before the general status >= 400 branch, so a 503 never reaches the
            // error-stream path.
            if (status == 503) {

                // Example: with a stored AuthToken of abc, a success JSON with statuscode 200 and
                // auth abc is built and parsed as WS_AUTHORISE_DIS_DEVICE; with no stored token, a
                // 401 UnAuth JSON with an empty auth is parsed instead.
                if (params[0].toString().contains("AuthorizeDevice")) {
                    String responseDISGuest = "";
                    if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                        responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                    } else {
                        responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                    }
                    LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                    BaseHandler baseHandler;
                    baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                    if (baseHandler != null) {
                        responseDO = baseHandler.getResponse();
                        // IS_SERVER_DOWN is static and shared across the app; it is set only when
                        // a parser was returned, and nothing in this class clears it.
                        AppConstants.IS_SERVER_DOWN = true;
                    }
                } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                    // Replays the JSON stored under spPersonProf and parses it as
                    // WS_GET_PERSON_PROFILE, whatever serviceMethods this task was given.
                    String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                    LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                    BaseHandler baseHandler;
                    baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                    if (baseHandler != null) {
                        responseDO = baseHandler.getResponse();
                        AppConstants.IS_SERVER_DOWN = true;
                    }
                } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                    // Replays the JSON stored under sppacktrip and parses it as
                    // WS_GET_TRIP_PACKAGE_DETAILS.
                    String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                    LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                    BaseHandler baseHandler;
                    baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                    if (baseHandler != null) {
                        responseDO = baseHandler.getResponse();
                        AppConstants.IS_SERVER_DOWN = true;
                    }
                } else {
                    // Every other 503 becomes an error response whose responseCode is 503,
                    // provided the context is not null.
                    setErrorResponse(status);
                }


            } else if (status >= 400) {
                // For status 400 and above, the error body is returned raw, without parsing, in
                // data; isError is not set on this path, so listeners must check responseCode.
                inputStream = httpURLConnection.getErrorStream();
                String responseString = StringUtils.convertStreamToString(inputStream);

                LogUtils.error("Error response", "" + responseString);

                responseDO.responseCode = status;
                responseDO.data = responseString;

                //for UnAuth 401
                if (status == 401) {
                    // A 401 while the context is a SplashActivity finishes that Activity; the raw
                    // response is still delivered to the listener afterwards.
                    if (activity != null && activity instanceof SplashActivity) {
                        ((SplashActivity) activity).finish();
                    }
                }
            } else {
                // Get the response data
                inputStream = httpURLConnection.getInputStream();
                // Statuses below 400 have their body parsed with this task's serviceMethods; if
                // getParser returns null, the fresh ResponseDO from the constructor is returned.
                String responseString = StringUtils.convertStreamToString(inputStream);

                LogUtils.error("@@@@@@@@@@@@response", "" + responseString);
                BaseHandler baseHandler = BaseHandler.getParser(serviceMethods, responseString, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                }
            }


        } catch (UnknownHostException uhe) {
            // An unknown host triggers the same three stored-value fallbacks as a 503; any other
            // URL gets UNKNOWNHOST_EXCEPTION.
            if (params[0].toString().contains("AuthorizeDevice")) {
                String responseDISGuest = "";
                if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                    responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                } else {
                    responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                }
                LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else {

                setErrorResponse(AppConstants.UNKNOWNHOST_EXCEPTION);
            }
            uhe.printStackTrace();
        } catch (SSLHandshakeException she) {

            // SSLHandshakeException has to be caught before SSLException, which it extends,
            // because Java rejects a subclass catch placed after its superclass.
            if (params[0].toString().contains("AuthorizeDevice")) {
                String responseDISGuest = "";
                if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                    responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                } else {
                    responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                }
                LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.TE_FOR_PWS) || params[0].toString().contains(ServiceUrls.POST_PAYMENT_STATUS) || params[0].toString().contains(ServiceUrls.POST_KERB_MULTIPLIER)) {

                // Only PWS, payment-status and kerb-multiplier URLs get SSLHANDSHAKEEXCEPTION; any
                // other URL matches no branch and returns the ResponseDO unchanged.
                setErrorResponse(AppConstants.SSLHANDSHAKEEXCEPTION);
            }
            she.printStackTrace();
        } catch (SocketTimeoutException stoe) {

            if (BaseActivity.isInternetOn("www.google.com")) {

                    if (params[0].toString().contains("AuthorizeDevice")) {
                        String responseDISGuest = "";
                        if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                            responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                        } else {
                            responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                        }
                        LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                        BaseHandler baseHandler;
                        baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                        if (baseHandler != null) {
                            responseDO = baseHandler.getResponse();
                            AppConstants.IS_SERVER_DOWN = true;
                        }
                    } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                        String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                        LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                        BaseHandler baseHandler;
                        baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                        if (baseHandler != null) {
                            responseDO = baseHandler.getResponse();
                            AppConstants.IS_SERVER_DOWN = true;
                        }
                    } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                        String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                        LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                        BaseHandler baseHandler;
                        baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                        if (baseHandler != null) {
                            responseDO = baseHandler.getResponse();
                            AppConstants.IS_SERVER_DOWN = true;
                        }
                    }

            }

            // This is a separate if, so it runs whatever isInternetOn returned; URLs matching
            // neither it nor a fallback return the ResponseDO unchanged.
            if (params[0].toString().contains(ServiceUrls.TE_FOR_PWS) || params[0].toString().contains(ServiceUrls.POST_PAYMENT_STATUS) || params[0].toString().contains(ServiceUrls.POST_KERB_MULTIPLIER)) {

                setErrorResponse(AppConstants.SOCKETTIMEOUTEXCEPTION);
            }
            stoe.printStackTrace();

        } catch (ConnectTimeoutException cte) {

            // A ConnectTimeoutException from the Apache library follows the same pattern as the
            // handshake case: fallbacks first, then an error only for the PWS, payment-status and
            // kerb-multiplier URLs.
            if (params[0].toString().contains("AuthorizeDevice")) {
                String responseDISGuest = "";
                if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                    responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                } else {
                    responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                }
                LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.TE_FOR_PWS) || params[0].toString().contains(ServiceUrls.POST_PAYMENT_STATUS) || params[0].toString().contains(ServiceUrls.POST_KERB_MULTIPLIER)) {

                setErrorResponse(AppConstants.CONNECTIONTIMEOUTEXCEPTION);
            }
            cte.printStackTrace();
        } catch (ConnectException ce) {
            // Connection refusal uses the fallbacks first; every other URL gets CONNECT_EXCEPTION.
            if (params[0].toString().contains("AuthorizeDevice")) {
                String responseDISGuest = "";
                if (!TextUtils.isEmpty(SharedPrefUtils.getKeyValue("AuthToken", "AuthToken"))) {
                    responseDISGuest = "{\"statuscode\":\"" + "200" + "\",\"status\":\"Success\",\"message\":\"Device is authorized.\",\"auth\":\"" + SharedPrefUtils.getKeyValue("AuthToken", "AuthToken") + "\"}";
                } else {
                    responseDISGuest = "{\"statuscode\":\"" + "401" + "\",\"status\":\"UnAuth\",\"message\":\"You are an unauthorised user.\",\"auth\":\"\"}";
                }
                LogUtils.error("@@@@@@@@@@@@response", "" + responseDISGuest);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_AUTHORISE_DIS_DEVICE, responseDISGuest, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains("v2/GetPersonProfile")) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "spPersonProf");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_PERSON_PROFILE, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else if (params[0].toString().contains(ServiceUrls.GET_TRIP_PACKAGE_DETAILS)) {

                String responsePersonPro = SharedPrefUtils.getKeyValue("SplashService", "sppacktrip");
                LogUtils.error("@@@@@@@@@@@@response", "" + responsePersonPro);
                BaseHandler baseHandler;
                baseHandler = BaseHandler.getParser(ServiceMethods.WS_GET_TRIP_PACKAGE_DETAILS, responsePersonPro, activity);
                if (baseHandler != null) {
                    responseDO = baseHandler.getResponse();
                    AppConstants.IS_SERVER_DOWN = true;
                }
            } else {

                setErrorResponse(AppConstants.CONNECT_EXCEPTION);
            }
            ce.printStackTrace();
        } catch (SSLException sse) {

            // SSL failures other than a handshake failure get SSLEXCEPTION for every URL, with no
            // stored-value fallback.
            setErrorResponse(AppConstants.SSLEXCEPTION);
            sse.printStackTrace();

        } catch (Exception e) {

            // Catches everything not handled above, including a malformed URL or a missing execute
            // argument, as a generic EXCEPTION error.
            setErrorResponse(AppConstants.EXCEPTION);
            e.printStackTrace();

        } finally {
            // Streams are closed before disconnecting; a close failure is only printed, and
            // disconnect still runs because it sits outside this inner try.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // The same responseDO field is returned on every path, so the result is never null.
        return responseDO;
    }


    @Override
    protected void onPostExecute(ResponseDO responseDO) {

        // The listener is called on the UI thread before the dialog is dismissed, so it must not
        // be null; if it throws, dismissal is not reached.
        responseListner.response(responseDO);
        super.onPostExecute(responseDO);
        try {
            // The cast to Activity is reached only after isShowing() is true, and onPreExecute
            // shows the dialog only for an Activity context, so other contexts short-circuit
            // first.
            if (pDialog != null && activity != null && pDialog.isShowing() && !((Activity) activity).isFinishing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the shared responseDO as an error with the given code, this task's serviceMethods and
     * a message taken from string resources; with a null context nothing is set, so the caller
     * receives an unflagged object.
     */
    private void setErrorResponse(int statusCode) {
        if (activity != null) {
            responseDO.responseCode = statusCode;
            responseDO.isError = true;
            responseDO.method = serviceMethods;
            responseDO.data = activity.getString(R.string.Unable_to_connect_server_please_try_again);
        }
    }

}
