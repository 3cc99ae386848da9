/*
 * Collects one or more drivers for the cars passed in the "vData" bundle, each with a name, a
 * mobile number, a ticked declaration, assigned cars and documents returned from
 * DocumentsActivity. Each driver is an inflated cell in llDriverList whose view tag is its
 * DriverDO, and the cell's listeners write only to that object. validateDriver reads those tags on
 * a worker thread and, for a click, either appends a cell or hands drivers and page images to
 * postDriverImages, which uploads each page before postDriver sends the records. Mobile numbers
 * are also checked on the server through CommonBL, answered in onTaskCompleted.
 */
package com.quasavo.merumobile.dob;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.ConfigDA;
import com.quasavo.merumobile.dob.database.DocumentDA;
import com.quasavo.merumobile.dob.database.VehicleTypeDA;
import com.quasavo.merumobile.dob.dataobjects.AttachOwnerDO;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.CommonDO;
import com.quasavo.merumobile.dob.dataobjects.DocumentDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.MultipartUtility;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.Connectivity;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Implements TaskStatus itself so the server number check started in validateDriverNo reports back
 * to onTaskCompleted; the driver post in postDriver uses its own anonymous TaskStatus instead.
 */
public class AttachDriversToOwnCabActivity extends AppCompatActivity implements TaskStatus {
    private Button btnContinue, btnFinish, btnConfirmSelfie;
    protected LayoutInflater inflater;
    private LinearLayout llAddMoreDriver;
    /**
     * Driver document types read from DocumentDA in loadData; replaced each time a cell is added
     * and read by addDocuments when that cell's rows are built.
     */
    private ArrayList<DocumentDO> vecDocuments;
    private ImageView ivBack, ivCallCC, ivCloseSelfie;
    /**
     * Points at the document map of whichever driver last returned from DocumentsActivity;
     * onActivityResult reassigns it and updateText reads it right after, so it is only meaningful
     * in that window.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMap = new LinkedHashMap<>();
    /**
     * Driver id to (document id to returned DocumentDO with its pages). Filled only in
     * onActivityResult; validateDriver reads it for the mandatory check and to collect pages on
     * final submit.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, DocumentDO>> docs = new LinkedHashMap<>();
    private ArrayList<CarDO> vecCars;
    private ArrayList<CommonDO> vecVehicleTypes;
    /**
     * Driver id to that driver's cell; used to remove the cell on delete and to find its mobile
     * field when the server reports the number as taken.
     */
    private HashMap<String, LinearLayout> views = new HashMap<>();
    /**
     * Driver id to (document id to that document's upload button), so updateText can relabel
     * exactly the button that started the returned request.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, Button>> hashViews = new LinkedHashMap<>();
    private LinearLayout llDriverList;
    /**
     * Copied into each new DriverDO's owner_id and, on the attach path of validateDriver, into
     * attachOwnerDO.
     */
    private String OwnerId = "";
    private boolean isAddDriverOnly = false;
    private AttachOwnerDO attachOwnerDO = new AttachOwnerDO();
    /**
     * Chooses between the two final-submit car rules in validateDriver: false requires every car
     * in vecCars to be assigned, true requires only the cars in attachOwnerDO.attachCars.
     */
    private boolean isAttach = false;
    private boolean isOnlyDriver = false;
    private ArrayList<String> newDrivers = new ArrayList<>();
    private ArrayList<OwnerDO> vecOwner;
    private OwnerDO ownerDo;
    private ArrayList<String> AtleastCars = new ArrayList<>();
    /**
     * Shared by all cells: gates whether a valid number is sent for the server check. The
     * duplicate scan sets it true then false on a match, and the declaration checkbox sets it
     * false when ticked and true when unticked.
     */
    private boolean isVerifyOnline = true;
    /**
     * The DriverDO whose number was sent last for the server check; onTaskCompleted uses its id to
     * find the cell whose field is cleared, so only the latest request's cell is reachable.
     */
    private DriverDO driverId;
    private LinearLayout llUploadDoc;
    private CoordinatorLayout cordSelfie;
    /**
     * Holds only the most recently created dialog from showNewLoader.
     */
    private ProgressDialog progressDialog;

    /**
     * Wires the fixed buttons, clears the image folder, reads the car list from the intent and
     * adds the first driver cell.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_drivers_to_own_cab);

        // StrictMode is set to permit everything on this thread, so disk and network work started
        // from the main thread here is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
                .Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ivBack = findViewById(R.id.ivBack);
        ivCallCC = findViewById(R.id.ivCallCC);
        btnContinue = findViewById(R.id.btnContinue);
        llAddMoreDriver = findViewById(R.id.llAddMoreDriver);
        llDriverList = findViewById(R.id.drivers_list);
        cordSelfie = findViewById(R.id.cordSelfie);
        ivCloseSelfie = findViewById(R.id.ivCloseSelfie);
        btnConfirmSelfie = findViewById(R.id.btnConfirmSelfie);
        llUploadDoc = findViewById(R.id.llUploadDoc);
        btnFinish = findViewById(R.id.btnFinish);

        // On API 30 and later the folder sits under the public Documents directory, before that
        // under the external storage root; whatever is in it is deleted at start and again after a
        // successful post.
        File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC") : new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
        deleteDirectory(file);

        // vecCars must arrive non-empty: addDriver and loadData read vecCars.get(0) without a
        // check, so a missing or empty list throws there.
        if (getIntent().hasExtra("vData")) {
            Bundle b = getIntent().getExtras().getBundle("vData");
            vecCars = (ArrayList<CarDO>) b.getSerializable("vec_data");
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
                CallUtils.initiateCall(AttachDriversToOwnCabActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable for one second after each tap, so a quick double
                // tap does not start two validations; the same guard is used on the other action
                // buttons below.
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);
                // A click with final submit: when every check passes and isAttach is false, this
                // leads to postDriverImages.
                validateDriver(true, true);
            }
        });

        // The add-more row is hidden here; when tapped it validates without final submit, so a
        // passing check appends another cell through addDriver.
        llAddMoreDriver.setVisibility(View.GONE);
        llAddMoreDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAddMoreDriver.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llAddMoreDriver.setClickable(true);
                    }
                }, 1000);
                validateDriver(false, true);
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFinish.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnFinish.setClickable(true);
                    }
                }, 1000);
                // Finish leaves for SearchOwnedCabActivity and closes this screen; onBackPressed
                // also clicks it once the upload panel is showing.
                Intent intent = new Intent(AttachDriversToOwnCabActivity.this, SearchOwnedCabActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The first cell is added during creation, so the list starts with one driver that has no
        // delete icon.
        addDriver();
    }

    /**
     * Builds one driver cell, binds it to a fresh DriverDO through the view tag and starts
     * loadData to fill its document rows and car table. All of the cell's listeners write into
     * that DriverDO, and every edit reruns validateDriver without a click to recolor Continue.
     */
    private void addDriver() {
        final DriverDO driverDO = new DriverDO();
        // The random id keys this driver in views, docs and hashViews and is sent as moduleid to
        // DocumentsActivity, which returns it to onActivityResult.
        driverDO.id = StringUtils.getUniqueUUID();
        driverDO.owner_id = OwnerId;
        driverDO.driver_cum_owner = 0;
        // cars is preset to the first car's id; it is separate from assignCars, which only the car
        // checkboxes fill.
        driverDO.cars = vecCars.get(0).id;

        inflater = getLayoutInflater();
        final LinearLayout linearScrollView = (LinearLayout) inflater.inflate(R.layout.add_driver_cell, null);
        linearScrollView.setTag(driverDO);
        // Registered before the cell joins the list, so the delete handler and the server-check
        // reply can find it by id.
        views.put(driverDO.id, linearScrollView);

        final TextView tvDriver = linearScrollView.findViewById(R.id.tvDriver);
        final LinearLayout llDriverDetails = linearScrollView.findViewById(R.id.llDriverDetails);
        final ImageView delete = linearScrollView.findViewById(R.id.delete);
        final EditText etDriverName = linearScrollView.findViewById(R.id.etDriverName);
        final EditText etDriverMobile = linearScrollView.findViewById(R.id.etDriverMobile);
        final LinearLayout documents_layout = linearScrollView.findViewById(R.id.documents_layout);
        final TableLayout assign_cars_table = linearScrollView.findViewById(R.id.assign_cars_table);
        CheckBox checkBox = linearScrollView.findViewById(R.id.checkBox_TnC);

        CheckBox replicate_info_check = linearScrollView.findViewById(R.id.replicate_info_check);
        replicate_info_check.setVisibility(View.GONE);

        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llDriverDetails.getVisibility() == View.GONE) {
                    llDriverDetails.setVisibility(View.VISIBLE);
                    tvDriver.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
                } else {
                    llDriverDetails.setVisibility(View.GONE);
                    tvDriver.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
                }
            }
        });
        etDriverName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A name counts only when it has more than two characters after trimming; for
                // example " Al " trims to "Al" of length 2, so driver_name is blanked and Continue
                // is greyed. An accepted name is stored untrimmed.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() > 2) {
                    driverDO.driver_name = s.toString();
                    validateDriver(false, false);
                } else {
                    driverDO.driver_name = "";
                    btnContinue.setBackgroundResource(R.drawable.round_bkg_grey_button);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etDriverMobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only a number passing mobileNumberValidator is stored, trimmed and upper-cased;
                // anything else blanks mobileno and greys Continue, so validateDriver later
                // reports a missing number.
                if (!TextUtils.isEmpty(etDriverMobile.getText().toString()) && StringUtils.mobileNumberValidator(s.toString())) {
                    driverDO.mobileno = etDriverMobile.getText().toString().trim().toUpperCase();

                    // With two or more cells, this number is first compared against every other
                    // cell's number; a match shows the error dialog, whose Ok empties the field,
                    // and skips the server check for this edit.
                    if (llDriverList.getChildCount() > 1) {
                        isVerifyOnline = true;
                        for (int i = 0; i < llDriverList.getChildCount(); i++) {
                            DriverDO driverDO1 = (DriverDO) llDriverList.getChildAt(i).getTag();
                            if (!driverDO1.id.equalsIgnoreCase(driverDO.id)) {
                                if (driverDO1.mobileno.equalsIgnoreCase(driverDO.mobileno)) {
                                    if (views.containsKey(driverDO.id)) {
                                        isVerifyOnline = false;
                                        new AlertDialog.Builder(AttachDriversToOwnCabActivity.this)
                                                .setTitle("Error")
                                                .setCancelable(false)
                                                .setMessage("Mobile number already registered with Meru. Please use another mobile number for driver mobile registration")
                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        etDriverMobile.setText("");
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                    // The scan stops at the first cell with the same number; later
                                    // cells are not compared.
                                    break;
                                }
                            }
                        }
                        if (isVerifyOnline) {
                            validateDriverNo(driverDO.mobileno, driverDO);
                        }
                    } else {
                        // A single cell has nothing to compare against, so the number goes to the
                        // server whenever isVerifyOnline is still true from the checkbox or an
                        // earlier scan.
                        if (isVerifyOnline) {
                            validateDriverNo(driverDO.mobileno, driverDO);
                        }
                    }
                    // Runs without a click, so the result only recolors Continue and opens
                    // nothing.
                    validateDriver(false, false);
                } else {
                    driverDO.mobileno = "";
                    btnContinue.setBackgroundResource(R.drawable.round_bkg_grey_button);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The declaration text is the stored config value "DriverDetailText" rendered as HTML;
            // API 24 and later take the legacy mode flag, older versions use the single-argument
            // call.
            checkBox.setText(Html.fromHtml(new ConfigDA().getConfig("DriverDetailText"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            checkBox.setText(Html.fromHtml(new ConfigDA().getConfig("DriverDetailText")));
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Ticking stores 1 in checkBox_TnC, which validateDriver requires, and also turns
                // off server checks for later number edits in every cell because isVerifyOnline is
                // shared.
                if (isChecked) {
                    driverDO.checkBox_TnC = 1;
                    isVerifyOnline = false;
                } else {
                    driverDO.checkBox_TnC = 0;
                    isVerifyOnline = true;
                }
                validateDriver(false, false);
            }
        });

        // The cell is added before counting, so the label number equals its position at creation
        // time; the third cell added reads "Driver 3".
        llDriverList.addView(linearScrollView);

        int count = llDriverList.getChildCount();
        tvDriver.setText(getString(R.string.driver) + " " + count);

        // loadData fills the document rows and car table later on the UI thread, behind a loader.
        loadData(documents_layout, assign_cars_table, driverDO);
        delete.setTag(driverDO.id);
        // Only cells added after the first get a delete icon, so the first driver cannot be
        // removed.
        if (count > 1) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AttachDriversToOwnCabActivity.this)
                        .setMessage(R.string.deleteViewAlertMessage)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The icon's tag is the driver id, which finds the cell in views;
                                // once removed from llDriverList the driver is no longer read by
                                // validateDriver, which walks the list's children only.
                                llDriverList.removeView(views.get((String) delete.getTag()));
                                views.remove((String) delete.getTag());
                                validateDriver(false, false);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    /**
     * Sends one driver number for the server check and remembers its DriverDO in driverId for the
     * reply. Without network only a toast appears and no request is made.
     */
    private void validateDriverNo(final String mobileNo, DriverDO driverDO) {
        if (Connectivity.isNetworkAvailable(this)) {
            driverId = driverDO;
            CommonBL myBL = new CommonBL();
            myBL.validateMobileNoVehicleNo(this, "driver", mobileNo.trim(), AttachDriversToOwnCabActivity.this);
            // The WS_POST_VALIDATE branch of onTaskCompleted hides this loader when the reply
            // arrives.
            showNewLoader("Checking driver mobile number...");
        } else {
            ShowToastUtility.Toastshow(AttachDriversToOwnCabActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks every driver cell on a worker thread and reports on the UI thread. isFinalSubmit adds
     * the car-coverage rule and collects page images; isClick decides whether the result acts, by
     * adding a cell, uploading or showing a toast, or only recolors Continue.
     */
    private void validateDriver(boolean isFinalSubmit, boolean isClick) {
        final boolean finalSubmit = isFinalSubmit;
        final boolean clickValidate = isClick;

        // Numbers of drivers that already passed the basic checks; if the first and third drivers
        // share a number, the third gets the same-number message.
        final ArrayList<String> arMobileNo = new ArrayList<>();

        // Each call builds its own lists, so a call that starts while a previous background run
        // is still going does not touch the lists that run is reading.
        final ArrayList<String> newDrivers = new ArrayList<>();
        final ArrayList<DriverDO> arrDriver = new ArrayList<>();
        final ArrayList<ImageDO> imageDOs = new ArrayList<>();
        final ArrayList<String> AtleastCars = new ArrayList<>();
        // DriverDO objects are read from the cells' tags here on the UI thread, before the worker
        // starts.
        for (int i = 0; i < llDriverList.getChildCount(); i++) {
            arrDriver.add((DriverDO) llDriverList.getChildAt(i).getTag());
        }

        if (finalSubmit) {
            showNewLoader("Uploading Driver Details...");
        }
        new Thread(new Runnable() {
            // Holds the latest failing message. Failures in the first check chain do not stop the
            // loop; the loop breaks when a driver reaching the document stage finds errorMsg set.
            // For example, driver 1 without a name and driver 2 without a number ends with the
            // number message, while a passing driver 2 breaks with the name message.
            private String errorMsg = null;

            @Override
            public void run() {
                AtleastCars.clear();
                for (DriverDO driverDO : arrDriver) {
                    if (TextUtils.isEmpty(driverDO.driver_name)) {
                        errorMsg = "Please enter driver name";
                    } else if (TextUtils.isEmpty(driverDO.mobileno)) {
                        errorMsg = "Please enter driver mobile number";
                    } else if (!TextUtils.isEmpty(driverDO.mobileno) && !StringUtils.mobileNumberValidator(driverDO.mobileno)) {
                        errorMsg = "Please enter correct driver mobile number";
                    } else if (arMobileNo.contains(driverDO.mobileno)) {
                        errorMsg = "Mobile number can't be same for two drivers. Please enter different mobile number.";
                    } else if (driverDO.assignCars.size() == 0) {
                        errorMsg = "Please select at least one vehicle";
                    } else if (driverDO.checkBox_TnC == 0) {
                        errorMsg = "Please accept the declaration";
                    } else {
                        // The driver counts in newDrivers and arMobileNo before its documents are
                        // checked, so its number takes part in the duplicate test even if its
                        // documents then fail.
                        newDrivers.add(driverDO.id);
                        arMobileNo.add(driverDO.mobileno);
                        if (driverDO.assignCars.size() > 0) {
                            for (int k = 0; k < driverDO.assignCars.size(); k++) {
                                // Each car id enters AtleastCars once across all passing drivers;
                                // drivers assigned {c1, c2} and {c2} give [c1, c2].
                                if (AtleastCars.size() == 0 || !AtleastCars.contains(driverDO.assignCars.get(k))) {
                                    AtleastCars.add(driverDO.assignCars.get(k));
                                }
                            }
                        }

                        // Mandatory types are read fresh from DocumentDA rather than from
                        // vecDocuments; a driver with no docs entry fails as soon as any type is
                        // mandatory.
                        LinkedHashMap<Integer, DocumentDO> hashDocument = docs.get(driverDO.id);
                        DocumentDA docda = new DocumentDA();
                        ArrayList<DocumentDO> documents = docda.getDocuments("driver");
                        if (documents != null) {
                            for (DocumentDO document : documents) {
                                if (document.is_mandatory == 1) {
                                    if (hashDocument == null || !hashDocument.containsKey(document.id)) {
                                        errorMsg = "Please add driver mandatory documents";
                                        break;
                                    }
                                }
                            }
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            // Pages are collected only on final submit; each document's pages are
                            // numbered 1, 2, 3 in map order, and pageNo is written into the
                            // ImageDO objects held in docs.
                            if (finalSubmit && hashDocument != null) {
                                for (Integer imgDoucumentId : hashDocument.keySet()) {
                                    DocumentDO doc = hashDocument.get(imgDoucumentId);
                                    int countpage = 1;
                                    for (Integer ImgKey : doc.pages.keySet()) {
                                        doc.pages.get(ImgKey).pageNo = countpage;
                                        countpage++;
                                        imageDOs.add(doc.pages.get(ImgKey));
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(errorMsg)) {
                            break;
                        }
                    }
                }
                // Without attach, every passed car must be assigned somewhere: AtleastCars size
                // must equal vecCars size, so three cars with two distinct ids ticked fail. The
                // size test holds because the checkboxes only offer ids from vecCars.
                if (TextUtils.isEmpty(errorMsg) && !isAttach && finalSubmit) {
                    if (AtleastCars.size() != vecCars.size()) {
                        errorMsg = "Please assign vehicle to at least one driver";
                    }
                } else if (TextUtils.isEmpty(errorMsg) && isAttach && finalSubmit) {
                    for (int i = 0; i < attachOwnerDO.attachCars.size(); i++) {
                        if (!AtleastCars.contains(attachOwnerDO.attachCars.get(i))) {
                            errorMsg = "Please assign attach vehicle to at least one driver";
                            break;
                        }
                    }
                }

                ArrayList<AttachOwnerDO> arrAttach = new ArrayList<>();
                if (TextUtils.isEmpty(errorMsg)) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        // For a passing attach submit, attachOwnerDO gets the passing driver ids,
                        // the owner id and zero coordinates.
                        if (isAttach && finalSubmit) {
                            attachOwnerDO.attachDrivers = newDrivers;
                            attachOwnerDO.owner_id = OwnerId;
                            attachOwnerDO.lattitude = 0;
                            attachOwnerDO.longitude = 0;
                            arrAttach.add(attachOwnerDO);
                        }
                    }
                }

                // Continue turns active only for a passing run without a click; any failure, and
                // any click run even a passing one, greys it.
                if (TextUtils.isEmpty(errorMsg) && !clickValidate) {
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only click-triggered runs act on the result. The attach plus
                        // final-submit path that passes falls through to a toast built from a null
                        // errorMsg.
                        // This hides whichever loader is currently stored, which is always the
                        // latest one shown. The uploads show their own until they end.
                        hideNewLoader();
                        if (clickValidate) {
                            if (TextUtils.isEmpty(errorMsg) && !finalSubmit) {
                                // A passing add-more click appends one new cell.
                                addDriver();
                            } else if (!isAttach && TextUtils.isEmpty(errorMsg) && finalSubmit) {
                                // The worker's lists are copied into the fields read by
                                // postDriverImages and postDriver, on the UI thread before the
                                // upload starts.
                                AttachDriversToOwnCabActivity.this.arrDriver = arrDriver;
                                AttachDriversToOwnCabActivity.this.imageDOs = imageDOs;
                                postDriverImages();
                            } else {
                                ShowToastUtility.Toastshow(getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Drivers and pages of the latest passing non-attach final submit; postDriverImages and
     * postDriver read them.
     */
    ArrayList<DriverDO> arrDriver = new ArrayList<DriverDO>();

    ArrayList<ImageDO> imageDOs = new ArrayList<>();

    /**
     * Runs on the UI thread, called from the runOnUiThread block in validateDriver. Each page is
     * uploaded in turn on a worker thread before postDriver sends the driver records. Nothing happens at all when
     * there is no network.
     */
    private void postDriverImages() {
        try {
            if (Connectivity.isNetworkAvailable(MDTApplication.mContext)) {
                if (arrDriver != null && arrDriver.size() > 0) {
                    // Builds a quoted, comma-led list of ids; ids a and b give ",'a','b'", which
                    // is non-empty whenever arrDriver has entries.
                    String driverIds = "";
                    for (DriverDO ddo : arrDriver) {
                        driverIds += ",'" + ddo.id + "'";
                    }
                    if (!TextUtils.isEmpty(driverIds)) {
                        if (imageDOs != null && imageDOs.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showNewLoader("Uploading Driver Details...");
                                }
                            });
                            // Pages upload one after another on a new thread, so the loader stays
                            // up until the last reply.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                            int i = 0;
                            // i follows each page's position, so an upload result is written back
                            // into the same slot of imageDOs; a failed or empty reply leaves that
                            // page's server_path as it was and the page is still sent later.
                            for (ImageDO idos : imageDOs) {
                                String response = upload(idos);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int status = jsonObject.optInt("status");
                                        // A status of 1 in the JSON reply marks success, and its
                                        // filename value becomes the page's server_path.
                                        if (status == 1) {
                                            idos.server_path = jsonObject.optString("filename");
                                            if (new File(idos.imagePath).exists()) {
                                                imageDOs.set(i, idos);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                i++;
                            }
                            // After the last page the loader is hidden and postDriver runs on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNewLoader();
                                    postDriver();
                                }
                            });
                                }
                            }).start();
                        } else {
                            // No collected pages means the driver records are posted without any
                            // upload.
                            postDriver();
                        }
                    }
                } else {
                    postDriver();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all drivers through CommonBL.postDriverDetails and, on a 200 or 201 reply, shows the
     * upload-done panel and clears the image folder. With an empty driver list the panel is shown
     * and the folder cleared at once; without network nothing happens.
     */
    private void postDriver() {
        try {
            if (Connectivity.isNetworkAvailable(AttachDriversToOwnCabActivity.this)) {
                if (arrDriver != null && arrDriver.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    if (imageDOs != null && imageDOs.size() > 0) {
                        for (DriverDO driverDO : arrDriver) {
                            // driverImages is cleared and refilled, so a second submit after a
                            // failure sends each page only once.
                            driverDO.driverImages.clear();
                            for (ImageDO imageDO : imageDOs) {
                                // A page belongs to the driver whose id equals its module_id,
                                // which is the moduleid sent to DocumentsActivity.
                                if (driverDO.id.equalsIgnoreCase(imageDO.module_id)) {
                                    driverDO.driverImages.add(imageDO);
                                }
                            }
                        }
                    }
                    TaskStatus mTaskStatus = new TaskStatus() {
                        @Override
                        public void onTaskStarted(ServiceMethods methods) {
                        }

                        @Override
                        public void onTaskCompleted(ResponseDO data, ServiceMethods methods) {
                            // Only 200 and 201 count as success; a null response or any other code
                            // shows the back alert, whose Yes leaves for SearchOwnedCabActivity.
                            if (data != null && (data.responseCode == 200 || data.responseCode == 201)) {
                                // Once this panel is visible, Back acts as Finish through
                                // onBackPressed.
                                llUploadDoc.setVisibility(View.VISIBLE);
                                File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC") : new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                                deleteDirectory(file);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCancelAlert("Oops! Something went wrong. Please try again!", "");
                                    }
                                });
                            }
                        }
                    };
                    CommonBL commonBL = new CommonBL();
                    commonBL.postDriverDetails(null, arrDriver, 0, mTaskStatus);
                } else {
                    llUploadDoc.setVisibility(View.VISIBLE);
                    File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC") : new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                    deleteDirectory(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page file as multipart form data with the page id under "docguid" and returns the
     * reply body, or an empty string after any exception, which postDriverImages skips as a failed
     * page.
     */
    public String upload(ImageDO idos) {
        try {
            File uploadFile1 = new File(idos.imagePath);
            String requestURL1 = ServiceUrls.SALES_BASE_URL + "PostDOBDocuments";
            String nonceStr = this.checkSumAPIKey();
            // The nonce passed to the signing helper is the API key itself; the signature covers
            // both native keys, the POST method and the URL-encoded, lower-cased request address.
            String signValue = StringUtils.getAuthorizationHeader1(this.checkSumAPIKey(), this.checkSumSecretKey(), "POST", URLEncoder.encode(requestURL1, "UTF-8").toLowerCase(), nonceStr);
            MultipartUtility multipartUtility = new MultipartUtility(new URL(requestURL1), signValue);
            multipartUtility.addFormField("docguid", idos.id);
            multipartUtility.addFilePart("filetoupload", uploadFile1);
            return multipartUtility.finish();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Deletes a folder tree depth-first, contents before the folder, and returns whether the top
     * path itself was removed; child results are ignored. A missing path returns false from
     * delete, and a null listFiles result, as for a plain file, returns true without deleting.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Reads driver document types and vehicle types on a worker thread, then builds this cell's
     * document rows and car table on the UI thread and hides the loader. Both lists go into shared
     * fields, so each new cell refreshes them.
     */
    private void loadData(final LinearLayout documents_layout, final TableLayout assign_cars_table, final DriverDO driverDO) {
        showNewLoader("Please wait...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                DocumentDA docda = new DocumentDA();
                vecDocuments = docda.getDocuments("driver");

                VehicleTypeDA vehicletypeda = new VehicleTypeDA();
                // Vehicle types are looked up from the first car's vehicle_type_id only, whatever
                // the other cars' types.
                vecVehicleTypes = vehicletypeda.getVehicleTypesFromId(vecCars.get(0).vehicle_type_id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        addDocuments(documents_layout, driverDO);
                        // Drops any stored documents under this driver id; a freshly created id
                        // has none yet.
                        docs.remove(driverDO.id);

                        if (vecCars != null) {
                            addCars(assign_cars_table, driverDO);
                        }
                        hideNewLoader();
                    }
                });
            }
        }).start();
    }

    /**
     * Adds one row per document type with a star for mandatory ones, an optional hint and an
     * upload button, and records each button in hashViews under driver and document id. The rows
     * use the DocumentDO objects from vecDocuments directly, so displayName and the selectedBy
     * fields are set on those objects.
     */
    private void addDocuments(final LinearLayout documents_layout, final DriverDO driverDO) {
        documents_layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so these margins are not scaled by screen density.
        layoutParams.setMargins(17, 10, 17, 10);

        if (vecDocuments != null) {
            for (int i = 0; i < vecDocuments.size(); i++) {
                final DocumentDO documentDO = vecDocuments.get(i);
                View view = getLayoutInflater().inflate(R.layout.normal_document_layout, null);
                TextView textview = view.findViewById(R.id.textview);
                TextView textviewHint = view.findViewById(R.id.textviewHint);
                TextView star = view.findViewById(R.id.star);
                Button add_doc = view.findViewById(R.id.add_doc);
                view.setLayoutParams(layoutParams);

                textview.setText(documentDO.doc_name);
                if (documentDO.is_mandatory == 0) {
                    star.setVisibility(View.INVISIBLE);
                } else {
                    star.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(documentDO.message)) {
                    textviewHint.setText(documentDO.message);
                    textviewHint.setVisibility(View.VISIBLE);
                } else {
                    textviewHint.setVisibility(View.GONE);
                }
                documentDO.displayName = textview.getText().toString();
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.doc_guid;
                add_doc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        add_doc.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                add_doc.setClickable(true);
                            }
                        }, 1000);
                        Intent intent = new Intent(AttachDriversToOwnCabActivity.this, DocumentsActivity.class);
                        // Pages already returned for this driver and document are put on the
                        // DocumentDO before it goes into the intent, so DocumentsActivity receives
                        // them.
                        LinkedHashMap<Integer, DocumentDO> tempHash = docs.get(driverDO.id);
                        if (tempHash != null) {
                            DocumentDO documentDO1 = tempHash.get(documentDO.id);
                            if (documentDO1 != null) {
                                documentDO.pages = documentDO1.pages;
                            }
                        }
                        intent.putExtra("Document", documentDO);
                        intent.putExtra("moduleid", driverDO.id);
                        // The document named "Driver Photograph" shows the selfie panel first; its
                        // confirm button starts the same request.
                        if (documentDO.doc_name.equalsIgnoreCase("Driver Photograph")) {
                            showSelfiePopup(intent, documentDO.id);
                        } else {
                            // The document id is the request code, which onActivityResult uses as
                            // the key in this driver's document map.
                            startActivityForResult(intent, documentDO.id);
                        }
                    }
                });

                LinkedHashMap<Integer, Button> drivetHash = hashViews.get(driverDO.id);
                if (drivetHash == null) {
                    drivetHash = new LinkedHashMap<>();
                }
                drivetHash.put(documentDO.id, add_doc);
                hashViews.put(driverDO.id, drivetHash);


                documents_layout.addView(view);
            }
        }
    }

    /**
     * Shows the selfie panel and rebinds its listeners on every call, so confirm opens the most
     * recently requested intent and id. Tapping the backdrop or the close icon only hides the
     * panel.
     */
    private void showSelfiePopup(final Intent intent, final int id) {
        cordSelfie.setVisibility(View.VISIBLE);
        ivCloseSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cordSelfie.setVisibility(View.GONE);
            }
        });
        cordSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cordSelfie.setVisibility(View.GONE);
            }
        });
        btnConfirmSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnConfirmSelfie.setClickable(false);
                cordSelfie.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnConfirmSelfie.setClickable(true);
                    }
                }, 1000);
                startActivityForResult(intent, id);
            }
        });
    }

    /**
     * For each vehicle type, adds a type label followed by one checkbox per car, two per row.
     * Every car in vecCars is listed under each type label.
     */
    private void addCars(final TableLayout assign_cars_table, final DriverDO driverDO) {
        if (vecVehicleTypes != null && vecVehicleTypes.size() > 0) {
            for (int j = 0; j < vecVehicleTypes.size(); j++) {
                TextView vehicleName = new TextView(this);
                vehicleName.setText(vecVehicleTypes.get(j).name);
                Typeface typeface = ResourcesCompat.getFont(AttachDriversToOwnCabActivity.this, R.font.georama_semiexpanded_regular);
                vehicleName.setTypeface(typeface);
                vehicleName.setTextSize(16);
                vehicleName.setTextColor(Color.parseColor("#1f1f1f"));

                if (vecCars != null && vecCars.size() > 0) {
                    assign_cars_table.addView(vehicleName);
                    int position = 0;
                    TableRow tableRow = null;
                    for (int i = 0; i < vecCars.size(); i++) {

                        // position counts checkboxes in the current row; five cars give rows of 2,
                        // 2 and 1, the last row added after the loop.
                        if (position == 0) {
                            tableRow = new TableRow(this);
                            TableLayout.LayoutParams layoutParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            tableRow.setLayoutParams(layoutParams1);
                        }

                        final CheckBox checkBox = new CheckBox(this);
                        checkBox.setButtonDrawable(R.drawable.checkbox_custom);
                        checkBox.setPadding((int) getResources().getDimension(R.dimen.dimen_10), (int) getResources().getDimension(R.dimen.dimen_10), 0, (int) getResources().getDimension(R.dimen.dimen_10));
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag holds the car id; checking adds it to assignCars and
                                // unchecking removes one occurrence, then validation recolors
                                // Continue.
                                if (checkBox.isChecked()) {
                                    driverDO.assignCars.add(checkBox.getTag().toString());
                                } else {
                                    driverDO.assignCars.remove(checkBox.getTag().toString());
                                }
                                validateDriver(false, false);
                            }
                        });
                        checkBox.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                        checkBox.setText(vecCars.get(i).car_number);
                        checkBox.setTypeface(typeface);
                        checkBox.setTextColor(Color.parseColor("#717171"));
                        checkBox.setTag(vecCars.get(i).id);
                        tableRow.addView(checkBox);
                        // Re-ticks boxes for cars already in assignCars; setChecked does not fire
                        // the click listener, so nothing is added twice.
                        for (int k = 0; k < driverDO.assignCars.size(); k++) {
                            if (driverDO.assignCars.get(k).equalsIgnoreCase(checkBox.getTag().toString())) {
                                checkBox.setChecked(true);
                            }
                        }
                        position++;
                        if (position == 2) {
                            assign_cars_table.addView(tableRow);
                            position = 0;
                        }
                    }
                    if (position != 0) {
                        assign_cars_table.addView(tableRow);
                        position = 0;
                    }
                }
            }
        }
    }

    /**
     * For request code 4646, when no rationale is to be shown, a granted permission places the
     * customer-care call and a refused one shows the forced-permission dialog. An exception, such
     * as from empty arrays, is printed and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            if (requestCode == 4646) {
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

    /**
     * Relabels the driver's button for doc_id to Edit when the returned document has pages, else
     * to Upload, then revalidates to recolor Continue. It reads linkedHashMap, so it must run
     * right after onActivityResult has pointed that field at the same driver's map.
     */
    private void updateText(int doc_id, String moduleid) {
        try {
            LinkedHashMap<Integer, Button> drivetHash = hashViews.get(moduleid);
            if (drivetHash != null) {
                if (drivetHash.containsKey(doc_id)) {
                    Button add_doc = drivetHash.get(doc_id);
                    DocumentDO docModuleHash = linkedHashMap.get(doc_id);
                    if (docModuleHash.pages.size() > 0) {
                        add_doc.setText(getString(R.string.edit));
                    } else {
                        add_doc.setText(getString(R.string.upload));
                    }
                }
            }
            hideNewLoader();
            validateDriver(false, false);
        } catch (Exception e) {
            e.printStackTrace();
            hideNewLoader();
        }
    }

    /**
     * On RESULT_OK, stores the returned DocumentDO under the request code, which is the document
     * id, in the map for the returned moduleid, creating that map when absent; a later return for
     * the same document replaces the earlier one. Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            this.linkedHashMap = docs.get(data.getStringExtra("moduleid"));
            if (this.linkedHashMap == null) {
                this.linkedHashMap = new LinkedHashMap<>();
            }
            this.linkedHashMap.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
            this.docs.put(data.getStringExtra("moduleid"), this.linkedHashMap);

            updateText(requestCode, data.getStringExtra("moduleid"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTaskStarted(ServiceMethods methodName) {

    }

    /**
     * Handles only WS_POST_VALIDATE. A non-zero isexist means the number is already taken; the
     * dialog's Ok empties the mobile field of the cell held in driverId, which reruns its watcher
     * and blanks mobileno.
     */
    @Override
    public void onTaskCompleted(ResponseDO data, ServiceMethods methodName) {
        switch (methodName) {
            case WS_POST_VALIDATE:
                hideNewLoader();
                if (data.data != null && data.data instanceof CheckCabResponseDO) {
                    CheckCabResponseDO cabResponseDO = (CheckCabResponseDO) data.data;
                    if (cabResponseDO.isexist != 0) {
                        // The dialog appears only while that driver's cell is still in views, so a
                        // driver deleted before the reply gets none.
                        if (!TextUtils.isEmpty(driverId.id) && views.containsKey(driverId.id)) {
                            final EditText etDriverMobile = views.get(driverId.id).findViewById(R.id.etDriverMobile);
                            new AlertDialog.Builder(this)
                                    .setTitle("Error")
                                    .setCancelable(false)
                                    .setMessage("Mobile number already registered with Meru. Please use another mobile number for driver mobile registration")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            etDriverMobile.setText("");
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each call creates a new dialog that the user cannot dismiss and overwrites progressDialog,
     * so only a hideNewLoader call can close it.
     */
    private void showNewLoader(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back first closes the selfie panel, then after a successful post acts as Finish, and
     * otherwise asks before leaving for SearchOwnedCabActivity.
     */
    @Override
    public void onBackPressed() {
        if (cordSelfie.getVisibility() == View.VISIBLE) {
            cordSelfie.setVisibility(View.GONE);
        } else if (llUploadDoc.getVisibility() == View.VISIBLE) {
            btnFinish.performClick();
        } else {
            showCancelAlert(getString(R.string.backAlertOnAttachDriverToOwnCabMessage), "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after teardown; the runtime may ignore the
        // request.
        System.gc();
    }

    /**
     * Shows the dialog_dob layout with its cancel section, the common section hidden. Yes closes
     * the dialog and leaves for SearchOwnedCabActivity, No only closes the dialog, and an empty
     * message hides the message line.
     */
    public void showCancelAlert(String header, String message) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_dob, null);
        dialogBuilder.setView(dialogView);

        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window exists once show() has run, and a transparent background leaves only the
        // layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rlCommon = dialogView.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = dialogView.findViewById(R.id.rlCancel);
        TextView tvHeader = dialogView.findViewById(R.id.tvHeader);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        Button btnYes = dialogView.findViewById(R.id.btnYes);
        Button btnNo = dialogView.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);

        tvHeader.setText(header);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Intent intent = new Intent(AttachDriversToOwnCabActivity.this, SearchOwnedCabActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    static {
        // Runs once when the class is loaded and makes checkSumAPIKey and checkSumSecretKey
        // callable; a missing library fails at that point.
        System.loadLibrary("native-lib");
    }

    /**
     * Key used by upload both as the API key and as the nonce when building the request signature.
     */
    public native String checkSumAPIKey();

    public native String checkSumSecretKey();
}
