/*
 * Uploads image files cached on the device to Azure Blob Storage while a network is available,
 * then reports the uploaded names to a web service. Files in the cache Data folder go to the
 * "driverphoto" container. After an upload returns a non-empty blob URI, each such file is moved
 * to DataBackUp. Files in the screenshot folder go to the "screenshot" container and are deleted
 * after a successful upload. After the Data pass, sendLogsToServer posts the DataBackUp names on
 * its own thread and deletes those files once the server answers with code 200.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work arrives through enqueueWork, and JobIntentService runs onHandleWork for it on a background
 * thread.
 */
public class UploadData extends JobIntentService {
    private static final String TAG = "UploadData";

    private URL url;
    /**
     * Assigned inside the thread started by sendLogsToServer; as an instance field it is shared by
     * every such thread.
     */
    private HttpURLConnection conn;   /* the connection to the service */
    /**
     * Closed in the finally block of the upload-report thread.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    private int CONNECTION_TIMEOUT = 30000;
    /**
     * Derived from the connection timeout: 30000 - 5000 gives 25000 milliseconds.
     */
    private int READ_TIMEOUT = CONNECTION_TIMEOUT - 5000;

    // this will verify the accepted host during each SSL connection attempt.
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    static {
        // The static initializer loads the library backing strforAzure, so it is present before
        // any instance can call that native method.
        System.loadLibrary("native-lib");
    }

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = JobIdManager.JOB_ID_FOR_UPLOAD_DATA;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    static void enqueueWork(Context cntexxt, Intent intent) {
        // Passes the fixed JOB_ID, so every request for this service is queued under the same job
        // ID.
        enqueueWork(cntexxt, UploadData.class, JOB_ID, intent);
    }

    /**
     * Does nothing without a network, so queued files stay on disk until a later job finds a
     * connection.
     */
    @Override
    protected void onHandleWork(final Intent intent) {
        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " ) :- onHandleWork()");
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            // String literals are interned, so any code that synchronizes on the same literal
            // "db_lock" shares this lock with both upload passes.
            synchronized ("db_lock") {
                try {
                    // Builds the path from MDTApplication.mContext's cache directory rather than
                    // this service's own context.
                    File myDir = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/Data/");
                    // list() returns null if the folder does not exist, and the null check then
                    // skips the whole pass.
                    String[] fileList = myDir.list();
                    if (fileList != null && fileList.length > 0) {
                        for (int i = 0; i < fileList.length; i++) {
                            File imgData = new File(myDir.getPath() + "/" + fileList[i]);
                            if (imgData.isDirectory()) continue; // Data/receipt is UploadImage's queue
                            String imgName = imgData.getName() + "";

                            LogUtils.error(TAG, "    CONTAINER NAME =: " + "driverphoto");
                            LogUtils.error(TAG, "    IMAGE NAME =: " + imgName);


                            // The container is checked or created once per file, before that file
                            // is read. A false result skips the file, which stays in Data.
                            boolean isContainerCreated = AzureCreateContainer("driverphoto");


                            if (isContainerCreated) {
                                // The buffer is sized to the file's current length, so a 2048-byte
                                // file is read into a 2048-byte array.
                                byte[] b = new byte[(int) imgData.length()];
                                try {
                                    BufferedInputStream f = new BufferedInputStream(new FileInputStream(imgData));
                                    f.read(b, 0, b.length);
                                    f.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                LogUtils.error(TAG, "    CONTAINER CREATED = TRUE");

                                // Gets back the blob's URI, or an empty string when there is no
                                // network or the upload threw.
                                String uriPath = AzureUploadImage(b, "driverphoto", imgName);

                                LogUtils.error(TAG, "   URI PATH =:  " + uriPath);

                                // Uploaded images are moved to the backup folder until the server confirms them.
                                if (!TextUtils.isEmpty(uriPath)) {
                                    // DataBackUp is created on demand, the first time a file is
                                    // uploaded.
                                    File myDirBackUp = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/DataBackUp/");
                                    if (!myDirBackUp.exists()) {
                                        myDirBackUp.mkdirs();
                                    }

                                    File imgDataBackUp = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/DataBackUp/" + imgData.getName());
                                    // renameTo reports failure by returning false rather than
                                    // throwing. The exists check below then deletes the source
                                    // either way, so an uploaded file always leaves the Data
                                    // folder.
                                    imgData.renameTo(imgDataBackUp);

                                    if (imgData.exists()) {
                                        imgData.delete();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception on any file ends the rest of the Data pass. The finally block
                    // still sends the report.
                    e.printStackTrace();
                } finally {
                    // Returns as soon as its thread starts, so the screenshot pass below runs
                    // while the report request may still be in flight.
                    sendLogsToServer();
                }

                try {
                    File myDir = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/screenshot/");
                    String[] fileList = myDir.list();
                    if (fileList != null && fileList.length > 0) {
                        for (int i = 0; i < fileList.length; i++) {
                            File imgData = new File(myDir.getPath() + "/" + fileList[i]);
                            String imgName = imgData.getName() + "";

                            LogUtils.error(TAG, "    CONTAINER NAME =: " + "screenshot");
                            LogUtils.error(TAG, "    IMAGE NAME =: " + imgName);


                            boolean isContainerCreated = AzureCreateContainer("screenshot");


                            if (isContainerCreated) {
                                byte[] b = new byte[(int) imgData.length()];
                                try {
                                    BufferedInputStream f = new BufferedInputStream(new FileInputStream(imgData));
                                    f.read(b, 0, b.length);
                                    f.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                LogUtils.error(TAG, "    CONTAINER CREATED = TRUE");

                                String uriPath = AzureUploadImage(b, "screenshot", imgName);

                                LogUtils.error(TAG, "   URI PATH =:  " + uriPath);

                                // Screenshots are deleted right after upload, with no backup copy
                                // and no server confirmation.
                                if (!TextUtils.isEmpty(uriPath)) {
                                    if (imgData.exists()) {
                                        imgData.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here ends the screenshot pass. Files not yet handled remain for
                    // the next job.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implemented in the native library loaded above. Its result is passed to
     * CloudStorageAccount.parse as the storage account string.
     */
    public native String strforAzure();

    /**
     * Returns true only after the container exists and its permissions are uploaded. It returns
     * false with no network or on any exception.
     */
    public boolean AzureCreateContainer(String CONTAINER_NAME) {
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            // Create the container if it does not exist with public access.
            try {
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(strforAzure());
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference(CONTAINER_NAME);
                BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
                // BLOB access lets single blobs be read anonymously by URL, but does not allow
                // listing the container.
                containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
                container.createIfNotExists();
                // Must follow createIfNotExists, because permissions can only be uploaded to a
                // container that exists.
                container.uploadPermissions(containerPermissions);
                LogUtils.error("container created", CONTAINER_NAME);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the blob URI as a string, or "" when offline or on any exception. Callers treat an
     * empty result as a failed upload.
     */
    public String AzureUploadImage(byte[] data, String CONTAINER_NAME, String BLOB_NAME) {
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            try {
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(strforAzure());
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference(CONTAINER_NAME);

                CloudBlockBlob blob = container.getBlockBlobReference(BLOB_NAME);
                // The URI is read before uploading, but it is only returned if uploadFromByteArray
                // does not throw.
                String uri1 = blob.getUri().toString();
                blob.uploadFromByteArray(data,0,data.length);
                LogUtils.error("success", uri1);
                return uri1;
            } catch (Exception e) {
                LogUtils.error("error", "document");
                e.printStackTrace();
                return "";
            }
        }

        return "";
    }

    /**
     * Starts a new thread and returns at once. The thread lists DataBackUp, posts the names as a
     * JSON array, and deletes the listed files only when the response's "code" is 200.
     */
    public void sendLogsToServer() {
        Thread requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File backupDir = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/DataBackUp/");
                    String[] fileList = backupDir.list();
                    JSONArray jsonArray = new JSONArray();

                    if (fileList != null && fileList.length > 0) {
                        for (int k = 0; k < fileList.length; k++) {
                            File fileData = new File(backupDir.getPath() + "/" + fileList[k]);
                            // Only bare file names are sent: files a.jpg and b.jpg become
                            // ["a.jpg","b.jpg"].
                            jsonArray.put(fileData.getName());
                        }
                    }


                    // When DataBackUp is empty or missing, no request is made.
                    if (jsonArray.length() > 0) {
                        JSONObject respObj = new JSONObject();
                        String baseUrl = "https://service.example/api";
                        URL servUrl = new URL(baseUrl + ServiceUrls.SEND_PICS);
                        String reqTxt = jsonArray.toString();

                        if (servUrl.getProtocol().toLowerCase().equals("https")) {
                            HttpsURLConnection https = null;
                            https = (HttpsURLConnection) servUrl.openConnection();
                            // HTTPS connections get the strict hostname verifier from the static
                            // field. Plain HTTP uses a default connection.
                            https.setHostnameVerifier(hostnameVerifier);
                            conn = https;
                        } else {
                            conn = (HttpURLConnection) servUrl.openConnection();
                        }
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.connect();

                        LogUtils.error("PHOTO URL :", servUrl.toString());

                        outputStream = new BufferedOutputStream(conn.getOutputStream());
                        // The JSON text is encoded with the platform's default charset.
                        outputStream.write(reqTxt.getBytes());
                        outputStream.flush();

                        // HttpURLConnection throws here for HTTP error statuses. The outer catch
                        // then keeps every backup file for a later report.
                        inputStream = conn.getInputStream();
                        String result = LogFile.convertStreamToString(inputStream);

                        if (!TextUtils.isEmpty(result)) {
                            JSONObject resObJ = new JSONObject(result);
                            // getInt throws if "code" is missing or not a number, so the files are
                            // kept.
                            int code = resObJ.getInt("code");
                            if (code == 200 && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Deletes exactly the names that were sent. Files that reach
                                    // DataBackUp after the listing wait for the next report.
                                    File fileData = new File(backupDir.getPath() + "/" + jsonArray.get(i));
                                    fileData.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {

                            inputStream.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The thread is not joined, so onHandleWork can finish before the report completes.
        requestThread.start();
    }


}
