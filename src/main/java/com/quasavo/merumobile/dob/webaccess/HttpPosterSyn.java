/*
 * Sends one POST request in the background and hands the outcome to a TaskStatus listener as a
 * ResponseDO. A constructor stores the body text, checksum, service method and listener, and
 * execute supplies the URL. doInBackground writes the body, then either stores the raw
 * error-stream text or parses the success body with the handler BaseHandler picks for the service
 * method. Exceptions are mapped to numeric codes through setErrorResponse, and the streams and
 * connection are released in the finally block.
 */
package com.quasavo.merumobile.dob.webaccess;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpPosterSyn extends AsyncTask<String, Void, ResponseDO> {
    private HttpURLConnection httpURLConnection;
    private ServiceMethods serviceMethods;
    /**
     * Shared by all instances and installed only on HTTPS connections, so the server certificate
     * must match the host name.
     */
    private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    private OutputStream outputStream;
    private InputStream inputStream;
    private String dataXml, checkSum;
    /**
     * Starts empty from the constructor; the error paths fill it in place, while a successful
     * parse replaces it with the parser's own object.
     */
    private ResponseDO responseDO;
    private Context activity;
    private Object parameters;
    private TaskStatus mTaskStatus;
    private SharedPrefUtils sharedPrefUtils;
    private String jsonObject;
    private URL url;

    /**
     * A JSONObject argument selects this overload over the Object one, and its toString text
     * becomes the request body.
     */
    public HttpPosterSyn(Context act, String token, ServiceMethods serviceMethods, JSONObject parameters, TaskStatus taskStatus) {
        this.jsonObject = parameters.toString();
        this.activity = act;
        this.checkSum = token;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = taskStatus;
        sharedPrefUtils = new SharedPrefUtils();
        responseDO = new ResponseDO();
    }

    /**
     * The object's toString output is sent unchanged as the body under the application/json
     * content type.
     */
    public HttpPosterSyn(Context act, String token, ServiceMethods serviceMethods, Object parameters, TaskStatus taskStatus) {
        this.jsonObject = parameters.toString();
        this.activity = act;
        this.checkSum = token;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = taskStatus;
        sharedPrefUtils = new SharedPrefUtils();
        responseDO = new ResponseDO();
    }

    /**
     * Keeps the string in dataXml, also uses it as the request body, and sets no token, so the
     * checksum header comes from a field this constructor leaves unset.
     */
    public HttpPosterSyn(Context act, ServiceMethods serviceMethods, String parameters, TaskStatus listener) {
        this.dataXml = parameters;
        this.jsonObject = parameters;
        this.activity = act;
        this.serviceMethods = serviceMethods;
        this.mTaskStatus = listener;
        sharedPrefUtils = new SharedPrefUtils();
        responseDO = new ResponseDO();
    }

    @Override
    protected ResponseDO doInBackground(String... params) {
        LogUtils.error("@@@@@@@@@@@@error", "" + "@@@@@@@@@@@@@@@@@@@");
        try {
            // Only the first execute argument is read; with no argument or a malformed URL the
            // exception reaches the generic catch and gives code 110.
            url = new URL(params[0]);
            String parms = jsonObject;
            String parameters = null;
            if (parms != null)
                parameters = parms.toString();

            LogUtils.error("@@@@@@@@@@@@error", "" + url);
            // Lower-casing lets an upper-case HTTPS scheme also take the branch that installs the
            // strict verifier.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpURLConnection1 = (HttpsURLConnection) url.openConnection();
                httpURLConnection1.setHostnameVerifier(hostnameVerifier);
                this.httpURLConnection = httpURLConnection1;
            } else {
                this.httpURLConnection = (HttpURLConnection) url.openConnection();

            }
            // doOutput has to be set before connecting, otherwise getOutputStream refuses to open
            // the request body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("POST");
            // Values are milliseconds: 115 s to wait for data once connected and 120 s to
            // establish the connection.
            httpURLConnection.setReadTimeout(115000);
            httpURLConnection.setConnectTimeout(120000);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            // The auth value is fetched through SharedPrefUtils on each request rather than kept
            // in a field, so a value saved after construction is still sent.
            httpURLConnection.setRequestProperty("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
            httpURLConnection.setRequestProperty("checksum", checkSum);
            Map<String, List<String>> map = httpURLConnection.getRequestProperties();
            // Only header names are logged so the auth token stays out of the log
            LogUtils.error("@@@@@@@@@@@@COnnnnnn", "" + map.keySet().toString());
            httpURLConnection.connect();
            outputStream=new BufferedOutputStream(httpURLConnection.getOutputStream());
            // With a null body string this call throws a NullPointerException, which the generic
            // catch turns into code 110.
            outputStream.write(parameters.getBytes());
            outputStream.flush();
            String token = checkSum;
            LogUtils.error("@@@@@@@@@@@@checksum", token);
            // Blocks until the status line arrives, bounded by the read timeout set above.
            int responseCode = httpURLConnection.getResponseCode();
            // For status 400 and above, HttpURLConnection's getInputStream throws, so the body is
            // read from the error stream and stored without parsing; isError and method are not
            // set here.
            if(responseCode>=400){
                inputStream = httpURLConnection.getErrorStream();
                String response = StringUtils.convertStreamToString(inputStream);
                LogUtils.error("Response HttpPoster status", responseCode + "");
                LogUtils.error("Response HttpPoster error", response + "");
                responseDO.responseCode=responseCode;
                responseDO.data=response;
                if(responseCode==401){
                    LogUtils.error("Response HttpPoster", responseCode + "");
                }
            }else{
                inputStream = httpURLConnection.getInputStream();
                String response = StringUtils.convertStreamToString(inputStream);
                LogUtils.error("Response HttpPoster", response + "");
                // When no parser is returned for the service method, the listener receives the
                // empty ResponseDO created by the constructor.
                BaseHandler baseHandler = BaseHandler.getParser(serviceMethods, response);
                if (baseHandler != null)
                    responseDO = baseHandler.getResponse();
            }
        }catch (UnknownHostException e) {
            // Catches run from specific to general, so each network failure gets its own code:
            // unknown host 101, socket timeout 102, connect timeout 103, SSL 104, and anything
            // else 110.
            setErrorResponse(101);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            setErrorResponse(102);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            setErrorResponse(103);
            e.printStackTrace();
        } catch (SSLException e) {
            setErrorResponse(104);
            e.printStackTrace();
        } catch (Exception e) {
            setErrorResponse(110);
            e.printStackTrace();
        } finally {
            // A failure while closing is only printed, so it cannot change the result already
            // built.
            try {
                if(outputStream!=null) {
                    outputStream.close();
                }
                if(inputStream!=null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        onPostExecute(responseDO);
        return responseDO;

    }

    /**
     * Called from the exception paths: flags the response as an error, tags it with the service
     * method, and puts the localized connection-failure message from the application context in
     * its data.
     */
    private void setErrorResponse(int responseCode){
        responseDO.responseCode =responseCode;
        responseDO.isError=true;
        responseDO.method=serviceMethods;
        responseDO.data= MDTApplication.mContext.getString(R.string.Unable_to_connect_server_please_try_again);
    }

    /**
     * AsyncTask runs this on the main thread before doInBackground, so the listener learns which
     * call is starting.
     */
    @Override
    protected void onPreExecute() {
        mTaskStatus.onTaskStarted(serviceMethods);
    }

    @Override
    protected void onPostExecute(ResponseDO responseDO) {
        mTaskStatus.onTaskCompleted(responseDO, serviceMethods);

    }
}
