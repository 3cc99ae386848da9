/*
 * Lets an owner attach one or more vehicles, each entered on its own form card whose CarDO is kept
 * as the card view's tag. Text watchers, checkboxes and pick lists write into that CarDO, while
 * remote callbacks find their card again through carId and the views map. Per-card documents come
 * back from DocumentsActivity into docs, keyed by car id. validateVehicle checks every card; on
 * final submit it saves cars and images locally, then postCarImages uploads pending pages and
 * postCar sends the cars. The first card is built only after the car-driver mapping arrives,
 * because the driver list is drawn from it.
 */
package com.quasavo.merumobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.CarDriverMappingDO;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dob.DocumentsActivity;
import com.quasavo.merumobile.dob.database.BaseDA;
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
import com.quasavo.merumobile.dob.dataobjects.PlaceDO;
import com.quasavo.merumobile.dob.webaccess.MultipartUtility;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.Connectivity;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements TaskStatus so that the vehicle-number check and both Places lookups report back
 * through onTaskCompleted, each identified by its ServiceMethods value.
 */
public class AttachNewCarActivity extends AppCompatActivity implements TaskStatus {
    private ImageView ivBack, ivCallCC, ivCancelAlert;
    private ProgressDialog progressDialog;
    private LinearLayout llAddMoreCar, llCarList, llCancelAlert;
    private RelativeLayout rlAlert;
    private TextView tvAlertTitle, tvAlertMessage;
    private Button btnContinue;
    /**
     * The CarDO of the card that started the latest vehicle-number check or location search. Every
     * response handled in onTaskCompleted is applied to this card, so a newer request replaces the
     * target of an older one.
     */
    private CarDO carId;
    protected LayoutInflater inflater;
    /**
     * Minimum length of the upper-cased vehicle number before the format check and the server
     * check run.
     */
    private int VEHICLE_CHAR_COUNT = 5;
    /**
     * A location search starts only when the trimmed input is longer than this, so at least three
     * characters are needed.
     */
    private int CHAR_COUNT = 2;
    /**
     * True once a Places detail result has filled the city field. It is shared by all cards and is
     * reset whenever the city text is edited again.
     */
    private boolean locSelected = false;
    /**
     * Car document types read from DocumentDA. The field is reloaded each time a card builds its
     * document rows.
     */
    private ArrayList<DocumentDO> vecDocuments;
    private ArrayList<CommonDO> vecVehicleType;
    private ArrayList<CommonDO> vecBusiness;
    DeviceProfileDO deviceProfileDO = null;
    /**
     * Holds the owner id and name from the first stored person. attachCars is set only after a
     * final submit passes validation.
     */
    private AttachOwnerDO attachOwnerDO = new AttachOwnerDO();
    /**
     * Maps car id to card layout. The delete action removes an entry here, so late remote
     * responses for that card are ignored.
     */
    private HashMap<String, LinearLayout> views = new HashMap<>();
    /**
     * Maps car id to a map of document id and captured DocumentDO. onActivityResult fills it, and
     * validateVehicle checks mandatory documents against it.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, DocumentDO>> docs = new LinkedHashMap<>();
    /**
     * Maps car id to a map of document id and that document's upload button, so updateText can
     * relabel the right button after a capture.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, Button>> hashViews = new LinkedHashMap<>();
    /**
     * The per-card document map that onActivityResult touched last. updateText reads page counts
     * from it.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMap = new LinkedHashMap<>();
    /**
     * Ids of the cars that passed the field checks in the most recent validateVehicle run.
     */
    private ArrayList<String> newCars = new ArrayList<>();
    /**
     * Replaced by the server response in callAPItoGetCarDriverMapping. getDriverList reads its
     * driver list.
     */
    CarDriverMappingDO carDriverMappingDO = new CarDriverMappingDO();

    static {
        // Loads the native library that backs gKey, checkSumAPIKey and checkSumSecretKey. Doing it
        // in the static initializer means it runs before any of those native methods can be
        // called.
        System.loadLibrary("native-lib");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_new_car);

        deviceProfileDO = new DeviceProfileDO();
        Gson gson = new Gson();
        // The person list was stored as JSON under the SplashService preferences. It is read back
        // here to find the owner.
        String gsonAlPersonList = SharedPrefUtils.getKeyValue("SplashService", "gsonAlPersonList");
        SharedPrefUtils.getKeyValue("SplashService", "gsonDriverCarMappingList");
        deviceProfileDO.spList.clear();
        // A TypeToken subclass keeps the generic element type, so Gson builds DISMember objects
        // instead of untyped maps.
        Type personList = new TypeToken<ArrayList<DeviceProfileDO.DISMember>>() {
        }.getType();
        deviceProfileDO.spList = gson.fromJson(gsonAlPersonList, personList);

        // Requires the stored list to hold at least one person. The first entry is treated as the
        // owner whose cars are attached.
        attachOwnerDO.owner_id = deviceProfileDO.spList.get(0).id;
        attachOwnerDO.owner_name = deviceProfileDO.spList.get(0).name;

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCallCC = (ImageView) findViewById(R.id.ivCallCC);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        llAddMoreCar = (LinearLayout) findViewById(R.id.llAddMoreCar);
        llCarList = (LinearLayout) findViewById(R.id.cars_list);
        rlAlert = (RelativeLayout) findViewById(R.id.rlAlert);
        llCancelAlert = (LinearLayout) findViewById(R.id.llCancelAlert);
        ivCancelAlert = (ImageView) findViewById(R.id.ivCancelAlert);
        tvAlertTitle = (TextView) findViewById(R.id.tvAlertTitle);
        tvAlertMessage = (TextView) findViewById(R.id.tvAlertMessage);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtils.initiateCall(AttachNewCarActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button for one second stops a double tap from starting two submit
                // runs at once.
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);
                // A final, user-triggered run: validate every card, then save and upload.
                validateVehicle(true, true);

            }
        });

        llAddMoreCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llAddMoreCar.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llAddMoreCar.setClickable(true);
                    }
                }, 1000);

                // A non-final, user-triggered run. addCar appends a new card only when every
                // existing card passes.
                validateVehicle(false, true);

            }
        });

        // One listener hides the service-type info overlay, whether the backdrop, the close icon
        // or the cancel row is tapped.
        View.OnClickListener cancelListener = v -> rlAlert.setVisibility(View.GONE);
        rlAlert.setOnClickListener(cancelListener);
        ivCancelAlert.setOnClickListener(cancelListener);
        llCancelAlert.setOnClickListener(cancelListener);

        // The first card is created inside this request's success callback, because getDriverList
        // needs carDriverMappingDO.
        callAPItoGetCarDriverMapping();
        LocationUpdateService.getActivityContext(this);
    }

    /**
     * Fetches the owner's car-driver mapping through CommonBL. A 200 response with data stores the
     * mapping and creates the first card. Any other response, a null response or no network leaves
     * through onBackPressed, which returns to the menu screen.
     */
    private void callAPItoGetCarDriverMapping() {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                showNewLoader("Please wait...");

                DeviceProfileDO deviceProfileDO = new DeviceProfileDO();
                Gson gson = new Gson();
                String gsonAlPersonList = SharedPrefUtils.getKeyValue("SplashService", "gsonAlPersonList");
                Type personList = new TypeToken<ArrayList<DeviceProfileDO.DISMember>>() {
                }.getType();
                deviceProfileDO.spList.clear();
                deviceProfileDO.spList = gson.fromJson(gsonAlPersonList, personList);

                // The owner id is read from the stored person list again, in the same way onCreate
                // reads it.
                String owner_id = deviceProfileDO.spList.get(0).id;

                new CommonBL(this).getCarDriverMappingDetails(owner_id, new ResponseListner() {
                    @Override
                    public void response(ResponseDO rdo) {
                        hideNewLoader();
                        if (rdo != null) {
                            if (rdo.data != null && rdo.responseCode == 200) {
                                carDriverMappingDO = (CarDriverMappingDO) rdo.data;
                                addCar();
                            } else onBackPressed();
                        } else onBackPressed();
                    }
                });
            } else {
                ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideNewLoader();
        }
    }

    /**
     * Builds one vehicle card. It creates a CarDO with a fresh UUID, tags the inflated view with
     * it and registers the view in views. It then wires the field listeners, fills the
     * service-type and driver tables, adds the card to llCarList and loads its document rows.
     * validateVehicle later reads every car back from the tags on llCarList's children.
     */
    private void addCar() {
        CarDO carDO = new CarDO();
        // This id is the key for views, docs and hashViews, and it is also sent to
        // DocumentsActivity as moduleid.
        carDO.id = StringUtils.getUniqueUUID();
        carDO.owner_id = attachOwnerDO.owner_id;
        inflater = getLayoutInflater();
        final LinearLayout carView = (LinearLayout) inflater.inflate(R.layout.add_car_cell, null);
        carView.setTag(carDO);
        views.put(carDO.id, carView);

        ImageView ivDelete = carView.findViewById(R.id.delete);
        TextView tvCar = (TextView) carView.findViewById(R.id.tvCar);
        LinearLayout llCarDetails = carView.findViewById(R.id.llCarDetails);
        final TextView tvVehicleType = (TextView) carView.findViewById(R.id.tvVehicleType);
        final EditText etOwnerName = (EditText) carView.findViewById(R.id.etOwnerName);
        final EditText etOwnerMobile = (EditText) carView.findViewById(R.id.etOwnerMobile);
        final EditText etVehicleNumber = (EditText) carView.findViewById(R.id.etVehicleNumber);
        EditText etCityState = (EditText) carView.findViewById(R.id.etCityState);
        LinearLayout list_locations = (LinearLayout) carView.findViewById(R.id.list_locations);
        LinearLayout list_vehicle_type = (LinearLayout) carView.findViewById(R.id.list_vehicle_type);
        LinearLayout llDocuments = (LinearLayout) carView.findViewById(R.id.documents_layout);
        LinearLayout llAssignDriver = (LinearLayout) carView.findViewById(R.id.llAssignDriver);
        TableLayout serviceTypeTable = (TableLayout) carView.findViewById(R.id.service_type_table);
        TableLayout driverListTable = (TableLayout) carView.findViewById(R.id.driver_list_table);

        llAssignDriver.setVisibility(View.VISIBLE);
        // Tapping the title collapses or expands the card's details and swaps the arrow icon to
        // match.
        tvCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            // Each card's vehicle-number watcher owns its own timer, which gives a one-second
            // debounce on typing.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (!TextUtils.isEmpty(etVehicleNumber.getText().toString())) {
                    // A cancelled Timer cannot schedule again, so the pending check is dropped and
                    // a new timer is created. Only the last edit within one second triggers a
                    // check.
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Debounced check of the typed vehicle number
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            carDO.car_number = etVehicleNumber.getText().toString().trim().toUpperCase();
                                            // The number must be at least five characters, start
                                            // with two letters, contain only letters and digits,
                                            // and have at least one more letter and a digit after
                                            // those two. For example, MH12AB1234 passes, while
                                            // MH1234 fails because no letter follows MH. A failing
                                            // value blanks car_number, so validation reports a
                                            // missing vehicle number.
                                            if (carDO.car_number.length() >= VEHICLE_CHAR_COUNT && carDO.car_number.matches("^[A-Z]{2}(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]+$")) {
                                                // The duplicate scan matters only when more than one
                                                // card exists.
                                                if (llCarList.getChildCount() > 1) {
                                                    for (int i = 0; i < llCarList.getChildCount(); i++) {
                                                        CarDO carDO1 = (CarDO) llCarList.getChildAt(i).getTag();
                                                        // The card's own entry is skipped by this empty
                                                        // branch, so it is never compared with itself.
                                                        if (carDO1.id.equalsIgnoreCase(carDO.id)) ;
                                                        else if (carDO1.car_number.equalsIgnoreCase(carDO.car_number)) {
                                                            if (views.containsKey(carDO.id)) {
                                                                // A duplicate within this screen shows an error, and
                                                                // pressing Ok clears the field. The cleared text
                                                                // runs the watcher again with empty input, which
                                                                // blanks car_number.
                                                                new AlertDialog.Builder(AttachNewCarActivity.this).setTitle("Error").setCancelable(false).setMessage("Please enter unique Car number").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        etVehicleNumber.setText("");
                                                                        dialog.dismiss();
                                                                    }
                                                                }).show();
                                                                // Returning here skips the server check for a number
                                                                // that is already used on another card.
                                                                return;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    // Reached when no other card uses the number; the
                                                    // server is then asked whether the vehicle is
                                                    // already registered.
                                                    validateVehicleNo(carDO.car_number, carDO);
                                                } else validateVehicleNo(carDO.car_number, carDO);
                                            } else carDO.car_number = "";
                                        }
                                    });
                                }
                            },
                            1000
                    );
                } else carDO.car_number = "";
            }
        });
        etOwnerMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Stored as typed. Format is checked only in validateVehicle, using
                // StringUtils.mobileNumberValidator.
                carDO.ownerMobileNumber = s.toString();
            }
        });

        etOwnerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    carDO.ownerName = s.toString();
                } else carDO.ownerName = "";
            }
        });

        etCityState.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            // Text length before the latest edit. afterTextChanged compares it with the new length
            // to tell a deletion from an insertion.
            private int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Deleting any character clears the whole field and the stored city, so the city
                // can only come from a chosen suggestion.
                if (previousLength > s.length()) {
                    etCityState.setText("");
                    carDO.city = "";
                    locSelected = false;
                } else if (locSelected && previousLength < s.length()) {
                    etCityState.setText("");
                    carDO.city = "";
                    locSelected = false;
                } else {
                    // Restarts the 1400 ms debounce, so the search runs once typing pauses.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (Connectivity.isNetworkAvailable(AttachNewCarActivity.this)) {
                                                if (!locSelected) {
                                                    // Only inputs longer than CHAR_COUNT are searched.
                                                    // For example, Pun (three characters) starts a
                                                    // lookup, while Pu only hides the suggestion list.
                                                    if (s.toString().trim().length() > CHAR_COUNT) {
                                                        // The lookup is started from a new thread. Its
                                                        // result comes back through onTaskCompleted as
                                                        // WS_GET_LOCATION.
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    getLocations(s.toString().trim(), carDO);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).start();
                                                    } else {
                                                        list_locations.removeAllViews();
                                                        list_locations.setVisibility(View.GONE);
                                                    }
                                                } else {

                                                    list_locations.removeAllViews();
                                                    list_locations.setVisibility(View.GONE);
                                                }
                                            } else
                                                ShowToastUtility.Toastshow(AttachNewCarActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);

                                        }
                                    });
                                }
                            },
                            1400
                    );
                }
            }
        });

        // Tapping the vehicle type opens the list by reloading the types from the database, or
        // closes the list when it is already shown.
        tvVehicleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_vehicle_type.getVisibility() != View.VISIBLE) {
                    getVehicle(tvVehicleType, carDO, list_vehicle_type);
                } else {
                    list_vehicle_type.setVisibility(View.GONE);
                }
            }
        });

        // Service types are read from the database on a background thread. The driver rows, by
        // contrast, are built right away from the mapping already held.
        getServiceType(carDO, serviceTypeTable);
        getDriverList(carDO, driverListTable);
        llCarList.addView(carView);
        // The count after adding gives a 1-based title. For example, the third card added while
        // two remain is titled with the attach_vehicle text followed by 3.
        int ownerVehicleCount = llCarList.getChildCount();
        tvCar.setText(getString(R.string.attach_vehicle) + " " + ownerVehicleCount);
        ivDelete.setTag(carDO.id);
        // The card created while the list is empty gets no delete icon, so that card stays on
        // screen.
        if (ownerVehicleCount > 1) ivDelete.setVisibility(View.VISIBLE);
        else ivDelete.setVisibility(View.GONE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AttachNewCarActivity.this).setMessage(R.string.deleteViewAlertMessage).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The card id stored in the icon's tag is used to remove the card from
                        // both the list and views. The silent validation that follows restyles the
                        // continue button.
                        llCarList.removeView(views.get((String) ivDelete.getTag()));
                        views.remove((String) ivDelete.getTag());
                        validateVehicle(false, false);
                    }
                }).setNegativeButton("No", null).show();
            }
        });
        // Fills the card's documents section. This also shows a loader until the document types
        // are read.
        loadData(llDocuments, carDO);


    }

    /**
     * Records which card asked, so the WS_POST_VALIDATE response can find its field. It then sends
     * the trimmed, upper-cased number as a vehicle check.
     */
    private void validateVehicleNo(String number, CarDO carDO) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                carId = carDO;
                com.quasavo.merumobile.dob.webaccess.CommonBL commonBL = new com.quasavo.merumobile.dob.webaccess.CommonBL();
                commonBL.validateMobileNoVehicleNo(this, "vehicle", number.trim().toUpperCase(), this);
                showNewLoader("Checking vehicle number...");
            } else
                ShowToastUtility.Toastshow(this, this.getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            hideNewLoader();
        }
    }

    /**
     * Records the requesting card in carId and queries Places autocomplete, limited to regions and
     * keyed with gKey(). The result is delivered through onTaskCompleted as WS_GET_LOCATION.
     */
    private void getLocations(String query, CarDO carDO) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                carId = carDO;
                String urlString = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + gKey() + "&types=(regions)&input=" + query;
                com.quasavo.merumobile.dob.webaccess.CommonBL commonBL = new com.quasavo.merumobile.dob.webaccess.CommonBL();
                commonBL.getLocation(this, urlString, this);
                showNewLoader("Fetching locations...");
            } else
                ShowToastUtility.Toastshow(this, this.getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            hideNewLoader();
        }
    }

    /**
     * Show New loader
     *
     * @param message
     */
    private void showNewLoader(String message) {
        // Each call creates a new dialog. The field keeps only the most recent one, which is the
        // one hideNewLoader dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Hide new loader
     */
    private void hideNewLoader() {
        // The dismiss is guarded, so calling this with no dialog, or with the dialog already
        // closed, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Left empty; the callers show their own loaders after starting each request.
     */
    @Override
    public void onTaskStarted(ServiceMethods serviceMethods) {
    }

    /**
     * Resets the vehicle, driver and vehicle-driver saved flags to false, then returns to the
     * mapping menu and closes this screen. The mapping-failure paths also use it.
     */
    @Override
    public void onBackPressed() {
        SharedPrefUtils.setValue("DOB", "dobVehicleSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
        SharedPrefUtils.setValue("DOB", "dobDriverSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
        SharedPrefUtils.setValue("DOB", "dobVehicleDriverSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
        startActivity(new Intent(AttachNewCarActivity.this, CarDriverAttachMappingMenuActivity.class));
        AttachNewCarActivity.this.finish();

    }

    /**
     * Reads vehicle types on a worker thread and renders the pick list on the UI thread. The
     * shared vecVehicleType field is replaced on every call.
     */
    private void getVehicle(TextView textView, CarDO carDO, LinearLayout list_vehicle_type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                vecVehicleType = new VehicleTypeDA().getVehicleTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vecVehicleType != null) showVehiclePop(textView, carDO, list_vehicle_type);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads business types into vecBusiness on a worker thread, then builds the checkbox table for
     * this card on the UI thread.
     */
    private void getServiceType(CarDO carDO, TableLayout service_type_table) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                vecBusiness = new BusinessDA().getBusinessTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vecBusiness != null) showServiceTypes(carDO, service_type_table);
                    }
                });
            }
        }).start();
    }

    /**
     * Lists one row per vehicle type. Tapping a row writes the type name and id into this card's
     * CarDO and closes the list. An empty or missing type list just hides it.
     */
    private void showVehiclePop(TextView textView, CarDO carDO, LinearLayout list_vehicle_type) {
        if (vecVehicleType != null && vecVehicleType.size() > 0) {
            list_vehicle_type.removeAllViews();
            for (int i = 0; i < vecVehicleType.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.dob_search_item, null);
                TextView textView1 = view.findViewById(R.id.search_name);
                textView1.setText(vecVehicleType.get(i).name);
                final int finalIndex = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(vecVehicleType.get(finalIndex).name);
                                carDO.vehicle_type = vecVehicleType.get(finalIndex).name;
                                carDO.vehicle_type_id = vecVehicleType.get(finalIndex).id;

                            }
                        });
                        list_vehicle_type.setVisibility(View.GONE);
                        list_vehicle_type.removeAllViews();
                    }
                });
                list_vehicle_type.setVisibility(View.VISIBLE);
                list_vehicle_type.addView(view);
            }
        } else {
            list_vehicle_type.setVisibility(View.GONE);
            list_vehicle_type.removeAllViews();
        }
    }

    /**
     * Builds one checkbox row per distinct DriverID, keeping the first name seen. For example,
     * mapping rows (D1, A), (D1, A) and (D2, B) give two rows, A and B. Each checkbox's tag holds
     * the driver id that is added to or removed from assignDrivers.
     */
    private void getDriverList(CarDO carDo, TableLayout table) {
        ArrayList<String> driverID = new ArrayList<>();
        ArrayList<String> driverName = new ArrayList<>();
        for (int i = 0; i < carDriverMappingDO.driver.size(); i++) {
            if (!driverID.contains(carDriverMappingDO.driver.get(i).DriverID)) {
                driverID.add(carDriverMappingDO.driver.get(i).DriverID);
                driverName.add(carDriverMappingDO.driver.get(i).DriverName);
            }
        }

        for (int i = 0; i < driverID.size(); i++) {
            TableRow tableRow = new TableRow(AttachNewCarActivity.this);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
            View view = getLayoutInflater().inflate(R.layout.business_services_item, null);
            CheckBox check = view.findViewById(R.id.checkBox);
            LinearLayout llText = view.findViewById(R.id.llText);
            TextView tvName = view.findViewById(R.id.textView);
            ImageView ivInfo = view.findViewById(R.id.ivInfo);
            ivInfo.setVisibility(View.GONE);
            view.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            check.setButtonDrawable(R.drawable.checkbox_custom);
            check.setPadding((int) getResources().getDimension(R.dimen.dimen_10), (int) getResources().getDimension(R.dimen.dimen_10), 0, (int) getResources().getDimension(R.dimen.dimen_10));

            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check.isChecked()) {
                        carDo.assignDrivers.add(check.getTag().toString());
                    } else {
                        // remove(Object) drops the first matching id, and since the rows are
                        // distinct each id appears only once.
                        carDo.assignDrivers.remove(check.getTag().toString());
                    }
                    // A silent re-validation after each toggle, used to restyle the continue
                    // button.
                    validateVehicle(false, false);
                }
            });
            tvName.setText(driverName.get(i));
            check.setTag(driverID.get(i));
            tableRow.addView(view);
            // Restores the checked state for ids already assigned. A freshly created card has
            // none.
            for (int ik = 0; ik < carDo.assignDrivers.size(); ik++) {
                if (carDo.assignDrivers.get(ik).equalsIgnoreCase(check.getTag().toString())) {
                    check.setChecked(true);
                }
            }
            table.addView(tableRow);
        }
    }


    /**
     * Lays out the service types two per row. count holds the cells in the current row, a full row
     * is added to the table and count restarts. For example, five types give rows of 2, 2 and 1.
     */
    private void showServiceTypes(CarDO carDO, TableLayout table) {
        // number of items placed in the current row (two per row)
        int count = 0;
        int i = 0;
        TableRow tableRow = null;
        while (i < vecBusiness.size()) {
            if (count == 0) {
                tableRow = new TableRow(AttachNewCarActivity.this);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
            View view = getLayoutInflater().inflate(R.layout.business_services_item, null);
            CheckBox check = view.findViewById(R.id.checkBox);
            LinearLayout llText = view.findViewById(R.id.llText);
            TextView tvName = view.findViewById(R.id.textView);

            view.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            check.setButtonDrawable(R.drawable.checkbox_custom);
            check.setPadding((int) getResources().getDimension(R.dimen.dimen_10), (int) getResources().getDimension(R.dimen.dimen_10), 0, (int) getResources().getDimension(R.dimen.dimen_10));

            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check.isChecked()) {
                        // The business type id from the tag is stored, and validation requires at
                        // least one.
                        carDO.assignServiceType.add(check.getTag().toString());
                    } else {
                        carDO.assignServiceType.remove(check.getTag().toString());
                    }
                    validateVehicle(false, false);
                }
            });
            tvName.setText(vecBusiness.get(i).name);
            final int finalI = i;
            // Tapping the label instead of the box hides the keyboard and shows the overlay with
            // that type's name and message.
            llText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(llText.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvAlertTitle.setText(vecBusiness.get(finalI).name);
                    tvAlertMessage.setText(vecBusiness.get(finalI).message);
                    rlAlert.setVisibility(View.VISIBLE);

                }
            });
            check.setTag(vecBusiness.get(i).id);
            tableRow.addView(view);
            for (int ik = 0; ik < carDO.assignServiceType.size(); ik++) {
                if (carDO.assignServiceType.get(ik).equalsIgnoreCase(check.getTag().toString())) {
                    check.setChecked(true);
                }
            }
            count++;
            if (count == 2) {
                table.addView(tableRow);
                count = 0;
            }
            i++;
        }

        // An odd number of types leaves a half-filled row, which is added here.
        if (count != 0)
            table.addView(tableRow);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Dispatches the results of the requests started with this activity as the callback. Each
     * branch closes the loader and applies the result to the card in carId, and only while that
     * card is still in views, so results for a deleted card are dropped.
     */
    @Override
    public void onTaskCompleted(com.quasavo.merumobile.dob.dataobjects.ResponseDO rdo, ServiceMethods serviceMethods) {
        try {
            switch (serviceMethods) {
                case WS_POST_VALIDATE:
                    hideNewLoader();
                    if (rdo.data != null) {
                        if (rdo.data instanceof CheckCabResponseDO) {
                            // A non-zero isexist marks the number as already registered. The
                            // alert's Ok button clears that card's field, which also blanks
                            // car_number through its watcher.
                            if (((CheckCabResponseDO) rdo.data).isexist != 0 && !TextUtils.isEmpty(carId.id) && views.containsKey(carId.id)) {
                                final EditText etVehicleNumber = (EditText) views.get(carId.id).findViewById(R.id.etVehicleNumber);
                                new AlertDialog.Builder(AttachNewCarActivity.this).setTitle("Error").setCancelable(false).setMessage("Vehicle is already registered with Meru. Please enter new vehicle registration number").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        etVehicleNumber.setText("");
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                    break;
                case WS_GET_LOCATION:
                    hideNewLoader();
                    if (!TextUtils.isEmpty(carId.id) && views.containsKey(carId.id)) {
                        final LinearLayout list_locations = (LinearLayout) views.get(carId.id).findViewById(R.id.list_locations);
                        if (rdo.data != null) {
                            if (rdo.data instanceof CommonDO) {
                                final CommonDO commonDO = (CommonDO) rdo.data;
                                if (commonDO != null && commonDO.placeDOArrayList != null) {
                                    // Each suggestion row shows the full address. Tapping it
                                    // fetches place details on a new thread and closes the list.
                                    if (commonDO.placeDOArrayList.size() > 0) {
                                        list_locations.removeAllViews();
                                        for (int i = 0; i < commonDO.placeDOArrayList.size(); i++) {
                                            View view = getLayoutInflater().inflate(R.layout.dob_search_item, null);
                                            TextView textView = view.findViewById(R.id.search_name);
                                            textView.setText(commonDO.placeDOArrayList.get(i).fullAddress);
                                            final int finalIndex = i;
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                getLocationDetails(commonDO.placeDOArrayList.get(finalIndex).placeId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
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
                                        ShowToastUtility.Toastshow(AttachNewCarActivity.this, "Location not found", Toast.LENGTH_SHORT);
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
                        EditText etCityState = (EditText) carView.findViewById(R.id.etCityState);
                        LinearLayout llLocations = (LinearLayout) carView.findViewById(R.id.list_locations);

                        if (rdo.data != null) {
                            if (rdo.data instanceof PlaceDO) {
                                PlaceDO placeDO = (PlaceDO) rdo.data;
                                if (placeDO != null) {
                                    // Only places in India that have both a city and a state are
                                    // accepted. For example, city Pune and state Maharashtra give
                                    // the text and stored city "Pune, Maharashtra", and
                                    // locSelected then makes any later edit clear the field.
                                    if (placeDO.country.equalsIgnoreCase("India") && !TextUtils.isEmpty(placeDO.city) && !TextUtils.isEmpty(placeDO.state)) {
                                        etCityState.setText(placeDO.city + ", " + placeDO.state);
                                        // Moves the cursor to the end of the filled text.
                                        etCityState.setSelection(etCityState.getText().toString().trim().length());
                                        carId.city = placeDO.city + ", " + placeDO.state;
                                        locSelected = true;
                                    } else {
                                        // A place outside India, or one missing a city or state,
                                        // clears the field and the stored city and asks the user
                                        // to pick again.
                                        etCityState.setText("");
                                        carId.city = "";
                                        locSelected = false;
                                        llLocations.setVisibility(View.GONE);
                                        llLocations.removeAllViews();
                                        ShowToastUtility.Toastshow(AttachNewCarActivity.this, "Please select proper city and state", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    llLocations.setVisibility(View.GONE);
                                    llLocations.removeAllViews();
                                    ShowToastUtility.Toastshow(AttachNewCarActivity.this, "Location not found", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideNewLoader();
        }
    }

    /**
     * Get location details from given place id from google maps
     *
     * @param placeId
     */
    private void getLocationDetails(String placeId) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                String urlString = "https://maps.googleapis.com/maps/api/place/details/json?key=" + gKey() + "&placeid=" + placeId;
                com.quasavo.merumobile.dob.webaccess.CommonBL commonBL = new com.quasavo.merumobile.dob.webaccess.CommonBL();
                commonBL.getLocationDetails(this, urlString, this);
                showNewLoader("Fetching location details...");
            } else
                ShowToastUtility.Toastshow(this, this.getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            hideNewLoader();
        }
    }

    /**
     * Loads car document types on a worker thread, then builds this card's document rows on the UI
     * thread. It also drops any captured-document entry stored under the card's id before closing
     * the loader.
     */
    private void loadData(LinearLayout llDocuments, CarDO carDO) {
        showNewLoader("Please wait...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                vecDocuments = new DocumentDA().getDocuments("car");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDocuments(llDocuments, carDO);
                        docs.remove(carDO.id);
                        hideNewLoader();
                    }
                });
            }
        }).start();
    }

    /**
     * Adds one row per document type, with a star when is_mandatory is non-zero and a hint when a
     * message exists. Each row's button opens DocumentsActivity for that document and card, and
     * the button is registered in hashViews for later relabelling.
     */
    private void addDocuments(final LinearLayout llDocs, final CarDO carDO) {
        llDocs.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margin values are in pixels.
        layoutParams.setMargins(17, 10, 17, 10);
        if (vecDocuments != null) {
            for (int i = 0; i < vecDocuments.size(); i++) {
                DocumentDO ddo = vecDocuments.get(i);
                View dynamicView = getLayoutInflater().inflate(R.layout.normal_document_layout, null);
                final TextView txtDocumentName = (TextView) dynamicView.findViewById(R.id.textview);
                final TextView textViewHint = (TextView) dynamicView.findViewById(R.id.textviewHint);
                final TextView txtMandatory = (TextView) dynamicView.findViewById(R.id.star);
                final Button btnEdit = (Button) dynamicView.findViewById(R.id.add_doc);
                dynamicView.setLayoutParams(layoutParams);
                txtDocumentName.setText(ddo.doc_name);
                if (ddo.is_mandatory == 0)
                    txtMandatory.setVisibility(View.INVISIBLE);
                else
                    txtMandatory.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(ddo.message)) {
                    textViewHint.setText(ddo.message);
                    textViewHint.setVisibility(View.VISIBLE);
                } else
                    textViewHint.setVisibility(View.GONE);

                // Copies the document name and guid into the fields passed on to
                // DocumentsActivity.
                ddo.displayName = txtDocumentName.getText().toString();
                ddo.selectedByuser = ddo.doc_name;
                ddo.selectedByUserGuid = ddo.doc_guid;
                final DocumentDO documentDO = ddo;
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentDocuments = new Intent(AttachNewCarActivity.this, DocumentsActivity.class);
                        // Pages captured earlier for this card and document are copied in, so
                        // reopening a document shows its existing pages.
                        LinkedHashMap<Integer, DocumentDO> map = docs.get(carDO.id);
                        if (map != null) {
                            DocumentDO remainDO = map.get(documentDO.id);
                            if (remainDO != null) {
                                documentDO.pages = remainDO.pages;
                            }
                        }
                        intentDocuments.putExtra("Document", documentDO);
                        intentDocuments.putExtra("moduleid", carDO.id);
                        // The request code is the document id. onActivityResult relies on this to
                        // know which document returned, and treats code 5000 separately.
                        startActivityForResult(intentDocuments, documentDO.id);
                    }
                });

                // Creates the card's button map on first use and records this document's button in
                // it.
                LinkedHashMap<Integer, Button> buttonLinkedHashMap = hashViews.get(carDO.id);
                if (buttonLinkedHashMap == null)
                    buttonLinkedHashMap = new LinkedHashMap<>();
                buttonLinkedHashMap.put(documentDO.id, btnEdit);
                hashViews.put(carDO.id, buttonLinkedHashMap);
                llDocs.addView(dynamicView);
            }

        }
    }

    /**
     * Checks every card in screen order on a worker thread, stopping at the first failure.
     * isFinalSubmit adds page collection, local saving and the upload chain. isClick decides
     * whether the result is shown, as a toast on error, a new card or an upload. Calls with both
     * flags false only restyle the continue button.
     */
    public void validateVehicle(final boolean isFinalSubmit, final boolean isClick) {
        final ArrayList<CarDO> arrCars = new ArrayList<>();
        newCars.clear();
        // The cars are read from the card tags on the UI thread, before the worker starts.
        for (int i = 0; i < llCarList.getChildCount(); i++) {
            arrCars.add((CarDO) llCarList.getChildAt(i).getTag());
        }
        if (isFinalSubmit) showNewLoader("Please Wait...");
        new Thread(new Runnable() {
            String errorMsg = null;
            boolean isSuccess = false;
            ArrayList<ImageDO> imageDOs = new ArrayList<>();

            @Override
            public void run() {
                for (CarDO carDO : arrCars) {
                    // The checks run in this fixed order, and the first unmet one sets the
                    // message. For example, a card missing both the vehicle type and the owner
                    // name reports the vehicle type.
                    if (TextUtils.isEmpty(carDO.vehicle_type)) {
                        errorMsg = "Please select vehicle type";
                    } else if (TextUtils.isEmpty(carDO.ownerName)) {
                        errorMsg = "Please enter owner name";
                    } else if (TextUtils.isEmpty(carDO.ownerMobileNumber)) {
                        errorMsg = "Please enter owner mobile number";
                    } else if (!TextUtils.isEmpty(carDO.ownerMobileNumber) && !StringUtils.mobileNumberValidator(carDO.ownerMobileNumber)) {
                        errorMsg = "Please enter correct owner mobile number";
                    } else if (TextUtils.isEmpty(carDO.car_number)) {
                        errorMsg = "Please enter vehicle number";
                    } else if (!StringUtils.numberValidator(carDO.car_number)) {
                        errorMsg = "Please enter correct vehicle number";
                    } else if (TextUtils.isEmpty(carDO.city)) {
                        errorMsg = "Please enter vehicle city and state";
                    } else if (carDO.assignServiceType.size() == 0) {
                        errorMsg = "Please select at least one service type";
                    } else if (carDO.assignDrivers.size() == 0) {
                        errorMsg = "Please select at least one driver";
                    } else {
                        // The id is recorded before the document check. If that check fails, the
                        // run ends with an error and newCars is not used.
                        newCars.add(carDO.id);
                        LinkedHashMap<Integer, DocumentDO> docMap = docs.get(carDO.id);
                        // The document types are re-read from the database for each car that
                        // passes the field checks.
                        final ArrayList<DocumentDO> documentDOS = new DocumentDA().getDocuments("car");
                        if (documentDOS != null) {
                            for (DocumentDO documentDO : documentDOS) {
                                if (documentDO.is_mandatory == 1) {
                                    // Every mandatory document type must have a captured entry in
                                    // this car's docs map.
                                    if (docMap == null || !docMap.containsKey(documentDO.id)) {
                                        errorMsg = "Please add vehicle mandatory documents";
                                        break;
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                            if (docMap != null) {
                                for (Integer i : docMap.keySet()) {
                                    DocumentDO documentDO = docMap.get(i);
                                    // Page numbers are rewritten from 1 in the pages map's
                                    // iteration order. For example, pages stored under keys 3 and
                                    // 7 become pages 1 and 2.
                                    int key = 1;
                                    for (Integer j : documentDO.pages.keySet()) {
                                        ImageDO pageDO = documentDO.pages.get(j);
                                        pageDO.pageNo = key;
                                        imageDOs.add(pageDO);
                                        key++;
                                    }
                                }
                            }
                        }
                    }
                    // Stops at the first failing car, so the message shown refers to it.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        break;
                    }
                }

                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                    attachOwnerDO.attachCars = newCars;
                } else if (TextUtils.isEmpty(errorMsg) && !isClick) {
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
                            btnContinue.setBackgroundResource(R.drawable.round_bkg_button);
                        }
                    });
                }


                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                    // All cars are written through CarDA, and the images are stored only when that
                    // insert succeeds.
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
                        // Runs that were not started by a tap end here, once the button styling
                        // has been applied.
                        if (isClick) {
                            if (TextUtils.isEmpty(errorMsg) && !isFinalSubmit) {
                                hideNewLoader();
                                // Validation passed on an add-car tap, so a new empty card is
                                // appended.
                                addCar();
                            } else if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                                // The network upload runs on a new thread. The loader shown at the
                                // start stays up until the upload chain finishes.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postCarImages();
                                    }
                                }).start();
                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(AttachNewCarActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });


            }
        }).start();
    }

    /**
     * Relabels a document button as edit when the returned document has pages, or as upload
     * otherwise. It reads linkedHashMap, which onActivityResult has just set to this card's map,
     * and then re-validates silently.
     */
    private void updateText(final int documentId, String moduleId) {

        LinkedHashMap<Integer, Button> buttonLinkedHashMap = hashViews.get(moduleId);
        if (buttonLinkedHashMap != null && buttonLinkedHashMap.containsKey(documentId)) {
            Button btnEdit = buttonLinkedHashMap.get(documentId);
            if (linkedHashMap.get(documentId).pages.size() > 0) {
                btnEdit.setText(getString(R.string.edit));
            } else {
                btnEdit.setText(getString(R.string.upload));
            }
        }
        validateVehicle(false, false);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The call-permission request raised by CallUtils. When granted, the customer-care
            // call is placed.
            if (requestCode == CallUtils.CALL_REQUEST_CODE) {
                // The call is placed only when no rationale is due and the permission is granted.
                // A refusal in that state brings up the forced-permission dialog, while a plain
                // refusal that still allows a rationale does nothing.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result under request code 5000 is passed on to this activity's caller when it is OK,
        // and this screen then finishes.
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
            finish();
        } else {
            if (resultCode == RESULT_OK) {
                // Any other code is a document id. The returned DocumentDO is stored under the
                // card's moduleid, replacing an earlier capture of the same document.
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
     * Runs on a worker thread. It loads the owner's cars from CarDA, reads their images with flag
     * 0 and uploads each in turn. A response with status 1 stores the returned filename and
     * updates the image row, and postCar runs afterwards in every branch where cars were found.
     */
    private void postCarImages() {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                ArrayList<CarDO> carDOS = new CarDA().getVehicles(attachOwnerDO.owner_id, -1);
                if (carDOS != null && carDOS.size() > 0) {
                    String ids = "";
                    for (CarDO carDO : carDOS) {
                        // Builds a quoted id list. For example, ids a and b give ",'a','b'", and
                        // the leading comma is removed next to leave 'a','b'.
                        ids = ids + "," + "'" + carDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        ids = ids.substring(1, ids.length());
                        ArrayList<ImageDO> imageDOs = new ImageDA().getImages(ids, 0);
                        if (imageDOs != null && imageDOs.size() > 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                            for (ImageDO imageDO : imageDOs) {
                                // Uploads run one after another. upload returns an empty string on
                                // failure, and that image is then skipped with its row left
                                // unchanged.
                                final String response = upload(imageDO);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int status = object.optInt("status");
                                        if (status == 1) {
                                            imageDO.server_path = object.optString("filename");
                                            new ImageDA().updateStatus(imageDO);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            postCar();
                        } else postCar();
                    } else postCar();
                } else hideLoaderWithMessage("Something went wrong please try again");
            } else hideLoaderWithMessage(getString(R.string.Unable_to_connect_server_please_try_again));

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Loads the owner's cars with flag 0. If any of their images are still read back with flag 0,
     * it reports that some documents could not be uploaded. Otherwise it attaches the flag 1
     * images to their cars and posts the cars. A 200 or 201 response updates the cars' local
     * status and shows the success dialog.
     */
    private void postCar() {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                ArrayList<CarDO> carDOS = new CarDA().getVehicles(attachOwnerDO.owner_id, 0);
                if (carDOS != null && carDOS.size() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                    String ids = "";
                    for (CarDO carDO : carDOS) {
                        ids = ids + "," + "'" + carDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        ids = ids.substring(1, ids.length());

                        ArrayList<ImageDO> imageDOs = new ImageDA().getImages(ids, 0);
                        // Continues only when no image is left with flag 0 for these cars.
                        if (imageDOs == null || imageDOs.size() == 0) {
                            imageDOs = new ImageDA().getImages(ids, 1);
                            if (imageDOs != null && imageDOs.size() > 0) {
                                for (CarDO carDO : carDOS) {
                                    for (ImageDO imageDO : imageDOs) {
                                        // Images are matched to cars by module_id, which holds the
                                        // car id.
                                        if (carDO.id.equalsIgnoreCase(imageDO.module_id)) {
                                            carDO.carImage.add(imageDO);
                                        }
                                    }
                                }
                            }

                            com.quasavo.merumobile.dob.webaccess.CommonBL commonBL = new com.quasavo.merumobile.dob.webaccess.CommonBL();
                            commonBL.postCarDetailsFromAttach(null, carDOS, 0, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods serviceMethods) {
                                    showNewLoader("Please wait...");
                                }

                                @Override
                                public void onTaskCompleted(com.quasavo.merumobile.dob.dataobjects.ResponseDO rdo, ServiceMethods serviceMethods) {
                                    // The callback may arrive off the UI thread, so the dialog and
                                    // alert work is posted to it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNewLoader();
                                        }
                                    });
                                    if (rdo != null && (rdo.responseCode == 200 || rdo.responseCode == 201)) {
                                        // After a 200 or 201 response, CarDA updates the
                                        // attach-module status for this owner's cars before the
                                        // success alert is shown.
                                        new CarDA().updateStatusAttachModule(attachOwnerDO.owner_id);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Vehicle data sent for verification.", "");
                                            }
                                        });

                                    } else runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showCancelAlert("Oops! Something went wrong. Please try again!", "");
                                        }
                                    });
                                }
                            });
                        } else hideLoaderWithMessage("Some documents could not be uploaded. Please try again");


                    }
                } else hideLoaderWithMessage("Something went wrong please try again");
            } else hideLoaderWithMessage(getString(R.string.Unable_to_connect_server_please_try_again));
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Posts both the dismissal and the toast to the UI thread, so the worker-thread upload steps
     * can call it.
     */
    private void hideLoaderWithMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNewLoader();
                ShowToastUtility.Toastshow(AttachNewCarActivity.this, message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * These come from the native library. gKey is sent as the key parameter of the Places
     * requests, and the two checksum values feed the upload authorization header.
     */
    public native String gKey();

    public native String checkSumAPIKey();

    public native String checkSumSecretKey();

    /**
     * Sends one image file as a multipart POST to the PostDOBDocuments endpoint, with the image id
     * as docguid. The header is built from the lower-cased, URL-encoded endpoint and the checksum
     * values. It returns the server's response body, or an empty string on any exception.
     */
    public String upload(ImageDO imageDO) {
        try {
            File file = new File(imageDO.imagePath);
            String authKey = StringUtils.getAuthorizationHeader1(checkSumAPIKey(), checkSumSecretKey(), "POST", URLEncoder.encode(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments", "UTF-8").toLowerCase(), checkSumAPIKey());
            MultipartUtility multipartUtility = new MultipartUtility(new URL(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments"), authKey);
            multipartUtility.addFormField("docguid", imageDO.id);
            multipartUtility.addFilePart("filetoupload", file);
            String response = multipartUtility.finish();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Shows the result dialog. An empty message hides the message text and the No button and
     * relabels Yes to Okay. Yes clears the local database, deletes the CarQC folder and returns to
     * the menu, on both the success and the failure message.
     */
    public void showCancelAlert(String header, String message) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final View dBView = getLayoutInflater().inflate(R.layout.dialog_dob, null);
        builder.setView(dBView);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window background is made transparent after show, so only the inflated layout's own
        // background is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout rlCommon = (RelativeLayout) dBView.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = (RelativeLayout) dBView.findViewById(R.id.rlCancel);
        TextView tvHeader = (TextView) dBView.findViewById(R.id.tvHeader);
        TextView tvMessage = (TextView) dBView.findViewById(R.id.tvMessage);
        final Button btnYes = (Button) dBView.findViewById(R.id.btnYes);
        Button btnNo = (Button) dBView.findViewById(R.id.btnNo);
        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(header);

        if (!TextUtils.isEmpty(message)) tvMessage.setText(message);
        else {
            tvMessage.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnYes.setText("Okay");

        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                new BaseDA().openDB();
                new BaseDA().clearDB(true);
                new BaseDA().closeDB();
                File file;
                // From Android 11 (API 30) the folder is looked for under the public Documents
                // directory; on earlier versions it is under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            .toString() + "/" + "CarQC");
                } else {
                    file = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
                }
                deleteDirectory(file);
                Intent intent = new Intent(AttachNewCarActivity.this, CarDriverAttachMappingMenuActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Deletes a folder tree depth first, so that each directory is empty when it is deleted. It
     * returns the result of deleting the given path itself, and a path that does not exist returns
     * false.
     */
    public static boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            // listFiles gives null when the path is not a directory or cannot be read. The method
            // then returns true without deleting that path.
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
