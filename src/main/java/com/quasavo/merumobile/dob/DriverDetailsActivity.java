package com.quasavo.merumobile.dob;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.CarDA;
import com.quasavo.merumobile.dob.database.ConfigDA;
import com.quasavo.merumobile.dob.database.DocumentDA;
import com.quasavo.merumobile.dob.database.DriverDA;
import com.quasavo.merumobile.dob.database.ImageDA;
import com.quasavo.merumobile.dob.database.OwnerDA;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.DocumentDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.WordUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Onboarding driver step: one add_driver_cell per driver of the owner's cars, each with its
 * documents (through DocumentsActivity) and the cars it drives. Continue saves the drivers and
 * their pages in the sales DB, as OwnerDetailsActivity does for the owner, and returns RESULT_OK.
 */
public class DriverDetailsActivity extends AppCompatActivity implements TaskStatus {
    private Button btnContinue;
    private LinearLayout llAddMoreDriver, llDriverList;
    private ArrayList<CarDO> vecCars;
    /**
     * Keyed by driver id, so a late number-validation reply can still find its driver's cell.
     */
    private HashMap<String, LinearLayout> views = new HashMap<>();
    /**
     * Maps driver id to document id to the DocumentDO that DocumentsActivity returned with
     * RESULT_OK. A document counts as added for the mandatory check only when it has an entry
     * here.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, DocumentDO>> docs = new LinkedHashMap<>();
    /**
     * Maps driver id to document id to that document's upload button, so a returned document can
     * relabel its button.
     */
    private LinkedHashMap<String, LinkedHashMap<Integer, Button>> hashViews = new LinkedHashMap<>();
    private String OwnerId = "";
    private String ownerMobile;
    /**
     * The driver whose number is out for server validation. A newer request replaces it, so only
     * the latest driver to ask gets the error dialog.
     */
    private DriverDO driverId;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_details);
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageView ivCallCC = findViewById(R.id.ivCallCC);
        btnContinue = findViewById(R.id.btnContinue);
        llAddMoreDriver = findViewById(R.id.llAddMoreDriver);
        llDriverList = findViewById(R.id.drivers_list);

        // Reuses the owner id stored by the earlier steps, so cars and drivers share one id. A new
        // id is made only when none is stored, and then no cars are found for it.
        if (TextUtils.isEmpty(OwnerId = SharedPrefUtils.getKeyValue("DOB", "dobOwnerId"))) {
            OwnerId = StringUtils.getUniqueUUID();
            SharedPrefUtils.setValue("DOB", "dobOwnerId", OwnerId, SharedPrefUtils.DATA_TYPE_STRING);
        }
        // The owner's own number makes a driver the owner-cum-driver; OwnerDetailsActivity sets the
        // same flag when the owner is saved after such a driver.
        ownerMobile = getIntent().getStringExtra("ownerNumber");
        if (TextUtils.isEmpty(ownerMobile)) {
            ownerMobile = SharedPrefUtils.getKeyValue("DOB", "dobOwnerMobile");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.initiateCall(DriverDetailsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is blocked for 1000 ms so a double tap does not start two validations
                // or saves.
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);
                validateDriver(true);
            }
        });
        llAddMoreDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Another driver is added only after every existing driver passes the same checks.
                validateDriver(false);
            }
        });

        // Cars are read off the UI thread. The first cell is added after the read, so addCars sees
        // the loaded vecCars.
        showNewLoader("Please wait...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                vecCars = new CarDA().getVehicles(OwnerId, -1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideNewLoader();
                        addDriver();
                    }
                });
            }
        }).start();
    }

    private void addDriver() {
        final DriverDO driverDO = new DriverDO();
        // The fresh driver id keys views, docs and hashViews, and it goes to DocumentsActivity as
        // the moduleid.
        driverDO.id = StringUtils.getUniqueUUID();
        driverDO.owner_id = OwnerId;

        final LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.add_driver_cell, null);
        // The tag carries the DriverDO. validateDriver and the duplicate-number check read the
        // drivers back from the cell tags, in list order.
        cell.setTag(driverDO);
        views.put(driverDO.id, cell);
        TextView tvDriver = cell.findViewById(R.id.tvDriver);
        final ImageView delete = cell.findViewById(R.id.delete);
        final EditText etDriverName = cell.findViewById(R.id.etDriverName);
        final EditText etDriverMobile = cell.findViewById(R.id.etDriverMobile);
        LinearLayout documents_layout = cell.findViewById(R.id.documents_layout);
        TableLayout assign_cars_table = cell.findViewById(R.id.assign_cars_table);
        CheckBox checkBox = cell.findViewById(R.id.checkBox_TnC);
        CheckBox replicate_info_check = cell.findViewById(R.id.replicate_info_check);

        etDriverName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A trimmed name of 2 characters or fewer is stored as empty, so validation still
                // asks for a name. For example, "Al" is stored as empty, while "Ali" is kept.
                driverDO.driver_name = s.toString().trim().length() > 2 ? WordUtils.capitalize(s.toString().trim()) : "";
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        etDriverMobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String mobile = s.toString().trim();
                // An invalid number clears mobileno and the owner flag, so validation reports the
                // number as missing.
                if (StringUtils.mobileNumberValidator(mobile)) {
                    driverDO.mobileno = mobile;
                    driverDO.driver_cum_owner = mobile.equalsIgnoreCase(ownerMobile) ? 1 : 0;
                    // A number already used by another cell raises the error and skips the server
                    // check. The dialog then clears the field, and this watcher resets mobileno to
                    // empty.
                    for (int i = 0; i < llDriverList.getChildCount(); i++) {
                        DriverDO other = (DriverDO) llDriverList.getChildAt(i).getTag();
                        if (other != driverDO && other.mobileno.equalsIgnoreCase(mobile)) {
                            showMobileError(etDriverMobile);
                            return;
                        }
                    }
                    // The owner's number was checked when the owner was entered.
                    if (driverDO.driver_cum_owner == 0) {
                        // The server check runs only for numbers that are not the owner's.
                        validateDriverNo(mobile, driverDO);
                    }
                } else {
                    driverDO.mobileno = "";
                    driverDO.driver_cum_owner = 0;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // "Same as owner" fills the cell with the saved owner, when the owner step knows one.
        replicate_info_check.setVisibility(TextUtils.isEmpty(ownerMobile) ? View.GONE : View.VISIBLE);
        replicate_info_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    // Only the first owner row fills the name. With no owner row, only the number
                    // is filled.
                    ArrayList<OwnerDO> owners = new OwnerDA().getOwner(OwnerId);
                    if (owners != null && owners.size() > 0) {
                        etDriverName.setText(owners.get(0).owner_name);
                    }
                    // Setting the text fires the mobile watcher. The number equals ownerMobile, so
                    // the driver is marked owner-cum-driver and no server check runs.
                    etDriverMobile.setText(ownerMobile);
                } else {
                    // Clearing both fields goes through the watchers, which empty the name, number
                    // and owner flag on the DriverDO.
                    etDriverName.setText("");
                    etDriverMobile.setText("");
                }
            }
        });

        // The declaration comes from config as HTML. When it is empty, the checkbox keeps its
        // layout text.
        String declaration = new ConfigDA().getConfig("DriverDetailText");
        if (!TextUtils.isEmpty(declaration)) {
            // The fromHtml overload that takes flags exists only from API 24 (N).
            checkBox.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(declaration, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(declaration));
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                driverDO.checkBox_TnC = isChecked ? 1 : 0;
            }
        });

        // The cell is added before counting, so the labels start at "1". The first cell gets no
        // delete button, so at least one driver always remains.
        llDriverList.addView(cell);
        int count = llDriverList.getChildCount();
        tvDriver.setText(getString(R.string.driver) + " " + count);
        delete.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DriverDetailsActivity.this)
                        .setMessage(R.string.deleteViewAlertMessage)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing the cell and its views and docs entries drops the
                                // driver from validation, from saving, and from late validation
                                // replies.
                                llDriverList.removeView(cell);
                                views.remove(driverDO.id);
                                docs.remove(driverDO.id);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        addCars(assign_cars_table, driverDO);
        loadDocuments(documents_layout, driverDO);
    }

    private void addCars(TableLayout assign_cars_table, final DriverDO driverDO) {
        // With no cars loaded, no car boxes are shown, and validateDriver skips both car checks.
        if (vecCars == null) {
            return;
        }
        for (CarDO carDO : vecCars) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(carDO.car_number);
            // The tag is the car id. assignCars holds car ids, and the final submit matches them
            // against CarDO.id.
            checkBox.setTag(carDO.id);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    if (isChecked) {
                        driverDO.assignCars.add(checkBox.getTag().toString());
                    } else {
                        driverDO.assignCars.remove(checkBox.getTag().toString());
                    }
                }
            });
            assign_cars_table.addView(checkBox);
        }
    }

    private void loadDocuments(final LinearLayout documents_layout, final DriverDO driverDO) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each cell reads the driver document list on its own worker thread.
                final ArrayList<DocumentDO> documents = new DocumentDA().getDocuments("driver");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (documents != null) {
                            addDocuments(documents_layout, driverDO, documents);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same rows as the owner and vehicle screens; the document id is the request code and the
     * driver id the moduleid, so the result lands on this driver's document.
     */
    private void addDocuments(LinearLayout documents_layout, final DriverDO driverDO, ArrayList<DocumentDO> documents) {
        LinkedHashMap<Integer, Button> buttons = new LinkedHashMap<>();
        for (final DocumentDO documentDO : documents) {
            View view = getLayoutInflater().inflate(R.layout.normal_document_layout, null);
            TextView textview = view.findViewById(R.id.textview);
            TextView textviewHint = view.findViewById(R.id.textviewHint);
            TextView star = view.findViewById(R.id.star);
            Button add_doc = view.findViewById(R.id.add_doc);
            textview.setText(documentDO.doc_name);
            star.setVisibility(documentDO.is_mandatory == 0 ? View.INVISIBLE : View.VISIBLE);
            if (!TextUtils.isEmpty(documentDO.message)) {
                textviewHint.setText(documentDO.message);
            } else {
                textviewHint.setVisibility(View.GONE);
            }
            add_doc.setText(getString(R.string.upload));
            // The document itself is the default selection shown in DocumentsActivity.
            documentDO.displayName = documentDO.doc_name;
            documentDO.selectedByuser = documentDO.doc_name;
            documentDO.selectedByUserGuid = documentDO.doc_guid;
            add_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DriverDetailsActivity.this, DocumentsActivity.class);
                    // Pages this driver already returned are handed back, so DocumentsActivity
                    // opens with them.
                    LinkedHashMap<Integer, DocumentDO> map = docs.get(driverDO.id);
                    if (map != null && map.get(documentDO.id) != null) {
                        documentDO.pages = map.get(documentDO.id).pages;
                    }
                    intent.putExtra("Document", documentDO);
                    intent.putExtra("moduleid", driverDO.id);
                    // The document id is the request code, and onActivityResult uses it as the
                    // docs key. Ids must therefore be unique per driver and fit the request-code
                    // range.
                    startActivityForResult(intent, documentDO.id);
                }
            });
            buttons.put(documentDO.id, add_doc);
            documents_layout.addView(view);
        }
        hashViews.put(driverDO.id, buttons);
    }

    private void validateDriverNo(String mobileNo, DriverDO driverDO) {
        if (Connectivity.isNetworkAvailable(this)) {
            // Set before the request, because onTaskCompleted uses it to pick the cell to clear.
            driverId = driverDO;
            new CommonBL().validateMobileNoVehicleNo(this, "driver", mobileNo, this);
            // The loader is hidden in onTaskCompleted when the validation reply arrives.
            showNewLoader("Checking driver mobile number...");
        } else {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
        }
    }

    private void showMobileError(final EditText etDriverMobile) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setCancelable(false)
                .setMessage("Mobile number already registered. Please use another mobile number for driver mobile registration")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etDriverMobile.setText("");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks every driver off the UI thread. isFinalSubmit false adds another driver once all are
     * complete; true also needs every car driven by someone, then stores the drivers and their
     * pages and closes with RESULT_OK.
     */
    private void validateDriver(final boolean isFinalSubmit) {
        // The drivers are collected on the UI thread, because the worker must not touch views.
        final ArrayList<DriverDO> arrDriver = new ArrayList<>();
        for (int i = 0; i < llDriverList.getChildCount(); i++) {
            arrDriver.add((DriverDO) llDriverList.getChildAt(i).getTag());
        }
        if (isFinalSubmit) {
            showNewLoader("Saving driver details...");
        }
        new Thread(new Runnable() {
            // Fields of the Runnable carry the outcome to the UI-thread runnable below.
            String errorMsg = null;
            boolean isSuccess = false;

            @Override
            public void run() {
                ArrayList<String> mobiles = new ArrayList<>();
                ArrayList<String> cars = new ArrayList<>();
                ArrayList<ImageDO> imageDOs = new ArrayList<>();
                ArrayList<DocumentDO> documents = new DocumentDA().getDocuments("driver");
                for (DriverDO driverDO : arrDriver) {
                    LinkedHashMap<Integer, DocumentDO> map = docs.get(driverDO.id);
                    // Only the first failing check of a driver is kept. The loop stops at the
                    // first driver with an error, so one message shows.
                    if (TextUtils.isEmpty(driverDO.driver_name)) {
                        errorMsg = "Please enter driver name";
                    } else if (TextUtils.isEmpty(driverDO.mobileno)) {
                        errorMsg = "Please enter correct driver mobile number";
                    } else if (mobiles.contains(driverDO.mobileno)) {
                        errorMsg = "Mobile number can't be same for two drivers. Please enter different mobile number.";
                    } else if (vecCars != null && driverDO.assignCars.size() == 0) {
                        errorMsg = "Please select at least one vehicle";
                    } else if (driverDO.checkBox_TnC == 0) {
                        errorMsg = "Please accept the declaration";
                    } else if (documents != null) {
                        for (DocumentDO documentDO : documents) {
                            // A mandatory document passes once DocumentsActivity has returned it
                            // for this driver.
                            if (documentDO.is_mandatory == 1 && (map == null || !map.containsKey(documentDO.id))) {
                                errorMsg = "Please add driver mandatory documents";
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        break;
                    }
                    mobiles.add(driverDO.mobileno);
                    cars.addAll(driverDO.assignCars);
                    // Pages are numbered again from 1 within each document, in key order.
                    if (map != null) {
                        for (DocumentDO documentDO : map.values()) {
                            // A document with three pages gets page numbers 1, 2 and 3, whatever
                            // their earlier numbers were.
                            int pageNo = 1;
                            for (ImageDO imageDO : documentDO.pages.values()) {
                                imageDO.pageNo = pageNo++;
                                imageDO.module_id = driverDO.id;
                                imageDOs.add(imageDO);
                            }
                        }
                    }
                }
                // Only the final submit needs every car assigned. Adding a driver does not.
                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit && vecCars != null) {
                    for (CarDO carDO : vecCars) {
                        if (!cars.contains(carDO.id)) {
                            errorMsg = "Please assign vehicle " + carDO.car_number + " to at least one driver";
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(errorMsg) && isFinalSubmit) {
                    // Because && short-circuits, the images are stored only when insertDriver
                    // succeeded.
                    isSuccess = new DriverDA().insertDriver(arrDriver) && new ImageDA().insertImages(imageDOs);
                    if (!isSuccess) {
                        errorMsg = "Something went wrong please try again";
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideNewLoader();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ShowToastUtility.Toastshow(getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
                        } else if (!isFinalSubmit) {
                            addDriver();
                        } else {
                            ShowToastUtility.Toastshow(getApplicationContext(), "Driver data saved successfully", Toast.LENGTH_LONG);
                            // Marks the driver step as saved for the other on-boarding screens.
                            SharedPrefUtils.setValue("DOB", "dobDriverSaved", "true", SharedPrefUtils.DATA_TYPE_BOOL);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled DocumentsActivity, or one without data, leaves the stored documents
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String moduleId = data.getStringExtra("moduleid");
            LinkedHashMap<Integer, DocumentDO> map = docs.get(moduleId);
            if (map == null) {
                map = new LinkedHashMap<>();
                docs.put(moduleId, map);
            }
            DocumentDO documentDO = (DocumentDO) data.getSerializableExtra("docs");
            // The request code is the document id. A second return for the same document replaces
            // the first.
            map.put(requestCode, documentDO);
            LinkedHashMap<Integer, Button> buttons = hashViews.get(moduleId);
            if (buttons != null && buttons.containsKey(requestCode)) {
                // The button reads "edit" when the document has pages, otherwise "upload".
                buttons.get(requestCode).setText(getString(documentDO.pages.size() > 0 ? R.string.edit : R.string.upload));
            }
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods methodName) {
    }

    @Override
    public void onTaskCompleted(ResponseDO data, ServiceMethods methodName) {
        // Only validation replies are handled here. They hide the loader shown by
        // validateDriverNo.
        if (methodName == ServiceMethods.WS_POST_VALIDATE) {
            hideNewLoader();
            // A non-zero isexist means the number is already registered; the field of the driver
            // that asked is cleared if its cell is still there.
            if (data != null && data.data instanceof CheckCabResponseDO && ((CheckCabResponseDO) data.data).isexist != 0
                    && driverId != null && views.containsKey(driverId.id)) {
                showMobileError((EditText) views.get(driverId.id).findViewById(R.id.etDriverMobile));
            }
        }
    }

    private void showNewLoader(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        // Does nothing when no dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation, because drivers not yet saved are lost on finish.
        new AlertDialog.Builder(this)
                .setMessage(R.string.backAlertMessage)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
