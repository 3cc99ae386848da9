/*
 * Runs as a queued background job that copies locally stored files to cloud blob storage and then
 * reports to the backend. onHandleWork first resolves the storage folders. It then uploads, in
 * order, cached app logs, driver photos, outstation photos and car QC photos, and deletes each
 * local file only after its upload succeeds, so a failed file is retried on the next run. Each car
 * QC upload also appends a record to a model kept in shared preferences; that model is posted to
 * the server and cleared on a 200 response. Video event data set statically through getVideoData
 * triggers a final event update.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.CarQCRequestModel;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.LogFile;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.utility.Connectivity;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work runs on the background thread that JobIntentService provides, so the blocking network and
 * file calls below stay off the main thread.
 */
public class UploadDriverImage extends JobIntentService {
    private static final String TAG = UploadDriverImage.class.getSimpleName();

    /**
     * Blob container names: driver photos, app logs, outstation photos and car QC photos each go
     * to their own container, which AzureCreateContainer creates on first use.
     */
    private String containerName = "driverselfie", appLogcontainer = "applogfiles", outstationContainerName = "outstation", carQcContainerName = "carqc";
    /**
     * Local source folders, set at the start of every onHandleWork; the delete calls read these
     * fields, so they must be set before any upload method runs.
     */
    String BASE_FILE_PATH, OUTSTATION_IMG_PATH, CARQC_IMG_PATH;

    /**
     * Static, so values given to getVideoData before the job is enqueued reach the service
     * instance; postId and languageId decide whether eventUpdate runs.
     */
    static String filePath, eventType, postId, languageId, locationId, locationName, comeFrom, cta_text, driver_covered, shift_deploy_driver, event_time;
    static ApiCallBackInterface apiCallBackInterface;

    static String companyId, shiftDutyID, briefingTime, briefingTopicID, clientName;

    private String cabNo;

    /**
     * Pending car QC records, loaded from shared preferences and extended in
     * AzureUploadImageSaveURL, then read by setUpAPIRequest.
     */
    CarQCRequestModel carQCRequestModel;
    /**
     * Capture time stamped on every QC record; it keeps its previous value, empty at first, if
     * formatting fails.
     */
    private String currentDate = "";
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    static {
        // The native library must be loaded before strforAzure is called; if the library is
        // missing, the class fails to load.
        System.loadLibrary("native-lib");
    }

    static void enqueueWork(Context context, Intent intent) {
        // All work for this service is queued under one fixed job ID, as JobIntentService expects
        // for each class.
        enqueueWork(context, UploadDriverImage.class, JobIdManager.JOB_ID_FOR_CAPTURE_DRIVER_PHOTO, intent);
    }

    /**
     * Stores the video event data used by the later event update.
     */
    public static void getVideoData(String mPostId, String mLang, String mFilePath, String mEventType,String evttime,String come_from,String ctatext) {
        // Plain assignments only: parameters are stored as given, nulls included, and eventUpdate
        // later reads postId, languageId, event_time and eventType.
        try {
            postId = mPostId;
            languageId = mLang;
            filePath = mFilePath;
            eventType = mEventType;
            comeFrom = come_from;
            event_time = evttime;
            cta_text = ctatext;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LogUtils.error(TAG, "JobIntentService :- ( " + TAG + " )" + " :- onHandleWork()");

        // From Android 11 the folders sit under the public Documents directory; older versions use
        // folders at the root of external storage. Both branches must set all three paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String folderName1 = Environment.DIRECTORY_DOCUMENTS + File.separator + ".MeruPartner/DriverPhoto";

            String folderNameOutStation = Environment.DIRECTORY_DOCUMENTS + File.separator + "MeruOutstation";
            String folderNameCarQC = Environment.DIRECTORY_DOCUMENTS + File.separator + "MeruQC";
            CARQC_IMG_PATH = Environment.getExternalStoragePublicDirectory(
                    folderNameCarQC).toString();

            BASE_FILE_PATH = Environment.getExternalStoragePublicDirectory(
                    folderName1).toString();

            OUTSTATION_IMG_PATH = Environment.getExternalStoragePublicDirectory(
                    folderNameOutStation).toString();
        } else {
            CARQC_IMG_PATH = Environment.getExternalStorageDirectory().toString() + "/MeruQC";
            BASE_FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/.MeruPartner/DriverPhoto";
            OUTSTATION_IMG_PATH = Environment.getExternalStorageDirectory().toString() + "/MeruOutstation";
        }


        // App logs are read from the app's own cache directory, not from external storage.
        String filepathAppLogs = getApplicationContext().getCacheDir().getAbsolutePath() + "/MeruAppLogs";

        // Calling methods for upload app logs to azure blob container.
        uploadAppLogFiles(filepathAppLogs);

        // The steps are independent and each checks the network itself, so an offline run leaves
        // every file in place for the next job.
        uploadTheCapturedImages(BASE_FILE_PATH);

        uploadOutstationImages(OUTSTATION_IMG_PATH);

        uploadCarQCImages(CARQC_IMG_PATH);
        // The event update runs after the uploads, whether or not they succeeded, and only once
        // getVideoData has supplied a post and a language.
        if (postId != null && languageId != null) {
            eventUpdate();
        }

    }

    private void deleteFile(String fileName, String filepath){
        // A missing file is ignored; the result of delete is not checked, so a file that stays on
        // disk is found and uploaded again on the next run.
        File file = new File(filepath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private void uploadOutstationImages(String folderName) {
        File files = new File(folderName);
        // listFiles returns null when the folder does not exist or cannot be read, which skips the
        // whole step.
        File[] fileList = files.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                LogUtils.error(TAG, "FILES INTO FOLDER :-> " + file.getName());
                String fileName = file.getName();
                LogUtils.error(TAG, "FILES INTO FOLDER (container):-> " + fileName);
                // The container check runs once per file, so if the network drops midway the
                // remaining files stay on disk.
                if (AzureCreateContainer(outstationContainerName)) {
                    byte[] driverImgByteArray = getByteArray(file.getPath());
                    if (driverImgByteArray != null) {
                        if (AzureUploadImage(driverImgByteArray, outstationContainerName, fileName)) {
                            // The file is deleted only after a confirmed upload; a failed upload
                            // keeps it for the next job.
                            deleteFile(fileName, OUTSTATION_IMG_PATH);
                        }
                    }
                }
            }
        }
    }

    private void uploadCarQCImages(String folderName) {

        try {
            // The current time is formatted through CalendarUtility, then parsed and reformatted
            // with the same pattern, so on success currentDate has the form yyyy-MM-dd HH:mm:ss; a
            // parse failure keeps the old value.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = fmt.parse(
                    CalendarUtility.getStringFromMilli(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            if(date!=null) {
                currentDate = fmt.format(date);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The cab number is read once per run and stored on every record that setDataObj adds.
        cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");

        File files = new File(folderName);
        File[] fileList = files.listFiles();
        if (fileList != null) {
            Log.e(TAG,"files not null");
            for (File file : fileList) {
                LogUtils.error(TAG, "FILES INTO FOLDER :-> " + file.getName());
                String fileName = file.getName();
                LogUtils.error(TAG, "FILES INTO FOLDER (container):-> " + fileName);
                if (AzureCreateContainer(carQcContainerName)) {
                    byte[] driverImgByteArray = getByteArray(file.getPath());
                    Log.e(TAG,"byte array is "+driverImgByteArray);
                    if (driverImgByteArray != null) {
                        // This variant also records the uploaded blob URL in the pending QC model
                        // before the local file is deleted.
                        if (AzureUploadImageSaveURL(driverImgByteArray, carQcContainerName, fileName)) {
                            deleteFile(fileName, CARQC_IMG_PATH);
                        }
                    }
                }
            }
        }

        // Calling API to send data to server.
        setUpAPIRequest();

    }

    private void setUpAPIRequest() {

        // The shown code assigns this field only inside AzureUploadImageSaveURL; while it is still
        // null, nothing is sent.
        if(carQCRequestModel != null) {
            try {

                if(carQCRequestModel.arrayList != null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    // Each pending member becomes one JSON object; the keys are the field names
                    // the server receives, so renaming any of them changes the request body.
                    for (int i = 0; i < carQCRequestModel.arrayList.size(); i++) {
                        CarQCRequestModel.CarQCRequestMembers carQCRequestMembers = carQCRequestModel.arrayList.get(i);
                        JSONObject jsonAttribute = new JSONObject();
                        jsonAttribute.put("GUID", carQCRequestMembers.guID);
                        jsonAttribute.put("Cabno", carQCRequestMembers.cabNo);
                        jsonAttribute.put("Captured_on", carQCRequestMembers.capturedOn);
                        jsonAttribute.put("Captured_by", carQCRequestMembers.capturedBy);
                        jsonAttribute.put("Lat", carQCRequestMembers.lat);
                        jsonAttribute.put("Lng", carQCRequestMembers.lng);
                        jsonAttribute.put("ServerURL", carQCRequestMembers.serverURL);
                        jsonAttribute.put("ImageType", carQCRequestMembers.imageType);
                        jsonAttribute.put("Source ", carQCRequestMembers.source);

                        jsonArray.put(jsonAttribute);
                    }
                    // An empty list sends nothing; otherwise the body has the form {"data": [ ...
                    // ]}.
                    if (jsonArray.length() > 0) {
                        jsonObject.put("data", jsonArray);
                        carQCAPI(jsonObject);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void carQCAPI(JSONObject jsonObject) {
        // When offline, the call is skipped; the saved model stays in preferences and goes out
        // with the next batch.
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            CommonBL commonBL = new CommonBL(getApplicationContext());
            commonBL.carQCImagePath(jsonObject, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null && rdo.responseCode == 200) {
                        // The stored model is cleared only on a 200 response, so any other code or
                        // a null response keeps the records for a retry.
                        SharedPrefUtils.saveObject("SplashService", "CAR_QC_OBJ", null, SharedPrefUtils.DATA_TYPE_OBJECT);
                    }
                }
            });
        }
    }

    private void uploadTheCapturedImages(String folderName) {
        File files = new File(folderName);
        File[] fileList = files.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                LogUtils.error(TAG, "FILES INTO FOLDER :-> " + file.getName());
                String fileName = file.getName();
                LogUtils.error(TAG, "FILES INTO FOLDER (container):-> " + fileName);
                if (AzureCreateContainer(containerName)) {
                    byte[] driverImgByteArray = getByteArray(file.getPath());
                    if (driverImgByteArray != null) {
                        if (AzureUploadImage(driverImgByteArray, containerName, fileName)) {
                            deleteFile(fileName, BASE_FILE_PATH);
                        }
                    }
                }
            }
        }
    }

    public boolean AzureCreateContainer(String container) {
        // Every call parses the connection string from strforAzure and builds a new client; no
        // client is kept between calls.
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            try {
                CloudStorageAccount storageAccount = CloudStorageAccount
                        .parse(strforAzure());
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer blobContainer = blobClient.getContainerReference(container);
                BlobContainerPermissions permissions = new BlobContainerPermissions();
                // BLOB public access lets anyone read individual blobs by URL but not list the
                // container's contents.
                permissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
                // Creation does nothing if the container already exists, but permissions are
                // uploaded on every call; any exception returns false.
                blobContainer.createIfNotExists();
                blobContainer.uploadPermissions(permissions);
                LogUtils.error(TAG, container);
                return true;
            } catch (Exception e) {
                LogUtils.error(TAG, "occured");
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean AzureUploadImage(byte[] singPic, String container, String FilePath) {
        // Returns false without trying when the device reports no connection.
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            try {
                CloudStorageAccount storageAccount = CloudStorageAccount
                        .parse(strforAzure());
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer blobContainer = blobClient.getContainerReference(container);
                // The blob is named after the local file name, so a later file with the same name
                // overwrites the earlier blob.
                CloudBlockBlob blob = blobContainer.getBlockBlobReference(FilePath);
                String filePath = blob.getUri().toString();
                blob.uploadFromByteArray(singPic, 0, singPic.length);
                LogUtils.error(TAG, filePath);
                // The URI is built before the upload, so success mainly means that
                // uploadFromByteArray did not throw; a non-empty URI string is the second
                // condition.
                if (!filePath.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "document");
                e.printStackTrace();

            }
        }
        return false;
    }

    public boolean AzureUploadImageSaveURL(byte[] singPic, String container, String FilePath) {
        if (NetworkUtility.isNetworkConnectionAvailable(getApplicationContext())) {
            try {
                CloudStorageAccount storageAccount = CloudStorageAccount
                        .parse(strforAzure());
                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer blobContainer = blobClient.getContainerReference(container);
                CloudBlockBlob blob = blobContainer.getBlockBlobReference(FilePath);
                String filePath = blob.getUri().toString();
                blob.uploadFromByteArray(singPic, 0, singPic.length);
                LogUtils.error(TAG, filePath);
                if (!filePath.isEmpty()) {
                    try {
                        // The persisted model is reloaded so that records from earlier runs are
                        // kept and the new one is appended to them.
                        carQCRequestModel = SharedPrefUtils.getQCObject("SplashService", "CAR_QC_OBJ");
                        if(carQCRequestModel != null){

                            // The image type code comes from the file name: a name containing
                            // selfie gives 13, otherwise interior gives 14, and anything else 15;
                            // for example, interior_front.jpg gives 14.
                            if(FilePath.contains("selfie")) {
                                carQCRequestModel = setDataObj(cabNo, "13", filePath);
                            } else if(FilePath.contains("interior")){
                                carQCRequestModel = setDataObj(cabNo, "14", filePath);
                            } else {
                                carQCRequestModel = setDataObj(cabNo, "15", filePath);
                            }
                            SharedPrefUtils.saveObject("SplashService", "CAR_QC_OBJ", carQCRequestModel, SharedPrefUtils.DATA_TYPE_OBJECT);

                        } else {
                            // No saved model yet, so a fresh one is created to give setDataObj an
                            // object to append to.
                            carQCRequestModel = new CarQCRequestModel();

                            if(FilePath.contains("selfie")) {
                                carQCRequestModel = setDataObj(cabNo, "13", filePath);
                            } else if(FilePath.contains("interior")){
                                carQCRequestModel = setDataObj(cabNo, "14", filePath);
                            } else {
                                carQCRequestModel = setDataObj(cabNo, "15", filePath);
                            }
                            SharedPrefUtils.saveObject("SplashService", "CAR_QC_OBJ", carQCRequestModel, SharedPrefUtils.DATA_TYPE_OBJECT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returns true once the upload has succeeded, even if saving the record threw,
                    // so the local file is still deleted.
                    return true;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "document");
                e.printStackTrace();

            }
        }
        return false;
    }

    private CarQCRequestModel setDataObj(String cabNo, String imageType, String filePath) {
         try {
             // Appends to the current carQCRequestModel field and returns that same object; if the
             // field is null the exception is caught and null is returned.
             CarQCRequestModel.CarQCRequestMembers carQCRequestMembers = carQCRequestModel.new CarQCRequestMembers();

             // Each record gets a fresh unique ID; latitude and longitude are not set here.
             carQCRequestMembers.guID = StringUtils.getUniqueUUID();
			 carQCRequestMembers.cabNo = cabNo;
			 carQCRequestMembers.capturedOn = currentDate;
             carQCRequestMembers.capturedBy = "self";
             carQCRequestMembers.serverURL = filePath;
             carQCRequestMembers.imageType = imageType;
			 carQCRequestMembers.source = "PartnerApp";

             carQCRequestModel.arrayList.add(carQCRequestMembers);

            return carQCRequestModel;
        } catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get the byte array of captured image.
     */
    private byte[] getByteArray(String mFilePath) {
        byte[] byteArray = null;

        // decodeFile returns null for any file it cannot decode as an image, so such files are
        // never uploaded or deleted.
        Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the image as JPEG at quality 50, so the uploaded bytes differ from the
            // file on disk and are usually fewer.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }


	private byte[] getFileByteArray(String mFilePath) {
		byte[] byteArray = null;
		File outputFile = new File(mFilePath);
		// The buffer size comes from File.length(), which is 0 for a missing file, so the method
		// returns an empty array rather than null.
		byteArray = new byte[(int) outputFile.length()];
		
		FileInputStream fileInputStream;
		try {
			fileInputStream = new FileInputStream(outputFile);
			fileInputStream.read(byteArray);
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return byteArray;
	
	}

    /**
     * Calling methods for upload app logs to azure blob container.
     * @param folderName folder holding the app log files
     */
	private void uploadAppLogFiles(String folderName) {
		try {
			// The device ID and cab number build the name of today's log file, which is skipped
			// because logging may still be writing to it.
			String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");

			File files = new File(folderName);
			File[] fileList = files.listFiles();
			if (fileList != null) {


				for (File file : fileList) {
					LogUtils.error(TAG, "uploadAppLogFiles :-> " + file.getName());
					/*FILE NAME: carnum _ yyyy - MM - dd (captured date) _ android_id.txt*/
					// Skip the log file of the current day.
					String fileName = file.getName();
					// Example: cab AB12 and device ID abc give AB12_<today as yyyy-MM-dd>_abc.txt.
					// Every other file in the folder, older days included, is uploaded as raw
					// bytes without image re-encoding.
					if(!fileName.contentEquals(cabNo+"_"+LogFile.getDateTime("yyyy-MM-dd")+"_"+android_id+".txt")) {
						LogUtils.error(TAG, "uploadAppLogFiles (container):-> " + fileName);
						if (AzureCreateContainer(appLogcontainer)) {
							byte[] driverImgByteArray = getFileByteArray(file.getPath());
							if (driverImgByteArray != null) {
								// Logs reuse the image upload method because it accepts any byte
								// array; on success the file is removed from the cache folder.
								if (AzureUploadImage(driverImgByteArray, appLogcontainer, fileName)) {
									deleteAppLogFiles(folderName, fileName);
								}
							}
						}
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Deleting the app logs file from cache.
     */
	private void deleteAppLogFiles(String folderName, String fileName) {


		File file = new File(folderName, fileName);

		if (file.exists()) {
			file.delete();
		}

	}


    /**
     * calling post alert API for dismiss the event.
     */
    private void eventUpdate() {
        // Uses a different connectivity helper from the one the upload methods use.
        if (Connectivity.isNetworkAvailable(getApplicationContext())) {
            CommonBL commonBL = new CommonBL(getApplicationContext());
            // Sends the logged-in mobile number from preferences along with the stored post,
            // language, event time and event type; the response is ignored.
            commonBL.postEventUpdate(com.sylebex.dis.utility.SharedPrefUtils.getStringValue
                            ("LoginCredentials", "loginPersonMobileNo"), postId,
                    languageId, event_time,eventType, new ResponseListner() {
                        @Override
                        public void response(ResponseDO responseDO) {
                        }
                    });
        } else {
            // onHandleWork runs off the main thread, so the toast is posted to the main looper to
            // be shown.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Please check your internet connection.",Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * call back interface
     */
    public interface ApiCallBackInterface {
        void apiStatus(String status);
    }

    /**
     * Returns the storage connection string from the native library; the container and upload
     * methods parse it again on every call.
     */
    public native String strforAzure();
}
