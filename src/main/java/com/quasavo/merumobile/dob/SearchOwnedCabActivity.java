/*
 * Lets an owner look up a cab by number and, once the server confirms it, opens the driver-attach
 * screen with that cab. On create it loads master data behind a blocking loader, then waits for a
 * tap on the search field's right-hand icon to send the entered number for validation. Both
 * network calls report back through onTaskCompleted, which hides the loader and, for a validation
 * reply, sets the result text, enables or disables the attach button and rebuilds arrCars. The
 * attach button forwards the mobile number, cab number and arrCars, and the back key asks for
 * confirmation before finishing.
 */
package com.quasavo.merumobile.dob;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckOwnCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.sylebex.dis.utility.Connectivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaskStatus so the CommonBL requests started here deliver their results to
 * onTaskCompleted on this activity.
 */
public class SearchOwnedCabActivity extends AppCompatActivity implements TaskStatus {
    private ImageView ivBack;
    private ImageView ivCallCC;
    private EditText etSearchVehicle;
    private Button btnAttachDriver;
    private TextView tvSearchResult;
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent's mobile_number extra, so it stays null when that extra is
     * absent, and is passed on unchanged to the attach screen.
     */
    private String mobile_number;
    /**
     * Upper-cased, trimmed text of the search field, overwritten on every icon tap, including
     * empty input; the attach screen receives whatever value it holds when the button is pressed.
     */
    private String cabNumber;
    /**
     * Holds at most one CarDO, the last cab validated with isexist == 1, and is handed to the next
     * screen inside the vData bundle.
     */
    ArrayList<CarDO> arrCars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_owned_cab);
        if (getIntent().hasExtra("mobile_number"))
            mobile_number = getIntent().getStringExtra("mobile_number");

        // The master-data reply only hides the loader, so starting it before the views are looked
        // up below does not touch them.
        getMasterData();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCallCC = (ImageView) findViewById(R.id.ivCallCC);
        etSearchVehicle = (EditText) findViewById(R.id.etSearchVehicle);
        btnAttachDriver = findViewById(R.id.btnAttachDriver);
        tvSearchResult = findViewById(R.id.tv_search_result);

        // Stays disabled until a validation reply with isexist == 1 enables it.
        btnAttachDriver.setEnabled(false);

        btnAttachDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is deferred by one second on this thread's handler; finish() then
                // removes this screen so going back from the attach screen does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SearchOwnedCabActivity.this, AttachDriversToOwnCabActivity.class);
                        intent.putExtra("mobile_number", mobile_number);
                        intent.putExtra("cab_number", cabNumber);
                        Bundle bundle = new Bundle();
                        // The list goes into its own Bundle under vec_data, and that Bundle
                        // travels as the vData extra, so the receiver must unwrap both keys.
                        bundle.putSerializable("vec_data", arrCars);
                        intent.putExtra("vData", bundle);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);

                TextUtils.isEmpty(etSearchVehicle.getText().toString());

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed, so the header back icon shows the
                // same confirmation as the system back key.
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.initiateCall(SearchOwnedCabActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });

        etSearchVehicle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a search when its raw X lies within the right drawable's
                    // width of the field's right edge; with a right edge at 1000 px and a 60 px
                    // icon, a release at 950 searches and one at 900 does not.
                    if (event.getRawX() >= (etSearchVehicle.getRight() - etSearchVehicle.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        cabNumber = etSearchVehicle.getText().toString().toUpperCase().trim();
                        if (cabNumber.length() > 0)
                            checkCabNumber(cabNumber);
                        else {
                            tvSearchResult.setText("Please enter cab number to search.");
                            tvSearchResult.setTextColor(getResources().getColor(R.color.red));
                        }
                        // Consuming the icon tap keeps it from reaching the EditText; every other
                        // touch returns false and is handled by the field as usual.
                        return true;
                    }
                }
                return false;
            }

        });

    }

    private void getMasterData() {
        // Without a network only a toast appears and no loader is shown, so there is nothing to
        // hide later.
        if (Connectivity.isNetworkAvailable(SearchOwnedCabActivity.this)) {
            showNewLoader("Please wait...");
            new CommonBL().getMasterDetails(SearchOwnedCabActivity.this, this);
        } else {
            ShowToastUtility.Toastshow(SearchOwnedCabActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    private void checkCabNumber(String cabNumber) {
        if (Connectivity.isNetworkAvailable(SearchOwnedCabActivity.this)) {
            new CommonBL().validateOwnVehicleNo(SearchOwnedCabActivity.this, cabNumber.trim(), this);
            showNewLoader("Checking cab number...");
        } else {
            ShowToastUtility.Toastshow(SearchOwnedCabActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    private void showNewLoader(String msg) {
        // Each call makes a new non-cancelable dialog and stores only it in progressDialog, which
        // is the one hideNewLoader later dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        // Does nothing when no loader was ever created or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the confirmation with an empty info string, so only the header text appears; the
        // activity finishes only through that dialog's Yes button.
        showCancelAlert(getString(R.string.backAlertMessage), "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any exception here, such as from an empty permissions array, is printed and swallowed.
        try {
            // Only request code 4646 is handled; results for any other code are ignored.
            if (requestCode == 4646) {
                // The rationale check is false both after a grant and after the user chose not to
                // be asked again; the grant check then decides between placing the customer-care
                // call and showing the forced-permission dialog, while a case that still warrants
                // a rationale does nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        CallUtils.initiateCall(this, CallUtils.CUSTOMER_CARE_NO, false);
                    } else {
                        CallUtils.showForcefullPermissionDialog(this);
                        hideNewLoader();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods methodId) {

    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods methodId) {
        // Replies for other method ids match no case and are ignored.
        switch (methodId) {
            case WS_GET_SALESMASTERDETAILWITHSYNCH:
                hideNewLoader();
                break;
            case WS_POST_VALIDATE_OWN_CAB:
                hideNewLoader();
                // A null or differently typed payload leaves the text, colour and button as they
                // were, though the loader is already hidden.
                if (response.data != null && response.data instanceof CheckOwnCabResponseDO) {
                    tvSearchResult.setText(((CheckOwnCabResponseDO) response.data).message);
                    // Only isexist == 1 enables the attach button; any other value shows the
                    // server message in red and disables the button.
                    if (((CheckOwnCabResponseDO) response.data).isexist == 1) {
                        // This black comes from the library's resource class rather than the app's
                        // R.
                        tvSearchResult.setTextColor(getResources().getColor(com.sylebex.dis.R.color.black));
                        btnAttachDriver.setBackgroundResource(R.drawable.round_bkg_button);
                        btnAttachDriver.setEnabled(true);
                        CarDO cdo = new CarDO();
                        try {
                            // The car id is stored as a JSON array string holding one object, for
                            // example [{"car_guid":"<vehicle_guid>"}], not as a bare guid.
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("car_guid",((CheckOwnCabResponseDO) response.data).checkOwnCabResponseCabDetailsDO.vehicle_guid);
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(jsonObj);
                            cdo.id = jsonArray.toString();
                            cdo.car_number = ((CheckOwnCabResponseDO) response.data).checkOwnCabResponseCabDetailsDO.vehicle_no;
                            cdo.vehicle_type_id = ((CheckOwnCabResponseDO) response.data).checkOwnCabResponseCabDetailsDO.vehicle_type_guid;
                            // Each successful validation replaces the car in the list handed to
                            // the next screen.
                            arrCars.clear();
                            arrCars.add(cdo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tvSearchResult.setTextColor(getResources().getColor(R.color.red));
                        btnAttachDriver.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Shows the shared dialog_dob layout in its default section; its close icon and both buttons
     * only cancel the dialog, so it carries no action beyond dismissal.
     */
    public void showOwnerAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_dob, null);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // A transparent window background lets the inflated layout draw the dialog's visible
        // shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivCancel = (ImageView) dialogLayout.findViewById(R.id.ivCancel);
        Button cancel_btn = (Button) dialogLayout.findViewById(R.id.cancel_btn);
        Button yes_btn = (Button) dialogLayout.findViewById(R.id.yes_btn);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Reuses dialog_dob but hides its rlCommon section in favour of rlCancel; msg fills the
     * header, and info fills the body only when non-empty, otherwise the body is hidden.
     */
    public void showCancelAlert(String msg, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_dob, null);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rlCommon = (RelativeLayout) dialogLayout.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = (RelativeLayout) dialogLayout.findViewById(R.id.rlCancel);
        TextView tvHeader = (TextView) dialogLayout.findViewById(R.id.tvHeader);
        TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.tvMessage);
        Button btnYes = (Button) dialogLayout.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialogLayout.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);

        tvHeader.setText(msg);
        if (!TextUtils.isEmpty(info)) {
            tvMessage.setText(info);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before finishing so its window is not left attached to
                // the closing activity.
                alertDialog.cancel();
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No only closes the dialog and leaves the activity running.
                alertDialog.cancel();
            }
        });
    }


}
