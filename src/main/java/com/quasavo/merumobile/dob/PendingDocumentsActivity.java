/*
 * Lists the documents an owner (type 1), or the owner's vehicles and drivers (type 2, two tabs),
 * still need, and lets the user capture pages for each row through DocumentsActivity before saving
 * and uploading them. Rows are built from the serialized OwnerDO, CarDO and DriverDO passed in the
 * "bundle" extra. Each row's button starts DocumentsActivity with a request code, and
 * onActivityResult stores the returned DocumentDO under that code in the map chosen by type and
 * selectedTab. On submit, a validate method checks mandatory rows on a worker thread and saves
 * rows and page images through the DA classes; a further thread then uploads each image file and
 * posts the details through CommonBL. A successful post, or confirming the alert, clears the local
 * database and the image folder and leaves the screen.
 */
package com.quasavo.merumobile.dob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.tabs.TabLayout;
import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.database.BaseDA;
import com.quasavo.merumobile.dob.database.CarDA;
import com.quasavo.merumobile.dob.database.DriverDA;
import com.quasavo.merumobile.dob.database.ImageDA;
import com.quasavo.merumobile.dob.database.OwnerDA;
import com.quasavo.merumobile.dob.dataobjects.CarDO;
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
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PendingDocumentsActivity extends AppCompatActivity  {
    private ImageView ivBack, ivCallCC;
    private TabLayout tabLayout;
    private LinearLayout pager;
    private LinearLayout documents_layout;
    private Button btnSubmit;

    private OwnerDO ownerDO;
    private CarDO vehicleDO;
    private DriverDO driverDO;
    /**
     * Decides which sections are shown and validated: 1 builds a single owner tab, 2 builds
     * vehicle and driver tabs, and 0 (no "type" extra) makes loadData show a toast and finish the
     * activity.
     */
    private int type = 0;
    /**
     * Position of the active tab when type is 2. Vehicle and driver rows use the same request-code
     * numbers, so onActivityResult and updateText rely on this value to pick the vehicle map or
     * the driver map.
     */
    private int selectedTab = 0;
    /**
     * DocumentDOs returned by DocumentsActivity for owner rows, keyed by request code, which for
     * owner rows is the document id. The validate step treats a present key as a supplied
     * document, and insertion order sets the order in which pages are saved.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapOwner = new LinkedHashMap<>();
    /**
     * Vehicle captures keyed by (car position + 1) * 10 + document position, the same formula
     * addVehicleDocuments and validateVehicleDocs compute.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapVehicle = new LinkedHashMap<>();
    /**
     * Driver captures keyed by the same position formula, applied to drivers and their documents.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapDriver = new LinkedHashMap<>();
    /**
     * Row buttons keyed like the data maps, so updateText can relabel the button for a returned
     * request code. Entries are overwritten each time the rows are rebuilt.
     */
    private LinkedHashMap<Integer, Button> hashViewsOwner = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Button> hashViewsVehicle = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Button> hashViewsDriver = new LinkedHashMap<>();
    /**
     * The loader currently on screen. showNewLoader replaces this reference on each call, and
     * hideNewLoader dismisses only the latest one and only while it is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Copied from the "from" extra and passed on to DocumentStatusActivity when the alert's
     * confirm button is tapped; it stays empty when the extra is absent.
     */
    private String from1 = "";
    private ScrollView scrollView;
    private LinearLayout llButton;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_docs);
        ivBack = findViewById(R.id.ivBack);
        ivCallCC = findViewById(R.id.ivCallCC);
        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        documents_layout = findViewById(R.id.documents_layout);
        scrollView = findViewById(R.id.scroll_view);
        llButton = findViewById(R.id.llButton);
        message = findViewById(R.id.message);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Routes the back icon through onBackPressed, so the icon and the system back key show the
        // same confirmation alert.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the customer care number held in CallUtils from this screen.
                CallUtils.initiateCall(PendingDocumentsActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });

        // Selected and unselected tabs get the same black text colour. The transparent background
        // lets the layout behind the tabs show through.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#000000"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Selecting a tab records its position and rebuilds the rows. This listener is the only
        // place that switches the list between vehicles and drivers after onCreate.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Without the "bundle" extra there is no data to list, so the else branch shows a toast
        // and closes the screen. Any of the three objects may still be null inside the bundle; the
        // update methods check for that before building rows.
        if (getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getExtras().getBundle("bundle");
            ownerDO = (OwnerDO) bundle.getSerializable("ownerDO");
            vehicleDO = (CarDO) bundle.getSerializable("vehicleDO");
            driverDO = (DriverDO) bundle.getSerializable("driverDO");

            // The type comes from the same extras. If the key is missing, type stays 0 and
            // loadData closes the screen.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("type")) {
                    type = getIntent().getExtras().getInt("type");
                }
            }

            // Type 1 gets one owner tab. Type 2 gets vehicle and driver tabs and starts on
            // vehicles when any car is listed. If no cars are listed but drivers are, selectedTab
            // becomes 1; for example, an empty car list with two drivers sets it to 1.
            if (type == 1) {
                selectedTab = 0;
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.owner)));
            } else if (type == 2) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.vehicle)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.driver)));

                if (vehicleDO != null && vehicleDO.arrVehicleDOs.size() > 0) {
                    selectedTab = 0;
                } else if (driverDO != null && driverDO.arrDriverDOs.size() > 0) {
                    selectedTab = 1;
                }
            }

            if (getIntent().hasExtra("from")) {
                from1 = getIntent().getStringExtra("from");
            }

            // Builds the rows for the tab chosen above.
            loadData();
        } else {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
            finish();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps for one second so a double tap does not start two
                // validate-and-upload threads. The delayed runnable makes the button clickable
                // again.
                btnSubmit.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSubmit.setClickable(true);
                    }
                }, 1000);

                // Only the visible section is submitted. With type 2, the vehicle tab submits
                // vehicle documents and the driver tab submits driver documents, never both
                // together.
                if (type == 1) {
                    validateOwnerDocs(true);
                } else if (type == 2) {
                    if (selectedTab == 0) {
                        validateVehicleDocs(true);
                    } else if (selectedTab == 1) {
                        validateDriverDocs(true);
                    }
                }
            }
        });
    }

    /**
     * Central dispatch from type and selectedTab to the tab builders. onCreate calls it, and so
     * does every tab selection.
     */
    public void loadData() {
        if (type == 0) {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_SHORT);
            finish();
        } else if (type == 1) {
            updateOwnerTab();
        } else if (type == 2) {
            if (selectedTab == 0) {
                updateVehicleTab();
            } else if (selectedTab == 1) {
                updateDriverTab();
            }
        }
    }


    /**
     * Shows the list when the owner has pending documents; otherwise it hides the list and shows
     * the empty message. ownerDO is null-checked before its list is read.
     */
    private void updateOwnerTab() {
        if (ownerDO != null && ownerDO.arrOwnerDocs.size() > 0) {
            documents_layout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            addOwnerDocuments();
        } else {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility switch for vehicles. addVehicleDocuments may still fall back to the empty
     * message when every car has no documents.
     */
    private void updateVehicleTab() {
        if (vehicleDO != null && vehicleDO.arrVehicleDOs.size() > 0) {
            documents_layout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            addVehicleDocuments();
        } else {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same visibility switch for drivers, with the same fallback inside addDriverDocuments.
     */
    private void updateDriverTab() {
        if (driverDO != null && driverDO.arrDriverDOs.size() > 0) {
            documents_layout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            addDriverDocuments();
        } else {
            scrollView.setVisibility(View.GONE);
            documents_layout.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every owner row from scratch, so repeated calls from tab selection do not stack
     * duplicates. Only the first row shows the owner name header. Each DocumentDO gets its display
     * and selection fields from doc_name and documenttype_entityguid before DocumentsActivity
     * receives it.
     */
    public void addOwnerDocuments() {
        documents_layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixel values, so the row spacing is not scaled for screen density.
        layoutParams.setMargins(15, 10, 15, 10);

        for (int i = 0; i < ownerDO.arrOwnerDocs.size(); i++) {

            final DocumentDO documentDO = ownerDO.arrOwnerDocs.get(i);

            View owner_layout = getLayoutInflater().inflate(R.layout.pending_document_layout, null);
            LinearLayout llTop = owner_layout.findViewById(R.id.llTop);
            TextView tvLabel = owner_layout.findViewById(R.id.tvLabel);
            TextView tvLabelText = owner_layout.findViewById(R.id.tvLabelText);
            TextView tvDoc = owner_layout.findViewById(R.id.tvDoc);
            CardView cardView = owner_layout.findViewById(R.id.cardView);
            Button btnAddDoc = owner_layout.findViewById(R.id.add_doc);

            owner_layout.setLayoutParams(layoutParams);

            // The header block is shown once per owner, above the first document row only.
            if (i == 0) {
                llTop.setVisibility(View.VISIBLE);
                tvLabel.setText(this.getString(R.string.owner_name));
                tvLabelText.setText(ownerDO.owner_name);
            } else {
                llTop.setVisibility(View.GONE);
            }

            tvDoc.setText(documentDO.doc_name);
            documentDO.displayName = documentDO.doc_name;
            documentDO.selectedByuser = documentDO.doc_name;
            documentDO.selectedByUserGuid = documentDO.documenttype_entityguid;

            // Before reopening DocumentsActivity, copies any pages already captured for this row
            // into the document being sent, so the user sees and edits the earlier capture instead
            // of starting over. The owner id goes along as "moduleid".
            btnAddDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(PendingDocumentsActivity.this, DocumentsActivity.class);
                    DocumentDO documentDO1 = linkedHashMapOwner.get(documentDO.id);
                    if (documentDO1 != null) {
                        documentDO.pages = documentDO1.pages;
                    }

                    in.putExtra("Document", documentDO);
                    in.putExtra("moduleid", ownerDO.id);
                    // The document id doubles as the request code, which ties the result in
                    // onActivityResult back to this row and to linkedHashMapOwner.
                    startActivityForResult(in, documentDO.id);
                }
            });

            // Registers the button so updateText can find it by request code.
            hashViewsOwner.put(documentDO.id, btnAddDoc);

            // Restores the "edit" or "upload" label for rows already captured, for example after
            // returning from the other tab, because the rebuilt button starts with its layout
            // default text.
            if (linkedHashMapOwner != null && linkedHashMapOwner.containsKey(documentDO.id)) {
                updateText(documentDO.id);
            }

            documents_layout.addView(owner_layout);
        }
    }

    /**
     * Builds one row per document of every listed car, with a header carrying the car number above
     * each car's first document. isVehicle records whether any row was added at all.
     */
    public void addVehicleDocuments() {
        documents_layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(15, 10, 15, 10);

        boolean isVehicle = false;
        for (int i = 0; i < vehicleDO.arrVehicleDOs.size(); i++) {
            final CarDO vehicleDO1 = vehicleDO.arrVehicleDOs.get(i);
            for (int j = 0; j < vehicleDO1.arrVehicleDocs.size(); j++) {

                final DocumentDO documentDO = vehicleDO1.arrVehicleDocs.get(j);
                isVehicle = true;
                View vehicle_layout = getLayoutInflater().inflate(R.layout.pending_document_layout, null);
                LinearLayout llTop = vehicle_layout.findViewById(R.id.llTop);
                TextView tvLabel = (TextView) vehicle_layout.findViewById(R.id.tvLabel);
                TextView tvLabelText = vehicle_layout.findViewById(R.id.tvLabelText);
                TextView tvDoc = vehicle_layout.findViewById(R.id.tvDoc);
                CardView cardView = vehicle_layout.findViewById(R.id.cardView);
                Button btnAddDoc = vehicle_layout.findViewById(R.id.add_doc);

                vehicle_layout.setLayoutParams(layoutParams);

                // j is the document position inside one car, so each car gets its own header on
                // its first document.
                if (j == 0) {
                    llTop.setVisibility(View.VISIBLE);
                    tvLabel.setText(getString(com.sylebex.dis.R.string.label_vehicle_no));
                    tvLabelText.setText(vehicleDO1.car_number);
                    tvLabelText.setTextSize(13);
                } else {
                    llTop.setVisibility(View.GONE);
                }

                tvDoc.setText(documentDO.doc_name);
                documentDO.displayName = documentDO.doc_name;
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.documenttype_entityguid;

                // Position-based request code. For the second car (i = 1) and its third document
                // (j = 2) the code is (1 + 1) * 10 + 2 = 22. validateVehicleDocs recomputes the
                // same number from list positions, so the car and document order must not change
                // between building rows and submitting.
                final int requestCode = (i + 1) * 10 + j;

                // Reuses pages from the earlier capture stored under this request code, then opens
                // DocumentsActivity with this car's id as "moduleid".
                btnAddDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(PendingDocumentsActivity.this, DocumentsActivity.class);
                        DocumentDO documentDO1 = linkedHashMapVehicle.get(requestCode);
                        if (documentDO1 != null) {
                            documentDO.pages = documentDO1.pages;
                        }
                        in.putExtra("Document", documentDO);
                        in.putExtra("moduleid", vehicleDO1.id);
                        startActivityForResult(in, requestCode);
                    }
                });

                hashViewsVehicle.put(requestCode, btnAddDoc);

                // Relabels the button when this row already has a capture, so rebuilt rows keep
                // their state.
                if (linkedHashMapVehicle != null && linkedHashMapVehicle.containsKey(requestCode)) {
                    updateText(requestCode);
                }

                documents_layout.addView(vehicle_layout);
            }
        }

        // Cars can be listed with no documents. In that case no row was added, and the empty
        // message replaces the list that updateVehicleTab made visible.
        if (!isVehicle) {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Driver counterpart of addVehicleDocuments: one row per document per driver, with the driver
     * name header above each driver's first document.
     */
    public void addDriverDocuments() {
        documents_layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(15, 10, 15, 10);

        boolean isDriver = false;
        for (int i = 0; i < driverDO.arrDriverDOs.size(); i++) {
            final DriverDO driverDO1 = driverDO.arrDriverDOs.get(i);
            for (int j = 0; j < driverDO1.arrDriverDocs.size(); j++) {

                final DocumentDO documentDO = driverDO1.arrDriverDocs.get(j);
                isDriver = true;
                View driver_layout = getLayoutInflater().inflate(R.layout.pending_document_layout, null);
                LinearLayout llTop = driver_layout.findViewById(R.id.llTop);
                TextView tvLabel = (TextView) driver_layout.findViewById(R.id.tvLabel);
                TextView tvLabelText = driver_layout.findViewById(R.id.tvLabelText);
                TextView tvDoc = driver_layout.findViewById(R.id.tvDoc);
                CardView cardView = driver_layout.findViewById(R.id.cardView);
                Button btnAddDoc = driver_layout.findViewById(R.id.add_doc);

                driver_layout.setLayoutParams(layoutParams);

                if (j == 0) {
                    llTop.setVisibility(View.VISIBLE);
                    tvLabel.setText(getString(R.string.label_driver_name));
                    tvLabelText.setText(driverDO1.driver_name);
                    tvLabelText.setTextSize(13);
                } else {
                    llTop.setVisibility(View.GONE);
                }

                tvDoc.setText(documentDO.doc_name);
                documentDO.displayName = documentDO.doc_name;
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.documenttype_entityguid;

                // Same formula as vehicles: the first driver's second document gets (0 + 1) * 10 +
                // 1 = 11. Vehicle rows can hold the same number, and the two stay apart only
                // because they live in separate maps chosen by selectedTab.
                final int requestCode = (i + 1) * 10 + j;

                // Carries previously captured pages into the document and passes this driver's id
                // as "moduleid".
                btnAddDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(PendingDocumentsActivity.this, DocumentsActivity.class);
                        DocumentDO documentDO1 = linkedHashMapDriver.get(requestCode);
                        if (documentDO1 != null) {
                            documentDO.pages = documentDO1.pages;
                        }
                        in.putExtra("Document", documentDO);
                        in.putExtra("moduleid", driverDO1.id);
                        startActivityForResult(in, requestCode);
                    }
                });

                hashViewsDriver.put(requestCode, btnAddDoc);

                if (linkedHashMapDriver != null && linkedHashMapDriver.containsKey(requestCode)) {
                    updateText(requestCode);
                }

                documents_layout.addView(driver_layout);
            }
        }

        // No driver had any document, so the empty message is shown instead of a blank list.
        if (!isDriver) {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs validation and database writes off the main thread, then switches to it for the result.
     * The owner section is valid only when every mandatory document id is a key in
     * linkedHashMapOwner; a null document list counts as invalid. The only caller passes isClick
     * true, and false would skip both saving and any feedback.
     */
    private void validateOwnerDocs(boolean isClick) {
        new Thread(new Runnable() {
            // Fields of the runnable rather than locals. The worker thread writes them and the
            // nested UI runnable reads them.
            boolean isValid = true, isSuccess;

            @Override
            public void run() {
                if (ownerDO.arrOwnerDocs != null) {
                    for (DocumentDO documentDO : ownerDO.arrOwnerDocs) {
                        if (documentDO.is_mandatory == 1) {
                            if (!linkedHashMapOwner.containsKey(documentDO.id)) {
                                isValid = false;
                                break;
                            }
                        }
                    }
                } else {
                    isValid = false;
                }

                // Flattens every captured page into one list, numbering pages from 1 within each
                // document in map order. A document with pages p1 and p2 followed by one with p3
                // gives pageNo 1, 2, then 1 again. Each image is tagged with the owner id.
                if (isValid && isClick) {
                    ArrayList<ImageDO> imageDOs = new ArrayList<>();
                    for (Integer docGuid : linkedHashMapOwner.keySet()) {
                        DocumentDO documentDO = linkedHashMapOwner.get(docGuid);
                        int count = 1;
                        for (Integer docPageGuid : documentDO.pages.keySet()) {
                            ImageDO imageDO = documentDO.pages.get(docPageGuid);
                            imageDO.pageNo = count;
                            imageDO.module_id = ownerDO.id;
                            imageDOs.add(imageDO);
                            count++;
                        }
                    }
                    ArrayList<OwnerDO> ownerDOs = new ArrayList<>();
                    ownerDOs.add(ownerDO);
                    // The owner row is saved first, and images are inserted only when that
                    // succeeds. isSuccess then holds the image insert's result.
                    isSuccess = new OwnerDA().insertOwner(ownerDOs);
                    if (isSuccess) {
                        isSuccess = new ImageDA().insertImages(imageDOs);
                    }
                }

                // Success shows the loader and starts one more thread for the network work.
                // Invalid input shows the mandatory-documents toast. A failed save shows the
                // generic retry toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClick) {
                            if (isValid) {
                                if (isSuccess) {
                                    showNewLoader("Uploading owner documents");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uploads from the owner rows read back from the
                                            // database, not from ownerDO, so every stored owner is
                                            // posted in turn.
                                            ArrayList<OwnerDO> arrOwners = new OwnerDA().getOwner();
                                            if (arrOwners != null && arrOwners.size() > 0) {
                                                for (OwnerDO obj : arrOwners) {
                                                    postOwnerImages(obj);
                                                }
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideNewLoader();
                                                        ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                } else {
                                    hideNewLoader();
                                    ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                                }
                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(getApplicationContext(), "Please add all mandatory documents", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Vehicle counterpart of validateOwnerDocs. A mandatory document counts as supplied when the
     * position key built in addVehicleDocuments exists in linkedHashMapVehicle. The first missing
     * one sets errorMsg and ends both loops.
     */
    private void validateVehicleDocs(boolean isClick) {
        final ArrayList<CarDO> arrCars = vehicleDO.arrVehicleDOs;
        new Thread(new Runnable() {
            String errorMsg = "";
            ArrayList<ImageDO> imageDOs = new ArrayList<>();
            boolean isSuccess;

            @Override
            public void run() {
                for (CarDO carDO : arrCars) {
                    LinkedHashMap<Integer, DocumentDO> linkedHashMap = linkedHashMapVehicle;
                    ArrayList<DocumentDO> arrDocumentDOS = carDO.arrVehicleDocs;
                    if (arrDocumentDOS != null) {
                        for (DocumentDO documentDO : arrDocumentDOS) {
                            if (documentDO.is_mandatory == 1) {
                                // Rebuilds the row key from list positions. For the first car and
                                // its document at position 3 the key is (0 + 1) * 10 + 3 = 13,
                                // matching the request code its row used.
                                if (linkedHashMap == null || !linkedHashMap.containsKey((arrCars.indexOf(carDO) + 1) * 10 + arrDocumentDOS.indexOf(documentDO))) {
                                    errorMsg = "Please add car mandatory documents";
                                    break;
                                }
                            }
                        }
                    }

                    // While no error has been found, the captured pages are numbered from 1 per
                    // document and collected for the database insert.
                    if (TextUtils.isEmpty(errorMsg)) {
                        if (linkedHashMap != null) {
                            for (Integer docGuid : linkedHashMap.keySet()) {
                                DocumentDO documentDO = linkedHashMap.get(docGuid);
                                int count = 1;
                                for (Integer docPageGuid : documentDO.pages.keySet()) {
                                    ImageDO imageDO = documentDO.pages.get(docPageGuid);
                                    imageDO.pageNo = count;
                                    imageDOs.add(documentDO.pages.get(docPageGuid));
                                    count++;
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(errorMsg)) {
                        break;
                    }
                }

                // Saves the owner and the vehicles. The images are inserted only when
                // insertVehicles reports success; otherwise errorMsg is set.
                if (TextUtils.isEmpty(errorMsg)) {
                    ArrayList<OwnerDO> ownerDOs = new ArrayList<>();
                    ownerDOs.add(ownerDO);
                    isSuccess = new OwnerDA().insertOwner(ownerDOs);
                    isSuccess = new CarDA().insertVehicles(arrCars);
                    if (isSuccess) {
                        new ImageDA().insertImages(imageDOs);
                    } else {
                        errorMsg = "Something went wrong please try again";
                    }
                }

                // Only isSuccess decides the outcome here. A missing mandatory document leaves it
                // false, so this path shows the generic retry toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClick) {
                            if (isSuccess) {
                                showNewLoader("Uploading vehicle documents");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads stored owners back and uploads each one's vehicle
                                        // images and details on this background thread.
                                        ArrayList<OwnerDO> arrOwners = new OwnerDA().getOwner();
                                        if (arrOwners != null && arrOwners.size() > 0) {
                                            for (OwnerDO obj : arrOwners) {
                                                postCarImages(obj);
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideNewLoader();
                                                    ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Driver counterpart of validateVehicleDocs. It uses position keys into linkedHashMapDriver
     * and writes to the database only when isClick is true.
     */
    private void validateDriverDocs(boolean isClick) {
        final ArrayList<DriverDO> arrDriver = driverDO.arrDriverDOs;

        new Thread(new Runnable() {
            String errorMsg = "";
            ArrayList<ImageDO> imageDOs = new ArrayList<>();
            boolean isSuccess;

            @Override
            public void run() {
                for (DriverDO driverDO : arrDriver) {
                    LinkedHashMap<Integer, DocumentDO> linkedHashMap = linkedHashMapDriver;
                    ArrayList<DocumentDO> arrDocumentDOS = driverDO.arrDriverDocs;
                    if (arrDocumentDOS != null) {
                        for (DocumentDO documentDO : arrDocumentDOS) {
                            if (documentDO.is_mandatory == 1) {
                                // Same key formula as the driver rows: the second driver's first
                                // document checks key (1 + 1) * 10 + 0 = 20.
                                if (linkedHashMap == null || !linkedHashMap.containsKey((arrDriver.indexOf(driverDO) + 1) * 10 + arrDocumentDOS.indexOf(documentDO))) {
                                    errorMsg = "Please add driver mandatory documents";
                                    break;
                                }
                            }
                        }
                    }

                    if (TextUtils.isEmpty(errorMsg)) {
                        if (linkedHashMap != null) {
                            for (Integer docGuid : linkedHashMap.keySet()) {
                                DocumentDO documentDO = linkedHashMap.get(docGuid);
                                int count = 1;
                                for (Integer docPageGuid : documentDO.pages.keySet()) {
                                    ImageDO imageDO = documentDO.pages.get(docPageGuid);
                                    imageDO.pageNo = count;
                                    imageDOs.add(documentDO.pages.get(docPageGuid));
                                    count++;
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(errorMsg)) {
                        break;
                    }
                }

                // The owner row is saved again alongside the drivers. The images are inserted only
                // when insertDriver reports success.
                if (TextUtils.isEmpty(errorMsg)) {
                    if (isClick) {
                        ArrayList<OwnerDO> ownerDOs = new ArrayList<>();
                        ownerDOs.add(ownerDO);
                        isSuccess = new OwnerDA().insertOwner(ownerDOs);
                        isSuccess = new DriverDA().insertDriver(arrDriver);
                        if (isSuccess) {
                            new ImageDA().insertImages(imageDOs);
                        } else {
                            errorMsg = "Something went wrong please try again";
                        }
                    }
                }

                // Shows the loader and starts the driver upload thread on success; any failure,
                // including a missing mandatory document, shows the generic toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClick) {
                            if (isSuccess) {
                                showNewLoader("Uploading driver documents");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<OwnerDO> arrOwners = new OwnerDA().getOwner();
                                        if (arrOwners != null && arrOwners.size() > 0) {
                                            for (OwnerDO obj : arrOwners) {
                                                postDriverImages(obj);
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideNewLoader();
                                                    ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * First upload stage for an owner, run on a background thread. It takes the owner's images
     * from the flag-0 query, sends each file through upload, and records the server filename
     * through updateStatus when the JSON reply has status 1. After the loop it always moves on to
     * postOwner, which decides whether every image went through.
     */
    private void postOwnerImages(OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                obj.postCount++;
                // The id is wrapped in single quotes, the same format as the comma-joined id lists
                // the vehicle and driver stages pass to getImages.
                ArrayList<ImageDO> imageDOs = new ImageDA().getImages("'" + obj.id + "'", 0);
                if (imageDOs != null && imageDOs.size() > 0) {
                    for (ImageDO imageDO : imageDOs) {
                        String response = upload(imageDO);
                        LogUtils.debug("response", "" + response);
                        // An empty reply means upload failed. The image keeps its stored state,
                        // and a parse error is caught per image so the remaining files are still
                        // sent.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("status") == 1) {
                                    imageDO.server_path = jsonObject.optString("filename");
                                    new ImageDA().updateStatus(imageDO);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    postOwner(obj);
                } else {
                    postOwner(obj);
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage for an owner whose status is 0. If the flag-0 image query still returns
     * anything, the uploads are treated as unfinished and showUploadFailure runs. Otherwise the
     * flag-1 images are posted with the owner details.
     */
    private void postOwner(final OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                obj.postCount++;
                if (obj.status == 0) {
                    final ArrayList<ImageDO> arrImages = new ImageDA().getImages("'" + obj.id + "'", 0);
                    if (arrImages == null || arrImages.size() == 0) {
                        ArrayList<ImageDO> imageDOs = new ImageDA().getImages("'" + obj.id + "'", 1);
                        // A null result is replaced with an empty list, so postOwnerDetails always
                        // receives a list.
                        if (imageDOs == null) {
                            imageDOs = new ArrayList<>();
                        }
                        new CommonBL().postOwnerDetails(null, obj, imageDOs, 1, new TaskStatus() {
                            @Override
                            public void onTaskStarted(ServiceMethods serviceMethod) {
                            }

                            @Override
                            public void onTaskCompleted(ResponseDO response, ServiceMethods serviceMethod) {
                                // Only an HTTP 200 response counts as success. It marks the owner
                                // with status 1, then clears the local data and returns RESULT_OK
                                // to the caller.
                                if (response != null && response.responseCode == 200) {
                                    new OwnerDA().updateStatus(obj, 1);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNewLoader();
                                            ShowToastUtility.Toastshow(getApplicationContext(), "Owner Documents uploaded successfully.", Toast.LENGTH_LONG);

                                            // After a successful post the local database and the
                                            // captured image folder are wiped, so nothing is
                                            // uploaded twice. Android 11 (API R) and later keep
                                            // the folder under the public Documents directory;
                                            // earlier versions keep it at the root of external
                                            // storage.
                                            new BaseDA().openDB();
                                            new BaseDA().clearDB(false);
                                            new BaseDA().closeDB();
                                            File imageFiles;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                imageFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "CarQC");
                                            } else {
                                                imageFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
                                            }
                                            deleteDirectory(imageFiles);
                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNewLoader();
                                            // A failed post shows the alert with type "owner".
                                            // showCancelAlert clears the local data as soon as
                                            // that alert opens.
                                            showCancelAlert("Oops! Something went wrong. Please try again!", "", "owner", obj, false);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        showUploadFailure();
                    }
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First upload stage for vehicles. It gathers the owner's vehicles from getVehicles with -1,
     * builds a quoted id list for the image query, and uploads each flag-0 image. Every branch
     * ends in postCar, which checks whether any image remains unsent.
     */
    private void postCarImages(OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                obj.postCount++;
                ArrayList<CarDO> arrCars = new CarDA().getVehicles(obj.id, -1);
                if (arrCars != null && arrCars.size() > 0) {
                    String carGuids = "";
                    for (CarDO carDO : arrCars) {
                        // Builds the list by prefixing each id with a comma. With ids X and Y this
                        // gives ",'X','Y'", and the substring below drops the leading comma to
                        // leave "'X','Y'".
                        carGuids = carGuids + "," + "'" + carDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(carGuids)) {
                        carGuids = carGuids.substring(1, carGuids.length());
                        final ArrayList<ImageDO> arrImages = new ImageDA().getImages(carGuids, 0);
                        if (arrImages != null && arrImages.size() > 0) {
                            for (ImageDO imageDO : arrImages) {
                                String response = upload(imageDO);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Status 1 in the reply stores the returned filename on
                                        // the image and updates its stored status.
                                        if (jsonObject.optInt("status") == 1) {
                                            imageDO.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(imageDO);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            postCar(obj);
                        } else {
                            postCar(obj);
                        }
                    } else {
                        postCar(obj);
                    }
                } else {
                    postCar(obj);
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage for vehicles, using getVehicles with 0. It posts only when the flag-0 image
     * query comes back empty, after attaching each flag-1 image to its car in carImage.
     */
    private void postCar(final OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                obj.postCount++;
                final ArrayList<CarDO> arrCars = new CarDA().getVehicles(obj.id, 0);
                if (arrCars != null && arrCars.size() > 0) {
                    String carGuids = "";
                    for (CarDO carDO : arrCars) {
                        carGuids = carGuids + "," + "'" + carDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(carGuids)) {
                        carGuids = carGuids.substring(1, carGuids.length());
                        ArrayList<ImageDO> arrImages = new ImageDA().getImages(carGuids, 0);
                        if (arrImages == null || arrImages.size() == 0) {
                            ArrayList<ImageDO> imageDOs = new ImageDA().getImages(carGuids, 1);
                            if (imageDOs != null && imageDOs.size() > 0) {
                                for (CarDO carDO : arrCars) {
                                    for (ImageDO imageDO : imageDOs) {
                                        // Images are matched to cars by module_id, ignoring case,
                                        // so an image tagged "ab12" is attached to a car whose id
                                        // is "AB12".
                                        if (carDO.id.equalsIgnoreCase(imageDO.module_id)) {
                                            carDO.carImage.add(imageDO);
                                        }
                                    }
                                }
                            }
                            new CommonBL().postCarDetails(null, arrCars, 1, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods serviceMethod) {
                                }

                                @Override
                                public void onTaskCompleted(ResponseDO response, ServiceMethods serviceMethod) {
                                    // HTTP 200 marks the vehicles through updateStatus, then
                                    // clears the database and image folder and finishes with
                                    // RESULT_OK.
                                    if (response != null && response.responseCode == 200) {
                                        new CarDA().updateStatus(obj);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideNewLoader();
                                                ShowToastUtility.Toastshow(getApplicationContext(), "Vehicle Documents uploaded successfully.", Toast.LENGTH_LONG);
                                                new BaseDA().openDB();
                                                new BaseDA().clearDB(false);
                                                new BaseDA().closeDB();
                                                File imageFiles;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                    imageFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "CarQC");
                                                } else {
                                                    imageFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
                                                }
                                                deleteDirectory(imageFiles);
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideNewLoader();
                                                showCancelAlert("Oops! Something went wrong. Please try again!", "", "vehicle", obj, false);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Some images are still in the flag-0 state, so nothing is posted and
                            // the generic failure toast is shown on the UI thread.
                            showUploadFailure();
                        }
                    }
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First upload stage for drivers, mirroring postCarImages. It gathers the owner's drivers from
     * getDriver with -1 and uploads their flag-0 images one by one before calling postDriver.
     */
    private void postDriverImages(OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(MDTApplication.mContext)) {
                obj.postCount++;
                ArrayList<DriverDO> arrDrivers = new DriverDA().getDriver(obj.id, -1);
                if (arrDrivers != null && arrDrivers.size() > 0) {
                    String driverGuids = "";
                    for (DriverDO driverDO : arrDrivers) {
                        driverGuids = driverGuids + "," + "'" + driverDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(driverGuids)) {
                        // Drops the leading comma, so one driver id D gives "'D'".
                        driverGuids = driverGuids.substring(1, driverGuids.length());
                        final ArrayList<ImageDO> arrImages = new ImageDA().getImages(driverGuids, 0);
                        if (arrImages != null && arrImages.size() > 0) {
                            for (ImageDO imageDO : arrImages) {
                                String response = upload(imageDO);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.optInt("status") == 1) {
                                            imageDO.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(imageDO);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            postDriver(obj);
                        } else {
                            postDriver(obj);
                        }
                    }
                } else {
                    postDriver(obj);
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage for drivers, using getDriver with 0. Once no flag-0 image remains, it attaches
     * each flag-1 image to the driver whose id matches module_id, ignoring case, and posts all the
     * drivers together.
     */
    private void postDriver(final OwnerDO obj) {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                obj.postCount++;
                final ArrayList<DriverDO> arrDriver = new DriverDA().getDriver(obj.id, 0);
                if (arrDriver != null && arrDriver.size() > 0) {
                    String driverGuids = "";
                    for (DriverDO driverDO : arrDriver) {
                        driverGuids = driverGuids + "," + "'" + driverDO.id + "'";
                    }
                    if (!TextUtils.isEmpty(driverGuids)) {
                        driverGuids = driverGuids.substring(1, driverGuids.length());
                        ArrayList<ImageDO> arrImages = new ImageDA().getImages(driverGuids, 0);
                        if (arrImages == null || arrImages.size() == 0) {
                            ArrayList<ImageDO> imageDOs = new ImageDA().getImages(driverGuids, 1);
                            if (imageDOs != null && imageDOs.size() > 0) {
                                for (DriverDO driverDO : arrDriver) {
                                    for (ImageDO imageDO : imageDOs) {
                                        if (driverDO.id.equalsIgnoreCase(imageDO.module_id)) {
                                            driverDO.driverImages.add(imageDO);
                                        }
                                    }
                                }
                            }
                            new CommonBL().postDriverDetails(null, arrDriver, 1, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods serviceMethod) {
                                }

                                @Override
                                public void onTaskCompleted(ResponseDO response, ServiceMethods serviceMethod) {
                                    // HTTP 200 marks the drivers through updateStatus, shows the
                                    // success toast, wipes the local data and finishes with
                                    // RESULT_OK.
                                    if (response != null && response.responseCode == 200) {
                                        new DriverDA().updateStatus(obj);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideNewLoader();
                                                ShowToastUtility.Toastshow(getApplicationContext(), "Driver Documents uploaded successfully.", Toast.LENGTH_LONG);
                                                new BaseDA().openDB();
                                                new BaseDA().clearDB(false);
                                                new BaseDA().closeDB();
                                                File imageFiles;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                    imageFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "CarQC");
                                                } else {
                                                    imageFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
                                                }
                                                deleteDirectory(imageFiles);
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideNewLoader();
                                                showCancelAlert("Oops! Something went wrong. Please try again!", "", "driver", obj, false);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Some images are still unsent, so the post is skipped and the failure
                            // toast is shown.
                            showUploadFailure();
                        }
                    }
                }
            } else {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), getString(R.string.Unable_to_connect_server_please_try_again), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one image file as a multipart POST to the PostDOBDocuments endpoint, together with the
     * image id in the "docguid" field. It returns the server's reply body, or an empty string when
     * anything throws, such as a missing file or a network error; the callers skip empty replies.
     */
    public String upload(ImageDO imageDO) {
        try {
            File uploadFile = new File(imageDO.imagePath);
            // The authorization header is built from the two native key strings, the HTTP method,
            // and the endpoint URL URL-encoded as UTF-8 and then lower-cased.
            String authStr = StringUtils.getAuthorizationHeader1(checkSumAPIKey(), checkSumSecretKey(), "POST", URLEncoder.encode(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments", "UTF-8").toLowerCase(), checkSumAPIKey());
            MultipartUtility multipart = new MultipartUtility(new URL(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments"),
                    authStr);

            multipart.addFormField("docguid", imageDO.id);
            multipart.addFilePart("filetoupload", uploadFile);

            String response = multipart.finish();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates a new dialog on each call and keeps only the latest in progressDialog. It cannot be
     * cancelled by the user, so only hideNewLoader removes it; call it on the UI thread.
     */
    private void showNewLoader(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the failure handling to the UI thread, so the background upload methods can call it
     * directly.
     */
    private void showUploadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNewLoader();
                ShowToastUtility.Toastshow(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * Handles only RESULT_OK results. The "docs" extra replaces any earlier capture stored under
     * the same request code, in the map picked by type and selectedTab. Cancelled results leave
     * the maps and labels unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (type == 1) {
                linkedHashMapOwner.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
            } else if (type == 2) {
                if (selectedTab == 0) {
                    linkedHashMapVehicle.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
                } else if (selectedTab == 1) {
                    linkedHashMapDriver.put(requestCode, (DocumentDO) data.getSerializableExtra("docs"));
                }
            }

            // Refreshes the label of the row that has just returned.
            updateText(requestCode);
        }
    }


    /**
     * Switches the submit button to the round_bkg_button background, then labels the row's button
     * "edit" when its stored document has pages and "upload" when it has none. Rows not built yet
     * have no button entry and are skipped.
     */
    private void updateText(int requestCode) {
        btnSubmit.setBackgroundResource(R.drawable.round_bkg_button);
        if (type == 1) {
            Button btnAddDoc = hashViewsOwner.get(requestCode);
            if (btnAddDoc != null) {
                // The label follows only the page count. The map entry, and so the document's
                // mandatory check, stays in place even when zero pages came back.
                if (linkedHashMapOwner.get(requestCode).pages.size() > 0) {
                    btnAddDoc.setText(getString(R.string.edit));
                } else {
                    btnAddDoc.setText(getString(R.string.upload));
                }
            }
        } else if (type == 2) {
            if (selectedTab == 0) {
                Button btnAddDoc = hashViewsVehicle.get(requestCode);
                if (btnAddDoc != null) {
                    if (linkedHashMapVehicle.get(requestCode).pages.size() > 0) {
                        btnAddDoc.setText(getString(R.string.edit));
                    } else {
                        btnAddDoc.setText(getString(R.string.upload));
                    }
                }
            } else if (selectedTab == 1) {
                Button btnAddDoc = hashViewsDriver.get(requestCode);
                if (btnAddDoc != null) {
                    if (linkedHashMapDriver.get(requestCode).pages.size() > 0) {
                        btnAddDoc.setText(getString(R.string.edit));
                    } else {
                        btnAddDoc.setText(getString(R.string.upload));
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The back key opens the alert with an empty message, so it shows a single Okay button and
        // can be dismissed with back. Tapping Okay discards every capture and moves to
        // DocumentStatusActivity.
        showCancelAlert(getString(R.string.backAlertMessage), "", "onBackPress", new OwnerDO(), true);

    }


    /**
     * Shows the shared confirmation dialog. isCancel sets whether the back key dismisses it, and
     * mType "owner", "vehicle" or "driver" makes it wipe local data straight away.
     */
    public void showCancelAlert(String header, String message, String mType, OwnerDO obj, boolean isCancel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_dob, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Touching outside never closes the dialog; only its buttons, or the back key when
        // isCancel is true, do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // A transparent window background lets the custom layout draw its own shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(isCancel);

        RelativeLayout rlCommon = (RelativeLayout) dialogView.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = (RelativeLayout) dialogView.findViewById(R.id.rlCancel);
        TextView tvHeader = (TextView) dialogView.findViewById(R.id.tvHeader);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(header);

        // With no message text, the body and the No button are hidden and Yes reads "Okay", making
        // a single-button notice.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else {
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

        // Confirming clears the database and the image folder, opens DocumentStatusActivity with
        // the saved "from" value, and finishes this screen. Captures that were never submitted are
        // lost.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                new BaseDA().openDB();
                new BaseDA().clearDB(false);
                new BaseDA().closeDB();
                File imageFiles;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    imageFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "CarQC");
                } else {
                    imageFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
                }
                deleteDirectory(imageFiles);
                Intent intent = new Intent(PendingDocumentsActivity.this, DocumentStatusActivity.class);
                intent.putExtra("from", from1);
                startActivity(intent);
                finish();
            }
        });

        // For the upload-failure types the cleanup runs as soon as the dialog appears, before the
        // user taps anything.
        if (mType.equalsIgnoreCase("owner") || mType.equalsIgnoreCase("vehicle") || mType.equalsIgnoreCase("driver")) {
            new BaseDA().openDB();
            new BaseDA().clearDB(false);
            new BaseDA().closeDB();
            File imageFiles;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                imageFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + "CarQC");
            } else {
                imageFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + "CarQC");
            }
            deleteDirectory(imageFiles);
        }

    }

    /**
     * Deletes a folder tree depth-first: files first, then subfolders, then the folder itself. For
     * a folder holding a.jpg and sub/b.jpg it removes b.jpg, sub and a.jpg, then the folder.
     * Failures on inner entries are ignored. The return value is the delete result for the top
     * folder, which is false when it did not exist.
     */
    public static boolean deleteDirectory(final File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles gives null when the path cannot be listed, and the method then returns
            // true without deleting anything.
            if (null == files) {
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

        return (directory.delete());
    }


    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String checkSumAPIKey();
    /**
     * Supplies the second key for the authorization header built in upload. Both key methods are
     * served by the library loaded below.
     */
    public native String checkSumSecretKey();

    static {
        // Runs once when the class loads. If the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError, and the key methods above cannot be used.
        System.loadLibrary("native-lib");
    }
}
