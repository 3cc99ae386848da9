/*
 * Runs the welcome and progress screen of an onboarding flow. It starts with three swipeable intro
 * images and dot indicators, then, after a master-data request returns, shows two cards that open
 * the owner screen and the vehicle/driver screens. Progress is shared with those screens through
 * boolean flags in the "DOB" preferences group: this activity reads them to restore the cards and
 * writes them when a child screen returns. When both parts are done, saveState records a row
 * through OnRoadOwnerDA. Submitting needs a ticked legal consent before control moves to
 * UploadDataActivity, and a confirmed back press either resets all progress or leaves for
 * MobileAuthenticationActivity.
 */
package com.quasavo.merumobile.dob;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.quasavo.merumobile.MobileAuthenticationActivity;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dob.adapter.OffersAdapter;
import com.quasavo.merumobile.dob.database.BaseDA;
import com.quasavo.merumobile.dob.database.ConfigDA;
import com.quasavo.merumobile.dob.database.OnRoadOwnerDA;
import com.quasavo.merumobile.dob.dataobjects.OffersDO;
import com.quasavo.merumobile.dob.dataobjects.OnRoadOwnerDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.CommonBL;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.dob.webaccess.TaskStatus;
import com.quasavo.merumobile.utils.CalendarUtility;
import com.quasavo.merumobile.utils.CallUtils;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.ShowToastUtility;
import com.sylebex.dis.utility.Connectivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the TaskStatus callback for CommonBL's master-data request and as the shared click
 * listener that closes the two overlays in onClick.
 */
public class WelcomeActivity extends AppCompatActivity implements TaskStatus, View.OnClickListener {
    private ImageView ivBack, ivCallCC, ivCancel, ivOwnerStatus, ivVehicleStatus, ivCloseLegalConsent;
    /**
     * llBefore holds the intro stage and llAfter the detail-cards stage; the code keeps only one
     * of them visible, and showCancelAlert uses llAfter's visibility to choose between resetting
     * progress and leaving the flow.
     */
    private LinearLayout llBefore, llAfter, llPager, llCancel, llOwnerCard, llVehicleCard, llButton, llChild;
    private Button btnContinue, btnCancel, btnSubmit, btnLegalConsent;
    private TextView tvDesc, tvLegalConsent;
    private WebView webViewTnC;
    /**
     * rlTnC and rlLegalConsent are full-screen overlays; onBackPressed and onClick close whichever
     * one is visible before any other back handling.
     */
    private RelativeLayout rlTnC, rlLegalConsent;
    private CheckBox checkBoxLegalConsent;
    private RecyclerView recyclerViewOffers;
    private CardView card_view_OwnerDetails, card_view_VehicleDriver;
    /**
     * Phone number from the launching intent, passed unchanged to OwnerDetailsActivity; it stays
     * null when the intent has no "mobile_number" extra.
     */
    private String mobile_number;

    /**
     * Replaced on each showNewLoader call, so hideNewLoader can only dismiss the most recent
     * dialog; it stays null until the first master-data request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_dob);

        ivBack = findViewById(R.id.ivBack);
        ivCallCC = findViewById(R.id.ivCallCC);
        llBefore = findViewById(R.id.llBefore);
        llAfter = findViewById(R.id.llAfter);
        btnContinue = findViewById(R.id.btnContinue);
        tvDesc = findViewById(R.id.tvDesc);
        rlTnC = findViewById(R.id.rlTnC);
        ivCancel = findViewById(R.id.ivCancel);
        llCancel = findViewById(R.id.llCancel);
        recyclerViewOffers = findViewById(R.id.recyclerViewOffers);
        llPager = findViewById(R.id.llPager);
        card_view_OwnerDetails = findViewById(R.id.card_view_OwnerDetails);
        card_view_VehicleDriver = findViewById(R.id.card_view_VehicleDriver);
        llOwnerCard = findViewById(R.id.llOwnerCard);
        llVehicleCard = findViewById(R.id.llVehicleCard);
        ivOwnerStatus = findViewById(R.id.ivOwnerStatus);
        ivVehicleStatus = findViewById(R.id.ivVehicleStatus);
        llButton = findViewById(R.id.llButton);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);
        rlLegalConsent = findViewById(R.id.rlLegalConsent);
        ivCloseLegalConsent = findViewById(R.id.ivCloseLegalConsent);
        tvLegalConsent = findViewById(R.id.tvLegalConsent);
        webViewTnC = findViewById(R.id.webViewTnC);
        checkBoxLegalConsent = findViewById(R.id.checkBoxLegalConsent);
        btnLegalConsent = findViewById(R.id.btnLegalConsent);

        if (getIntent().hasExtra("mobile_number")) {
            mobile_number = getIntent().getStringExtra("mobile_number");
        }
        // setView has to run after every findViewById above, because it attaches listeners to all
        // of these views and may restore saved state at once.
        setView();
    }

    private void setView() {
        // Builds three static entries, one per welcome drawable; the count of 3 has to match the
        // three dots added to llPager below and the loop bound in the scroll listener.
        ArrayList<OffersDO> offersDOArrayList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OffersDO offersDO = new OffersDO();
            offersDO.setOfferType("static");
            if (i == 0) {
                offersDO.setDrawable(R.drawable.welcome1);
            } else if (i == 1) {
                offersDO.setDrawable(R.drawable.welcome2);
            } else if (i == 2) {
                offersDO.setDrawable(R.drawable.welcome3);
            }
            offersDOArrayList.add(offersDO);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewOffers.setLayoutManager(layoutManager);
        OffersAdapter offersAdapter = new OffersAdapter("Rental", WelcomeActivity.this, offersDOArrayList);
        // The horizontal manager replaces the one set just above, so the images scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WelcomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewOffers.setLayoutManager(linearLayoutManager);
        recyclerViewOffers.setAdapter(offersAdapter);

        recyclerViewOffers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                for (int i = 0; i < 3; i++) {
                    // Relies on the first three children of llPager being the ImageViews that the
                    // initial dot loop adds.
                    ImageView imageView = (ImageView) llPager.getChildAt(i);
                    if (i == firstVisibleItem)
                        imageView.setImageDrawable(VectorDrawableCompat.create(WelcomeActivity.this.getResources(), R.drawable.grey_dot_dark, null));
                    else
                        imageView.setImageDrawable(VectorDrawableCompat.create(WelcomeActivity.this.getResources(), R.drawable.grey_dot, null));
                }
            }
        });

        // Shared params give each dot a margin of dimen_3 on its left and right and none above or
        // below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.dimen_3), 0, (int) getResources().getDimension(R.dimen.dimen_3), 0);

        // initial dot setting
        for (int i = 0; i < 3; i++) {
            ImageView img = new ImageView(WelcomeActivity.this);
            // The first dot starts dark to match the first image, which is shown before any scroll
            // happens.
            if (i == 0)
                img.setImageDrawable(VectorDrawableCompat.create(WelcomeActivity.this.getResources(), R.drawable.grey_dot_dark, null));
            else
                img.setImageDrawable(VectorDrawableCompat.create(WelcomeActivity.this.getResources(), R.drawable.grey_dot, null));
            llPager.addView(img, layoutParams);
        }

        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form. The same split is used for every HTML text in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml("Please keep <font color=#0f74ff>owner, vehicle</font> and <font color=#0f74ff>driver documents</font> ready. This will make the process faster.", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvDesc.setText(Html.fromHtml("Please keep <font color=#0f74ff>owner, vehicle</font> and <font color=#0f74ff>driver documents</font> ready. This will make the process faster."));
        }

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled for one second and re-enabled by a posted Handler task, so
                // a fast double tap cannot fire twice; the other buttons below use the same guard.
                tvDesc.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvDesc.setClickable(true);
                    }
                }, 1000);
                // Opens the terms overlay; onClick or onBackPressed hides it again.
                rlTnC.setVisibility(View.VISIBLE);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnContinue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnContinue.setClickable(true);
                    }
                }, 1000);
                // getMasterData only starts the request; the switch to the detail cards happens
                // later, in onTaskCompleted.
                getMasterData();
            }
        });

        rlTnC.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        llCancel.setOnClickListener(this);

        card_view_OwnerDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_view_OwnerDetails.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        card_view_OwnerDetails.setClickable(true);
                    }
                }, 1000);
                // Once dobOwnerSaved is true, a tap on the owner card does nothing. The start time
                // stored here is read back by saveState as the record's startDate.
                if (!SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved")) {
                    SharedPrefUtils.setValues("DOB", "startDate", CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"), SharedPrefUtils.DATA_TYPE_STRING);
                    Intent intent = new Intent(WelcomeActivity.this, OwnerDetailsActivity.class);
                    intent.putExtra("mobile_number", mobile_number);
                    // Request code 3000 sends the result to updateOwnerStatus, or clears the owner
                    // flag, in onActivityResult.
                    startActivityForResult(intent, 3000);
                }
            }
        });

        card_view_VehicleDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_view_VehicleDriver.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        card_view_VehicleDriver.setClickable(true);
                    }
                }, 1000);
                // The vehicle and driver steps share one card. If the vehicle is already saved, a
                // tap opens driver details (5000); otherwise it opens vehicle details (4000). A
                // RESULT_OK from either leads to updateVehicleDriverStatus.
                if (!SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
                    if (SharedPrefUtils.getBooleanVal("DOB", "dobVehicleSaved")) {
                        Intent intent = new Intent(WelcomeActivity.this, DriverDetailsActivity.class);
                        startActivityForResult(intent, 5000);
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, VehicleDetailsActivity.class);
                        startActivityForResult(intent, 4000);
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialling goes through CallUtils; when request code 4646 later reports the
                // permission as granted, onRequestPermissionsResult repeats this same call.
                CallUtils.initiateCall(WelcomeActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel takes the same path as back: an open overlay closes first, and otherwise
                // the confirmation dialog appears.
                onBackPressed();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmit.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSubmit.setClickable(true);
                    }
                }, 1000);
                // There are four cases from the two flags. With both saved, the consent overlay
                // opens. Each other combination shows a toast naming what is still missing; for
                // example, owner saved but vehicle/driver not saved gives "Please enter vehicle
                // and driver details".
                if (SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved") && SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
                    rlLegalConsent.setVisibility(View.VISIBLE);
                    // If the box was ticked, unticking it here fires the change listener below,
                    // which greys the consent button again.
                    checkBoxLegalConsent.setChecked(false);
                } else if (SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved") && !SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
                    ShowToastUtility.Toastshow(WelcomeActivity.this, "Please enter vehicle and driver details", 0);
                } else if (!SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved") && SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
                    ShowToastUtility.Toastshow(WelcomeActivity.this, "Please enter owner details", 0);
                } else {
                    ShowToastUtility.Toastshow(WelcomeActivity.this, "Please enter all details", 0);
                }
            }
        });

        rlLegalConsent.setOnClickListener(this);
        ivCloseLegalConsent.setOnClickListener(this);
        btnLegalConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLegalConsent.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnLegalConsent.setClickable(true);
                    }
                }, 1000);
                // Only a ticked box lets the flow go on: dobDocsSubmitted is stored as true,
                // UploadDataActivity starts, and this activity finishes so that back does not
                // return here.
                if (checkBoxLegalConsent.isChecked()) {
                    SharedPrefUtils.setValues("DOB", "dobDocsSubmitted", "true", SharedPrefUtils.DATA_TYPE_BOOL);
                    Intent intent = new Intent(WelcomeActivity.this, UploadDataActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                } else {
                    ShowToastUtility.Toastshow(WelcomeActivity.this, "Please accept the legal consent", 0);
                }
            }
        });

        // The tick changes only the button's background; the consent click handler checks
        // isChecked for itself.
        checkBoxLegalConsent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnLegalConsent.setBackgroundResource(R.drawable.round_bkg_button);
                } else {
                    btnLegalConsent.setBackgroundResource(R.drawable.round_bkg_grey_button);
                }
            }
        });

        // Saved progress is restored only when dobLoginNew equals dobLoginOld, ignoring case.
        // Otherwise the old value is overwritten with the new one so that the next launch matches,
        // and the screen stays at its intro stage.
        if (SharedPrefUtils.getKeyValue("DOB", "dobLoginNew").equalsIgnoreCase(SharedPrefUtils.getKeyValue("DOB", "dobLoginOld"))) {
            // restoring saved state
            if (SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved") || SharedPrefUtils.getBooleanVal("DOB", "dobVehicleSaved") || SharedPrefUtils.getBooleanVal("DOB", "dobDriverSaved")) {
                // On a fresh start no dialog exists yet, so this call does nothing unless a loader
                // is already showing.
                hideNewLoader();
                ivBack.setVisibility(View.VISIBLE);
                llBefore.setVisibility(View.GONE);
                llAfter.setVisibility(View.VISIBLE);

                // The TermsAndCondition value is rendered as HTML text and also loaded as the
                // WebView's URL. A null value, an empty value or the literal text "null" skips
                // both.
                String termsAndCondition = new ConfigDA().getConfig("TermsAndCondition");
                if (termsAndCondition != null && !TextUtils.isEmpty(termsAndCondition) && !termsAndCondition.equalsIgnoreCase("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        tvLegalConsent.setText(Html.fromHtml(termsAndCondition, Html.FROM_HTML_MODE_LEGACY));
                    else
                        tvLegalConsent.setText(Html.fromHtml(termsAndCondition));
                    // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an
                    // expired one, and goes to the network only when there is none.
                    webViewTnC.getSettings().setJavaScriptEnabled(true);
                    webViewTnC.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webViewTnC.setWebViewClient(new LoaderWebViewClient(WelcomeActivity.this));
                    webViewTnC.loadUrl(termsAndCondition);
                    LogUtils.error("TermsAndCondition", termsAndCondition);
                }

                // The Consent value becomes the checkbox label and passes the same three checks;
                // if it fails them, the label from the layout stays.
                String consent = new ConfigDA().getConfig("Consent");
                if (consent != null && !TextUtils.isEmpty(consent) && !consent.equalsIgnoreCase("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        checkBoxLegalConsent.setText(Html.fromHtml(consent, Html.FROM_HTML_MODE_LEGACY));
                    else
                        checkBoxLegalConsent.setText(Html.fromHtml(consent));
                }

                // updating owner details
                if (SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved")) {
                    // When both flags are set, updateOwnerStatus and updateVehicleDriverStatus
                    // both reach saveState, because each one checks the other part's flag.
                    updateOwnerStatus();
                }

                // updating vehicle driver details
                if (SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
                    updateVehicleDriverStatus();
                }

                LogUtils.error("Welcome", "Loaded last saved state");
            }
        } else {
            // The first visit for this login value only remembers it, so that later launches with
            // the same value restore progress.
            SharedPrefUtils.setValue("DOB", "dobLoginOld", SharedPrefUtils.getKeyValue("DOB", "dobLoginNew"), SharedPrefUtils.DATA_TYPE_STRING);
        }
    }

    /**
     * With no network, only a toast appears and no loader opens. With a network, the loader cannot
     * be cancelled and stays up until onTaskCompleted hides it.
     */
    private void getMasterData() {
        if (Connectivity.isNetworkAvailable(WelcomeActivity.this)) {
            showNewLoader("Please wait...");
            CommonBL commonBL = new CommonBL();
            commonBL.getMasterDetails(WelcomeActivity.this, WelcomeActivity.this);
        } else {
            ShowToastUtility.Toastshow(WelcomeActivity.this, getString(R.string.Unable_to_connect_server_please_try_again), 0);
        }
    }

    private void showNewLoader(String message) {
        // Each call builds a new dialog and overwrites the field, so any dialog shown earlier is
        // no longer referenced.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideNewLoader() {
        // Does nothing if no dialog has been created yet or the current one is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods methods) {
    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods methods) {
        // Only the WS_GET_SALESMASTERDETAILWITHSYNCH result is handled; any other method value
        // passes through the switch with no effect.
        switch (methods) {
            case WS_GET_SALESMASTERDETAILWITHSYNCH:
                // Moves to the detail stage in the same steps as the restore branch in setView,
                // reading the terms and consent from ConfigDA only after the request has
                // completed.
                hideNewLoader();
                ivBack.setVisibility(View.VISIBLE);
                llBefore.setVisibility(View.GONE);
                llAfter.setVisibility(View.VISIBLE);

                String termsAndCondition = new ConfigDA().getConfig("TermsAndCondition");
                if (termsAndCondition != null && !TextUtils.isEmpty(termsAndCondition) && !termsAndCondition.equalsIgnoreCase("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        tvLegalConsent.setText(Html.fromHtml(termsAndCondition, Html.FROM_HTML_MODE_LEGACY));
                    else
                        tvLegalConsent.setText(Html.fromHtml(termsAndCondition));
                    webViewTnC.getSettings().setJavaScriptEnabled(true);
                    webViewTnC.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webViewTnC.setWebViewClient(new LoaderWebViewClient(WelcomeActivity.this));
                    webViewTnC.loadUrl(termsAndCondition);
                    LogUtils.error("TermsAndCondition", termsAndCondition);
                }

                String consent = new ConfigDA().getConfig("Consent");
                if (consent != null && !TextUtils.isEmpty(consent) && !consent.equalsIgnoreCase("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        checkBoxLegalConsent.setText(Html.fromHtml(consent, Html.FROM_HTML_MODE_LEGACY));
                    else
                        checkBoxLegalConsent.setText(Html.fromHtml(consent));
                }

                LogUtils.error("MasterData", "Data fetched successfully");

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request code 4646 is handled, and only when the system would not show a
            // rationale for the first permission. If that permission is granted, the customer-care
            // call starts; otherwise CallUtils shows its permission dialog and any loader is
            // hidden.
            if (requestCode == 4646) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this, permissions[0])) {
                    if (ActivityCompat.checkSelfPermission(WelcomeActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        CallUtils.initiateCall(WelcomeActivity.this, CallUtils.CUSTOMER_CARE_NO, false);
                    } else {
                        CallUtils.showForcefullPermissionDialog(WelcomeActivity.this);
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
        // The codes match the startActivityForResult calls in setView: 3000 is the owner screen,
        // 4000 the vehicle screen and 5000 the driver screen.
        if (requestCode == 3000) {
            if (resultCode == RESULT_OK) {
                updateOwnerStatus();
            } else {
                // A non-OK owner result clears dobOwnerSaved, while non-OK vehicle or driver
                // results leave every flag as it was.
                SharedPrefUtils.setValue("DOB", "dobOwnerSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
            }
        } else if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                updateVehicleDriverStatus();
            }
        } else if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                updateVehicleDriverStatus();
            }
        }
    }

    /**
     * Marks the owner card as done with a tick icon, a green background and the submit row.
     * saveState runs only when the vehicle/driver part is also done.
     */
    private void updateOwnerStatus() {
        ivOwnerStatus.setVisibility(View.VISIBLE);
        llOwnerCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.cablist_round_bkg_green));
        llButton.setVisibility(View.VISIBLE);
        if (SharedPrefUtils.getBooleanVal("DOB", "dobVehicleDriverSaved")) {
            saveState();
        }
    }

    private void updateVehicleDriverStatus() {
        // Unlike the owner path, this method sets dobVehicleDriverSaved itself, so a RESULT_OK
        // from either the vehicle (4000) or the driver (5000) screen marks the combined card as
        // done.
        SharedPrefUtils.setValue("DOB", "dobVehicleDriverSaved", "true", SharedPrefUtils.DATA_TYPE_BOOL);
        ivVehicleStatus.setVisibility(View.VISIBLE);
        llVehicleCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.cablist_round_bkg_green));
        llButton.setVisibility(View.VISIBLE);
        if (SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved")) {
            saveState();
        }
    }

    /**
     * Builds one OnRoadOwnerDO from the stored owner id and startDate, with endDate set to the
     * current time, coordinates of 0.0 and empty server fields. It inserts that record through
     * OnRoadOwnerDA, then gives the submit button its active background.
     */
    private void saveState() {
        OnRoadOwnerDO onRoadOwnerDO = new OnRoadOwnerDO();
        onRoadOwnerDO.ownerId = SharedPrefUtils.getKeyValue("DOB", "dobOwnerId");
        onRoadOwnerDO.lattitude = 0.0;
        onRoadOwnerDO.longitude = 0.0;
        onRoadOwnerDO.serverId = "";
        onRoadOwnerDO.startDate = SharedPrefUtils.getKeyValue("DOB", "startDate");
        onRoadOwnerDO.endDate = CalendarUtility.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss");
        onRoadOwnerDO.serverResponse = "";
        ArrayList<OnRoadOwnerDO> list = new ArrayList<OnRoadOwnerDO>();
        list.add(onRoadOwnerDO);
        new OnRoadOwnerDA().insertOwner(list);
        btnSubmit.setBackgroundResource(R.drawable.round_bkg_button);
    }

    @Override
    public void onBackPressed() {
        // Back closes the terms overlay first and then the consent overlay; only when neither is
        // visible does it ask to leave.
        if (rlTnC.getVisibility() == View.VISIBLE) {
            rlTnC.setVisibility(View.GONE);
        } else if (rlLegalConsent.getVisibility() == View.VISIBLE) {
            rlLegalConsent.setVisibility(View.GONE);
        } else {
            // With no part saved, the dialog shows only the plain header; if any part is saved, it
            // adds the data-loss message.
            if (!SharedPrefUtils.getBooleanVal("DOB", "dobOwnerSaved") && !SharedPrefUtils.getBooleanVal("DOB", "dobVehicleSaved") && !SharedPrefUtils.getBooleanVal("DOB", "dobDriverSaved")) {
                showCancelAlert(getString(R.string.backAlertMessage), "");
            } else {
                showCancelAlert(getString(R.string.backAlertMessageNew), getString(R.string.loose_data));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the terms overlay's backdrop or on either of its close controls hides it; the
        // consent overlay has its own backdrop and close icon.
        if (v.getId() == R.id.rlTnC || v.getId() == R.id.llCancel || v.getId() == R.id.ivCancel) {
            rlTnC.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rlLegalConsent || v.getId() == R.id.ivCloseLegalConsent) {
            rlLegalConsent.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates dialog_dob with only its cancel section shown; an empty message hides the message
     * line rather than leaving it blank.
     */
    public void showCancelAlert(String header, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_dob, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Taps outside the dialog don't dismiss it, so the user has to pick Yes or No.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Replaces the dialog window's default background with a transparent one, so only the
        // inflated layout is drawn.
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
        if (!TextUtils.isEmpty(message))
            tvMessage.setText(message);
        else
            tvMessage.setVisibility(View.GONE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // If llAfter is visible the detail stage is on screen, and Yes resets progress and
                // returns to the intro. Before that stage, Yes opens MobileAuthenticationActivity
                // and finishes this screen.
                if (llAfter.getVisibility() == View.VISIBLE) {
                    // Each of the three calls uses a new BaseDA instance; clearDB(true) is called
                    // between openDB and closeDB.
                    new BaseDA().openDB();
                    new BaseDA().clearDB(true);
                    new BaseDA().closeDB();

                    File dir;
                    // From API 30 (R), the CarQC folder is looked up under the public Documents
                    // directory; on earlier versions it is under the external storage root. In
                    // both cases it is removed with all its contents.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/CarQC");
                    } else {
                        dir = new File(Environment.getExternalStorageDirectory().toString() + "/CarQC");
                    }
                    deleteDirectory(dir);
                    ivBack.setVisibility(View.GONE);
                    llBefore.setVisibility(View.VISIBLE);
                    llAfter.setVisibility(View.GONE);

                    // Only the owner flag and the combined vehicle/driver flag are reset here, and
                    // both cards go back to the grey background.
                    SharedPrefUtils.setValue("DOB", "dobOwnerSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
                    ivOwnerStatus.setVisibility(View.GONE);
                    llOwnerCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.cablist_round_bkg_grey));

                    SharedPrefUtils.setValue("DOB", "dobVehicleDriverSaved", "false", SharedPrefUtils.DATA_TYPE_BOOL);
                    ivVehicleStatus.setVisibility(View.GONE);
                    llVehicleCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.cablist_round_bkg_grey));

                    llButton.setVisibility(View.GONE);
                    btnSubmit.setBackgroundResource(R.drawable.round_bkg_grey_button);
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, MobileAuthenticationActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }


    /**
     * Deletes dir recursively: files directly, subfolders through recursion, then dir itself. The
     * result reflects only dir's own delete, so a child left behind makes it false. A dir that
     * does not exist returns false, and a dir whose listing returns null returns true with nothing
     * deleted.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();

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
        return (dir.delete());
    }

    /**
     * WebViewClient set on the terms WebView. Each override defers to the default WebViewClient
     * behaviour, and for an SSL error the default cancels the load, so such a page is not shown.
     */
    public static class LoaderWebViewClient extends WebViewClient {
        Context context;

        public LoaderWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
