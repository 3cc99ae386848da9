/*
 * Shows a form that collects an owner's name and mobile number, an owner-or-company choice, and
 * document images, then saves them locally. Picking a type loads that type's document list from
 * DocumentDA on a worker thread and builds one row per document. Each row opens DocumentsActivity
 * with the document id as request code, and the returned document is kept in linkedHashMap.
 * validateDocs checks that map against the mandatory documents, either tinting the Continue button
 * or writing OwnerDO and ImageDO rows through OwnerDA and ImageDA. A typed mobile number is first
 * matched against this owner's drivers and then checked on the server through CommonBL, whose
 * reply arrives in onTaskCompleted.
 */
package com.quasavo.merumobile.dob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.DocumentDA;
import com.quasavo.merumobile.dob.database.DriverDA;
import com.quasavo.merumobile.dob.database.ImageDA;
import com.quasavo.merumobile.dob.database.OwnerDA;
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
import java.util.LinkedHashMap;

/**
 * Implements TaskStatus so that CommonBL can call back onTaskCompleted with the owner mobile check
 * started in checkOwnerMobile.
 */
public class OwnerDetailsActivity extends AppCompatActivity implements TaskStatus {
    /**
     * docLayout is looked up again and emptied each time addDocuments rebuilds the document rows.
     */
    private LinearLayout llCamera, llGallery, docLayout;
    private ImageView ivCallCC, ivBack, ivCancelAlert;

    private TextView tvAlertMessage;
    /**
     * Documents for the selected type. It stays null until loadData's worker thread fills it, and
     * validateDocs treats null as not valid.
     */
    private ArrayList<DocumentDO> vecDocuments;

    /**
     * Maps a document id, which is also the request code sent to DocumentsActivity, to the
     * document returned with its pages. Its key order sets the order in which images are collected
     * on save.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMap = new LinkedHashMap<>();
    /**
     * Maps a document id to the upload button of its current row, so updateText can relabel the
     * button after a result comes back.
     */
    private LinkedHashMap<Integer, Button> hashViews = new LinkedHashMap<>();

    private Button aadharFront, aadharBack, ownerPan, ownerCheque, companyPan, companyCheque;
    private EditText etOwnerName, etOwnerMobile;
    private RadioGroup radioGroup;
    private RadioButton radioButtonOwner, radioButtonCompany;
    private Button btnContinue;
    private RelativeLayout rlAlert, ll_header_container;
    private LinearLayout llCancelAlert;
    private Button btnAlertCancel, btnAlertOkay;
    private ProgressDialog progressDialog;
    /**
     * True for the owner radio and false for the company radio. It picks the "owner" or "vendor"
     * document set and the isFleetOwner value "0" or "1".
     */
    private boolean isOwner = true;
    /**
     * Read from SharedPrefUtils, or created as a UUID and stored there, so reopening the screen
     * reuses the same id for the owner row and for each image's module_id.
     */
    private String OwnerId = "";
    private String mobile_number;
    private ArrayList<DriverDO> arrDrivers = new ArrayList<>();
    /**
     * The first driver of this owner with driver_cum_owner 0 whose mobile equals the entered
     * number. On save it is rewritten with driver_cum_owner 1.
     */
    private DriverDO driverDO;
    /**
     * Set by the match loops in onCreate and in the mobile watcher, and read by validateDocs on
     * its worker thread to decide whether to promote driverDO.
     */
    boolean found = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_details);
        ll_header_container = findViewById(R.id.ll_header_container);
        llCamera = findViewById(R.id.llCamera);
        llGallery = findViewById(R.id.llGallery);
        ivBack = findViewById(R.id.ivBack);
        ivCallCC = findViewById(R.id.ivCallCC);
        etOwnerName = findViewById(R.id.etOwnerName);
        etOwnerMobile = findViewById(R.id.etOwnerMobile);
        radioGroup = findViewById(R.id.radioGroup);
        radioButtonOwner = findViewById(R.id.radioButtonOwner);
        radioButtonCompany = findViewById(R.id.radioButtonCompany);
        btnContinue = findViewById(R.id.btnContinue);
        rlAlert = findViewById(R.id.rlAlert);
        llCancelAlert = findViewById(R.id.llCancelAlert);
        ivCancelAlert = findViewById(R.id.ivCancelAlert);
        tvAlertMessage = findViewById(R.id.tvAlertMessage);
        btnAlertCancel = findViewById(R.id.btnAlertCancel);
        btnAlertOkay = findViewById(R.id.btnAlertOkay);

        // Prefills the mobile field when the caller passes a number. That setText already fires
        // the mobile watcher, which is attached later in this method, so the prefill is not
        // checked at this point.
        if (getIntent().hasExtra("mobile_number")) {
            mobile_number = getIntent().getStringExtra("mobile_number");
            etOwnerMobile.setText(mobile_number);
        }

        // When no id is stored, a fresh one is made and saved and the driver lookup is skipped.
        // When an id exists, that owner's drivers are loaded on a background thread.
        OwnerId = SharedPrefUtils.getKeyValue("DOB", "dobOwnerId");
        if (TextUtils.isEmpty(OwnerId)) {
            OwnerId = StringUtils.getUniqueUUID();
            SharedPrefUtils.setValue("DOB", "dobOwnerId", OwnerId, SharedPrefUtils.DATA_TYPE_STRING);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread. Only the match against the list and the view changes
                    // are posted back with runOnUiThread.
                    arrDrivers = new DriverDA().getDriver(OwnerId, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (arrDrivers != null && arrDrivers.size() > 0) {
                                found = false;
                                for (DriverDO ddo : arrDrivers) {
                                    // The !found guard keeps the first match only. If
                                    // mobile_number was never set, equalsIgnoreCase(null) returns
                                    // false, so nothing matches.
                                    if (!found && ddo.driver_cum_owner == 0 && ddo.mobileno.equalsIgnoreCase(mobile_number)) {
                                        driverDO = ddo;
                                        found = true;
                                    }
                                }

                                // If the prefilled number belongs to an existing driver, the field
                                // is cleared. The empty text then reaches the mobile watcher,
                                // which greys the Continue button.
                                if (found) {
                                    etOwnerMobile.setText("");
                                }
                            }
                        }
                    });
                }
            }).start();


        }

        // Change listener for the Radio Buttons
        radioButtonOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both buttons sit in one RadioGroup, so checking one unchecks the other and both
                // listeners fire. Only the newly checked side calls loadData, so each switch loads
                // the list once.
                if (isChecked) {
                    isOwner = true;
                    loadData();
                } else {
                    isOwner = false;
                }
            }
        });
        radioButtonCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isOwner = false;
                    loadData();
                } else {
                    isOwner = true;
                }
            }
        });


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks taps for 1000 ms so a quick double tap cannot start two saving threads in
                // validateDocs.
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);

                    }
                }, 1000);

                // The checks run in order (name, then mobile, then type), and only the first
                // failure is shown.
                String message = null;
                if (TextUtils.isEmpty(etOwnerName.getText().toString())) {
                    message = "Please enter owner name";
                } else if (!validateMobileNo()) {
                    message = "Please enter correct owner mobile number";
                } else if (!radioButtonOwner.isChecked() && !radioButtonCompany.isChecked()) {
                    message = "Please select the owner type";
                }

                if (TextUtils.isEmpty(message)) {
                    // Passing the form checks still does not save by itself: validateDocs(true)
                    // checks the mandatory documents first and shows its own toast if any are
                    // missing.
                    validateDocs(true);
                } else {
                    ShowToastUtility.Toastshow(getApplicationContext(), message, Toast.LENGTH_SHORT);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.initiateCall(OwnerDetailsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });


        etOwnerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Names under three trimmed characters grey the button. For example, "Al" gives
                // grey, while "Ali" re-runs validateDocs(false), which activates the button only
                // when the mandatory documents are present and both fields are non-empty.
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() >= 3) {
                    validateDocs(false);
                } else {
                    btnContinue.setBackgroundResource(R.drawable.round_bkg_grey_button);
                }
            }
        });

        etOwnerMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A number that passes StringUtils.mobileNumberValidator is first compared with
                // the loaded drivers. Only when no driver matches is it sent to the server.
                if (!TextUtils.isEmpty(editable.toString()) && StringUtils.mobileNumberValidator(editable.toString())) {
                    if (arrDrivers != null && arrDrivers.size() > 0) {
                        found = false;
                        for (DriverDO ddo : arrDrivers) {
                            // Uses the same first-match rule as onCreate, but against the typed
                            // text instead of the intent extra.
                            if (!found && ddo.driver_cum_owner == 0 && ddo.mobileno.equalsIgnoreCase(editable.toString())) {
                                driverDO = ddo;
                                found = true;
                            }
                        }

                        // The keyboard is hidden so the rlAlert overlay is visible. Okay only
                        // hides the overlay and keeps both the number and found, so a later save
                        // promotes driverDO. The shared cancel listener instead clears the number.
                        if (found && driverDO != null) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(etOwnerMobile.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            tvAlertMessage.setText(getString(R.string.owner_mobile_error));
                            rlAlert.setVisibility(View.VISIBLE);
                            btnAlertOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rlAlert.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            checkOwnerMobile(editable.toString());
                        }
                    } else {
                        // With no drivers loaded, for example on a freshly created owner id, every
                        // valid number goes straight to the server check.
                        checkOwnerMobile(editable.toString());
                    }
                } else {
                    // A non-empty number that fails validation still re-runs the document check,
                    // while an empty field greys the button.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        validateDocs(false);
                    } else {
                        btnContinue.setBackgroundResource(R.drawable.round_bkg_grey_button);
                    }
                }
            }
        });


        // Shared by the overlay background, its close icon, its close layout and its cancel
        // button. Each of them discards the entered number and hides the overlay.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etOwnerMobile.setText("");
                rlAlert.setVisibility(View.GONE);
            }
        };
        rlAlert.setOnClickListener(onClickListener);
        ivCancelAlert.setOnClickListener(onClickListener);
        llCancelAlert.setOnClickListener(onClickListener);
        btnAlertCancel.setOnClickListener(onClickListener);
    }

    /**
     * Sends "owner" and the trimmed number to validateMobileNoVehicleNo, with this activity as
     * callback. The loader opened here is dismissed in onTaskCompleted for WS_POST_VALIDATE. When
     * offline, only a toast is shown.
     */
    private void checkOwnerMobile(String mobile) {
        if (Connectivity.isNetworkAvailable(OwnerDetailsActivity.this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.validateMobileNoVehicleNo(OwnerDetailsActivity.this, "owner",
                    mobile.trim(), OwnerDetailsActivity.this);
            showNewLoader("Checking owner mobile...");
        } else {
            ShowToastUtility.Toastshow(OwnerDetailsActivity.this, getString(R.string.Unable_to_connect_server_please_try_again),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows a loader, reads the document set chosen by isOwner on a worker thread, then builds the
     * rows and hides the loader on the UI thread.
     */
    private void loadData() {
        showNewLoader("Loading documents...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOwner) {
                    vecDocuments = new DocumentDA().getDocuments("owner");
                } else {
                    vecDocuments = new DocumentDA().getDocuments("vendor");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the previous rows in place, but the loader is still
                        // dismissed.
                        if (vecDocuments != null) {
                            addDocuments();
                        }
                        hideNewLoader();
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds every row from vecDocuments, so it must run on the UI thread after loadData has
     * filled the list.
     */
    public void addDocuments() {
        docLayout = findViewById(R.id.documents_layout);
        docLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so these margins do not scale with screen density.
        layoutParams.setMargins(17, 10, 17, 10);

        for (int i = 0; i < vecDocuments.size(); i++) {
            final DocumentDO documentDO = vecDocuments.get(i);
            View view = getLayoutInflater().inflate(R.layout.normal_document_layout, null);
            TextView textView = view.findViewById(R.id.textview);
            TextView textviewHint = view.findViewById(R.id.textviewHint);
            TextView star = view.findViewById(R.id.star);
            Button textView3 = view.findViewById(R.id.add_doc);
            view.setLayoutParams(layoutParams);
            // Known document names are shown under localized labels, and any other name is shown
            // as stored. Owner rows and company rows recognize different names.
            if (isOwner) {
                if (documentDO.doc_name.equalsIgnoreCase("Aadhar Card")) {
                    textView.setText(R.string.owner_aadhaar);
                } else if (documentDO.doc_name.equalsIgnoreCase("PanCard")) {
                    textView.setText(R.string.owner_pan);
                } else if (documentDO.doc_name.equalsIgnoreCase("Cheque")) {
                    textView.setText(R.string.owner_cheque);
                } else {
                    textView.setText(documentDO.doc_name);
                }
            } else {
                if (documentDO.doc_name.equalsIgnoreCase("CompanyPanCard")) {
                    textView.setText(R.string.company_pan);
                } else if (documentDO.doc_name.equalsIgnoreCase("CompanyCheque")) {
                    textView.setText(R.string.company_cheque);
                } else {
                    textView.setText(documentDO.doc_name);
                }
            }

            // is_mandatory 0 hides the star with INVISIBLE, which keeps the row aligned.
            // validateDocs counts only the value 1 as mandatory.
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
            // The shown label and the document's own name and guid become the defaults carried
            // into DocumentsActivity.
            documentDO.displayName = textView.getText().toString();
            documentDO.selectedByuser = documentDO.doc_name;
            documentDO.selectedByUserGuid = documentDO.doc_guid;
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OwnerDetailsActivity.this, DocumentsActivity.class);
                    // If a result already exists for this id, its pages are copied onto the row's
                    // document so that the intent carries them.
                    DocumentDO temp = linkedHashMap.get(documentDO.id);
                    if (temp != null) {
                        documentDO.pages = temp.pages;
                    }

                    intent.putExtra("Document", documentDO);
                    // The document id doubles as the request code, so onActivityResult can file
                    // the result under it. The id must therefore fit the lower 16 bits that
                    // AppCompatActivity accepts for request codes.
                    startActivityForResult(intent, documentDO.id);
                }
            });

            hashViews.put(documentDO.id, textView3);
            // Rows rebuilt after a type switch pick up earlier results. For example, a document
            // already returned with pages shows Edit straight away.
            if (linkedHashMap != null && linkedHashMap.containsKey(documentDO.id)) {
                updateText(documentDO.id);
            }

            docLayout.addView(view);
        }
    }

    /**
     * Labels the row button Edit when the stored document has at least one page, and Upload
     * otherwise. It then re-runs validateDocs(false) even when no button is registered for the id.
     */
    private void updateText(int id) {
        Button button = hashViews.get(id);
        if (button != null) {
            DocumentDO tempDocumentDO = linkedHashMap.get(id);
            if (tempDocumentDO.pages.size() > 0) {
                button.setText(getString(R.string.edit));
            } else {
                button.setText(getString(R.string.upload));
            }
        }
        validateDocs(false);
    }

    /**
     * Both checks look at the untrimmed field text, so surrounding spaces are judged by
     * StringUtils.mobileNumberValidator.
     */
    private boolean validateMobileNo() {
        if (etOwnerMobile.getText().toString().isEmpty()) {
            return false;
        } else if (!StringUtils.mobileNumberValidator(etOwnerMobile.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs on a worker thread. With isClick false it can only turn the Continue button active.
     * With isClick true it saves the owner, the images and any matched driver, then reports the
     * outcome on the UI thread.
     */
    private void validateDocs(final boolean isClick) {
        new Thread(new Runnable() {
            OwnerDO ownerDO = null;
            boolean isValid = true;
            boolean isSuccess;

            @Override
            public void run() {
                if (vecDocuments != null) {
                    // Stops at the first mandatory document with no stored result. For example,
                    // documents with is_mandatory 1, 1, 0 are valid once the first two ids are in
                    // linkedHashMap.
                    for (DocumentDO documentDO : vecDocuments) {
                        if (documentDO.is_mandatory == 1 && !linkedHashMap.containsKey(documentDO.id)) {
                            isValid = false;
                            break;
                        }
                    }
                } else {
                    // No list loaded, for example before a type is chosen, counts as missing
                    // documents.
                    isValid = false;
                }

                if (isValid) {
                    if (isClick) {
                        ownerDO = new OwnerDO();
                        ownerDO.id = OwnerId;
                        // The name is capitalized through WordUtils and the mobile is turned into
                        // a long by StringUtils.getLong before saving.
                        ownerDO.owner_name = WordUtils.capitalize(etOwnerName.getText().toString());
                        ownerDO.mobileno = StringUtils.getLong(etOwnerMobile.getText().toString());
                        if (isOwner) {
                            ownerDO.isFleetOwner = "0";
                        } else {
                            ownerDO.isFleetOwner = "1";
                        }
                        // Each save builds a new OwnerDO with status 0.
                        ownerDO.status = 0;

                        ArrayList<OwnerDO> ownerDOArrayList = new ArrayList<>();
                        ownerDOArrayList.add(ownerDO);

                        ArrayList<ImageDO> imageDOArrayList = new ArrayList<>();
                        ImageDO imageDO;
                        // Page numbers restart at 1 for each document and follow the key order of
                        // its pages map. For example, pages keyed 3 and 7 are saved as pageNo 1
                        // and 2. Each image is tied to the owner through module_id.
                        for (Integer integer : linkedHashMap.keySet()) {
                            DocumentDO documentDO = linkedHashMap.get(integer);
                            int pageNo = 1;
                            for (Integer page : documentDO.pages.keySet()) {
                                imageDO = documentDO.pages.get(page);
                                imageDO.pageNo = pageNo;
                                imageDO.module_id = ownerDO.id;
                                imageDOArrayList.add(imageDO);
                                pageNo++;
                            }
                        }

                        // Images are inserted only after the owner insert succeeds, so isSuccess
                        // ends up as the result of the last insert tried.
                        isSuccess = new OwnerDA().insertOwner(ownerDOArrayList);
                        if (isSuccess) {
                            isSuccess = new ImageDA().insertImages(imageDOArrayList);
                        }

                        //updating default driver as primary driver for owner
                        if (found) {
                            // The driver update does not change isSuccess. Any exception is only
                            // logged, and the save still reports success if the owner and images
                            // were stored.
                            try {
                                ArrayList<DriverDO> arrList = new ArrayList<>();
                                driverDO.driver_cum_owner = 1;
                                // assignCars is rebuilt from the driver's cars string before the
                                // row is inserted again.
                                driverDO.assignCars = StringUtils.stringToCarsJsonArray(driverDO.cars);
                                arrList.add(driverDO);
                                if (new DriverDA().insertDriver(arrList)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rlAlert.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The active style is set only here. Greying is left to the text watchers
                        // when a field becomes empty or too short.
                        if (!TextUtils.isEmpty(etOwnerName.getText().toString()) && !TextUtils.isEmpty(etOwnerMobile.getText().toString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnContinue.setBackgroundResource(R.drawable.round_bkg_button);
                                }
                            });
                        }
                    }
                }

                // Toasts appear only on the click path. Success stores the saved flag and the
                // mobile in SharedPrefUtils, returns RESULT_OK and closes the screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClick) {
                            if (isValid) {
                                if (isSuccess) {
                                    ShowToastUtility.Toastshow(getApplicationContext(), "Owner data saved successfully", Toast.LENGTH_LONG);
                                    SharedPrefUtils.setValue("DOB", "dobOwnerSaved", "true", SharedPrefUtils.DATA_TYPE_BOOL);
                                    SharedPrefUtils.setValue("DOB", "dobOwnerMobile", etOwnerMobile.getText().toString(), SharedPrefUtils.DATA_TYPE_STRING);
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                                }
                            } else {
                                ShowToastUtility.Toastshow(getApplicationContext(), "Please add all mandatory documents", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * The start callback is not used. The loader is shown by checkOwnerMobile itself.
     */
    @Override
    public void onTaskStarted(ServiceMethods methodName) {

    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods methodName) {
        // Only the validate call is handled. A CheckCabResponseDO with isexist other than 0, for
        // example 1, clears the mobile field and opens the owner dialog.
        switch (methodName) {
            case WS_POST_VALIDATE:
                hideNewLoader();
                if (responseDO.data != null && responseDO.data instanceof CheckCabResponseDO) {
                    CheckCabResponseDO checkCabResponseDO = (CheckCabResponseDO) responseDO.data;

                    if (checkCabResponseDO.isexist != 0) {
                        etOwnerMobile.setText("");
                        showOwnerAlert();
                    }
                }
                break;
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored reference, so hideNewLoader dismisses
     * only the most recent one.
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
     * Back first closes the mobile overlay if it is showing. Otherwise it asks for confirmation
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        if (rlAlert.getVisibility() == View.VISIBLE) {
            rlAlert.setVisibility(View.GONE);
        } else {
            showCancelAlert(getString(R.string.backAlertMessage), "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Handles only request code 4646. When no rationale should be shown, the call is
            // placed if the permission is now granted, and otherwise CallUtils' permission dialog
            // is shown. An empty permissions array throws and is caught.
            if (requestCode == 4646) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(OwnerDetailsActivity.this, permissions[0])) {
                    // user has checked Never ask again checkbox
                    if (ActivityCompat.checkSelfPermission(OwnerDetailsActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        CallUtils.initiateCall(OwnerDetailsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
                    } else {
                        CallUtils.showForcefullPermissionDialog(OwnerDetailsActivity.this);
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
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A success stores the returned "docs" document under its
        // request code, replacing any earlier one, then relabels its button and re-runs the check.
        if (resultCode == Activity.RESULT_OK) {
            linkedHashMap.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
            updateText(requestCode);
        }
    }


    /**
     * Inflates dialog_dob in its default section. Each of its three buttons only closes the
     * dialog.
     */
    public void showOwnerAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_dob, null);
        dialogBuilder.setView(layout);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The window background is set after show() so the dialog layout's own rounded background
        // shows through.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView ivCancel = (ImageView) layout.findViewById(R.id.ivCancel);
        Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
        Button yes_btn = (Button) layout.findViewById(R.id.yes_btn);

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
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }


    /**
     * Reuses dialog_dob but switches to the rlCancel section. Yes closes the dialog and finishes
     * the activity, No only closes it. An empty message hides the message view, as happens for the
     * back confirmation.
     */
    public void showCancelAlert(String alertHeaderString, String alertMsg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_dob, null);
        dialogBuilder.setView(layout);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout rlCommon = (RelativeLayout) layout.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = (RelativeLayout) layout.findViewById(R.id.rlCancel);
        TextView tvHeader = (TextView) layout.findViewById(R.id.tvHeader);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tvMessage);
        Button btnYes = (Button) layout.findViewById(R.id.btnYes);
        Button btnNo = (Button) layout.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(alertHeaderString);
        if (!TextUtils.isEmpty(alertMsg)) {
            tvMessage.setText(alertMsg);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                OwnerDetailsActivity.this.finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }
}
