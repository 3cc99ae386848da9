/*
 * Runs one web-service call as an AsyncTask. doInBackground takes the ServiceMethods from
 * params[0] and picks its URL, then turns params[1] into either a request body or a query string.
 * It sends the request with JSON headers and an optional checksum header, and turns the reply into
 * a ResponseDO. onPostExecute passes that ResponseDO to the listener. Error statuses and any
 * exception thrown inside the try both become a ResponseDO with isError set and a code, so the
 * listener gets one callback either way. serviceMethods and checkSum are set during
 * doInBackground, so each instance carries a single request.
 */
package com.quasavo.merumobile.webaccess;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Web service call for CommonBL, run with executeOnExecutor(executor, ServiceMethods, body[,
 * checksum]). The URL comes from ServiceUrls. A JSONObject body is posted as is; name/value pairs
 * go into the query string for the GET services below and are otherwise posted as a JSON object
 * (the form CommonBL computes checksums over, see StringUtils.convertinJson). The reply is read
 * by ResponseHandler and handed to the listener on the main thread. Connection, headers and
 * error codes follow HttpPosterAuth.
 */
public class HttpPoster extends AsyncTask<Object, Void, ResponseDO> {

    private static final String TAG = HttpPoster.class.getSimpleName();
    /**
     * Services in this set send their pairs as URL query parameters over GET; a JSONObject body is
     * checked first, so it is still POSTed even for these.
     */
    private static final EnumSet<ServiceMethods> GET_METHODS = EnumSet.of(ServiceMethods.WS_GET_TOLLINFO,
            ServiceMethods.WS_GET_BLR_HYD_TOLLINFO, ServiceMethods.WS_GET_SEARCH_ADDRESS,
            ServiceMethods.WS_GET_GEO_COCDER_API, ServiceMethods.WS_GET_PAST_TRIPS,
            ServiceMethods.WS_GET_SELECTED_SERVICES, ServiceMethods.WS_GET_QC_SUB_CATEGORY,
            ServiceMethods.WS_GET_ALl_TRAINING);
    /**
     * Static, so every instance uses the same verifier for https connections.
     */
    private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    private final ResponseListner responseListner;
    private final Context context;
    /**
     * The caller's tag for this request; nothing in the transport depends on it.
     */
    private final int requestCode;
    /**
     * Starts as the constructor's value and may be replaced by params[2] when the task runs.
     */
    private String checkSum;
    private ServiceMethods serviceMethods;

    public HttpPoster(ResponseListner responseListner, Context context, int requestCode) {
        this(responseListner, context, requestCode, null);
    }

    public HttpPoster(ResponseListner responseListner, Context context, int requestCode, String checkSum) {
        this.responseListner = responseListner;
        this.context = context;
        this.requestCode = requestCode;
        this.checkSum = checkSum;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseDO doInBackground(Object... params) {
        serviceMethods = (ServiceMethods) params[0];
        // params[2] replaces the constructor's checksum only when it is present and non-null;
        // execute(method, pairs) keeps whatever the constructor set.
        if (params.length > 2 && params[2] != null) {
            checkSum = (String) params[2];
        }
        HttpURLConnection connection = null;
        try {
            String url = ServiceUrls.getInstance().getApiURL(serviceMethods);
            String body = null;
            if (params[1] instanceof JSONObject) {
                body = params[1].toString();
            } else if (GET_METHODS.contains(serviceMethods)) {
                // Adds "?" unless the URL already ends with one; a URL ending in /x with pairs a=1
                // and b=2 becomes /x?a=1&b=2.
                url += (url.endsWith("?") ? "" : "?") + toQuery((List<BasicNameValuePair>) params[1]);
            } else {
                // Each pair becomes a string property of one flat JSON object; a repeated name
                // keeps only the last value, since addProperty replaces it.
                JsonObject json = new JsonObject();
                for (BasicNameValuePair pair : (List<BasicNameValuePair>) params[1]) {
                    json.addProperty(pair.getName(), pair.getValue());
                }
                body = json.toString();
            }
            LogUtils.error(TAG, "URL : " + url + " (request " + requestCode + ")");
            LogUtils.error(TAG, "Params : " + body);

            URL requestUrl = new URL(url);
            if (requestUrl.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) requestUrl.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            } else {
                connection = (HttpURLConnection) requestUrl.openConnection();
            }
            connection.setDoInput(true);
            // A null body means a GET request with no output stream, which happens only on the
            // query-string path.
            connection.setDoOutput(body != null);
            connection.setRequestMethod(body != null ? "POST" : "GET");
            connection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
            connection.setReadTimeout(AppConstants.READ_TIMEOUT);
            // Geocode URLs get two extra headers, the mobile number coming from the
            // "SplashService" preferences under "mobno".
            if (url.contains("maps/geocode")) {
                connection.setRequestProperty("channelid", "8");
                connection.setRequestProperty("mobile", SharedPrefUtils.getStringValue("SplashService", "mobno"));
            }
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Version", String.valueOf(-1));
            // The checksum header is sent only when a checksum was supplied, either to the
            // constructor or as params[2].
            if (checkSum != null) {
                connection.setRequestProperty("checksum", checkSum);
            }
            // Every header is set before connect, because headers can no longer be changed once
            // the connection is open.
            connection.connect();

            if (body != null) {
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
            }
            // Waits for the server's reply; a timeout here raises SocketTimeoutException, which
            // the catch turns into its own code.
            int status = connection.getResponseCode();
            LogUtils.error(TAG, "STATUS :-> " + status);
            // For an error status the raw error body goes into data unparsed, and responseCode
            // carries the HTTP status itself.
            if (status >= 400) {
                ResponseDO responseDO = errorResponse(status);
                responseDO.data = StringUtils.convertStreamToString(connection.getErrorStream());
                return responseDO;
            }
            String response = StringUtils.convertStreamToString(connection.getInputStream());
            LogUtils.error(TAG, "response : " + response);
            // Only a successful reply goes through ResponseHandler, which parses it for this
            // service.
            return ResponseHandler.getInstance().getData(serviceMethods, response);
        } catch (Exception e) {
            e.printStackTrace();
            ResponseDO responseDO = errorResponse(errorCode(e));
            if (context != null) {
                responseDO.data = context.getString(R.string.Unable_to_connect_server_please_try_again);
            }
            return responseDO;
        } finally {
            // The connection is still null when the failure came before it was opened, for example
            // while building the URL.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(ResponseDO responseDO) {
        // Runs on the main thread, so the listener can update the UI directly.
        responseListner.response(responseDO);
    }

    /**
     * URL-encodes each name and value and turns a null value into an empty one; ("q","a b") and
     * ("id",null) give "q=a+b&id=".
     */
    private static String toQuery(List<BasicNameValuePair> pairs) throws Exception {
        StringBuilder query = new StringBuilder();
        for (BasicNameValuePair pair : pairs) {
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(pair.getValue() != null ? pair.getValue() : "", "UTF-8"));
        }
        return query.toString();
    }

    private ResponseDO errorResponse(int code) {
        ResponseDO responseDO = new ResponseDO();
        responseDO.responseCode = code;
        responseDO.isError = true;
        // Records which service failed so that the listener can tell its replies apart; it is set
        // before any request code can fail.
        responseDO.method = serviceMethods;
        return responseDO;
    }

    /**
     * The codes HttpPosterAuth reports for the same failures.
     */
    private static int errorCode(Exception e) {
        // The order matters: SSLHandshakeException is a subclass of SSLException, so it must be
        // tested first or it would get the general SSL code.
        if (e instanceof UnknownHostException) return AppConstants.UNKNOWNHOST_EXCEPTION;
        if (e instanceof ConnectException) return AppConstants.CONNECT_EXCEPTION;
        if (e instanceof SSLHandshakeException) return AppConstants.SSLHANDSHAKEEXCEPTION;
        if (e instanceof SSLException) return AppConstants.SSLEXCEPTION;
        if (e instanceof SocketTimeoutException) return AppConstants.SOCKETTIMEOUTEXCEPTION;
        return AppConstants.EXCEPTION;
    }
}
