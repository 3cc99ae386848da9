/*
 * Uploads the locally stored onboarding data for each owner row and shows its progress on one
 * screen. A background thread started in onCreate walks each owner through a fixed chain: owner
 * images, owner details, vehicle images, vehicle details, driver images, driver details, and then
 * a final submit. Each step that finds a network bumps the shared OwnerDO.postCount and calls the
 * next step, so verifyOwnerAndSubmitData sends the final submit only after all six steps ran. Text
 * changes go through runOnUiThread. Success clears the local database and deletes the CarQC
 * folder; a failure shows a dialog whose confirm button wipes the data and returns to
 * WelcomeActivity.
 */
package com.quasavo.merumobile.dob;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.BaseDA;
import com.quasavo.merumobile.dob.database.CarDA;
import com.quasavo.merumobile.dob.database.ConfigDA;
import com.quasavo.merumobile.dob.database.DriverDA;
import com.quasavo.merumobile.dob.database.ImageDA;
import com.quasavo.merumobile.dob.database.OnRoadOwnerDA;
import com.quasavo.merumobile.dob.database.OwnerDA;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.dob.dataobjects.OnRoadOwnerDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.Connectivity;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class UploadDataActivity extends AppCompatActivity{

    static {
        System.loadLibrary("native-lib");
    }

    private static int NOTIFICATION_ID = 1404;
    private ProgressBar progressBar;
    private ImageView ivStatus;
    private TextView tvHeader,tvMessage;
    private Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_dob);

        // These views make up the progress screen. The worker thread and the upload callbacks only
        // touch them through runOnUiThread.
        progressBar = findViewById(R.id.progressBar);
        ivStatus = findViewById(R.id.ivStatus);
        tvHeader = findViewById(R.id.tvHeader);
        tvMessage = findViewById(R.id.tvMessage);
        btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the button off for one second so a quick double tap cannot start
                // DocumentStatusActivity twice. Because finish() runs right after, the re-enable
                // usually hits an activity that is already closing.
                btnContinue.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);

                Intent intent = new Intent(UploadDataActivity.this,DocumentStatusActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The progress state is shown before the worker starts. The success branches later hide
        // the bar and show the status icon and the Continue button.
        progressBar.setVisibility(View.VISIBLE);
        tvHeader.setText(R.string.submitting_docs);

        // Database reads and the blocking multipart uploads run on this plain thread rather than
        // the UI thread. Each owner is handled in turn, and its steps call one another directly.
        // Some steps hand off to CommonBL callbacks, so an owner's later steps may finish after
        // the loop has moved on to the next owner.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OwnerDA ownerDA = new OwnerDA();
                ArrayList<OwnerDO> ownerData = ownerDA.getOwner();
                if(ownerData != null && ownerData.size() > 0){
                    for (OwnerDO ownerDO : ownerData) {
                        postOwnerImages(ownerDO);
                    }
                }else{
                    // With no owner rows there is nothing to upload, so the screen goes straight
                    // to the same success state that submitData shows after a good submit,
                    // including the database clear and folder delete.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            ivStatus.setVisibility(View.VISIBLE);
                            tvHeader.setText(getResources().getString(R.string.docs_submitted));
                            String verificationMesg = new ConfigDA().getConfig("VerificationPeriodText");
                            // The config value counts as missing when it is null, empty, or the
                            // literal text "null"; then the built-in string resource is used.
                            // Otherwise the value is rendered as HTML.
                            if(verificationMesg == null|| TextUtils.isEmpty(verificationMesg) || verificationMesg.equalsIgnoreCase("null")){
                                tvMessage.setText(getResources().getString(R.string.docs_submitted_msg));
                            }else {
                                // Html.fromHtml with a mode flag needs API 24 (N). Older devices
                                // use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tvMessage.setText(Html.fromHtml(verificationMesg, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    tvMessage.setText(Html.fromHtml(verificationMesg));
                                }
                            }
                            btnContinue.setVisibility(View.VISIBLE);


                            // clearDB(false) is used on success, while the cancel dialog uses
                            // clearDB(true). The only difference visible here is that flag.
                            new BaseDA().openDB();
                            new BaseDA().clearDB(false);
                            new BaseDA().closeDB();

                            File file;
                            // On API 30 (R) and above the CarQC folder is looked for under the
                            // public Documents directory; below that, it is at the external
                            // storage root. The same choice appears in submitData and in the
                            // dialog's confirm handler.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC");
                            } else {
                                file = new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                            }

                            deleteDirectory(file);

                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * Step 1 of the chain. It uploads the owner's image rows that getImages returns for status 0,
     * one multipart request each, and records the returned server filename for each one the server
     * accepts. Then it always moves to postOwner, whether or not there were images. With no
     * network it neither counts nor continues, so this owner never reaches the final submit in
     * this pass.
     */
    private void postOwnerImages(OwnerDO obj) {
        try{
            if(Connectivity.isNetworkAvailable(this)){
                obj.postCount++;
                ImageDA imageDA = new ImageDA();
                // The id is wrapped in single quotes because getImages takes a quoted,
                // comma-separated id list, the same form the vehicle and driver steps build.
                ArrayList<ImageDO> imageData = imageDA.getImages("'"+obj.id+"'",0);
                if(imageData != null && imageData.size() > 0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText("Uploading Owner Images");
                        }
                    });

                    for(ImageDO imageDO : imageData){
                        // upload returns "" on any failure, and the isEmpty check below skips
                        // those. A failed image keeps its old status and is not retried in this
                        // loop.
                        String response = upload(imageDO);

                        LogUtils.debug("response",""+ response);
                        if(!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status 1 in the JSON reply counts as accepted. Any other
                                // value, or JSON that will not parse, leaves the row unchanged.
                                if(jsonObject.optInt("status") == 1){
                                    imageDO.server_path = jsonObject.optString("filename");
                                    new ImageDA().updateStatus(imageDO);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    postOwner(obj);
                }else{
                    postOwner(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 2. It sends the owner details once all of the owner's status-0 images are gone. If some
     * are still pending (for example an upload failed in step 1), nothing is sent and the chain
     * stops here for this owner. An owner whose status is not 0 skips the send and goes straight
     * to the vehicle images, which lets a retry resume after an earlier success.
     */
    private void postOwner(final OwnerDO ownerDO) {
        try{
            if(Connectivity.isNetworkAvailable(this)){
                ownerDO.postCount++;
                if(ownerDO.status == 0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText("Uploading Owner Documents");
                        }
                    });

                    ImageDA imageDA = new ImageDA();
                    ArrayList<ImageDO> imageData = imageDA.getImages("'"+ownerDO.id+"'",0);

                    if(imageData == null || imageData.size() == 0){

                        // The status-1 images are the ones step 1 uploaded. They go with the
                        // details; null is turned into an empty list so postOwnerDetails always
                        // gets a list.
                        ArrayList<ImageDO> listImages = new ImageDA().getImages("'"+ownerDO.id+"'",1);
                        if(listImages == null){
                            listImages = new ArrayList<>();
                        }

                        new CommonBL().postOwnerDetails(null, ownerDO, listImages, 0, new com.quasavo.merumobile.dob.webaccess.TaskStatus() {
                            @Override
                            public void onTaskStarted(ServiceMethods service) {

                            }

                            @Override
                            public void onTaskCompleted(final ResponseDO response, ServiceMethods service) {
                                // Only HTTP 200 counts as success here, unlike the vehicle and
                                // driver steps, which also accept 201. Status 1 marks the owner as
                                // sent, so a later run takes the else branch of the status check.
                                if (response != null && response.responseCode == 200) {
                                    new OwnerDA().updateStatus(ownerDO,1);
                                    postCarImages(ownerDO);
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The empty second argument makes showCancelAlert show
                                            // a single Okay button. Tapping it discards the local
                                            // data.
                                            showCancelAlert("Oops! Something went wrong. Please try again!","","owner",ownerDO);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }else{
                    postCarImages(ownerDO);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 3. It uploads the pending images for all of the owner's vehicles that getVehicles
     * returns with the -1 argument, then always moves on to postCar.
     */
    private void postCarImages(OwnerDO obj) {
        try{
            if(Connectivity.isNetworkAvailable(this)){
                obj.postCount++;
                CarDA carDA = new CarDA();
                ArrayList<CarDO> carData = carDA.getVehicles(obj.id,-1);
                if(carData != null && carData.size() > 0){
                    String guidList = "";
                    for(CarDO carDO : carData){
                        // Builds a comma-separated quoted id list. For vehicle ids a and b the
                        // loop gives ",'a','b'", and substring(1) drops the leading comma to leave
                        // "'a','b'".
                        guidList = guidList + ",'"+carDO.id+"'";
                    }

                    // guidList is non-empty whenever carData had at least one row, so the else
                    // branch only guards the empty case.
                    if(!TextUtils.isEmpty(guidList)){
                        guidList = guidList.substring(1,guidList.length());

                        ImageDA imageDA = new ImageDA();
                        ArrayList<ImageDO> imageData = imageDA.getImages(guidList,0);
                        if(imageData != null && imageData.size() > 0){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvMessage.setText("Uploading Vehicle Images");
                                }
                            });

                            for(ImageDO imageDO : imageData){
                                String response = upload(imageDO);
                                LogUtils.debug("response",""+response);
                                if(!TextUtils.isEmpty(response)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if(jsonObject.optInt("status") == 1){
                                            imageDO.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(imageDO);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            postCar(obj);
                        }else{
                            postCar(obj);
                        }
                    }else{
                        postCar(obj);
                    }
                }else{
                    postCar(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 4. It sends the vehicles that getVehicles returns with the 0 argument, but only when
     * none of them still has a status-0 image. If some do, nothing is sent and the chain stops for
     * this owner. With no such vehicles it goes straight on to the driver images.
     */
    private void postCar(final OwnerDO ownerDO) {
        try{
            if(Connectivity.isNetworkAvailable(this)){
                ownerDO.postCount++;
                CarDA carDA = new CarDA();
                ArrayList<CarDO> carData = carDA.getVehicles(ownerDO.id,0);
                if(carData != null && carData.size() > 0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText("Uploading Vehicle Documents");
                        }
                    });

                    String guidList = "";
                    for(CarDO carDO : carData){
                        guidList = guidList + ",'"+carDO.id+"'";
                    }

                    if(!TextUtils.isEmpty(guidList)){
                        guidList = guidList.substring(1,guidList.length());
                        ImageDA imageDA = new ImageDA();
                        ArrayList<ImageDO> imageData = imageDA.getImages(guidList,0);

                        if(imageData == null || imageData.size() == 0){
                            ArrayList<ImageDO> listImages = new ImageDA().getImages(guidList,1);
                            if(listImages != null && listImages.size() > 0){

                                // Attaches each uploaded image to the vehicle whose id matches the
                                // image's module_id, ignoring case, so postCarDetails gets the
                                // images inside each CarDO. An image whose module_id matches no
                                // vehicle is left out.
                                for(CarDO car :carData){

                                    for(ImageDO imageDO : listImages){

                                        if(car.id.equalsIgnoreCase(imageDO.module_id)){
                                            car.carImage.add(imageDO);
                                        }
                                    }
                                }
                            }

                            new CommonBL().postCarDetails(null, carData, 0, new com.quasavo.merumobile.dob.webaccess.TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods service) {

                                }

                                @Override
                                public void onTaskCompleted(final ResponseDO response, ServiceMethods service) {
                                    // Both 200 and 201 count as success. CarDA.updateStatus gets
                                    // the owner, not the list, so it updates by owner.
                                    if (response != null && (response.responseCode == 200 || response.responseCode == 201)) {
                                        new CarDA().updateStatus(ownerDO);
                                        postDriverImages(ownerDO);
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Oops! Something went wrong. Please try again!","","vehicle",ownerDO);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }else{
                    postDriverImages(ownerDO);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 5. Same pattern as the vehicle images, but for drivers from getDriver with the -1
     * argument. It checks connectivity with the application context rather than the activity.
     * Unlike postCarImages, an empty guidList goes nowhere; that cannot happen when driverData is
     * non-empty.
     */
    private void postDriverImages(OwnerDO obj) {
        try{
            if(Connectivity.isNetworkAvailable(MDTApplication.mContext)){
                obj.postCount++;
                DriverDA driverDA = new DriverDA();
                ArrayList<DriverDO> driverData = driverDA.getDriver(obj.id,-1);
                if(driverData != null && driverData.size() > 0){
                    String guidList = "";
                    for(DriverDO driverDO : driverData){
                        guidList = guidList + ",'"+driverDO.id+"'";
                    }

                    if(!TextUtils.isEmpty(guidList)){
                        guidList = guidList.substring(1,guidList.length());

                        ImageDA imageDA = new ImageDA();
                        ArrayList<ImageDO> imageData = imageDA.getImages(guidList,0);
                        if(imageData != null && imageData.size() > 0){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvMessage.setText("Uploading Driver Images");
                                }
                            });

                            for(ImageDO imageDO : imageData){
                                String response = upload(imageDO);
                                LogUtils.debug("response",""+response);
                                if(!TextUtils.isEmpty(response)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if(jsonObject.optInt("status") == 1){
                                            imageDO.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(imageDO);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            postDriver(obj);
                        }else{
                            postDriver(obj);
                        }
                    }
                }else{
                    postDriver(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 6. It sends the drivers from getDriver with the 0 argument, with their uploaded images
     * attached, once none of them has a pending image. On success, or when there are no such
     * drivers, it hands the owner to verifyOwnerAndSubmitData.
     */
    private void postDriver(final OwnerDO ownerDO) {
        try{
            if(Connectivity.isNetworkAvailable(this)){
                ownerDO.postCount++;
                DriverDA driverDA = new DriverDA();
                ArrayList<DriverDO> driverData = driverDA.getDriver(ownerDO.id,0);
                if(driverData != null && driverData.size() > 0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText("Uploading Driver Documents");
                        }
                    });

                    String guidList = "";
                    for(DriverDO driverDO : driverData){
                        guidList = guidList + ",'"+driverDO.id+"'";
                    }

                    if(!TextUtils.isEmpty(guidList)){
                        guidList = guidList.substring(1,guidList.length());

                        ImageDA imageDA = new ImageDA();
                        ArrayList<ImageDO> imageData = imageDA.getImages(guidList,0);
                        if(imageData == null || imageData.size() == 0){

                            ArrayList<ImageDO> listImages = new ImageDA().getImages(guidList,1);
                            if(listImages != null && listImages.size() > 0){

                                // Matches images to drivers by module_id, ignoring case, just as
                                // postCar does for vehicles. An image that matches no driver is
                                // not sent.
                                for(DriverDO driver :driverData){

                                    for(ImageDO imageDO : listImages){

                                        if(driver.id.equalsIgnoreCase(imageDO.module_id)){
                                            driver.driverImages.add(imageDO);
                                        }
                                    }
                                }
                            }

                            new CommonBL().postDriverDetails(null, driverData, 0, new com.quasavo.merumobile.dob.webaccess.TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods service) {

                                }

                                @Override
                                public void onTaskCompleted(final ResponseDO response, ServiceMethods service) {
                                    if (response != null && (response.responseCode == 200 || response.responseCode == 201)) {
                                        new DriverDA().updateStatus(ownerDO);
                                        verifyOwnerAndSubmitData(ownerDO);
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Oops! Something went wrong. Please try again!","","driver",ownerDO);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }else{
                    verifyOwnerAndSubmitData(ownerDO);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts as the gate before the final submit. postCount is raised once by each of the six steps
     * that ran with a network. For example, a run where every step saw a connection reaches 6, so
     * the owner is marked with status 7 and submitted. A run that lost the network at any step
     * stays below 6 and nothing is submitted.
     */
    public void verifyOwnerAndSubmitData(OwnerDO ownerDO) {
        try{
            LogUtils.debug("postCount", "" + ownerDO.postCount);
            if(ownerDO.postCount == 6){
                new OwnerDA().updateStatus(ownerDO,7);
                submitData(ownerDO);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The final submit. It posts only the first on-road owner row for this owner id, and does
     * nothing if there is none or no network. On HTTP 200 it stores any non-empty string reply as
     * serverResponse, marks the owner 8 and the on-road row 1, and then shows the success screen
     * with the same cleanup as onCreate.
     */
    private void submitData(final OwnerDO onOwnerDO) {
        if(Connectivity.isNetworkAvailable(this)) {
            final ArrayList<OnRoadOwnerDO> listOnRoadOwner = new OnRoadOwnerDA().getOnRoadOwner(onOwnerDO.id);
            if(listOnRoadOwner != null && listOnRoadOwner.size() > 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvMessage.setText("Submitting your final details...");
                    }
                });

                final OnRoadOwnerDO onRoadOwnerDO = listOnRoadOwner.get(0);

                new CommonBL().postDOBSubmitData(null, onRoadOwnerDO, new com.quasavo.merumobile.dob.webaccess.TaskStatus() {
                    @Override
                    public void onTaskStarted(ServiceMethods service) {

                    }

                    @Override
                    public void onTaskCompleted(final ResponseDO response, ServiceMethods service) {

                        if (response != null && response.responseCode == 200) {
                            // serverId is blanked before the row is saved by
                            // OnRoadOwnerDA.updateStatus just below.
                            onRoadOwnerDO.serverId = "";
                            if(response.data instanceof String && !TextUtils.isEmpty((String)response.data)){
                                onRoadOwnerDO.serverResponse = (String)response.data;
                            }
                            new OwnerDA().updateStatus(onOwnerDO,8);
                            new OnRoadOwnerDA().updateStatus(onRoadOwnerDO,1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    ivStatus.setVisibility(View.VISIBLE);
                                    tvHeader.setText(getResources().getString(R.string.docs_submitted));
                                    String verificationMesg = new ConfigDA().getConfig("VerificationPeriodText");
                                    if(verificationMesg == null|| TextUtils.isEmpty(verificationMesg) || verificationMesg.equalsIgnoreCase("null")){
                                        tvMessage.setText(getResources().getString(R.string.docs_submitted_msg));
                                    }else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            tvMessage.setText(Html.fromHtml(verificationMesg, Html.FROM_HTML_MODE_LEGACY));
                                        } else {
                                            tvMessage.setText(Html.fromHtml(verificationMesg));
                                        }
                                    }
                                    btnContinue.setVisibility(View.VISIBLE);

                                    new BaseDA().openDB();
                                    new BaseDA().clearDB(false);
                                    new BaseDA().closeDB();

                                    File file;
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC");
                                    } else {
                                        file = new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                                    }

                                    deleteDirectory(file);

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCancelAlert("Oops! Something went wrong. Please try again!","","submit", onOwnerDO);
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    /**
     * Sends one image file as multipart form data with the form field docguid set to the image row
     * id and the file under filetoupload. It returns the raw response body, or "" if anything
     * throws, which includes a missing file or a network error.
     */
    public String upload(ImageDO imageDO){
        try{

            File uploadFile1 = new File(imageDO.imagePath);
            String url = ServiceUrls.SALES_BASE_URL + "PostDOBDocuments";
            String charset = "UTF-8";
            String method = "POST";

            // The authorization header is computed from the two native keys, the HTTP method and
            // the URL-encoded, lowercased request URL. If the server computes the same signature,
            // it must get the exact URL built above.
            String authHeader = StringUtils.getAuthorizationHeader1(checkSumAPIKey(),checkSumSecretKey(),method,URLEncoder.encode(url,charset).toLowerCase(),checkSumAPIKey());
            com.quasavo.merumobile.dob.webaccess.MultipartUtility multipart = new com.quasavo.merumobile.dob.webaccess.MultipartUtility(new URL(url),authHeader);

            multipart.addFormField("docguid", imageDO.id);
            multipart.addFilePart("filetoupload", uploadFile1);

            // finish() completes the multipart request and returns the server's reply, which
            // callers parse as JSON with status and filename fields.
            String string_resp = multipart.finish();
            return string_resp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Once the Continue button is showing, the upload is over, so Back behaves like Continue.
     * Before that, Back asks for confirmation, and confirming discards all local data. The new
     * OwnerDO only fills the parameter.
     */
    @Override
    public void onBackPressed() {
        if(btnContinue.getVisibility() == View.VISIBLE){
            btnContinue.performClick();
        } else {
            showCancelAlert(getString(R.string.backAlertMessageNew),getString(R.string.loose_data),"onBackPress",new OwnerDO());
        }
    }

    /**
     * Shows the custom confirmation dialog, shared by the error paths and the Back button. An
     * empty msg turns it into a one-button notice reading Okay. With a message it offers Yes and
     * No, and No just closes it. Touching outside does not close it, so the user must choose.
     * Either way, the positive button wipes the database with clearDB(true), deletes the CarQC
     * folder and restarts at WelcomeActivity.
     */
    public void showCancelAlert(String header, String msg, final String source,final OwnerDO obj) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_dob, null);
        alert.setView(dialogView);
        final AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window background is set after show(), since getWindow() is used only once the
        // dialog exists. A transparent background lets the layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rlCommon = dialogView.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = dialogView.findViewById(R.id.rlCancel);

        // These lookups are scoped to dialogView, so they find the dialog's own header and message
        // views, not the activity fields of the same names.
        TextView tvHeader = dialogView.findViewById(R.id.tvHeader);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        Button btnYes = dialogView.findViewById(R.id.btnYes);
        Button btnNo = dialogView.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(header);
        if(!TextUtils.isEmpty(msg)){
            tvMessage.setText( msg);
        }else{
            tvMessage.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnYes.setText("Okay");
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                new BaseDA().openDB();
                new BaseDA().clearDB(true);
                new BaseDA().closeDB();

                File file1;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC");
                } else {
                    file1 = new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                }

                UploadDataActivity.deleteDirectory(file1);
                Intent intent = new Intent(UploadDataActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public native String checkSumAPIKey();
    public native String checkSumSecretKey();

    /**
     * Deletes a folder and everything in it, depth first, and returns whether the folder itself
     * was removed. A path that does not exist returns the result of File.delete, which is false.
     * If listFiles returns null, for example because the path is a plain file or cannot be read,
     * it returns true without deleting anything. The results of deleting the children are ignored,
     * so a child that cannot be removed shows up only as a false result from the final delete of
     * the non-empty folder.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return( path.delete() );
    }
}
