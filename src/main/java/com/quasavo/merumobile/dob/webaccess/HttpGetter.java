/*
 * Runs one GET request over HTTP or HTTPS in the background and turns the reply into a ResponseDO
 * for a TaskStatus listener. The URL is the first argument to execute. onPreExecute reports the
 * start. doInBackground sends the auth and checksum headers, reads the reply, and either lets the
 * BaseHandler chosen by the ServiceMethods value build the result or stores the error status and
 * body. onPostExecute then hands the result back with the ServiceMethods value. Network failures
 * become small numeric codes with a fixed message.
 */
package com.quasavo.merumobile.dob.webaccess;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;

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

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpGetter extends AsyncTask<String, Void, ResponseDO> {
	/**
	 * There is one instance per task: created in the constructor, filled by the 400-and-up branch
	 * or setErrorResponse, or replaced wholesale by the parser's object on success.
	 */
	private ResponseDO responseDO;
	private InputStream inputStream;
	private OutputStream outputStream;
	private URL url;
	private Context activity;
	private String checkSum;
	private ServiceMethods serviceMethods;
	private HttpURLConnection httpURLConnection;
	private SharedPrefUtils sharedPrefUtils;
	private String deviceID;
	private TaskStatus mTaskStatus;
	/**
	 * Static, so every HttpGetter shares the same strict hostname check on HTTPS connections.
	 */
	private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

	/**
	 * The context must be non-null, because the constructor reads ANDROID_ID through its content
	 * resolver and setErrorResponse later loads a string resource from it.
	 */
	public HttpGetter(Context activity, String checkSum,ServiceMethods serviceMethods,TaskStatus mTaskStatus) {
		this.activity = activity;
		this.checkSum = checkSum;
		this.serviceMethods=serviceMethods;
		this.mTaskStatus=mTaskStatus;
		sharedPrefUtils = new SharedPrefUtils();
		deviceID = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		responseDO = new ResponseDO();
	}

	protected ResponseDO doInBackground(String... params) {
		LogUtils.error("@@@@@@@@@@@@error","@@@@@@@@@@@@@@@@@@@");
		
		try {
			// Only the first execute argument is used. Calling execute with no arguments, or with
			// a null string, throws an exception that lands in the generic catch and gives code
			// 110.
			url = new URL(params[0].toString());

			LogUtils.error("@@@@@@@@@@@@error",""+url);

			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
						.openConnection();
				httpsURLConnection.setHostnameVerifier(hostnameVerifier);
				this.httpURLConnection = httpsURLConnection;
			} else {
				this.httpURLConnection = (HttpURLConnection) url
						.openConnection();
			}

			this.httpURLConnection.setDoOutput(false);

			this.httpURLConnection.setRequestMethod("GET");

			// Timeouts are in milliseconds: 115 000 for reads and 120 000 for connecting.
			this.httpURLConnection.setReadTimeout(115 * 1000);
			this.httpURLConnection.setConnectTimeout(120 * 1000);
			// The token is looked up when the request runs, not when the task is built.
			this.httpURLConnection.setRequestProperty("auth", SharedPrefUtils
					.getStringValue("AuthToken2", "AuthToken2"));
			this.httpURLConnection.setRequestProperty("checksum", checkSum);

			this.httpURLConnection.connect();

			int responseCode = httpURLConnection.getResponseCode();
        	// Statuses from 400 up store the raw error body and the status but leave isError as it
        	// was; a 401 is only logged.
        	if(responseCode >=400){
        		 inputStream = httpURLConnection.getErrorStream();
        		 String response = StringUtils.convertStreamToString(inputStream);
        		 
        		 LogUtils.error("@@@@@@@@@@@@ error response",""+response);
        		 
        		    responseDO.responseCode=responseCode;
         		 	responseDO.data=response;
        		 
        		 if(responseCode == 401){
          			LogUtils.error("@@@@@@@@@@@@response",""+responseCode);
        		 }
          	}else{
          		inputStream = httpURLConnection.getInputStream();
           		
           		String response = StringUtils.convertStreamToString(inputStream);
           		 
           		 LogUtils.error("@@@@@@@@@@@@response",""+response);
       		 
           		// On success the status code is not recorded here. If getParser returns no
           		// handler, the blank ResponseDO from the constructor is returned.
           		BaseHandler baseHandler=BaseHandler.getParser(serviceMethods,response);
         		
    			if(baseHandler!=null){    				
    				responseDO =baseHandler.getResponse();    				
    			}
           		
          	}
		}
		// Each failure kind is reported with its own error code
		catch (UnknownHostException e) {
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
			// This runs on success and failure alike; a failed close is only printed, so it never
			// replaces the result.
			try {
				if (this.outputStream != null)
					this.outputStream.close();
				if (this.inputStream != null)
					this.inputStream.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			if (this.httpURLConnection != null)
				this.httpURLConnection.disconnect();
		}

		return responseDO;
	}

	@Override
	protected void onPreExecute() {
		mTaskStatus.onTaskStarted(serviceMethods);
		
	}
	
	@Override
	protected void onPostExecute(ResponseDO result) {
		mTaskStatus.onTaskCompleted(result,serviceMethods);
	}
	
	/**
	 * Codes 101 to 110 sit below 400, so a caller can tell a connection failure from an HTTP error
	 * status.
	 */
	private void setErrorResponse(int responseCode){
		responseDO.responseCode=responseCode;
		responseDO.isError=true;
		responseDO.method=serviceMethods;
		responseDO.data=activity.getString(R.string.Unable_to_connect_server_please_try_again);
	}

}
