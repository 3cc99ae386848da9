/*
 * Sends one HTTP request to a web service on an AsyncTask background thread and turns the reply
 * into a ResponseDO for the caller. The ServiceMethods value drives every choice: GET or POST,
 * which headers carry the checksum, mobile and token values, whether the JSON body is written, and
 * how the response text is cleaned before BaseHandler parses it. The constructors only store
 * inputs, and execute must pass the URL as the first parameter. onPreExecute and onPostExecute
 * bracket the work with TaskStatus callbacks. A 401 clears stored credentials and opens
 * AuthenticationActivity, and network failures become an error ResponseDO.
 */
package com.sylebex.dis.webaccess;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.AppConstants;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.views.AuthenticationActivity;
import com.sylebex.dis.views.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * One instance handles one request, because an AsyncTask can run only once and the connection,
 * streams and responseDO fields hold the state of that single call.
 */
public class HttpPoster extends AsyncTask<String, Void, ResponseDO> {
    private static final String TAG = "HttpPoster";
    private ServiceMethods serviceMethods;
    private ResponseDO responseDO;
    private URL url;
    private HttpURLConnection httpURLConnection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String jsonObject;
    private Context activity;
    private TaskStatus mTaskStatus;
    private String checkSum;
    private String checkSum2;
    private String mobileNo;
    private String deviceID;

    /**
     * Read once, when the instance is built, so a token saved to preferences after construction is
     * not sent by this task.
     */
    private String authToken = SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken");
    /**
     * A static verifier shared by all instances, applied to HTTPS connections so the server
     * certificate must match the host name.
     */
    private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    /**
     * Leaves jsonObject null, so this form suits only service methods that write no body; for any
     * other method, getBytes on the null body throws, and the catch-all reports
     * AppConstants.EXCEPTION.
     */
    HttpPoster(Context activity, ServiceMethods serviceMethods, TaskStatus mTaskStatus) {
        this.activity = activity;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = mTaskStatus;
        responseDO = new ResponseDO();
    }

    /**
     * The JSON is turned into a string at once, and a null jsonObject throws here on the caller's
     * thread rather than in the background.
     */
    HttpPoster(Context activity, ServiceMethods serviceMethods, JSONObject jsonObject, String checkSum2, TaskStatus mTaskStatus) {
        this.jsonObject = jsonObject.toString();
        this.activity = activity;
        this.checkSum2 = checkSum2;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = mTaskStatus;
        responseDO = new ResponseDO();
    }

    HttpPoster(Context activity, String checkSum, ServiceMethods serviceMethods, JSONObject jsonObject, TaskStatus mTaskStatus) {
        this.jsonObject = jsonObject.toString();
        this.activity = activity;
        this.checkSum = checkSum;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = mTaskStatus;
        responseDO = new ResponseDO();
    }

    HttpPoster(Context activity, String checkSum, ServiceMethods serviceMethods, JSONObject jsonObject, String checkSum2, TaskStatus mTaskStatus) {
        this.jsonObject = jsonObject.toString();
        this.activity = activity;
        this.checkSum = checkSum;
        this.checkSum2 = checkSum2;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = mTaskStatus;
        responseDO = new ResponseDO();
    }

    /**
     * The only constructor that sets mobileNo, which the track-my-cab branch sends as the Mobile
     * header.
     */
    HttpPoster(Context activity, String checkSum, String mobileNo, ServiceMethods serviceMethods, JSONObject jsonObject, TaskStatus mTaskStatus) {
        this.jsonObject = jsonObject.toString();
        this.activity = activity;
        this.mobileNo = mobileNo;
        this.checkSum = checkSum;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = mTaskStatus;
        responseDO = new ResponseDO();
    }

    @Override
    protected ResponseDO doInBackground(String... params) {
        try {
            // params[0] must hold the full URL; an empty array throws
            // ArrayIndexOutOfBoundsException, which the generic catch turns into an error
            // response.
            url = new URL(params[0]);
            String jsonPostData = jsonObject;

            // The protocol is compared in lower case, so "HTTPS" also takes the branch that
            // installs the hostname verifier.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                httpURLConnection = httpsURLConnection;
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
            httpURLConnection.setDoInput(true);
            // These three methods are sent as GET; WS_CHECK_FORCE_UPDATE_STATUS stays POST but
            // still writes no body, as the check before the write shows.
            if (serviceMethods == ServiceMethods.WS_GET_RADIS_TRACK_MY_CAB || serviceMethods == ServiceMethods.WS_GET_SELECTED_SERVICES || serviceMethods == ServiceMethods.WS_GET_SELECTED_CAB_CATEGORY) {
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setRequestMethod("GET");
            } else {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
            }
            httpURLConnection.setReadTimeout(AppConstants.READ_TIMEOUT);
            httpURLConnection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");

            // Logs only whether a token exists, not its value.
            LogUtils.error(TAG, "AUTH TOKEN IN HEADER :- " + (authToken != null ? "[set]" : "null"));
            httpURLConnection.setRequestProperty("Auth", authToken);

            // Each method gets its own header set, and only one branch runs; for example
            // WS_GET_RADIS_TRACK_MY_CAB sends checkSum under both Mid and MID together with
            // Mobile, while the final else sends checkSum as Authorization and checkSum2 as
            // checksum.
            if (serviceMethods == ServiceMethods.WS_GET_BOOKING_DETAILS || serviceMethods == ServiceMethods.WS_GET_CAB_INFO) {
                httpURLConnection.setRequestProperty("checksum", checkSum);
                httpURLConnection.setRequestProperty("Authorization", "tes");
            } else if (serviceMethods == ServiceMethods.WS_GET_RADIS_TRACK_MY_CAB) {
                httpURLConnection.setRequestProperty("Mid", checkSum);
                httpURLConnection.setRequestProperty("MID", checkSum);
                httpURLConnection.setRequestProperty("Mobile", mobileNo);
            } else if (serviceMethods == ServiceMethods.WS_CHECK_FORCE_UPDATE_STATUS) {
                httpURLConnection.setRequestProperty("Appversion", "10");
            } else if (serviceMethods == ServiceMethods.WS_GET_CANCELLED_TRIPS) {
                LogUtils.error("CANCELLED TRIPS CHECKSUM :- ", checkSum);
                httpURLConnection.setRequestProperty("checksum", checkSum);
            } else {
                httpURLConnection.setRequestProperty("Authorization", checkSum);
                httpURLConnection.setRequestProperty("appversion", "10");
                httpURLConnection.setRequestProperty("checksum", checkSum2);
            }

            LogUtils.error("@@@@@@@@@@@@COnnnnnn", httpURLConnection.getRequestProperties().keySet().toString());

            // Every request property has to be set before this call, because HttpURLConnection
            // rejects header changes once it is connected.
            httpURLConnection.connect();

            // These four methods send no body; every other method writes the stored JSON as bytes
            // in the platform default charset.
            if (serviceMethods != ServiceMethods.WS_CHECK_FORCE_UPDATE_STATUS && serviceMethods != ServiceMethods.WS_GET_RADIS_TRACK_MY_CAB
                    && serviceMethods != ServiceMethods.WS_GET_SELECTED_SERVICES && serviceMethods != ServiceMethods.WS_GET_SELECTED_CAB_CATEGORY) {
                outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                outputStream.write(jsonPostData.getBytes());
                outputStream.flush();
            }

            // Blocks until the server answers; timeouts raise the exceptions handled below.
            int statusCode = httpURLConnection.getResponseCode();
            // Codes of 400 and above are read from getErrorStream, because getInputStream throws
            // for them.
            if (statusCode >= 400) {
                inputStream = httpURLConnection.getErrorStream();
                String response = StringUtils.convertStreamToString(inputStream);
                LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- STATUS = " + String.valueOf(statusCode));
                LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- RESPONSE STRING = " + response);

                // A 401 wipes the stored login and UPI values, finishes the activity,
                // broadcasts "unauthorized" and opens the OTP login. The cast assumes every
                // non-null context passed in is a BaseActivity.
                if (statusCode == AppConstants.UNAUTHORIZED_ACCESS && activity != null) {
                    SharedPrefUtils.clearValues("LoginCredentials");
                    SharedPrefUtils.clearValues("upiCredentials");
                    ((BaseActivity) activity).finish();
                    Intent intent = new Intent("unauthorized");
                    activity.sendBroadcast(intent);
                    activity.startActivity(new Intent(activity, AuthenticationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                // Only the code and raw body are stored here; isError and method stay at their
                // defaults on this path.
                responseDO.responseCode = statusCode;
                responseDO.data = response;
            } else {
                inputStream = httpURLConnection.getInputStream();
                if (serviceMethods == ServiceMethods.WS_GET_RADIS_TRACK_MY_CAB) {
                    String response = StringUtils.convertStreamToString(inputStream);

                    // Unescape the JSON array embedded as a string in the response
                    String editedString = response.replaceAll("\\\\", "");
                    editedString = editedString.replace("\"[", "[");
                    String finalString = editedString.replace("]\"", "]");

                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- STATUS = " + String.valueOf(statusCode));
                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- FINAL STRING = " + finalString);
                    SAXParserFactory.newInstance().newSAXParser();
                    final BaseHandler handler = BaseHandler.getParser(serviceMethods, finalString);

                    // If no parser exists for this method, the caller gets the empty ResponseDO
                    // made in the constructor.
                    if (handler != null) {
                        responseDO = handler.getResponse();
                    }
                } else if (serviceMethods == ServiceMethods.WS_GET_CANCELLED_TRIPS) {
                    String response = StringUtils.convertStreamToString(inputStream);
                    String editedString = response.replaceAll("\\\\", "");
                    editedString = editedString.replace("\"[", "[");
                    String finalString = editedString.replace("]\"", "]");

                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- STATUS = " + String.valueOf(statusCode));
                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- FINAL STRING = " + finalString);
                    SAXParserFactory.newInstance().newSAXParser();
                    final BaseHandler handler = BaseHandler.getParser(serviceMethods, finalString);

                    // Only an exact 200 takes the parsed result; another code below 400, such as
                    // 204, returns that code with the uncleaned body.
                    if (handler != null && statusCode == 200) {
                        responseDO = handler.getResponse();
                    } else {
                        responseDO.responseCode = statusCode;
                        responseDO.data = response;
                    }
                } else {
                    String response = StringUtils.convertStreamToString(inputStream);
                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- STATUS = " + String.valueOf(statusCode));
                    LogUtils.error(TAG, "    " + serviceMethods + "    RESPONSE :- RESPONSE STRING = " + response);
                    // Here the raw body is parsed unchanged, with no unescaping.
                    final BaseHandler handler = BaseHandler.getParser(serviceMethods, response);
                    if (handler != null) {
                        // A 401 can also arrive inside a successful reply; it triggers the same
                        // logout, and the caller then gets the empty ResponseDO from the
                        // constructor rather than the parsed one.
                        if(handler.getResponse().responseCode == AppConstants.UNAUTHORIZED_ACCESS && activity != null){
                            SharedPrefUtils.clearValues("LoginCredentials");
                            SharedPrefUtils.clearValues("upiCredentials");
                            ((BaseActivity) activity).finish();
                            Intent intent = new Intent("unauthorized");
                            activity.sendBroadcast(intent);
                            activity.startActivity(new Intent(activity, AuthenticationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }else {
                            responseDO = handler.getResponse();
                        }
                    }
                }
            }
        } catch (UnknownHostException e) {
            setErrorResponse(AppConstants.UNKNOWN_HOST_EXCEPTION);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            setErrorResponse(AppConstants.SOCKET_EXCEPTION);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            setErrorResponse(AppConstants.CONNECT_EXCEPTION);
            e.printStackTrace();
        } catch (SSLException e) {
            setErrorResponse(AppConstants.SSLEXCEPTION);
            e.printStackTrace();
        } catch (Exception e) {
            setErrorResponse(AppConstants.EXCEPTION);
            e.printStackTrace();
        } finally {
            // A failed close stops the remaining steps in this block, which is why the streams are
            // closed before the disconnect.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        return responseDO;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts; a null TaskStatus makes the task
        // run without callbacks.
        if (mTaskStatus != null)
            mTaskStatus.onTaskStarted(serviceMethods);
    }

    @Override
    protected void onPostExecute(ResponseDO response) {
        // Receives the value returned by doInBackground, on the main thread.
        if (mTaskStatus != null)
            mTaskStatus.onTaskCompleted(response, serviceMethods);
    }

    /**
     * Marks the shared responseDO as an error and records which method failed; this is the only
     * place that sets method.
     */
    private void setErrorResponse(int responseCode) {
        responseDO.responseCode = responseCode;
        responseDO.isError = true;
        responseDO.method = serviceMethods;
        // With no context the message cannot be loaded, so data keeps whatever value it already
        // had.
        if(activity != null){
            responseDO.data = activity.getString(R.string.Unable_to_connect_server_please_try_again);
        }
    }
}
