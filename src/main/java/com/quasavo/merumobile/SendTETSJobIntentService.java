/*
 * Resends stored trip start and end records from a DriverApp/data folder as queued background
 * work. onHandleWork takes the device id from the intent and passes it to sendStoredTripData. That
 * method lists the folder, deletes files whose names start with B, WR or J, and posts the contents
 * of other files through CommonBL according to their leading text.
 */
package com.quasavo.merumobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class SendTETSJobIntentService extends JobIntentService {

    private static final String TAG = SendTETSJobIntentService.class.getSimpleName();

    public SendTETSJobIntentService() {
    }

    /**
     * Unique job ID for this service.
     */
    static void enqueueWork(Context context, Intent work) {
        // The job id from JobIdManager must stay the same for this class across enqueues.
        enqueueWork(context,
                SendTETSJobIntentService.class, JobIdManager.JOB_ID_FOR_TE_TS_THROUGH_API, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LogUtils.error(TAG, "INTO onHandleWork()");


        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Without the IntentServiceDeviceId extra, or with no extras at all, the job ends
            // without reading any file.
            if (bundle.containsKey("IntentServiceDeviceId")) {
                String DEVICE_ID = intent.getStringExtra("IntentServiceDeviceId");
                LogUtils.error(TAG, "intent data DEVICE_ID :-> " + DEVICE_ID);

                sendStoredTripData(DEVICE_ID);
            }
        }

    }

    public void sendStoredTripData(String DEVICE_ID) {
        try {

            // From Android R the folder is under the public Documents directory. Older versions
            // use DriverApp/data at the root of external storage, and both branches then run the
            // same scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/DriverApp/data");
                File dir = new File(myDir.toString());
                // listFiles returns null when the folder is missing or unreadable. The loop then
                // throws, and the outer catch ends the scan with nothing sent.
                File[] fileList = dir.listFiles();

                for (File f : fileList) {
                    // Files with these name prefixes are deleted instead of sent. ShowinLogCat has
                    // an empty body, so only the delete takes effect.
                    if (!f.getName().startsWith("B") && !f.getName().startsWith("WR") && !f.getName().startsWith("J")) {
                        if (f.isFile()) {

                            FileInputStream fis = new FileInputStream(f);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            StringBuilder builder = new StringBuilder();
                            String line = "";
                            // Lines are joined without separators, so a file's content is checked
                            // and sent as one string.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }

                            String backupString = builder.toString();
                            try{
                                LogUtils.error(TAG, "STORED FILE DATA :-> " + backupString);

                                // The leading text picks the call: "[TS" goes to
                                // sendTSThroughAPICall and "[TE" goes to sendTEThroughAPICall.
                                // Anything else is left untouched.
                                if (backupString.startsWith("[TS")) {
                                    // The listener is empty, so this method neither deletes nor
                                    // changes the file after the send, whatever the response.
                                    new CommonBL(SendTETSJobIntentService.this).sendTSThroughAPICall(null, backupString, DEVICE_ID, new ResponseListner() {

                                        @Override
                                        public void response(ResponseDO responseDO) {
                                        }
                                    });
                                } else if (backupString.startsWith("[TE")) {
                                    new CommonBL(SendTETSJobIntentService.this).sendTEThroughAPICall(null, backupString, DEVICE_ID, new ResponseListner() {

                                        @Override
                                        public void response(ResponseDO responseDO) {
                                        }
                                    });
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }


                            // reader is closed after the send attempt. An exception while reading
                            // jumps to the outer catch, so later files in the folder are not
                            // processed.
                            reader.close();
                        }
                    } else {
                        ShowinLogCat("filename", f.getName());
                        try {
                            // A failed delete is ignored, and the boolean result is not checked.
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/DriverApp/data");
                File dir = new File(myDir.toString());
                File[] fileList = dir.listFiles();

                for (File f : fileList) {
                    // Same prefix rules as the Android R branch above.
                    if (!f.getName().startsWith("B") && !f.getName().startsWith("WR") && !f.getName().startsWith("J")) {
                        if (f.isFile()) {

                            FileInputStream fis = new FileInputStream(f);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            StringBuilder builder = new StringBuilder();
                            String line = "";
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }

                            String backupString = builder.toString();
                            try{
                                LogUtils.error(TAG, "STORED FILE DATA :-> " + backupString);

                                if (backupString.startsWith("[TS")) {
                                    new CommonBL(SendTETSJobIntentService.this).sendTSThroughAPICall(null, backupString, DEVICE_ID, new ResponseListner() {

                                        @Override
                                        public void response(ResponseDO responseDO) {
                                        }
                                    });
                                } else if (backupString.startsWith("[TE")) {
                                    new CommonBL(SendTETSJobIntentService.this).sendTEThroughAPICall(null, backupString, DEVICE_ID, new ResponseListner() {

                                        @Override
                                        public void response(ResponseDO responseDO) {
                                        }
                                    });
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }


                            reader.close();
                        }
                    } else {
                        ShowinLogCat("filename", f.getName());
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar months are zero-based, hence the +1. There is no zero padding, so month index 2 and
     * day 5 give "3-5-" followed by the four-digit year.
     */
    public String Getdateforfile() {

        Calendar cal = Calendar.getInstance();
        int thisyear = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return month + "-" + day + "-" + thisyear;
    }

    private void ShowinLogCat(String filedata, String Message) {
    }
}
