/*
 * Collects one or more vehicles for an owner. Each vehicle gets an inflated form cell whose inputs
 * write straight into a CarDO kept as the cell's tag. Free-text fields wait for a pause in typing,
 * then go to a remote vehicle-number check or to place autocomplete and details lookups. The
 * replies arrive through onTaskCompleted, which finds the right cell through the carId field and
 * the views map. Uploads happen in DocumentsActivity, and onActivityResult files each returned
 * DocumentDO under the car id in docs. validateVehicle re-checks every cell on a background thread
 * and recolours the continue button; on final submit it stores cars and page images locally, then
 * opens DriverDetailsActivity, whose result ends this screen.
 */
package com.quasavo.merumobile.dob;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.BusinessDA;
import com.quasavo.merumobile.dob.database.CarDA;
import com.quasavo.merumobile.dob.database.DocumentDA;
import com.quasavo.merumobile.dob.database.ImageDA;
import com.quasavo.merumobile.dob.database.VehicleTypeDA;
import com.quasavo.merumobile.dob.dataobjects.AttachOwnerDO;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.CommonDO;
import com.quasavo.merumobile.dob.dataobjects.DocumentDO;
import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.dob.dataobjects.PlaceDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.sylebex.dis.utility.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements TaskStatus so CommonBL requests started here report back to onTaskCompleted; all
 * three request kinds share that one callback and are told apart by their ServiceMethods value.
 */
public class VehicleDetailsActivity extends AppCompatActivity implements TaskStatus {

    /**
     * Refreshed in each addCar call and used there to inflate the car cell.
     */
    protected LayoutInflater inflater;

    static {
        // Loads the native library that implements gKey; the static initializer runs when the
        // class loads, before any place lookup can call gKey.
        System.loadLibrary("native-lib");
    }

    private ImageView ivBack, ivCallCC, ivCancelAlert;
    private Button btnContinue;
    private LinearLayout llAddMoreCar, llCarList, llCancelAlert;
    /**
     * Service (business) types and vehicle types read from the local database; each load replaces
     * the list, and the UI builders read the field rather than a copy.
     */
    private ArrayList<CommonDO> vecBusiness, vecVehicleType;
    private RelativeLayout rlAlert;
    /**
     * Document definitions for type car, reloaded by loadData for each new car cell.
     */
    private ArrayList<DocumentDO> vecDocuments;
    private TextView tvAlertTitle, tvAlertMessage;
    /**
     * Holds only the dialog most recently created by showNewLoader.
     */
    private ProgressDialog progressDialog;
    /**
     * Document map of the car whose upload most recently came back; onActivityResult sets it and
     * updateText reads from it.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMap = new LinkedHashMap<>();
    /**
     * Car id mapped to (document id mapped to uploaded DocumentDO); validateVehicle checks
     * mandatory documents against it and collects page images from it.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, DocumentDO>> docs = new LinkedHashMap<>();
    /**
     * Car id mapped to that car's form cell; response handlers and delete look cells up here, and
     * a missing key means the cell was deleted.
     */
    private HashMap<String, LinearLayout> views = new HashMap<>();
    /**
     * Car id mapped to (document id mapped to upload button), so a returning upload can relabel
     * the right button.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, Button>> hashViews = new LinkedHashMap<>();
    private OwnerDO ownerDo;
    /**
     * Owner id written into every new CarDO; onCreate sets it from the saved preference or a fresh
     * UUID.
     */
    private String OwnerId = "";
    /**
     * Only read at final submit; while false, a successful submit opens the driver screen.
     */
    private boolean isAddCarOnly = false;
    /**
     * Holds the owner id and name from the intent; attachCars is pointed at the ids of valid cars
     * on a successful final submit.
     */
    private AttachOwnerDO attachOwnerDO = new AttachOwnerDO();
    /**
     * True when the screen is opened with the attach extra; a successful final submit then stays
     * on this screen.
     */
    private boolean isAttach = false;
    /**
     * Ids of cars that passed the field checks in the latest validateVehicle run; cleared at the
     * start of each run.
     */
    private ArrayList<String> newCars = new ArrayList<>();
    /**
     * Whether the city text came from a chosen place. One flag is shared by all car cells, and
     * while it is true further typing clears the field instead of searching.
     */
    private boolean locSelected = false;
    /**
     * City lookups need more than CHAR_COUNT trimmed characters, so at least 3; vehicle numbers
     * shorter than VEHICLE_CHAR_COUNT (5) are not checked remotely.
     */
    private int CHAR_COUNT = 2, VEHICLE_CHAR_COUNT = 5;
    /**
     * The car that the most recent remote request was made for; onTaskCompleted applies the reply
     * to this car's cell.
     */
    private CarDO carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCallCC = (ImageView) findViewById(R.id.ivCallCC);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        llAddMoreCar = (LinearLayout) findViewById(R.id.llAddMoreCar);
        llCarList = findViewById(R.id.cars_list);
        rlAlert = findViewById(R.id.rlAlert);
        llCancelAlert = findViewById(R.id.llCancelAlert);
        ivCancelAlert = findViewById(R.id.ivCancelAlert);
        tvAlertTitle = findViewById(R.id.tvAlertTitle);
        tvAlertMessage = findViewById(R.id.tvAlertMessage);

        // OData is a bundle wrapping the serialized OwnerDO under the key OwnerData; its id and
        // name feed attachOwnerDO.
        if (getIntent().hasExtra("OData")) {
            ownerDo = (OwnerDO) getIntent().getExtras().getBundle("OData").getSerializable("OwnerData");
            OwnerId = ownerDo.id;
            attachOwnerDO.owner_id = ownerDo.id;
            attachOwnerDO.owner_name = ownerDo.owner_name;
        }

        if (getIntent().hasExtra("attach")) {
            isAttach = getIntent().getBooleanExtra("attach", false);
        }
        // The assignment inside the condition replaces the id taken from OData with the stored
        // preference. When none is stored, a new UUID is generated and saved so later visits reuse
        // it.
        if (TextUtils.isEmpty(OwnerId = SharedPrefUtils.getKeyValue("DOB", "dobOwnerId"))) {
            OwnerId = StringUtils.getUniqueUUID();
            SharedPrefUtils.setValue("DOB", "dobOwnerId", OwnerId, SharedPrefUtils.DATA_TYPE_STRING);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtils.initiateCall(VehicleDetailsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button for one second so a double tap cannot start two submits; the
                // Handler re-enables it on the main thread.
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);
                // Full validation, followed by saving and navigation when every car passes.
                validateVehicle(true, true);
            }
        });

        llAddMoreCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-second lock as the continue button.
                llAddMoreCar.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llAddMoreCar.setClickable(true);
                    }
                }, 1000);
                // Validates all cells without saving; a new cell is added only when every existing
                // cell passes.
                validateVehicle(false, true);
            }
        });

        // One listener closes the service-type info overlay whether the backdrop, the icon or the
        // cancel area is tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlAlert.setVisibility(View.GONE);
            }
        };

        rlAlert.setOnClickListener(listener);
        ivCancelAlert.setOnClickListener(listener);
        llCancelAlert.setOnClickListener(listener);

        // Every visit starts with one empty car cell.
        addCar();
    }

    /**
     * Builds a new car cell bound to a fresh CarDO. The CarDO is set as the cell's tag, which
     * validateVehicle and the duplicate check read back, and the cell is registered in views under
     * the car id. Every input listener writes into that CarDO, so it is the single record of what
     * was entered for this car.
     */
    private void addCar() {
        CarDO carDO = new CarDO();
        carDO.id = StringUtils.getUniqueUUID();
        carDO.owner_id = OwnerId;
        inflater = getLayoutInflater();
        LinearLayout carView = (LinearLayout) inflater.inflate(R.layout.add_car_cell, null);
        carView.setTag(carDO);
        views.put(carDO.id, carView);
        ImageView delete = carView.findViewById(R.id.delete);
        TextView tvCar = carView.findViewById(R.id.tvCar);
        LinearLayout llCarDetails = carView.findViewById(R.id.llCarDetails);
        TextView tvVehicleType = carView.findViewById(R.id.tvVehicleType);
        EditText etOwnerName = carView.findViewById(R.id.etOwnerName);
        EditText etOwnerMobile = carView.findViewById(R.id.etOwnerMobile);
        EditText etVehicleNumber = carView.findViewById(R.id.etVehicleNumber);
        EditText etCityState = carView.findViewById(R.id.etCityState);
        LinearLayout list_locations = carView.findViewById(R.id.list_locations);
        LinearLayout list_vehicle_type = carView.findViewById(R.id.list_vehicle_type);
        LinearLayout documentsLayout = carView.findViewById(R.id.documents_layout);
        TableLayout serviceTypeTable = carView.findViewById(R.id.service_type_table);
        tvCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the header folds or unfolds the details and swaps the arrow icon to
                // match.
                if (llCarDetails.getVisibility() == View.GONE) {
                    llCarDetails.setVisibility(View.VISIBLE);
                    tvCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                } else {
                    llCarDetails.setVisibility(View.GONE);
                    tvCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
            }
        });

        etVehicleNumber.addTextChangedListener(new TextWatcher() {
            // Per-field timer. Each edit cancels the pending check and schedules a new one, so the
            // number is checked only after 1 second without typing.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etVehicleNumber.getText().toString())) {
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer callbacks run on a background thread, so the work is moved to
                            // the UI thread, where the views can be read.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    carDO.car_number = etVehicleNumber.getText().toString().trim().toUpperCase();
                                    // Accepts only letters and digits: two leading letters, then
                                    // at least one letter and one digit somewhere after them, 5
                                    // characters or more. MH12AB1234 passes; MH1234 fails because
                                    // no letter follows the first two.
                                    if (carDO.car_number.length() >= VEHICLE_CHAR_COUNT && carDO.car_number.matches("^[A-Z]{2}(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]+$")) {
                                        // The duplicate scan only matters when there are other
                                        // cells; with a single cell the number goes straight to
                                        // the remote check.
                                        if (llCarList.getChildCount() > 1) {
                                            for (int i = 0; i < llCarList.getChildCount(); i++) {
                                                CarDO tag = (CarDO) llCarList.getChildAt(i).getTag();
                                                // Skips this car's own cell and compares its number
                                                // with the other cells, ignoring case.
                                                if (!tag.id.equalsIgnoreCase(carDO.id)) {
                                                    if (tag.car_number.equalsIgnoreCase(carDO.car_number)) {
                                                        if (views.containsKey(carDO.id)) {
                                                            // On a duplicate, the dialog clears the field, which
                                                            // re-runs this watcher with empty text and so
                                                            // empties car_number. The remote check is skipped.
                                                            new AlertDialog.Builder(VehicleDetailsActivity.this)
                                                                    .setTitle("Error")
                                                                    .setCancelable(false)
                                                                    .setMessage("Please enter unique Car number")
                                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                                            etVehicleNumber.setText("");
                                                                            dialogInterface.dismiss();
                                                                        }
                                                                    }).show();
                                                            return;
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            // Remote check that the number is not already
                                            // registered; the reply arrives as WS_POST_VALIDATE.
                                            validateVehicleNo(carDO.car_number, carDO);
                                        } else {
                                            validateVehicleNo(carDO.car_number, carDO);
                                        }
                                    } else {
                                        // A number in the wrong format is kept out of the CarDO,
                                        // so validateVehicle reports it as missing.
                                        carDO.car_number = "";
                                    }
                                }
                            });
                        }
                    }, 1000);
                } else {
                    // When the text is cleared, car_number is emptied at once and no check is
                    // scheduled.
                    carDO.car_number = "";
                }
            }
        });

        etOwnerMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored without checks; validateVehicle checks the format.
                carDO.ownerMobileNumber = editable.toString();
            }
        });
        etOwnerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    carDO.ownerName = editable.toString();
                } else {
                    carDO.ownerName = "";
                }
            }
        });

        etCityState.addTextChangedListener(new TextWatcher() {
            // Length before the edit, compared in afterTextChanged to tell deletions from
            // insertions.
            private int previousLength;
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any deletion wipes the whole field and the chosen city, so a partly edited place
                // can never stay in the CarDO.
                if (previousLength > s.length()) {
                    etCityState.setText("");
                    carDO.city = "";
                    locSelected = false;
                } else if (locSelected && previousLength < s.length()) {
                    etCityState.setText("");
                    carDO.city = "";
                    locSelected = false;
                } else {
                    // Otherwise the lookup waits for 1.4 seconds without typing, each edit
                    // restarting the timer.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no connection, a toast is shown and the lookup is
                                    // skipped.
                                    if (Connectivity.isNetworkAvailable(VehicleDetailsActivity.this)) {
                                        // Searches only while no place is chosen and the trimmed
                                        // text is longer than CHAR_COUNT; otherwise the suggestion
                                        // list is emptied and hidden.
                                        if (!locSelected && s.toString().trim().length() > CHAR_COUNT) {
                                            final String text = s.toString().trim();
                                            // getLocations is run on the UI thread and its
                                            // result comes back through onTaskCompleted with
                                            // WS_GET_LOCATION.
                                            Thread locationThread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        getLocations(text, carDO);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            runOnUiThread(locationThread);
                                        } else {
                                            list_locations.removeAllViews();
                                            list_locations.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ShowToastUtility.Toastshow(VehicleDetailsActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }, 1400);
                }
            }
        });

        tvVehicleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the vehicle type list: when hidden, it loads the types from the database
                // and shows them; when shown, it hides them.
                if (list_vehicle_type.getVisibility() != View.VISIBLE)
                    getVehicle(tvVehicleType, carDO, list_vehicle_type);
                else
                    list_vehicle_type.setVisibility(View.GONE);
            }
        });

        // The service type checkboxes are built in the background once the types are read.
        getServiceType(carDO, serviceTypeTable);

        // Cells are labelled with the child count right after being added, so with two cells
        // present a new one is labelled 3.
        llCarList.addView(carView);
        int childCount = llCarList.getChildCount();
        tvCar.setText(getString(R.string.attach_vehicle) + " " + childCount);
        delete.setTag(carDO.id);
        // The delete icon appears only on cells added after the first, so the first cell never
        // offers delete.
        if (childCount > 1)
            delete.setVisibility(View.VISIBLE);
        else
            delete.setVisibility(View.GONE);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(VehicleDetailsActivity.this).setMessage(R.string.deleteViewAlertMessage).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the cell and its views entry, so replies still pending for this
                        // car are ignored. Revalidation then refreshes the continue button.
                        llCarList.removeView(views.get((delete.getTag())));
                        views.remove(delete.getTag());
                        validateVehicle(false, false);
                    }
                }).setNegativeButton("No", null).show();
            }
        });
        // The document rows are filled in after the document definitions load in the background.
        loadData(documentsLayout, carDO);
    }

    /**
     * Sends the number, trimmed and uppercased, to the remote check and records carDO in carId so
     * the reply reaches the right cell. The loader shown here is hidden in the WS_POST_VALIDATE
     * branch of onTaskCompleted.
     */
    private void validateVehicleNo(String vehicleNo, CarDO carDO) {
        if (Connectivity.isNetworkAvailable(VehicleDetailsActivity.this)) {
            carId = carDO;
            CommonBL bl = new CommonBL();
            bl.validateMobileNoVehicleNo(VehicleDetailsActivity.this, "vehicle", vehicleNo.trim().toUpperCase(), VehicleDetailsActivity.this);
            showNewLoader("Checking vehicle number...");
        } else {
            ShowToastUtility.Toastshow(VehicleDetailsActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Requests place autocomplete suggestions limited to regions for the typed text, using the key
     * from gKey. carId is recorded first so that WS_GET_LOCATION fills the list in this car's
     * cell.
     */
    private void getLocations(String text, CarDO carDO) {
        if (Connectivity.isNetworkAvailable(VehicleDetailsActivity.this)) {
            carId = carDO;
            String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + gKey() + "&types=(regions)&input=";
            url += text;
            CommonBL bl = new CommonBL();
            bl.getLocation(VehicleDetailsActivity.this, url, VehicleDetailsActivity.this);
            showNewLoader("Fetching locations...");
        } else {
            ShowToastUtility.Toastshow(VehicleDetailsActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Requests the details of one suggested place. The reply, WS_GET_LOCATION_DETAILS, is applied
     * to the car in carId, which is still the car that asked for the suggestions.
     */
    private void getLocationDetails(String placeId) {
        if (Connectivity.isNetworkAvailable(VehicleDetailsActivity.this)) {
            String url = "https://maps.googleapis.com/maps/api/place/details/json?key=" + gKey() + "&placeid=";
            url += placeId;
            CommonBL bl = new CommonBL();
            bl.getLocationDetails(VehicleDetailsActivity.this, url, VehicleDetailsActivity.this);
            showNewLoader("Fetching location details...");
        } else {
            ShowToastUtility.Toastshow(VehicleDetailsActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Implemented in native-lib; its result is placed in the key parameter of both place requests.
     */
    public native String gKey();

    /**
     * Checks every car cell in screen order on a background thread and stops at the first failure.
     * isFinalSubmit adds page gathering, the database save and the move to the driver screen.
     * isClick decides whether the outcome is shown as a toast, a new cell or navigation. Calls
     * with both flags false only recolour the continue button; they follow a deleted cell, a
     * toggled service type or a returned upload.
     */
    public void validateVehicle(final boolean isFinalSubmit, final boolean isClick) {
        // The CarDO list is gathered on the UI thread before the background thread starts, since
        // the views belong to that thread.
        final ArrayList<CarDO> arrCars = new ArrayList<>();
        newCars.clear();
        for (int i = 0; i < llCarList.getChildCount(); i++) {
            CarDO carDO = (CarDO) llCarList.getChildAt(i).getTag();
            arrCars.add(carDO);
        }
        // Only a final submit shows a loader; the last UI step hides it in every case.
        if (isFinalSubmit)
            showNewLoader("Validating Car...");

        new Thread(new Runnable() {
            String errorMsg = null;
            boolean isSuccess = false;
            ArrayList<ImageDO> imageDOs = new ArrayList<>();

            @Override
            public void run() {
                for (CarDO cdo : arrCars) {

                    // Field checks run in this order, and the first failure gives the message:
                    // vehicle type, owner name, owner mobile present and valid, vehicle number
                    // present and valid, city, then at least one service type.
                    if (TextUtils.isEmpty(cdo.vehicle_type)) {
                        errorMsg = "Please select vehicle type";
                    } else if (TextUtils.isEmpty(cdo.ownerName)) {
                        errorMsg = "Please enter owner name";
                    } else if (TextUtils.isEmpty(cdo.ownerMobileNumber)) {
                        errorMsg = "Please enter owner mobile number";
                    } else if (!TextUtils.isEmpty(cdo.ownerMobileNumber) && !StringUtils.mobileNumberValidator(cdo.ownerMobileNumber)) {
                        errorMsg = "Please enter correct owner mobile number";
                    } else if (TextUtils.isEmpty(cdo.car_number)) {
                        errorMsg = "Please enter vehicle number";
                    } else if (!StringUtils.numberValidator(cdo.car_number)) {
                        errorMsg = "Please enter correct vehicle number";
                    } else if (TextUtils.isEmpty(cdo.city)) {
                        errorMsg = "Please enter vehicle city and state";
                    } else if (cdo.assignServiceType.size() == 0) {
                        errorMsg = "Please select at least one service type";
                    } else {
                        // A car that passes the field checks is listed in newCars before its
                        // documents are checked.
                        newCars.add(cdo.id);
                        LinkedHashMap<Integer, DocumentDO> map = docs.get(cdo.id);
                        // Each mandatory car document needs an entry for this car in docs. A car
                        // with no uploads has a null map, so it fails as soon as any document is
                        // mandatory.
                        ArrayList<DocumentDO> documents = new DocumentDA().getDocuments("car");
                        if (documents != null) {
                            for (DocumentDO ddo : documents) {
                                if (ddo.is_mandatory == 1) {
                                    if (map == null || !map.containsKey(ddo.id)) {
                                        errorMsg = "Please add vehicle mandatory documents";
                                        break;
                                    }
                                }
                            }
                        }
                        // On final submit, the pages of each uploaded document are renumbered 1,
                        // 2, 3 in map order and gathered for saving. A document with pages keyed 4
                        // and 9 ends up with pageNo 1 and 2.
                        if (TextUtils.isEmpty(errorMsg) && isFinalSubmit && map != null) {
                            for (Integer i : map.keySet()) {
                                DocumentDO ddo = map.get(i);
                                int x = 1;
                                for (Integer y : ddo.pages.keySet()) {
                                    ddo.pages.get(y).pageNo = x;
                                    imageDOs.add(ddo.pages.get(y));
                                    x++;
                                }
                            }
                        }
                    }
                    // The first error ends the scan, so errorMsg always describes the earliest
                    // failing car.
                    if (!TextUtils.isEmpty(errorMsg))
                        break;
                }
                // A clean run without a click turns the button active. An error, or a click
                // without final submit, turns it grey, and a clean final submit leaves it
                // unchanged. Adding a cell by click therefore greys the button until the new empty
                // cell is filled in.
                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit)
                    attachOwnerDO.attachCars = newCars;
                else if (TextUtils.isEmpty(errorMsg) && !isClick) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnContinue.setBackgroundResource(R.drawable.round_bkg_button);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnContinue.setBackgroundResource(R.drawable.round_bkg_grey_button);
                        }
                    });

                }
                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                    // Images are stored only after the cars were stored; a failed car insert
                    // becomes the generic error message.
                    isSuccess = new CarDA().insertVehicles(arrCars);
                    if (isSuccess) {
                        new ImageDA().insertImages(imageDOs);
                    }
                    if (!isSuccess)
                        errorMsg = "Something went wrong please try again";
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results are shown only for button clicks; background revalidations just
                        // hide any loader.
                        if (isClick) {
                            if (TextUtils.isEmpty(errorMsg) && !isFinalSubmit) {
                                hideNewLoader();
                                addCar();
                            } else if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                                // Navigation happens only outside attach mode and when
                                // isAddCarOnly is false. The driver screen is started for a result
                                // under request code 5000, which onActivityResult uses to finish
                                // this screen.
                                if (!isAttach) {
                                    if (!isAddCarOnly) {
                                        // Marks the vehicle step as saved in preferences before
                                        // leaving.
                                        SharedPrefUtils.setValue("DOB", "dobVehicleSaved", "true", SharedPrefUtils.DATA_TYPE_BOOL);
                                        Intent intent = new Intent(VehicleDetailsActivity.this, DriverDetailsActivity.class);
                                        intent.putExtra("ownerNumber", getIntent().getStringExtra("ownerNumber"));
                                        startActivityForResult(intent, 5000);
                                    }
                                }
                            } else {
                                ShowToastUtility.Toastshow(getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                        hideNewLoader();
                    }
                });
            }
        }).start();

    }

    /**
     * Reads the car document definitions off the UI thread, then builds this car's document rows
     * and clears any uploads recorded under this car id, so the cell starts with none.
     */
    private void loadData(final LinearLayout docs, final CarDO carDO) {
        showNewLoader("Please wait...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                vecDocuments = new DocumentDA().getDocuments("car");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDocuments(docs, carDO);
                        VehicleDetailsActivity.this.docs.remove(carDO.id);
                        hideNewLoader();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Adds one row per document definition, with a name, a star for mandatory ones, an optional
     * hint and an upload button. Each button is registered in hashViews under the car id and the
     * document id.
     */
    private void addDocuments(LinearLayout llDocuments, final CarDO carDO) {
        llDocuments.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(17, 10, 17, 10);
        if (vecDocuments != null) {
            for (int i = 0; i < vecDocuments.size(); i++) {
                final DocumentDO documentDO = vecDocuments.get(i);
                LayoutInflater inflater = getLayoutInflater();
                View layout;
                layout = inflater.inflate(R.layout.normal_document_layout, null);
                layout.setLayoutParams(params);
                TextView tvName = layout.findViewById(R.id.textview);
                TextView tvHint = layout.findViewById(R.id.textviewHint);
                TextView tvStar = layout.findViewById(R.id.star);
                final Button button = layout.findViewById(R.id.add_doc);
                tvName.setText(documentDO.doc_name);
                if (documentDO.is_mandatory == 0)
                    tvStar.setVisibility(View.INVISIBLE);
                else
                    tvStar.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(documentDO.message)) {
                    tvHint.setText(documentDO.message);
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    tvHint.setVisibility(View.GONE);
                }

                // Fills the selection fields from the definition before the object is passed to
                // DocumentsActivity.
                documentDO.displayName = tvName.getText().toString();
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.doc_guid;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(VehicleDetailsActivity.this, DocumentsActivity.class);
                        // Pages already uploaded for this car are copied onto the definition, so
                        // the upload screen opens with them.
                        LinkedHashMap<Integer, DocumentDO> map = docs.get(carDO.id);
                        if (map != null) {
                            DocumentDO ddo = map.get(documentDO.id);
                            if (ddo != null)
                                documentDO.pages = ddo.pages;
                        }
                        intent.putExtra("Document", documentDO);
                        intent.putExtra("moduleid", carDO.id);
                        // The document id doubles as the request code, which onActivityResult uses
                        // as the key in the car's document map. It must therefore differ from
                        // 5000, the driver screen's code.
                        startActivityForResult(intent, documentDO.id);
                    }
                });
                // Maps are created on first use for each car; a later button for the same document
                // id replaces the earlier one.
                LinkedHashMap<Integer, Button> map = hashViews.get(carDO.id);
                if (map == null)
                    map = new LinkedHashMap<>();
                map.put(documentDO.id, button);
                hashViews.put(carDO.id, map);

                llDocuments.addView(layout);
            }
        }
    }

    /**
     * Labels the button for document index in car moduleId as edit when the returned document has
     * pages, and as upload otherwise, then revalidates to refresh the continue button. It relies
     * on onActivityResult having just set linkedHashMap to that car's map.
     */
    private void updateText(int index, String moduleId) {
        LinkedHashMap<Integer, Button> map = hashViews.get(moduleId);
        if (map != null && map.containsKey(index)) {
            Button button = map.get(index);
            if (linkedHashMap.get(index).pages.size() > 0)
                button.setText(getString(R.string.edit));
            else
                button.setText(getString(R.string.upload));
        }
        validateVehicle(false, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        try {
            switch (requestCode) {
                case 4646: {
                    // Acts only when the system would not show a rationale: a granted permission
                    // places the customer care call, otherwise a dialog asks the user to grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {  // user has selected never show again
                        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                            CallUtils.initiateCall(VehicleDetailsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
                        } else {
                            CallUtils.showForcefullPermissionDialog(VehicleDetailsActivity.this);
                            hideNewLoader();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request 5000 is the driver screen: an OK result and its data are passed on, and this screen
     * finishes in either case. Any other code is a document id from addDocuments. An OK result
     * files the returned DocumentDO under the car id sent back as moduleid and the document id,
     * replacing an earlier upload of the same document.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK)
                setResult(RESULT_OK, data);
            finish();
        } else {
            if (resultCode == RESULT_OK) {
                linkedHashMap = docs.get(data.getStringExtra("moduleid"));
                if (linkedHashMap == null)
                    linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
                docs.put(data.getStringExtra("moduleid"), linkedHashMap);
                updateText(requestCode, data.getStringExtra("moduleid"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideNewLoader can reach only the
     * most recent one.
     */
    private void showNewLoader(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every completion path can
     * call it.
     */
    private void hideNewLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Back first closes the service-type info overlay; only when the overlay is closed does it ask
     * whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (rlAlert.getVisibility() == View.VISIBLE)
            rlAlert.setVisibility(View.GONE);
        else
            showCancelAlert(getString(R.string.backAlertMessage), "");
    }


    /**
     * Reads the vehicle types off the UI thread and shows them in the cell's list; nothing is
     * shown when the read returns null.
     */
    private void getVehicle(final TextView tvVehicleType, final CarDO carDO, final LinearLayout llVehicleType) {
        Thread thread_business = new Thread(new Runnable() {
            @Override
            public void run() {
                vecVehicleType = new VehicleTypeDA().getVehicleTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vecVehicleType != null) {
                            showVehiclePop(tvVehicleType, carDO, llVehicleType);
                        }
                    }
                });
            }
        });
        thread_business.start();
    }

    /**
     * Reads the service types off the UI thread and builds the car's checkbox table; nothing is
     * built when the read returns null.
     */
    private void getServiceType(final CarDO carDO, final TableLayout tlBusinessType) {
        Thread thread_business = new Thread(new Runnable() {
            @Override
            public void run() {
                vecBusiness = new BusinessDA().getBusinessTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vecBusiness != null) {
                            showServiceTypes(carDO, tlBusinessType);
                        }
                    }
                });
            }
        });
        thread_business.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request to the VM to collect garbage.
        System.gc();
    }

    /**
     * Fills the list with one row per vehicle type, or hides it when there are none. A tap writes
     * the type's name and id into the CarDO, sets the label and closes the list.
     */
    private void showVehiclePop(final TextView tvVehicleType, final CarDO carDO, final LinearLayout llVehicleType) {
        if (vecVehicleType != null && vecVehicleType.size() > 0) {
            llVehicleType.removeAllViews();
            for (int i = 0; i < vecVehicleType.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.dob_search_item, null);
                TextView textView = view.findViewById(R.id.search_name);
                textView.setText(vecVehicleType.get(i).name);
                final int finalIndex = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                tvVehicleType.setText(vecVehicleType.get(finalIndex).name);
                                carDO.vehicle_type = vecVehicleType.get(finalIndex).name;
                                carDO.vehicle_type_id = vecVehicleType.get(finalIndex).id;
                            }
                        });
                        // runOnUiThread calls the Thread object's run method on the UI thread, and
                        // because a click handler is already there, it runs at once; the thread
                        // itself is never started.
                        runOnUiThread(thread);
                        llVehicleType.setVisibility(View.GONE);
                        llVehicleType.removeAllViews();
                    }
                });
                llVehicleType.setVisibility(View.VISIBLE);
                llVehicleType.addView(view);
            }
        } else {
            llVehicleType.setVisibility(View.GONE);
            llVehicleType.removeAllViews();
        }
    }

    /**
     * Lays out the service types two per row: j counts the cells in the current row, a row is
     * added when it reaches two, and a half-filled last row is added after the loop. With 5 types
     * this gives rows of 2, 2 and 1.
     */
    private void showServiceTypes(final CarDO carDo, TableLayout tlBusinessTypes) {
        TableRow row = null;
        int j = 0;
        for (int i = 0; i < vecBusiness.size(); i++) {
            if (j == 0) {
                row = new TableRow(this);
                TableLayout.LayoutParams lp = new TableLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
            }
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.business_services_item, null);
            final CheckBox check = view.findViewById(R.id.checkBox);
            final LinearLayout llText = view.findViewById(R.id.llText);
            final TextView textview = view.findViewById(R.id.textView);
            // Zero width with weight 1 makes the two cells in a row share the width equally.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, ActionBar.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(params);
            check.setButtonDrawable(R.drawable.checkbox_custom);
            check.setPadding((int) getResources().getDimension(R.dimen.dimen_10), (int) getResources().getDimension(R.dimen.dimen_10), 0, (int) getResources().getDimension(R.dimen.dimen_10));
            // Each box adds or removes its service type id, held in its tag, in the car's
            // assignServiceType, then revalidates.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (check.isChecked()) {
                        carDo.assignServiceType.add(check.getTag().toString());
                    } else {
                        carDo.assignServiceType.remove(check.getTag().toString());
                    }
                    validateVehicle(false, false);
                }
            });
            textview.setText(vecBusiness.get(i).name);
            final int finalI = i;
            // A tap on the label hides the keyboard and shows the overlay with the type's name and
            // message instead of toggling the box.
            llText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(llText.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvAlertTitle.setText(vecBusiness.get(finalI).name);
                    tvAlertMessage.setText(vecBusiness.get(finalI).message);
                    rlAlert.setVisibility(View.VISIBLE);
                }
            });


            // The tag must be set before the loop below, which reads it to pre-check the types
            // already assigned to this car.
            check.setTag(vecBusiness.get(i).id);
            row.addView(view);
            for (int k = 0; k < carDo.assignServiceType.size(); k++) {
                if (carDo.assignServiceType.get(k).equalsIgnoreCase(check.getTag().toString()))
                    check.setChecked(true);
            }
            j = j + 1;
            if (j == 2) {
                tlBusinessTypes.addView(row);
                j = 0;
            }
        }

        if (j != 0)
            tlBusinessTypes.addView(row);
    }


    /**
     * Handles the replies to the three remote requests. Each branch first hides the loader shown
     * when its request started. The result goes to the cell of carId and is ignored when that cell
     * has been deleted.
     */
    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods methods) {
        switch (methods) {
            case WS_POST_VALIDATE:
                hideNewLoader();
                if (responseDO.data != null && responseDO.data instanceof CheckCabResponseDO) {
                    CheckCabResponseDO cabResponseDO = (CheckCabResponseDO) responseDO.data;
                    // A nonzero isexist means the number is already registered; clearing the field
                    // re-runs its watcher, which empties car_number.
                    if (cabResponseDO.isexist != 0) {
                        if (!TextUtils.isEmpty(carId.id) && views.containsKey(carId.id)) {
                            final EditText etVehicleNumber = views.get(carId.id).findViewById(R.id.etVehicleNumber);
                            new AlertDialog.Builder(VehicleDetailsActivity.this)
                                    .setTitle("Error")
                                    .setCancelable(false)
                                    .setMessage("Vehicle is already registered with Meru. Please enter new vehicle registration number")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            etVehicleNumber.setText("");
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
                break;
            case WS_GET_LOCATION:
                hideNewLoader();
                if (!TextUtils.isEmpty(carId.id) && views.containsKey(carId.id)) {
                    final LinearLayout list_locations = views.get(carId.id).findViewById(R.id.list_locations);
                    if (responseDO.data != null && responseDO.data instanceof CommonDO) {
                        final CommonDO commonDO = (CommonDO) responseDO.data;
                        if (commonDO != null) {
                            if (commonDO.placeDOArrayList != null) {
                                if (commonDO.placeDOArrayList.size() > 0) {
                                    list_locations.removeAllViews();
                                    // One row per suggested place; a tap requests that place's
                                    // details and closes the list.
                                    for (int i = 0; i < commonDO.placeDOArrayList.size(); i++) {
                                        View view = getLayoutInflater().inflate(R.layout.dob_search_item, null);
                                        TextView textView = view.findViewById(R.id.search_name);
                                        textView.setText(commonDO.placeDOArrayList.get(i).fullAddress);
                                        final int finalIndex = i;
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Thread thread = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            getLocationDetails(commonDO.placeDOArrayList.get(finalIndex).placeId);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                runOnUiThread(thread);
                                                list_locations.setVisibility(View.GONE);
                                                list_locations.removeAllViews();
                                            }
                                        });
                                        list_locations.setVisibility(View.VISIBLE);
                                        list_locations.addView(view);
                                    }
                                } else {
                                    list_locations.setVisibility(View.GONE);
                                    list_locations.removeAllViews();
                                    ShowToastUtility.Toastshow(VehicleDetailsActivity.this, "Location not found", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
                break;
            case WS_GET_LOCATION_DETAILS:
                hideNewLoader();
                if (!TextUtils.isEmpty(carId.id) && views.containsKey(carId.id)) {
                    LinearLayout carView = views.get(carId.id);
                    EditText etCityState = carView.findViewById(R.id.etCityState);
                    LinearLayout list_locations = carView.findViewById(R.id.list_locations);
                    if (responseDO.data != null && responseDO.data instanceof PlaceDO) {
                        PlaceDO placeDO = (PlaceDO) responseDO.data;
                        if (placeDO != null) {
                            // Only a place in India with both a city and a state is accepted. The
                            // city is stored as "city, state", the cursor moves to the end, and
                            // locSelected is set so further typing restarts the search.
                            if (placeDO.country.equalsIgnoreCase("India") && !TextUtils.isEmpty(placeDO.city) && !TextUtils.isEmpty(placeDO.state)) {
                                etCityState.setText(placeDO.city + ", " + placeDO.state);
                                etCityState.setSelection(etCityState.getText().toString().trim().length());
                                carId.city = placeDO.city + ", " + placeDO.state;
                                locSelected = true;
                            } else {
                                // Any other place empties the field and the stored city and asks
                                // for a proper choice.
                                etCityState.setText("");
                                carId.city = "";
                                locSelected = false;
                                list_locations.setVisibility(View.GONE);
                                list_locations.removeAllViews();
                                ShowToastUtility.Toastshow(VehicleDetailsActivity.this, "Please select proper city and state", Toast.LENGTH_SHORT);
                            }
                        } else {
                            list_locations.setVisibility(View.GONE);
                            list_locations.removeAllViews();
                            ShowToastUtility.Toastshow(VehicleDetailsActivity.this, "Location not found", Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods methods) {
    }

    /**
     * Shows a custom leave-confirmation dialog: header is the question, and content is an optional
     * message that is hidden when empty. Yes resets the three saved-step flags to false and
     * finishes; No only closes the dialog.
     */
    public void showCancelAlert(String header, String content) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(VehicleDetailsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_dob, null);
        dialogBuilder.setView(dialogView);

        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // A transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rlCommon = dialogView.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = dialogView.findViewById(R.id.rlCancel);
        TextView tvHeader = dialogView.findViewById(R.id.tvHeader);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        Button btnYes = dialogView.findViewById(R.id.btnYes);
        Button btnNo = dialogView.findViewById(R.id.btnNo);

        // The layout holds two sets of controls, and only the cancel set is used here.
        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(header);
        if (!TextUtils.isEmpty(content)) {
            tvMessage.setText(content);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.setValue("DOB", "dobVehicleSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
                SharedPrefUtils.setValue("DOB", "dobDriverSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
                SharedPrefUtils.setValue("DOB", "dobVehicleDriverSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
                alertDialog.cancel();
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }
}
