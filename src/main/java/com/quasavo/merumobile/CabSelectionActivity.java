/*
 * Builds a single-choice list of cars from the cached device profile and sends the choice to the
 * server. The field selected is the shared state: onCreate seeds it from the stored car number,
 * row taps overwrite it, and the submit handler reads it to pick the car to post. Only a 200 reply
 * writes the car's details to preferences and hands control to SplashActivity.goOn. Any other code
 * shows a dialog, and a 401 also clears the registered flag before the login screen opens.
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.AdapterCabSelectionList;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.ShowToast;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.util.ArrayList;

/**
 * Cab choice: lists the cars of the person profile the login cached, the one chosen last time
 * preselected. Submit posts the chosen car (PostSelectedCar), keeps its details under the
 * SplashService keys the other screens read (carnum, deviceid, pkg, ...) and goes on through the
 * lock check to self-QC or the home (SplashActivity.goOn). A 401 logs the user out to the login.
 */
public class CabSelectionActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CabSelectionActivity";

    private RecyclerView recyclerView;
    private DeviceProfileDO profile;
    /**
     * Starts as an empty list so the matching loop and the adapter still work while no profile is
     * cached.
     */
    private ArrayList<DeviceProfileDO.CarData> cars = new ArrayList<>();
    /**
     * -1 means no car is chosen, and submit refuses to post until a row tap or the stored car
     * number sets an index.
     */
    private int selected = -1;
    private ShowToast objToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_selection);
        objToast = new ShowToast(this);
        recyclerView = findViewById(R.id.cab_selection_rv_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Button btnSubmit = findViewById(R.id.cab_selection_bt_submit_btn);

        // When no profile is cached, cars stays the empty list, so the screen shows no rows and
        // submit can only show the toast.
        profile = SplashActivity.readDeviceProfile(this);
        if (profile != null) {
            cars = profile.carDataList;
        }
        // Preselects by car number against the last saved choice. The loop does not break, so if
        // two cars share a number the later index wins.
        String carNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        for (int i = 0; i < cars.size(); i++) {
            if (carNo.equals(cars.get(i).carNo)) {
                selected = i;
            }
        }
        // This activity is passed as the row click listener, and selected tells the adapter which
        // row to mark.
        recyclerView.setAdapter(new AdapterCabSelectionList(cars, this, this, selected));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected < 0) {
                    objToast.showToast("Please select a cab");
                } else {
                    postSelectedCar(cars.get(selected));
                }
            }
        });
    }

    /**
     * A tapped row; the adapter tags each row with its position.
     */
    @Override
    public void onClick(View v) {
        // The tag is the row's position in cars. For example, tapping the third row sets selected
        // to 2.
        selected = (int) v.getTag();
        // Setting a new adapter rebinds every row, so the old mark is cleared and the new index is
        // marked.
        recyclerView.setAdapter(new AdapterCabSelectionList(cars, this, this, selected));
    }

    private void postSelectedCar(final DeviceProfileDO.CarData car) {
        // Sends the car number and its device id; the reply arrives in the listener below.
        new CommonBL(this).postSelectedCar(this, car.carNo, car.pragatiDeviceId, new ResponseListner() {
            @Override
            public void response(final ResponseDO responseDO) {
                // The car's keys are saved before goOn, so the screens it opens read the new car.
                if (responseDO.responseCode == 200) {
                    saveCab(car);
                    SplashActivity.goOn(CabSelectionActivity.this, profile, getIntent());
                    return;
                }
                LogUtils.error(TAG, "PostSelectedCar " + responseDO.responseCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(CabSelectionActivity.this);
                // Uses the server's message when the payload is a ServiceResponseDO, and otherwise
                // the generic connection text. Blank lines pad it top and bottom.
                builder.setMessage("\n" + (responseDO.data instanceof ServiceResponseDO ? ((ServiceResponseDO) responseDO.data).message
                        : getString(R.string.Unable_to_connect_server_please_try_again)) + "\n");
                // The dialog can only close through Ok, which is where the 401 case is handled.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any other code only dismisses the dialog, and the user stays here to
                        // submit again.
                        if (responseDO.responseCode == 401) {
                            // Sets deviceRegistered to "0" before MobileAuthenticationActivity
                            // opens, and this screen is finished.
                            SharedPrefUtils.setValues("LoginCredentials", "deviceRegistered", "0", SharedPrefUtils.DATA_TYPE_STRING);
                            startActivity(new Intent(CabSelectionActivity.this, MobileAuthenticationActivity.class));
                            finish();
                        }
                    }
                });
                // The reply can arrive after the screen started finishing, and a dialog is shown
                // only while it is still active.
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * The chosen car's details, under the SplashService keys the app reads them by; CabNum as the
     * login keeps it.
     */
    private void saveCab(DeviceProfileDO.CarData car) {
        // Each pair is a key and then its value. Numbers and flags become strings through "" +
        // value; for example, port 8080 is stored as "8080". The business model goes under pkg.
        String[][] values = {{SharedPrefUtils.PRAGATI_CAR_NUM, car.carNo}, {"CabNum", car.carNo},
                {SharedPrefUtils.PRAGATI_DEVICE_ID, car.pragatiDeviceId}, {SharedPrefUtils.PRAGATI_PORT, "" + car.port},
                {SharedPrefUtils.PRAGATI_OWNERSHIP_TYPE, car.ownerShipType}, {SharedPrefUtils.PRAGATI_DEVICE_OWNERSHIPTYPE, car.deviceOwnerShipType},
                {SharedPrefUtils.PRAGATI_ISLBO, "" + car.islbo}, {SharedPrefUtils.PRAGATI_ISCMP, "" + car.iscmp},
                {SharedPrefUtils.PRAGATI_ISAPC, "" + car.isapc}, {SharedPrefUtils.PRAGATI_ISBQR, "" + car.isbqr},
                {SharedPrefUtils.PRAGATI_ISCOR, "" + car.iscor}, {SharedPrefUtils.PRAGATI_MANTHAN_CITYID, "" + car.manthanCityId},
                {SharedPrefUtils.PRAGATI_MANTHAN_BRANDID, "" + car.manthanBrandId}, {SharedPrefUtils.PRAGATI_SPEEDLIMIT, "" + car.speedLimit},
                {SharedPrefUtils.PRAGATI_BUSINESS_CATEGORY, car.businesscategory}, {"pkg", car.businessModel}};
        for (String[] value : values) {
            // Every value is written as a string into the SplashService preferences.
            SharedPrefUtils.setValues("SplashService", value[0], value[1], SharedPrefUtils.DATA_TYPE_STRING);
        }
        // Pushes, bids and the push token know the device by the car's; the token job, which ran
        // at login before the car was known, runs again for it.
        getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", MODE_PRIVATE).edit().putString("DeviceID", car.pragatiDeviceId).commit();
        FCMTokenRegisterIntentService.enqueueWork(this, new Intent(this, FCMTokenRegisterIntentService.class));
    }
}
