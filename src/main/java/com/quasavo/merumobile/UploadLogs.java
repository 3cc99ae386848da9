/*
 * Uploads log files from the device's hidden .MeruDebugLogs folder to Azure blob storage and then
 * reports locally backed-up file names to the app's server. On Android R and above the folder sits
 * under the public Documents directory; below R it sits at the external storage root. onHandleWork
 * makes two passes while holding a lock. The first pass sends the folder's plain files to the
 * "driverlogs" container, and the second sends files in its locationLog subfolder to
 * "locationlog". Each file is deleted only after AzureCreateContainer succeeds and
 * AzureUploadImage returns a non-empty blob URI. Both helpers build their storage client from the
 * string that the native strforAzure returns. After each pass, sendLogsToServer starts its own
 * thread, so one job can start two report threads.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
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

public class UploadLogs extends JobIntentService {

    private static final String TAG = UploadLogs.class.getSimpleName();
    /**
     * Unused: the thread started by sendLogsToServer keeps its connection and streams in locals.
     */
    private OutputStream outputStream;
    private InputStream inputStream = null;
    /**
     * The thread in sendLogsToServer declares its own url and conn locals, which shadow these
     * fields.
     */
    private URL url;
    private HttpURLConnection conn;
    /**
     * 30 * 1000 gives 30000 ms; READ_TIMEOUT is derived from it as 30000 - 5000 = 25000 ms.
     */
    private int CONNECTION_TIMEOUT = (30 * 1000);
    private int READ_TIMEOUT = CONNECTION_TIMEOUT - (5 * 1000);

    /**
     * Enqueues work for this service.
     *
     * @param context
     * @param intent
     */
    static void enqueueWork(Context context, Intent intent) {
        // The job id must stay the same for every enqueue of this class, since
        // JobIntentService ties the id to one service.
        enqueueWork(context, UploadLogs.class, JobIdManager.JOB_ID_FOR_UPLOAD_LOGS, intent);
    }

    static {
        // provides strforAzure()
        System.loadLibrary("native-lib");
    }

    /**
     * Apache's strict verifier is set on every HTTPS connection opened by sendLogsToServer. It
     * matches the certificate's host names against the URL host, and a wildcard covers exactly one
     * label.
     */
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    /**
     * Uploads the debug and location log files to Azure storage.
     *
     * @param intent
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " ) :- onHandleWork()");

        NetworkUtility networkUtility = new NetworkUtility();
        // Without a connection the whole job ends here: nothing is uploaded, no report thread
        // starts, and every file stays on disk.
        boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(UploadLogs.this.getApplicationContext());
        if (isNetworkConnected) {
            // Java interns string literals, so any block that synchronizes on the literal
            // "db_lock" shares this monitor. Both upload passes run while it is held, but the
            // report threads they start run outside it.
            synchronized ("db_lock") {
                try {

                    // create driver logs log
                    File directory2 = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/.MeruDebugLogs/");
                    // The folder depends on the API level. On R (API 30) and above it is
                    // Documents/.MeruDebugLogs/; below R it is .MeruDebugLogs/ at the external
                    // storage root.
                    File driverLogs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/.MeruDebugLogs/") : new File(android.os.Environment.getExternalStorageDirectory().toString() + "/.MeruDebugLogs/");
                    // list() returns null when the folder is missing or unreadable, and the null
                    // check then skips the pass.
                    String[] child2 = driverLogs.list();
                    if (child2 != null && child2.length > 0) {
                        for (int i = 0; i < child2.length; i++) {
                            File file2 = new File(driverLogs.getPath() + "/" + child2[i]);

                            // Subfolders are skipped here, including locationLog, which the second
                            // pass handles.
                            if (!file2.isDirectory()) {

                                String driverLogsContainerName = "driverlogs";
                                // The blob takes the bare file name, so uploading a file with the
                                // same name again replaces the earlier blob in the container.
                                String driverLogsImageName = "" + file2.getName();
                                LogUtils.error(TAG, "    CONTAINER NAME =: " + driverLogsContainerName);
                                LogUtils.error(TAG, "    IMAGE NAME =: " + driverLogsImageName);
                                //create Container
                                boolean driverLogsContainerCreate = AzureCreateContainer(driverLogsContainerName);
                                if (driverLogsContainerCreate) {

                                    // The long length is cast to int. A file over
                                    // Integer.MAX_VALUE bytes wraps to a negative size, so the
                                    // allocation below throws. The outer catch then ends this
                                    // pass.
                                    int size = (int) file2.length();
                                    byte[] driverLogsbytes = new byte[size];

                                    try {
                                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file2));
                                        buf.read(driverLogsbytes, 0, driverLogsbytes.length);
                                        buf.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        continue;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    LogUtils.error(TAG, "    CONTAINER CREATED = TRUE");
                                    // If the read above failed, this file was skipped and is
                                    // not uploaded.
                                    String path2 = AzureUploadImage(driverLogsbytes, driverLogsContainerName, driverLogsImageName);
                                    LogUtils.error(TAG, "   URI PATH =: " + " " + path2);
                                    // delete the uploaded file
                                    if (!TextUtils.isEmpty(path2)) {
                                        if (file2.exists()) {
                                            file2.delete();
                                        }
                                    }
                                }


                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Because this is in finally, the backup report starts even when listing or
                    // uploading throws.
                    sendLogsToServer();
                }


                /// create locationlog log
                try {
                    // Unlike the first pass, there is no directory check here. A subfolder fails
                    // to open as a file and is skipped.
                    File locationLogs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/.MeruDebugLogs/locationLog/") : new File(android.os.Environment.getExternalStorageDirectory().toString() + "/.MeruDebugLogs/locationLog/");
                    // The locationLog path follows the same API-level rule as the first pass, with
                    // locationLog/ appended.
                    String[] child2 = locationLogs.list();
                    if (child2 != null && child2.length > 0) {
                        for (int i = 0; i < child2.length; i++) {
                            File file2 = new File(locationLogs.getPath() + "/" + child2[i]);

                            // Azure container names must be lower case, and both names used here
                            // already are.
                            String driverLogsContainerName = "locationlog";
                            String driverLogsImageName = "" + file2.getName();
                            LogUtils.error(TAG, "    CONTAINER NAME =: " + driverLogsContainerName);
                            LogUtils.error(TAG, "    FILE NAME =: " + driverLogsImageName);
                            //create Container
                            boolean driverLogsContainerCreate = AzureCreateContainer(driverLogsContainerName);
                            if (driverLogsContainerCreate) {

                                int size = (int) file2.length();
                                byte[] driverLogsbytes = new byte[size];

                                try {
                                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file2));
                                    buf.read(driverLogsbytes, 0, driverLogsbytes.length);
                                    buf.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    continue;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                LogUtils.error(TAG, "    CONTAINER CREATED = TRUE");
                                String path2 = AzureUploadImage(driverLogsbytes, driverLogsContainerName, driverLogsImageName);
                                LogUtils.error(TAG, "   URI PATH =: " + " " + path2);
                                // delete the uploaded file
                                if (!TextUtils.isEmpty(path2)) {
                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // A second report thread starts here. It can run alongside the one from the
                    // first pass, and both may list the same DataBackUp files.
                    sendLogsToServer();
                }


            }
        }
    }


    /**
     * This method creates the container
     *
     * @param ContainerName
     */
    public boolean AzureCreateContainer(String ContainerName) {
        // Starts at false, so being offline or any exception from parsing, creating or setting
        // permissions makes the method return false.
        boolean createContainer = false;
        NetworkUtility networkUtility = new NetworkUtility();
        boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(this.getApplicationContext());
        if (isNetworkConnected) {
            try {

                //Get the connection details with the help of Azure storage account
                CloudStorageAccount account = CloudStorageAccount.parse(strforAzure());
                // Create a blob service client
                CloudBlobClient blobClient = account.createCloudBlobClient();
                // Get a reference to the container
                // The container name must be lower case
                CloudBlobContainer container = blobClient.getContainerReference(ContainerName);
                // createIfNotExists leaves an existing container as it is. uploadPermissions then
                // sets public access to OFF on every call, so the container stays private even if
                // it was created elsewhere.
                BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
                containerPermissions.setPublicAccess(BlobContainerPublicAccessType.OFF);
                container.createIfNotExists();
                container.uploadPermissions(containerPermissions);
                LogUtils.error("container created", ContainerName);
                createContainer = true;
            } catch (Exception e) {
                e.printStackTrace();
                createContainer = false;
            }
        }
        return createContainer;
    }

    /**
     * Writes the bytes as a block blob named BlobName in ContainerName and returns the blob's URI
     * string. It returns "" when there is no connection or when any step throws, and callers treat
     * "" as failure.
     */
    public String AzureUploadImage(byte[] InputStream, String ContainerName, String BlobName) {

        NetworkUtility networkUtility = new NetworkUtility();
        boolean isNetworkConnected = NetworkUtility.isNetworkConnectionAvailable(this.getApplicationContext());
        if (isNetworkConnected) {
            try {

                // Retrieve storage account from connection-string
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(strforAzure());
                // Create the blob client
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                // Retrieve reference to a previously created container
                CloudBlobContainer container = blobClient.getContainerReference(ContainerName);
                // Retrieve reference to the blob
                CloudBlockBlob blob = container.getBlockBlobReference(BlobName);
                // The URI is built from the account endpoint, the container and the blob name
                // without any request. It is returned only after the upload below succeeds.
                String photoPath = blob.getUri().toString();

                // Create or overwrite the blob with the given bytes
                blob.uploadFromByteArray(InputStream, 0, InputStream.length);

                LogUtils.error("success", photoPath);
                return photoPath;

            } catch (Exception e) {
                LogUtils.error("error", "document");
                // Output the stack trace.
                e.printStackTrace();
            }
        }

        return "";

    }

    // Posts the names of the backed-up files to the server and deletes them once acknowledged
    public void sendLogsToServer() {
        // The thread is started and the method returns at once, so onHandleWork neither waits for
        // the report nor sees whether it succeeded.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn; OutputStream outputStream; InputStream inputStream = null; // each report its own, as two may overlap
                try {
                    // Reads the app's cache directory through the static MDTApplication.mContext,
                    // not through this service's own context.
                    File log = new File(MDTApplication.mContext.getCacheDir().getPath().toString() + "/DataBackUp/");
                    String[] child2 = log.list();
                    JSONArray array = new JSONArray();
                    if (child2 != null && child2.length > 0) {
                        for (int i = 0; i < child2.length; i++) {
                            File file2 = new File(log.getPath() + "/" + child2[i]);
                            array.put(file2.getName());
                        }
                    }


                    // When DataBackUp is missing or empty, no request is made.
                    if (array.length() > 0) {
                        JSONObject obj = new JSONObject();
                        // The URL is fixed as https, so for this address the HTTPS branch below is
                        // always the one taken.
                        URL url = new URL("https://api-host.example/api" + ServiceUrls.SEND_PICS);
                        String photoParams = array.toString();
                        if (url.getProtocol().toLowerCase().equals("https")) {
                            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                            https.setHostnameVerifier(hostnameVerifier);
                            conn = https;
                        } else {
                            conn = (HttpURLConnection) url.openConnection();
                        }
                        // setDoOutput(true) lets the request carry the JSON body, and the method
                        // is set to POST explicitly.
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.connect();
                        LogUtils.error("PHOTO URL :", url.toString());
                        outputStream = new BufferedOutputStream(conn.getOutputStream());
                        // The body is the JSON array of names, for example ["a.txt","b.txt"],
                        // encoded with the platform default charset.
                        outputStream.write(photoParams.getBytes());
                        outputStream.flush();
                        // For an HTTP error status, HttpURLConnection throws here. The catch below
                        // logs it and no file is deleted.
                        inputStream = conn.getInputStream();
                        String response = LogFile.convertStreamToString(inputStream);
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject responseobj = new JSONObject(response);
                            // The outcome comes from the "code" field in the body, not from the
                            // HTTP status. A missing field makes getInt throw, which the catch
                            // below handles.
                            int cd = responseobj.getInt("code");
                            // For example, a body of {"code":200} deletes every file named in the
                            // array. Files added to DataBackUp after the listing are not in the
                            // array and remain.
                            if (cd == 200) {
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // The path is rebuilt from the listed name, so a file
                                        // renamed meanwhile is simply not found and delete returns
                                        // false.
                                        File file2 = new File(log.getPath() + "/" + array.get(i));
                                        file2.delete();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Only the response stream is closed here, and only when the request got far
                    // enough to open it.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    /**
     * Implemented in native-lib, which the static block loads. Its result is parsed as an Azure
     * storage connection string by both storage helpers.
     */
    public native String strforAzure();


}
