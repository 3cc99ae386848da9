/*
 * Sends one POST request over HTTP or HTTPS in the background and turns the reply into a
 * ResponseDO for a TaskStatus listener. The body is the string taken from the request object in
 * the constructor, or dataXml when the first constructor was used. onPreExecute reports the start.
 * doInBackground sets the JSON, auth and checksum headers, connects, writes and flushes the body,
 * then reads the status and reply. Error statuses are stored raw. Successful replies go to the
 * BaseHandler chosen by the ServiceMethods value. Connection failures become numeric codes through
 * setErrorResponse, and onPostExecute hands the result to the listener.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpPoster extends AsyncTask<String, Void, ResponseDO> {

	private ResponseDO responseDO;
	private InputStream inputStream;
	private OutputStream outputStream;
	private URL url;
	/**
	 * Used as the body only when jsonObject is null, which happens only with the first
	 * constructor.
	 */
	private String dataXml;
	/**
	 * Holds the request's string form, taken once in a constructor rather than at send time.
	 */
	private String jsonObject;
	private Context activity;
	private String checkSum;
	private ServiceMethods serviceMethods;
	private HttpURLConnection httpURLConnection;
	private SharedPrefUtils sharedPrefUtils;
	private TaskStatus mTaskStatus;
	private Object parameters;
	private static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

	/**
	 * This constructor leaves jsonObject null, so doInBackground sends dataXml as the body.
	 */
	public HttpPoster(Context activity, ServiceMethods serviceMethods,String dataXml,TaskStatus mTaskStatus) {
		this.dataXml = dataXml;
		this.activity = activity;
		this.serviceMethods = serviceMethods;
		this.mTaskStatus=mTaskStatus;
		sharedPrefUtils = new SharedPrefUtils();
		responseDO = new ResponseDO();

	}

	
	
	/**
	 * requestObj is turned into a string right away, so a null argument throws here, and later
	 * edits to the JSONObject are not sent.
	 */
	public HttpPoster(Context activity, String checkSum,ServiceMethods serviceMethods, JSONObject requestObj,TaskStatus mTaskStatus) {

		this.jsonObject = requestObj.toString();
		this.activity = activity;
		this.checkSum = checkSum;
		this.serviceMethods=serviceMethods;
		this.mTaskStatus=mTaskStatus;
		sharedPrefUtils = new SharedPrefUtils();
		responseDO = new ResponseDO();
	}


	
	/**
	 * The object's toString() becomes the request body, as in HttpPosterSyn.
	 */
	public HttpPoster(Context activity, String checkSum,ServiceMethods serviceMethods, Object requestObj,TaskStatus mTaskStatus) {

		this.parameters=requestObj;
		this.jsonObject = requestObj.toString();
		this.activity = activity;
		this.checkSum = checkSum;
		this.serviceMethods=serviceMethods;
		this.mTaskStatus=mTaskStatus;
		sharedPrefUtils = new SharedPrefUtils();
		responseDO = new ResponseDO();
   
	}


	/**
	 * The order of steps matters: headers are set before connect, the body is written and flushed,
	 * and only then is the status read, since getResponseCode waits for the server's reply.
	 */
	protected ResponseDO doInBackground(String... params) {
		LogUtils.error("@@@@@@@@@@@@error","@@@@@@@@@@@@@@@@@@@");
		
        try {
 
        	// Calling execute with no arguments, or with a null URL string, fails here and ends as
        	// code 110.
        	url = new URL(params[0].toString());
        
           // Null only when dataXml was null; writing it further down then throws and sets error
           // code 110.
           String output = jsonObject != null ? jsonObject.toString() : dataXml;
           
           LogUtils.error("@@@@@@@@@@@@error",""+url);

           if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                this.httpURLConnection = httpsURLConnection;
           } else {
                this.httpURLConnection = (HttpURLConnection) url.openConnection();
           }
           
           // This allows a request body; without it, getOutputStream throws a ProtocolException.
           this.httpURLConnection.setDoOutput(true);
           this.httpURLConnection.setDoInput(true);
           this.httpURLConnection.setRequestMethod("POST");
           this.httpURLConnection.setReadTimeout(115 * 1000);
           this.httpURLConnection.setConnectTimeout(120 * 1000);
           // Both JSON headers are sent whichever constructor supplied the body.
           this.httpURLConnection.setRequestProperty("Content-Type", "application/json");
           this.httpURLConnection.setRequestProperty("Accept", "application/json");
           this.httpURLConnection.setRequestProperty("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
           this.httpURLConnection.setRequestProperty("checksum", checkSum);
          
           // Only header names are logged so the auth token stays out of the log
           LogUtils.error("@@@@@@@@@@@@COnnnnnn",this.httpURLConnection.getRequestProperties().keySet().toString());
           
           this.httpURLConnection.connect();

           
            this.outputStream = new BufferedOutputStream(this.httpURLConnection.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            this.outputStream.write(output.getBytes());
            // The buffered wrapper may hold bytes until flushed, so flushing before
            // getResponseCode makes sure the whole body reaches the connection.
            this.outputStream.flush();

            LogUtils.error("@@@@@@@@@@@@checksum",checkSum);
           
            int responseCode = this.httpURLConnection.getResponseCode();           
        	  
        	  // Statuses from 400 up keep the raw error body and the status but leave isError
        	  // unset; a 401 with a context is only logged.
        	  if(responseCode >=400){
        		 this.inputStream = this.httpURLConnection.getErrorStream();
        	   	 String response = StringUtils.convertStreamToString(this.inputStream);

        	   	 LogUtils.error("@@@@@@@@@@@@respons status",""+responseCode);
        	   	 
        		 LogUtils.error("@@@@@@@@@@@@ error response",""+response);
        		       		 
        		 responseDO.responseCode=responseCode;
         		 responseDO.data=response;
        		 
        		 if(responseCode == 401 && activity != null){
          			LogUtils.error("@@@@@@@@@@@@response",""+responseCode);
        		 }
          	}else{
          		this.inputStream = this.httpURLConnection.getInputStream();
        	 	String response = StringUtils.convertStreamToString(this.inputStream);
        	   	
        	   	LogUtils.error("Response HttpPoster",""+response);       	   	
    			
				// With no handler for serviceMethods, the blank ResponseDO from the constructor is
				// returned, and the HTTP status is not recorded on this path.
				BaseHandler baseHandler=BaseHandler.getParser(serviceMethods,response);
    			
    			if(baseHandler!=null){
    				
    				responseDO =baseHandler.getResponse();
    				
    			}

          	}
           
		// Each failure kind is reported with its own error code
		} catch (UnknownHostException e) {
			setErrorResponse(101);
			e.printStackTrace();
		}
		catch (SocketTimeoutException e) {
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
		}
		finally {
			// This closes the body and reply streams and disconnects on every path; a failed close
			// is only printed, so it cannot replace the result.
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
		// AsyncTask calls this on the UI thread before doInBackground. onPostExecute also runs
		// there, with whatever doInBackground returned.
		mTaskStatus.onTaskStarted(serviceMethods);
		
	}

	@Override
	protected void onPostExecute(ResponseDO result) {
		mTaskStatus.onTaskCompleted(result,serviceMethods);
	}

	/**
	 * The message comes from the static MDTApplication.mContext rather than the context passed in,
	 * so this path never reads the activity field. Codes 101 to 110 stay below any HTTP error
	 * status.
	 */
	private void setErrorResponse(int responseCode) {
		responseDO.responseCode = responseCode;
		responseDO.isError = true;
		responseDO.method = serviceMethods;
		responseDO.data = MDTApplication.mContext.getString(R.string.Unable_to_connect_server_please_try_again);
	}

	

}
