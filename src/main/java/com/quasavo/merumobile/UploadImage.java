/*
 * Runs as an IntentService that works through the receipt cache folder, one pipe-delimited record
 * file at a time. For a status 01 record, it re-encodes the local image as JPEG, uploads it to an
 * Azure blob container and rewrites the record with the blob URL. For a status 02 record, it posts
 * the record as JSON to the corporate trip-data endpoint and deletes the file once a response
 * arrives. onHandleIntent starts the scan and readFromFile chooses a branch by the status field.
 * The storage connection string comes from a native library loaded when the class is initialized.
 */
package com.quasavo.merumobile;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quasavo.merumobile.utils.FilesStorage;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceMethods;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImage extends IntentService {
	private static final String TAG = UploadImage.class.getSimpleName();
	/**
	 * Reassigned by each sendLogsToServer call, so concurrent calls on one instance would
	 * overwrite each other's connection and streams.
	 */
	private OutputStream outputStream;
	private InputStream inputStream;
	private String containerName = "corporatevoucher";
	private HttpURLConnection conn;
	private int READ_TIMEOUT = 30000 - 5 * 1000;
	private int CONNECTION_TIMEOUT = 30000;

	static {
		// Must run before strforAzure is called, otherwise the native method cannot be resolved.
		System.loadLibrary("native-lib");
	}

	public UploadImage() {
		super(TAG);
	}

	/**
	 * Applied only when the endpoint URL uses https.
	 */
	static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

	@Override
	protected void onHandleIntent(Intent intent) {
		// The trailing slash matters because readFromFile builds each file path by appending the
		// file name directly.
		String filePath = MDTApplication.mContext.getCacheDir().getPath() + "/Data/receipt/";
		readFromFile(filePath);
	}

	/**
	 * Reads the pending receipt files, uploads their images and sends the trip data.
	 **/
	public void readFromFile(String fileName) {

		try {
			StringBuffer buffer = new StringBuffer();
			String fileToParse;
			
			File folder = new File(fileName);
			File[] listOfFiles = folder.listFiles();
			// listFiles returns null when the folder does not exist or cannot be read.
			if (listOfFiles == null) {
				return;
			}
	
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					fileToParse = fileName + listOfFiles[i].getName();
					BufferedReader br;
					br = new BufferedReader(new FileReader(fileToParse));
					// Clears the previous file's text; lines are joined with no separator, so a
					// record must fit on one logical line.
					buffer.setLength(0);
					String line;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					String data = buffer.toString();
					// String.split drops trailing empty fields, so "01|V|J|a.jpg|/p/a.jpg|t|"
					// yields six fields, not seven.
					String[] readData = data.split("\\|");
					if (readData.length < 6) continue; // not a receipt: the photo records of the past trips and self-QC screens
					
					
					
					if (readData[0].equalsIgnoreCase("02")) {
						LogUtils.error(TAG, "Status 02 ");
						String finalurl = readData[4];
						String voucherId = readData[1];
						String jobId = readData[2];
						String fileName22 = readData[3];
						String captured_image = readData[5];

						LogUtils.error(TAG, "CONTAINER NAME : " + finalurl);
						LogUtils.error(TAG, "VOUCHER ID : " + voucherId);
						LogUtils.error(TAG, "JOB ID : " + jobId);
						LogUtils.error(TAG, "CAPTURED IMAGE NAME : " + fileName22);
						LogUtils.error(TAG, "CAPTURED TIME OF IMAGE : " + captured_image);


						JSONObject jsonobject = new JSONObject();
						// A 02 record with an empty URL stays on disk and is retried on a later
						// run.
						if (!finalurl.isEmpty()) {
							try {
								jsonobject.put("voucher_id", voucherId);
								jsonobject.put("job_id", jobId);
								jsonobject.put("url", finalurl);
								jsonobject.put("captured_time", captured_image);
								jsonobject.put("source", "DIS");

								// Any non-null result counts as sent, including an empty body or
								// the raw body when the reply has no status key.
								if (sendLogsToServer(jsonobject.toString()) != null) {
									listOfFiles[i].delete();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					} else if (readData[0].equalsIgnoreCase("01")) {
						LogUtils.error(TAG, "Status 01 ");
						// If the image cannot be decoded, getByteArray returns null, the upload
						// throws inside its try block and an empty string comes back.
						String containerImages = AzureUploadImage(getByteArray(readData[4]), containerName, readData[3]);
						// Puts the blob URL in field 4, which is where the 02 branch reads the
						// URL; fields 1–3 and 5 are kept.
						String filePath = readData[1] + "|" + readData[2] + "|" + readData[3] + "|" + containerImages + "|" + readData[5] + "|";


						// The write is skipped when the upload failed. After a successful write,
						// the folder is rescanned so the new record can be posted in the same run,
						// while this loop continues over its earlier listing.
						if (!containerImages.isEmpty() && FilesStorage.writeInFile(filePath, readData[1], true, "02")) {
							String filePath22 = MDTApplication.mContext.getCacheDir().getPath() + "/Data/receipt/";
							readFromFile(filePath22);
						}

					}

				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the blob URI on success, or an empty string when there is no network or any step
	 * throws.
	 */
	public String AzureUploadImage(byte[] singPic, String container, String FilePath) {
		if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
			try {
				CloudStorageAccount storageAccount = CloudStorageAccount.parse(strforAzure());
				CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
				CloudBlobContainer blobContainer = blobClient.getContainerReference(container);
				CloudBlockBlob blob = blobContainer.getBlockBlobReference(FilePath);
				// The URI depends only on the account, container and blob name, so it can be read
				// before the upload.
				String filePath = blob.getUri().toString();
				blob.uploadFromByteArray(singPic, 0, singPic.length);
				LogUtils.error("success", filePath);

				return filePath;
			} catch (Exception e) {
				LogUtils.error("error", "document");
				e.printStackTrace();


			}
		}
		return "";
	}



	public String sendLogsToServer(String jsonObject) {
		String response = null;
		try {
			ServiceMethods servicemethods = ServiceMethods.WS_POST_CORPORATE_TRIP_DATA;
			ServiceUrls serviceurls = ServiceUrls.getInstance();
			URL url = new URL(serviceurls.getApiURL(servicemethods));
			LogUtils.error("REQUEST URL : ", "" + url);
			LogUtils.error("REQUEST JSON : ", "" + jsonObject);


			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
				httpsConnection.setHostnameVerifier(hostnameVerifier);
				this.conn = httpsConnection;
			} else {
				this.conn = (HttpURLConnection) url.openConnection();
			}
			this.conn.setDoOutput(true);
			this.conn.setDoInput(true);
			this.conn.setRequestMethod("POST");
			this.conn.setRequestProperty("Content-Type", "application/json");
			this.conn.connect();
			this.outputStream = new BufferedOutputStream(conn.getOutputStream());
			this.outputStream.write(jsonObject.getBytes());
			this.outputStream.flush();
			// HttpURLConnection throws here for error status codes, which leaves response null.
			this.inputStream = this.conn.getInputStream();
			response = StringUtils.convertStreamToString(this.inputStream);
			// An empty body is returned as is. A JSON body is reduced to its status value, and a
			// non-JSON body throws and is returned raw.
			if (!TextUtils.isEmpty(response)) {
				JSONObject jObj = new JSONObject(response);
				response = jObj.getString("status");
			}

			LogUtils.error(TAG, "REQUEST RESPONSE : " + response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Get the byte array of captured image.
	 */
	private byte[] getByteArray(String mFilePath) {
		byte[] byteArray = null;
		// decodeFile returns null for a missing or undecodable file, which is passed back as a
		// null array.
		Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
		if (bitmap == null) {
			return byteArray;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byteArray = stream.toByteArray();

		return byteArray;
	}

	public native String strforAzure();
}
