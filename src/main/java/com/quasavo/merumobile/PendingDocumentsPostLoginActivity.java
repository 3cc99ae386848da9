/*
 * Shows the documents still pending for an owner's vehicles and drivers, lets the user capture
 * each one in DocumentsActivity, and then stores and uploads them. onCreate reads the owner,
 * vehicle and driver objects and a type code from the launching intent, builds the tabs, and
 * loadData redraws the document cards for the selected tab. Each card's button starts capture with
 * a request code derived from the item and document positions. onActivityResult stores the
 * returned document under that code and updateText relabels the card. Submit checks mandatory
 * documents on a worker thread, writes records and images to the local database, uploads image
 * files one by one, then posts the vehicle or driver details and reports the result in a dialog.
 */
package com.quasavo.merumobile;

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
import android.view.View;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dob.DocumentsActivity;
import com.quasavo.merumobile.dob.database.BaseDA;
import com.quasavo.merumobile.dob.database.CarDA;
import com.quasavo.merumobile.dob.database.DriverDA;
import com.quasavo.merumobile.dob.database.ImageDA;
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
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceUrls;
import com.sylebex.dis.utility.Connectivity;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Per-screen state lives in fields; the worker threads started here read the document maps and
 * return to the UI through runOnUiThread.
 */
public class PendingDocumentsPostLoginActivity extends AppCompatActivity {

    private ImageView ivBack, ivCallCC;
    private TabLayout tabLayout;
    private LinearLayout pager, documents_layout, llButton;
    private ScrollView scrollView;
    private TextView message;
    private Button btnSubmit;
    /**
     * Most recent loader created by showNewLoader; hideNewLoader dismisses only this instance.
     */
    private ProgressDialog progressDialog;


    static {
        // Loads the native library that implements checkSumAPIKey and checkSumSecretKey; it runs
        // once when the class is initialised, before any upload can call those methods.
        System.loadLibrary("native-lib");
    }

    /**
     * Screen mode read from the "type" extra: 0 makes loadData send the user back to the menu, 1
     * adds a single owner tab, and 2 adds vehicle and driver tabs and is the only mode the submit
     * button acts on.
     */
    private int type = 0;
    /**
     * Index of the active tab in type 2, 0 for vehicles and 1 for drivers; it decides which map
     * onActivityResult writes to and which check submit runs.
     */
    private int selectedTab = 0;

    private OwnerDO ownerDO;
    private CarDO vehicleDO;
    private DriverDO driverDO;

    /**
     * Documents returned by DocumentsActivity, keyed by the request code of the card that launched
     * it. Entries survive tab switches, so cards drawn again later pick up their earlier result.
     */
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapOwner = new LinkedHashMap<>();
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapVehicle = new LinkedHashMap<>();
    private LinkedHashMap<Integer, DocumentDO> linkedHashMapDriver = new LinkedHashMap<>();

    /**
     * Upload buttons keyed by the same request codes, so a result can relabel the card that
     * produced it; vehicle and driver entries are put while cards are drawn.
     */
    private LinkedHashMap<Integer, Button> hashViewsOwner = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Button> hashViewsVehicle = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Button> hashViewsDriver = new LinkedHashMap<>();
    /**
     * Holds the member list parsed from shared preferences in onCreate.
     */
    DeviceProfileDO deviceProfileDO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_docs_post_login);
        deviceProfileDO = new DeviceProfileDO();
        Gson gson = new Gson();
        // Reads a JSON array stored under SplashService; the TypeToken below tells Gson to build
        // an ArrayList of DISMember objects from it.
        String dataSp = SharedPrefUtils.getKeyValue("SplashService", "gsonAlPersonList");
        deviceProfileDO.spList.clear();
        Type userDetailList = new TypeToken<ArrayList<DeviceProfileDO.DISMember>>() {
        }.getType();
        // The parsed list replaces the cleared one; Gson returns null for a null input string, so
        // spList becomes null when nothing was stored.
        deviceProfileDO.spList = gson.fromJson(dataSp, userDetailList);
        ivBack = findViewById(R.id.ivBack);
        ivCallCC = findViewById(R.id.ivCallCC);
        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        documents_layout = findViewById(R.id.documents_layout);
        scrollView = findViewById(R.id.scroll_view);
        llButton = findViewById(R.id.llButton);
        message = findViewById(R.id.message);
        btnSubmit = findViewById(R.id.btnSubmit);


        // The back icon goes through onBackPressed, so it shows the same confirmation dialog as
        // the system back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts a call to the customer care number through CallUtils.
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.initiateCall(PendingDocumentsPostLoginActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });


        // Normal and selected tab text are both black, so only the indicator marks the selected
        // tab.
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#000000"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs stores the new index and redraws that tab's cards; unselect and
                // reselect do nothing.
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

        // All three data objects arrive in a nested Bundle under "bundle"; without it the screen
        // cannot be filled and the user is sent back to the menu. Any of the three may still be
        // null and is checked before use.
        if (getIntent().hasExtra("bundle")) {
            Bundle b = getIntent().getExtras().getBundle("bundle");
            ownerDO = (OwnerDO) b.getSerializable("ownerDO");
            vehicleDO = (CarDO) b.getSerializable("vehicleDO");
            driverDO = (DriverDO) b.getSerializable("driverDO");

            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
                // Without a "type" extra the value stays 0, which makes loadData leave the screen.
                type = getIntent().getExtras().getInt("type");
            }


            // Type 1 adds only an owner tab; loadData has no branch for it, so no cards are drawn.
            if (type == 1) {
                selectedTab = 0;
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.owner)));
            } else if (type == 2) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.vehicle)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.driver)));

                // Opens on the vehicle list when any vehicle is pending, otherwise on drivers when
                // any driver is pending; with neither, selectedTab stays 0.
                if (vehicleDO != null && vehicleDO.arrVehicleDOs.size() > 0) {
                    selectedTab = 0;
                } else if (driverDO != null && driverDO.arrDriverDOs.size() > 0) {
                    selectedTab = 1;
                }
            }

            // Draws the cards for the chosen tab, or leaves the screen when type is 0.
            loadData();
        } else {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), 0);
            startActivity(new Intent(this, CarDriverAttachMappingMenuActivity.class));
            finish();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for one second after each tap so that a quick double tap
                // does not start two checking threads.
                btnSubmit.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSubmit.setClickable(true);
                    }
                }, 1000);
                // Submit does nothing outside type 2; within it, the active tab decides whether
                // vehicles or drivers are checked and sent.
                if (type == 2) {

                    if (selectedTab == 0) {
                        validateVehicleDocs(true);
                    } else if (selectedTab == 1) {
                        validateDriverDocs(true);
                    }

                }
            }
        });
        // Hands this activity to LocationUpdateService.
        LocationUpdateService.getActivityContext(PendingDocumentsPostLoginActivity.this);
    }

    /**
     * Redraws content from the current type and selectedTab; type 1 has no branch here, so nothing
     * is drawn for it.
     */
    public void loadData() {
        if (type == 0) {
            ShowToastUtility.Toastshow(this, getString(R.string.Unable_to_connect_server_please_try_again), 0);
            startActivity(new Intent(this, CarDriverAttachMappingMenuActivity.class));
            finish();
        } else if (type == 2) {
            if (selectedTab == 0) {
                updateVehicleTab();
            } else if (selectedTab == 1) {
                updateDriverTab();
            }
        }
    }

    private void updateVehicleTab() {
        // The card list is shown only when at least one vehicle exists, otherwise the message view
        // replaces it; addVehicleDocuments can still fall back to the message when none of the
        // vehicles has documents.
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


    private void updateDriverTab() {
        // Same show-or-message choice as updateVehicleTab, for the driver list.
        if (driverDO != null && driverDO.arrDriverDOs.size() > 0) {
            documents_layout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            addDriverDocuments();
        } else {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    public void addVehicleDocuments() {
        // Clears the previous tab's cards first, because both tabs draw into documents_layout.
        documents_layout.removeAllViews();

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each card gets 15 px side margins and 10 px top and bottom margins; setMargins takes
        // pixels, not dp.
        viewParams.setMargins(15, 10, 15, 10);
        boolean isAtleastOneDoc = false;
        // The outer loop walks vehicles and the inner loop their documents; i and k feed the
        // request code below.
        for (int i = 0; i < vehicleDO.arrVehicleDOs.size(); i++) {
            final CarDO vehicleItem = vehicleDO.arrVehicleDOs.get(i);
            for (int k = 0; k < vehicleItem.arrVehicleDocs.size(); k++) {
                isAtleastOneDoc = true;
                final DocumentDO documentDO = vehicleItem.arrVehicleDocs.get(k);
                View view = getLayoutInflater().inflate(R.layout.pending_document_layout, null);
                LinearLayout llTop = view.findViewById(R.id.llTop);
                TextView tvLabel = view.findViewById(R.id.tvLabel);
                TextView tvLabelText = view.findViewById(R.id.tvLabelText);
                TextView tvDoc = view.findViewById(R.id.tvDoc);
                CardView cardView = view.findViewById(R.id.cardView);
                Button addDoc = view.findViewById(R.id.add_doc);
                view.setLayoutParams(viewParams);

                // The vehicle number header appears only on the first card of each vehicle, so the
                // cards read as one group per vehicle.
                if (k == 0) {
                    llTop.setVisibility(View.VISIBLE);
                    tvLabel.setText(getString(com.sylebex.dis.R.string.label_vehicle_no));
                    tvLabelText.setText(vehicleItem.car_number);
                    tvLabelText.setTextSize(13);
                } else {
                    llTop.setVisibility(View.GONE);
                }

                tvDoc.setText(documentDO.doc_name);
                // Copies doc_name into the display and selection fields and
                // documenttype_entityguid into the selected GUID before the object is handed to
                // DocumentsActivity.
                documentDO.displayName = documentDO.doc_name;
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.documenttype_entityguid;

                // request code combines the vehicle index and the document position
                final int requestCode = ((i + 1) * 10) + k;

                // For example, the second vehicle (i = 1) and its third document (k = 2) give code
                // 22, which is the key in hashViewsVehicle and linkedHashMapVehicle and comes back
                // in onActivityResult.
                addDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent camera = new Intent(PendingDocumentsPostLoginActivity.this, DocumentsActivity.class);
                        // If this card already has a stored result, its captured pages are copied
                        // onto the document so DocumentsActivity opens with them rather than
                        // empty.
                        DocumentDO ddo = linkedHashMapVehicle.get(requestCode);
                        if (ddo != null) {
                            documentDO.pages = ddo.pages;
                        }
                        camera.putExtra("Document", documentDO);
                        // moduleid carries the id of the vehicle the document belongs to.
                        camera.putExtra("moduleid", vehicleItem.id);
                        startActivityForResult(camera, requestCode);
                    }
                });
                hashViewsVehicle.put(requestCode, addDoc);
                // When cards are drawn again after a tab switch, a stored result relabels the new
                // button at once.
                if (linkedHashMapVehicle != null && linkedHashMapVehicle.containsKey(requestCode)) {
                    updateText(requestCode);
                }
                documents_layout.addView(view);

            }
        }
        // A vehicle list whose items all have empty document lists shows the message view instead
        // of an empty scroll view.
        if (!isAtleastOneDoc) {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Driver form of addVehicleDocuments: same card layout, header rule and request code scheme,
     * with the driver name in the header and results kept in the driver maps.
     */
    public void addDriverDocuments() {
        documents_layout.removeAllViews();

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewParams.setMargins(15, 10, 15, 10);
        boolean isAtleastOneDoc = false;
        for (int i = 0; i < driverDO.arrDriverDOs.size(); i++) {
            final DriverDO driverItem = driverDO.arrDriverDOs.get(i);
            for (int k = 0; k < driverItem.arrDriverDocs.size(); k++) {
                isAtleastOneDoc = true;
                final DocumentDO documentDO = driverItem.arrDriverDocs.get(k);
                View view = getLayoutInflater().inflate(R.layout.pending_document_layout, null);
                LinearLayout llTop = view.findViewById(R.id.llTop);
                TextView tvLabel = view.findViewById(R.id.tvLabel);
                TextView tvLabelText = view.findViewById(R.id.tvLabelText);
                TextView tvDoc = view.findViewById(R.id.tvDoc);
                CardView cardView = view.findViewById(R.id.cardView);
                Button addDoc = view.findViewById(R.id.add_doc);
                view.setLayoutParams(viewParams);

                if (k == 0) {
                    llTop.setVisibility(View.VISIBLE);
                    tvLabel.setText(getString(R.string.label_driver_name));
                    tvLabelText.setText(driverItem.driver_name);
                    tvLabelText.setTextSize(13);
                } else {
                    llTop.setVisibility(View.GONE);
                }

                tvDoc.setText(documentDO.doc_name);
                documentDO.displayName = documentDO.doc_name;
                documentDO.selectedByuser = documentDO.doc_name;
                documentDO.selectedByUserGuid = documentDO.documenttype_entityguid;

                // request code combines the driver index and the document position
                final int requestCode = ((i + 1) * 10) + k;

                // Driver and vehicle cards reuse the same code values, such as 10 for the first
                // item's first document; they stay apart only because onActivityResult picks the
                // map from selectedTab.
                addDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent camera = new Intent(PendingDocumentsPostLoginActivity.this, DocumentsActivity.class);
                        DocumentDO ddo = linkedHashMapDriver.get(requestCode);
                        if (ddo != null) {
                            documentDO.pages = ddo.pages;
                        }
                        camera.putExtra("Document", documentDO);
                        // moduleid carries the id of the driver the document belongs to.
                        camera.putExtra("moduleid", driverItem.id);
                        startActivityForResult(camera, requestCode);
                    }
                });
                hashViewsDriver.put(requestCode, addDoc);
                if (linkedHashMapDriver != null && linkedHashMapDriver.containsKey(requestCode)) {
                    updateText(requestCode);
                }
                documents_layout.addView(view);

            }
        }

        if (!isAtleastOneDoc) {
            documents_layout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Checks mandatory vehicle documents and stores the records on a worker thread, then returns
     * to the UI thread to start the upload. isClick gates the UI follow-up, and the submit button
     * passes true.
     */
    private void validateVehicleDocs(final boolean isClick) {
        final ArrayList<CarDO> arrCars = vehicleDO.arrVehicleDOs;
        new Thread(new Runnable() {
            // Fields of the Runnable carry results from the worker loop to the UI callback below.
            boolean isSuccess = false;
            String errorMsg = "";
            ArrayList<ImageDO> imageDOs = new ArrayList<>();

            @Override
            public void run() {
                // Cars are checked in list order. For example, a mandatory document at position 1
                // of the first car (index 0) needs key 11. The first car missing one sets errorMsg
                // and ends the loop.
                for (CarDO cdo : arrCars) {
                    LinkedHashMap<Integer, DocumentDO> linkedHashMapVehicle = PendingDocumentsPostLoginActivity.this.linkedHashMapVehicle;
                    ArrayList<DocumentDO> arrCurrentDocs = cdo.arrVehicleDocs;
                    boolean isAllMandatoryAdded = true;
                    if (arrCurrentDocs != null) {
                        for (DocumentDO ddos : arrCurrentDocs) {
                            // Only documents with is_mandatory set to 1 are required. The lookup
                            // uses the card's request code as the map key.
                            if (ddos.is_mandatory == 1) {
                                if (linkedHashMapVehicle == null || !linkedHashMapVehicle.containsKey(((arrCars.indexOf(cdo) + 1) * 10) + arrCurrentDocs.indexOf(ddos))) {
                                    isAllMandatoryAdded = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (!isAllMandatoryAdded) {
                        errorMsg = "Please add car mandatory documents";
                        break;
                    } else if (TextUtils.isEmpty(errorMsg)) {
                        // Each stored document's pages are renumbered from 1 in the map's
                        // iteration order and collected for insertion into the image table.
                        if (linkedHashMapVehicle != null) {
                            for (Integer docId : linkedHashMapVehicle.keySet()) {
                                DocumentDO ddo = linkedHashMapVehicle.get(docId);
                                int pageNo = 1;
                                for (Integer pageId : ddo.pages.keySet()) {
                                    ddo.pages.get(pageId).pageNo = pageNo;
                                    imageDOs.add(ddo.pages.get(pageId));
                                    pageNo++;
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }

                // Records are written only when no car failed the check, and images are inserted
                // only after insertVehicles reports success.
                if (TextUtils.isEmpty(errorMsg)) {
                    isSuccess = new CarDA().insertVehicles(arrCars);
                    if (isSuccess) {
                        new ImageDA().insertImages(imageDOs);
                    } else {
                        errorMsg = "Something went wrong please try again";
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success a loader covers the upload, which runs on another thread
                        // because postCarImages does network work. Any failure, including a
                        // missing mandatory document, shows the same generic toast; errorMsg
                        // itself is never displayed.
                        if (isClick) {
                            if (isSuccess) {
                                showNewLoader("Uploading vehicle documents");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postCarImages();
                                    }
                                }).start();

                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(getApplicationContext(),
                                        "Something went wrong please try again", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Driver form of validateVehicleDocs; here the database writes also depend on isClick, so with
     * false nothing is written.
     */
    private void validateDriverDocs(final boolean isClick) {
        final ArrayList<DriverDO> arrDriver = driverDO.arrDriverDOs;
        new Thread(new Runnable() {
            boolean isSuccess = false;
            String errorMsg = "";
            ArrayList<ImageDO> imageDOs = new ArrayList<>();

            @Override
            public void run() {
                for (DriverDO cdo : arrDriver) {
                    LinkedHashMap<Integer, DocumentDO> linkedHashMapDriver = PendingDocumentsPostLoginActivity.this.linkedHashMapDriver;
                    ArrayList<DocumentDO> arrCurrentDocs = cdo.arrDriverDocs;
                    boolean isAllMandatoryAdded = true;
                    if (arrCurrentDocs != null) {
                        for (DocumentDO ddos : arrCurrentDocs) {
                            if (ddos.is_mandatory == 1) {
                                // For example, the first document of the second driver (index 1)
                                // needs key 20.
                                if (linkedHashMapDriver == null || !linkedHashMapDriver.containsKey(((arrDriver.indexOf(cdo) + 1) * 10) + arrCurrentDocs.indexOf(ddos))) {
                                    isAllMandatoryAdded = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (!isAllMandatoryAdded) {
                        errorMsg = "Please add driver mandatory documents";
                        break;
                    } else if (TextUtils.isEmpty(errorMsg)) {
                        if (linkedHashMapDriver != null) {
                            for (Integer docId : linkedHashMapDriver.keySet()) {
                                DocumentDO ddo = linkedHashMapDriver.get(docId);
                                int pageNo = 1;
                                for (Integer pageId : ddo.pages.keySet()) {
                                    ddo.pages.get(pageId).pageNo = pageNo;
                                    imageDOs.add(ddo.pages.get(pageId));
                                    pageNo++;
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }

                if (TextUtils.isEmpty(errorMsg)) {
                    if (isClick) {
                        isSuccess = new DriverDA().insertDriver(arrDriver);
                        if (isSuccess) {
                            new ImageDA().insertImages(imageDOs);
                        } else {
                            errorMsg = "Something went wrong please try again";
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isClick) {
                            if (isSuccess) {
                                showNewLoader("Uploading driver documents");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postDriverImages();
                                    }
                                }).start();

                            } else {
                                hideNewLoader();
                                ShowToastUtility.Toastshow(getApplicationContext(),
                                        "Something went wrong please try again", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads every image still in state 0 for the owner's vehicles, then posts the car details.
     * Per-image failures are only logged, and postCar still runs. With no network, only the loader
     * is hidden.
     */
    private void postCarImages() {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                // Loads the owner's vehicles from the local database with the -1 argument; with
                // none, the loader is hidden and nothing is posted.
                ArrayList<CarDO> arrCars = new CarDA().getVehicles(ownerDO.id, -1);
                if (arrCars != null && arrCars.size() > 0) {
                    String carIds = "";
                    for (CarDO c : arrCars) {
                        // Builds a quoted, comma-separated id list: ids A and B give ",'A','B'",
                        // and the substring below drops the leading comma to leave "'A','B'".
                        carIds += ",'" + c.id + "'";
                    }
                    if (!TextUtils.isEmpty(carIds)) {
                        carIds = carIds.substring(1, carIds.length());
                        ArrayList<ImageDO> imgs = new ImageDA().getImages(carIds, 0);
                        if (imgs != null && imgs.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            for (ImageDO ido : imgs) {
                                // Uploads run one after another on this worker thread; an empty or
                                // unparsable response, or a status other than 1, leaves the image
                                // record unchanged.
                                String response = upload(ido);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.optInt("status") == 1) {
                                            ido.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(ido);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // postCar runs whether or not each upload succeeded; it decides from
                            // the database what remains.
                            postCar();
                        } else {
                            postCar();
                        }

                    } else {
                        postCar();
                    }
                } else {
                    hideNewLoaderOnUi();
                }
            } else {
                hideNewLoaderOnUi();
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Posts the owner's vehicle details, taken from getVehicles with argument 0. Their status 1
     * images are attached to the matching car before CommonBL.postCarDetails is called.
     */
    private void postCar() {
        try {
            // With no network, or no vehicles from the query, nothing is posted.
            if (Connectivity.isNetworkAvailable(this)) {
                String carIds = "";
                ArrayList<CarDO> arrCars = new CarDA().getVehicles(ownerDO.id, 0);

                if (arrCars != null && arrCars.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    for (CarDO c : arrCars) {
                        carIds += ",'" + c.id + "'";
                    }

                    if (!TextUtils.isEmpty(carIds)) {
                        carIds = carIds.substring(1, carIds.length());
                        ArrayList<ImageDO> imgs = new ImageDA().getImages(carIds, 0);
                        // Details are posted only when no status 0 image is left for these cars;
                        // otherwise the last branch hides the loader and shows a toast.
                        if (imgs == null || imgs.size() == 0) {
                            imgs = new ImageDA().getImages(carIds, 1);
                            if (imgs != null && imgs.size() > 0) {
                                for (CarDO cdo : arrCars) {
                                    for (ImageDO carImages : imgs) {
                                        // Images are matched to cars by comparing module_id with
                                        // the car id, ignoring case.
                                        if (cdo.id.equalsIgnoreCase(carImages.module_id)) {
                                            cdo.carImage.add(carImages);
                                        }
                                    }
                                }
                            }

                            new CommonBL().postCarDetails(null, arrCars, 1, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods serviceMethod) {
                                    showNewLoader("Please wait...");
                                }

                                @Override
                                public void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceMethods) {
                                    // Dialog work in this callback is posted to the UI thread
                                    // through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNewLoader();
                                        }
                                    });
                                    // Both 200 and 201 count as success. Success marks the owner's
                                    // vehicles through updateStatusAttachModule and shows a single
                                    // Okay dialog, whose button then clears the local data and
                                    // leaves the screen.
                                    if (responseDO != null && (responseDO.responseCode == 200 || responseDO.responseCode == 201)) {
                                        new CarDA().updateStatusAttachModule(ownerDO.id);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Vehicle data sent for verification.", "");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Oops! Something went wrong. Please try again!", "");
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNewLoader();
                                    ShowToastUtility.Toastshow(getApplicationContext(),
                                            "Something went wrong please try again", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Driver form of postCarImages; connectivity is checked with MDTApplication.mContext rather
     * than this activity.
     */
    private void postDriverImages() {
        try {
            if (Connectivity.isNetworkAvailable(MDTApplication.mContext)) {
                ArrayList<DriverDO> arrDriver = new DriverDA().getDriver(ownerDO.id, -1);
                if (arrDriver != null && arrDriver.size() > 0) {
                    String driverId = "";
                    for (DriverDO d : arrDriver) {
                        driverId += ",'" + d.id + "'";
                    }
                    if (!TextUtils.isEmpty(driverId)) {
                        driverId = driverId.substring(1, driverId.length());
                        ArrayList<ImageDO> imgs = new ImageDA().getImages(driverId, 0);
                        if (imgs != null && imgs.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            for (ImageDO ido : imgs) {
                                String response = upload(ido);
                                LogUtils.debug("response", "" + response);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.optInt("status") == 1) {
                                            ido.server_path = jsonObject.optString("filename");
                                            new ImageDA().updateStatus(ido);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            postDriver();
                        } else {
                            postDriver();
                        }

                    }
                } else {
                    // With no drivers from this query, postDriver still runs and the loader is
                    // hidden afterwards.
                    postDriver();
                    hideNewLoaderOnUi();
                }
            } else {
                hideNewLoaderOnUi();
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Driver form of postCar: drivers come from getDriver with argument 0 and their status 1
     * images are attached before CommonBL.postDriverDetails is called.
     */
    private void postDriver() {
        try {
            if (Connectivity.isNetworkAvailable(this)) {
                ArrayList<DriverDO> arrDriver = new DriverDA().getDriver(ownerDO.id, 0);

                if (arrDriver != null && arrDriver.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    String driverId = "";
                    for (DriverDO d : arrDriver) {
                        driverId += ",'" + d.id + "'";
                    }
                    if (!TextUtils.isEmpty(driverId)) {
                        driverId = driverId.substring(1, driverId.length());
                        ArrayList<ImageDO> imgs = new ImageDA().getImages(driverId, 0);
                        if (imgs == null || imgs.size() == 0) {
                            imgs = new ImageDA().getImages(driverId, 1);
                            if (imgs != null && imgs.size() > 0) {
                                for (DriverDO ddo : arrDriver) {
                                    for (ImageDO driImage : imgs) {
                                        if (ddo.id.equalsIgnoreCase(driImage.module_id)) {
                                            ddo.driverImages.add(driImage);
                                        }
                                    }
                                }
                            }

                            new CommonBL().postDriverDetails(null, arrDriver, 1, new TaskStatus() {
                                @Override
                                public void onTaskStarted(ServiceMethods serviceMethod) {
                                    showNewLoader("Please wait...");
                                }

                                @Override
                                public void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceMethods) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideNewLoader();
                                        }
                                    });
                                    // Both 200 and 201 count as success; success calls
                                    // updateStatusFromAttach for the owner and shows the single
                                    // Okay dialog.
                                    if (responseDO != null && (responseDO.responseCode == 200 || responseDO.responseCode == 201)) {
                                        new DriverDA().updateStatusFromAttach(ownerDO.id);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Driver data sent for verification.", "");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCancelAlert("Oops! Something went wrong. Please try again!", "");
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNewLoader();
                                    ShowToastUtility.Toastshow(getApplicationContext(),
                                            "Something went wrong please try again", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideNewLoader();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Sends one image file as a multipart POST to PostDOBDocuments under SALES_BASE_URL. The
     * authorization header comes from StringUtils.getAuthorizationHeader1, given the two native
     * keys, the method and the URL-encoded, lower-cased endpoint URL. Returns the response body,
     * or an empty string if any step throws, which callers skip.
     */
    public String upload(ImageDO ido) {
        String response = "";
        try {
            File fileToUpload = new File(ido.imagePath);
            String authHeader = StringUtils.getAuthorizationHeader1(checkSumAPIKey(), checkSumSecretKey(), "POST",
                    URLEncoder.encode(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments", "UTF-8").toLowerCase(),
                    checkSumAPIKey());
            MultipartUtility multipart = new MultipartUtility(new URL(ServiceUrls.SALES_BASE_URL + "PostDOBDocuments"), authHeader);
            // docguid carries the image record id and filetoupload the file read from imagePath.
            multipart.addFormField("docguid", ido.id);
            multipart.addFilePart("filetoupload", fileToUpload);
            response = multipart.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Each call creates a new non-cancelable dialog and replaces the stored reference; it must run
     * on the UI thread.
     */
    private void showNewLoader(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no loader exists or it is already dismissed.
     */
    private void hideNewLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Wrapper for worker threads, which must not touch the dialog directly.
     */
    private void hideNewLoaderOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNewLoader();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are kept; a cancelled capture leaves the map and button
        // unchanged. The map is chosen from type and the current selectedTab, and the returned
        // "docs" document replaces any earlier entry for the same request code.
        if (resultCode == RESULT_OK) {

            if (type == 1) {
                DocumentDO ddos = (DocumentDO) data.getSerializableExtra("docs");
                linkedHashMapOwner.put(requestCode, ddos);
            } else if (type == 2) {
                if (selectedTab == 0) {
                    DocumentDO ddos = (DocumentDO) data.getSerializableExtra("docs");
                    linkedHashMapVehicle.put(requestCode, ddos);
                } else if (selectedTab == 1) {
                    DocumentDO ddos = (DocumentDO) data.getSerializableExtra("docs");
                    linkedHashMapDriver.put(requestCode, ddos);
                }
            }
            // Relabels the card right after storing, so the entry that updateText reads is
            // present.
            updateText(requestCode);
        }
    }

    /**
     * Gives the submit button its active background, then labels the card's button Edit when the
     * stored document has pages and Upload when it has none. It expects a stored document for
     * requestCode whenever a button is registered under that code.
     */
    private void updateText(int requestCode) {
        btnSubmit.setBackgroundResource(R.drawable.round_bkg_button);
        if (type == 1) {
            Button btn = hashViewsOwner.get(requestCode);
            if (btn != null) {
                DocumentDO documentDO = linkedHashMapOwner.get(requestCode);
                if (documentDO.pages.size() > 0) {
                    btn.setText(getString(R.string.edit));
                } else {
                    btn.setText(getString(R.string.upload));
                }
            }
        } else if (type == 2) {
            if (selectedTab == 0) {
                Button btn = hashViewsVehicle.get(requestCode);
                if (btn != null) {
                    DocumentDO documentDO = linkedHashMapVehicle.get(requestCode);
                    if (documentDO.pages.size() > 0) {
                        btn.setText(getString(R.string.edit));
                    } else {
                        btn.setText(getString(R.string.upload));
                    }
                }
            } else if (selectedTab == 1) {
                Button btn = hashViewsDriver.get(requestCode);
                if (btn != null) {
                    DocumentDO documentDO = linkedHashMapDriver.get(requestCode);
                    if (documentDO.pages.size() > 0) {
                        btn.setText(getString(R.string.edit));
                    } else {
                        btn.setText(getString(R.string.upload));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; confirming goes through the Yes path of showCancelAlert, which
        // wipes local data.
        showCancelAlert("", getString(R.string.backAlertMessage));
    }

    /**
     * Shows a custom non-cancelable dialog. With a message it asks Yes or No; with an empty
     * message only the header and a single Okay button remain. In both forms the positive button
     * runs the same reset.
     */
    public void showCancelAlert(String head, String message) {

        final AlertDialog.Builder edialog = new AlertDialog.Builder(PendingDocumentsPostLoginActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_dob, null);
        edialog.setView(view);
        final AlertDialog alertDialog = edialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The transparent window background lets the dialog layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        RelativeLayout rlCommon = view.findViewById(R.id.rlCommon);
        RelativeLayout rlCancel = view.findViewById(R.id.rlCancel);
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnYes = view.findViewById(R.id.btnYes);
        Button btnNo = view.findViewById(R.id.btnNo);

        rlCommon.setVisibility(View.GONE);
        rlCancel.setVisibility(View.VISIBLE);
        tvHeader.setText(head);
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

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes or Okay opens, clears with false and closes the local database in that
                // order, deletes the CarQC folder and returns to the menu, so no pending data
                // survives leaving this screen.
                alertDialog.cancel();
                new BaseDA().openDB();
                new BaseDA().clearDB(false);
                new BaseDA().closeDB();
                File dir;
                // On Android 11 (API 30) and later the folder is looked up under the public
                // Documents directory; earlier versions use the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                }
                deleteDirectory(dir);
                Intent i = new Intent(PendingDocumentsPostLoginActivity.this, CarDriverAttachMappingMenuActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Deletes a folder tree depth first and returns whether the top entry itself was removed. A
     * missing file gives false from delete; if listing returns null the method returns true
     * without deleting anything. Results for children are ignored.
     */
    public static boolean deleteDirectory(File file) {
        if (file.exists()) {
            File[] contents = file.listFiles();
            if (contents == null) {
                return true;
            } else
                for (int i = 0; i < contents.length; i++) {
                    if (contents[i].isDirectory())
                        deleteDirectory(contents[i]);
                    else
                        contents[i].delete();
                }
        }
        return file.delete();
    }

    /**
     * Implemented in native-lib; supplies the API key used to sign uploads.
     */
    public native String checkSumAPIKey();

    /**
     * Implemented in native-lib; supplies the secret key used to sign uploads.
     */
    public native String checkSumSecretKey();
}
