/*
 * Builds the role's home grid and drawer from resource arrays, then loads data over the network
 * and reacts to each reply by its type. The login reply is taken from the intent or a cached copy,
 * and is rebuilt from stored credentials when neither fits. Control runs from initialize through
 * getPersonProfile to onTaskCompleted and bindProfile, which requests the document count; that
 * reply refreshes the badge on both the grid and the drawer. Taps on either list go through
 * openItem by label text. bindProfile fills the profile, partner id, name, contact and car number,
 * and openItem hands them to the opened screens. The cab locator also chains: cab list, chosen cab
 * in selectedCab, its booking, then the navigation screen.
 */
package com.sylebex.dis.views;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.HomePageGridAdapter;
import com.sylebex.dis.adapter.MessagesAdapter;
import com.sylebex.dis.adapter.NavigationDrawerAdapter;
import com.sylebex.dis.dataobjects.BookingDetailsDO;
import com.sylebex.dis.dataobjects.CabsInformationDO;
import com.sylebex.dis.dataobjects.DocumentCountDO;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.dataobjects.MessagesDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.Extras;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

/**
 * Home of the module: a grid and a drawer of the screens the logged-in role may open. It loads the
 * person profile, whose cars, sites and drivers are handed to those screens, and the count of
 * pending documents shown on the documentation item. Messages and the cab locator are dialogs of
 * this screen; the "notification" Redirect opens the messages.
 */
public class HomepageActivity extends BaseActivity {

    /**
     * Grid and drawer labels (string ids) and the screen each opens, by position.
     */
    private final int[] screenLabels = {R.string.label_earnings, R.string.label_statement, R.string.label_pay_dues,
            R.string.label_online_transactions, R.string.label_withdrawal_request, R.string.label_set_credit_limit,
            R.string.label_documentation, R.string.label_quality, R.string.label_meru_quality_policy,
            R.string.label_service_requests, R.string.demand_supply_activity_label, R.string.label_cancelled_trip};
    /**
     * Parallel to screenLabels: the label at index i opens the screen at index i, so both arrays
     * must keep the same order and length, 12 each.
     */
    private final Class<?>[] screens = {EarningsActivity.class, StatementReportActivity.class, PaymentActivity.class,
            PaymentTransactionSummary.class, WithdrawalRequestActivity.class, FlexibleCreditLimitActivity.class,
            DocumentationReportActivity.class, QualityReportActivity.class, QualityPolicyActivity.class,
            ServiceRequestActivity.class, DemandSupplyActivity.class, CancelledTripsActivity.class};

    /**
     * Login reply passed to every opened screen; its role decides which grid and drawer are built.
     */
    private VerifyOTPResponseDO disMember;
    /**
     * Null until the profile reply arrives; while it is null, openItem fetches the profile again
     * instead of opening a screen.
     */
    private PersonProfileDO personProfile;
    /**
     * Cab picked in the cab dialog; the booking reply reads its coordinates as the route's start.
     */
    private CabsInformationDO.Cabs selectedCab;
    private HomePageGridAdapter gridAdapter;
    private TextView labelMentor;
    /**
     * spId, spName and personContactNo start as the login id, name and mobile, and bindProfile may
     * overwrite them; carNo starts from the car number stored at splash.
     */
    private String loginPersonId, loginPersonName, mobileNo, spId, spName, personContactNo, carNo;

    @Override
    public void initialize() {
        if (mFirebaseAnalytics != null) {//GA Event
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("home_screen_launch", bundle);
        }
        loginPersonId = SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId");
        loginPersonName = SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName");
        mobileNo = SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonMobileNo");
        carNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        spId = loginPersonId;
        spName = loginPersonName;
        personContactNo = mobileNo;

        // The OTP login hands its reply over and it is cached; the token login (splash) only
        // stores LoginCredentials, so the cache is used while it belongs to the same person.
        disMember = (VerifyOTPResponseDO) getIntent().getSerializableExtra(Extras.EXTRA_VERIFY_OTP_DATA);
        if (disMember != null) {
            serializeVerifiedOTPResponse(disMember);
        } else {
            disMember = deserializeOTPResponse();
            // A cached reply that belongs to another person is replaced, not used; the rebuilt one
            // holds only the id, name, role and auth token.
            if (disMember == null || !loginPersonId.equals(disMember.loginPersonId)) {
                disMember = new VerifyOTPResponseDO();
                disMember.loginPersonId = loginPersonId;
                disMember.name = loginPersonName;
                disMember.role = SharedPrefUtils.getStringValue("LoginCredentials", "role");
                disMember.auth = SharedPrefUtils.getStringValue("LoginCredentials", "AuthToken");
            }
        }

        setToolbarTitle(R.string.shikhar_app_name);
        LinearLayout llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_dashboard, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        ((TextView) llChild.findViewById(R.id.txtUserName)).setText(loginPersonName);
        ((TextView) llChild.findViewById(R.id.txtUserNumber)).setText(mobileNo);
        labelMentor = llChild.findViewById(R.id.labelMentor);
        personNameDrawer.setText(loginPersonName);

        // Role "D" is a driver, "SPD" a partner who also drives, any other a partner.
        String role = disMember.role == null ? "" : disMember.role;
        // Roles compare case-insensitively, and a null role counts as a partner.
        boolean driver = role.equalsIgnoreCase("D"), spd = role.equalsIgnoreCase("SPD");
        String[] labels = getResources().getStringArray(driver ? R.array.grid_driver : spd ? R.array.grid_spd : R.array.grid_sp);
        // Icons line up with labels by index, and an entry that is not a resource gives -1.
        TypedArray icons = getResources().obtainTypedArray(driver ? R.array.grid_driver_icons : spd ? R.array.grid_spd_icons : R.array.grid_sp_icons);
        final ArrayList<GridItemDO> gridItems = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            gridItems.add(new GridItemDO(labels[i], icons.getResourceId(i, -1)));
        }
        // Recycled once the ids have been copied into the grid items.
        icons.recycle();
        gridAdapter = new HomePageGridAdapter(this, gridItems);
        GridView gridView = llChild.findViewById(R.id.gvDashboard);
        gridView.setAdapter(gridAdapter);
        // Items open by their label text rather than by position, so grid and drawer share
        // openItem.
        gridView.setOnItemClickListener((parent, view, position, id) -> openItem(gridItems.get(position).label));

        if (driver) {
            getNavigationItemsDriver(getResources().getStringArray(R.array.drawer_options_driver),
                    getResources().obtainTypedArray(R.array.nav_drawer_icons_driver));
        } else {
            getNavigationItemsSP(getResources().getStringArray(spd ? R.array.drawer_options_spd : R.array.drawer_options_sp),
                    getResources().obtainTypedArray(spd ? R.array.nav_drawer_icons_spd : R.array.nav_drawer_icons_sp), null);
        }
        // A drawer tap passes the text of the tapped entry to openItem, the same way the grid
        // does.
        drawerAdapter = new NavigationDrawerAdapter(this, mDrawerListItems);
        drawerRecyclerView.setAdapter(drawerAdapter);
        drawerRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                (view, position) -> openItem(mDrawerListItems.get(position).getTxtDrawer())));

        // Its reply triggers bindProfile, which in turn asks for the document count.
        getPersonProfile();
        // A token that arrived before login went out without a mobile number; it is sent again now.
        String fcmToken = SharedPrefUtils.getStringValue("fcmCredentials", "fcmToken");
        // Sent only when a token is stored and a connection exists, with no offline dialog;
        // onTaskCompleted keeps its failures silent.
        if (!TextUtils.isEmpty(fcmToken) && Connectivity.isNetworkAvailable(this)) {
            new CommonBL().postFCMToken(this, fcmToken, mobileNo, this);
        }
        if ("notification".equalsIgnoreCase(getIntent().getStringExtra("Redirect"))) {
            // Messages need no profile, so this works before the profile has loaded.
            openItem(getResources().getString(R.string.label_messages));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uploads on the documentation screen change the pending count.
        if (personProfile != null && isOnline()) {
            new CommonBL().getDocumentCount(this, spId, this);
        }
    }

    /**
     * Opens what a grid or drawer label names. Screens get the profile's data, so until the profile
     * has loaded a tap loads it again instead.
     */
    private void openItem(String label) {
        closeDrawer();
        // Messages and the language switch don't use the profile, so they are checked before the
        // profile gate below.
        if (label.equalsIgnoreCase(getResources().getString(R.string.label_messages))) {
            if (isOnline()) {
                new CommonBL().getMessages(this, mobileNo, this);
            }
        } else if (label.equalsIgnoreCase(getResources().getString(R.string.label_language_switch))) {
            // Toggles between hi and en: any stored code other than hi, including none, switches
            // to hi. recreate then runs initialize again.
            setLangCodeInSharedPreference(SharedPrefUtils.getStringValue("LanguagePreference", "languageCode").equalsIgnoreCase("hi") ? "en" : "hi");
            Translator.getInstance();
            recreate();
        } else if (personProfile == null) {
            getPersonProfile();
        } else if (label.equalsIgnoreCase(getResources().getString(R.string.label_locate_my_cab))) {
            StringBuilder cabNos = new StringBuilder();
            for (PersonProfileDO.CarDO car : personProfile.carDOs) {
                // Joins the car numbers with commas, so cars A1 and B2 give "A1,B2"; with no cars
                // an empty string is sent.
                cabNos.append(cabNos.length() > 0 ? "," : "").append(car.carno);
            }
            if (isOnline()) {
                new CommonBL().getCabsInformation(this, cabNos.toString(), this);
            }
        } else {
            // Every matching label starts its screen, because the loop doesn't stop at the first
            // match; a label that matches nothing here or above does nothing.
            for (int i = 0; i < screenLabels.length; i++) {
                if (label.equalsIgnoreCase(getResources().getString(screenLabels[i]))) {
                    Intent intent = new Intent(this, screens[i]);
                    intent.putExtra(Extras.EXTRA_SP_ID, spId);
                    // Each screen gets the same extras: ids, names, contact, the profile's car,
                    // driver and site lists, and the login reply.
                    intent.putExtra(Extras.EXTRA_SELECTED_CAR, carNo);
                    intent.putExtra(Extras.EXTRA_SELECTED_DRIVER, loginPersonId);
                    intent.putExtra(Extras.EXTRA_SELECTED_DRIVER_NAME, loginPersonName);
                    intent.putExtra(Extras.EXTRA_CAR_POP_UP_DATA, personProfile.carDOs);
                    intent.putExtra(Extras.EXTRA_DRIVER_POP_UP_DATA, personProfile.personProfileDOs);
                    intent.putExtra(Extras.EXTRA_SITE_DATA, personProfile.siteDOs);
                    // The first site's name, or null when the profile has no sites.
                    intent.putExtra(Extras.EXTRA_SITE_NAME, personProfile.siteDOs.isEmpty() ? null : personProfile.siteDOs.get(0).siteName);
                    intent.putExtra(Extras.EXTRA_SP_NAME, spName);
                    intent.putExtra(Extras.EXTRA_PERSON_CONTACT_NO, personContactNo);
                    intent.putExtra(Extras.EXTRA_VERIFY_OTP_DATA, disMember);
                    // The lock flag is passed on as received, or false when absent.
                    intent.putExtra(Extras.EXTRA_IS_FROM_LOCK, getIntent().getBooleanExtra(Extras.EXTRA_IS_FROM_LOCK, false));
                    startActivity(intent);
                }
            }
        }
    }

    private void getPersonProfile() {
        if (isOnline()) {
            new CommonBL().getPersonProfile(this, loginPersonId, this);
        }
    }

    /**
     * Shows the connectivity dialog itself when offline, so callers only need to skip their
     * request.
     */
    private boolean isOnline() {
        if (Connectivity.isNetworkAvailable(this)) {
            return true;
        }
        displayDialog.showDialog(getResources().getString(R.string.data_connectivity),
                getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        return false;
    }

    @Override
    public void onTaskStarted(ServiceMethods apiId) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods apiID) {
        hideNewLoader();
        // Dispatches on the type of the reply; apiID matters only for the silent cases in the last
        // branch.
        if (response.data instanceof PersonProfileDO) {
            bindProfile((PersonProfileDO) response.data);
        } else if (response.data instanceof DocumentCountDO) {
            int docCount = StringUtils.getInt(((DocumentCountDO) response.data).docCount);
            // Both adapters get the same count for the documentation entry.
            gridAdapter.refresh(docCount);
            drawerAdapter.refresh(docCount);
        } else if (response.data instanceof MessagesDO) {
            showMessages(((MessagesDO) response.data).messagesData);
        } else if (response.data instanceof CabsInformationDO && !((CabsInformationDO) response.data).cabsInformationData.isEmpty()) {
            showCabs(((CabsInformationDO) response.data).cabsInformationData);
        } else if (response.data instanceof BookingDetailsDO && !((BookingDetailsDO) response.data).bookingDetailData.isEmpty()) {
            // The route runs from the chosen cab to the pickup of its booking.
            BookingDetailsDO booking = ((BookingDetailsDO) response.data).bookingDetailData.get(0);
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.putExtra(Extras.EXTRA_BOOKING_DETAIL_DATA, booking);
            intent.putExtra(Extras.EXTRA_NAVIGATION_PICKUP_ADDR, booking.pickUpAddress);
            // The order is cab latitude, cab longitude, pickup latitude, then pickup longitude.
            intent.putExtra(Extras.EXTRA_CURRENT_AND_PICKUP_LAT_LNG, new double[]{StringUtils.getDouble(selectedCab.cabLatitude),
                    StringUtils.getDouble(selectedCab.cabLongitude), StringUtils.getDouble(booking.pickUpLatitude),
                    StringUtils.getDouble(booking.pickUpLongitude)});
            startActivity(intent);
        } else if (apiID != ServiceMethods.WS_GET_FEM_TOKEN && apiID != ServiceMethods.WS_GET_DOCUMENT_COUNT) {
            displayDialog.showToast(toastLayout, TextUtils.isEmpty(response.responseMessage)
                    ? Translator.getTranslation(getResources().getString(R.string.err_no_data)) : response.responseMessage);
        }
    }

    /**
     * The partner id comes from the person list; the first basic detail is the logged-in person,
     * with the mentor shown on the dashboard.
     */
    private void bindProfile(PersonProfileDO profile) {
        personProfile = profile;
        // spId keeps the login id when the person list is empty or its first spId is empty.
        if (!profile.personProfileDOs.isEmpty() && !TextUtils.isEmpty(profile.personProfileDOs.get(0).spId)) {
            spId = profile.personProfileDOs.get(0).spId;
        }
        if (!profile.basicProfileDOs.isEmpty()) {
            PersonProfileDO.BasicProfileDO basic = profile.basicProfileDOs.get(0);
            spName = basic.personName;
            personContactNo = basic.pesonContactNo;
            // The literal text "null" counts as no mentor. The contact number is added after a
            // space only when present.
            if (!TextUtils.isEmpty(basic.mentorName) && !basic.mentorName.equalsIgnoreCase("null")) {
                labelMentor.setText(Translator.getTranslation(getResources().getString(R.string.label_mentor)) + ": "
                        + basic.mentorName + (basic.mentorContactNo == null ? "" : " " + basic.mentorContactNo));
                labelMentor.setVisibility(View.VISIBLE);
            }
        }
        // A car number stored at splash is kept; otherwise the profile's first car is used, and
        // with no cars carNo stays unset.
        if (TextUtils.isEmpty(carNo) && !profile.carDOs.isEmpty()) {
            carNo = profile.carDOs.get(0).carno;
        }
        // The count uses the spId just set, so it follows the partner from the profile.
        if (isOnline()) {
            new CommonBL().getDocumentCount(this, spId, this);
        }
    }

    private void showMessages(ArrayList<MessagesDO.MessagesDataDO> messages) {
        // An empty list shows the no-data toast instead of an empty dialog.
        if (messages.isEmpty()) {
            displayDialog.showToast(toastLayout, Translator.getTranslation(getResources().getString(R.string.err_no_data)));
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.setTitle(Translator.getTranslation(getResources().getString(R.string.label_messages)));
        dialog.setContentView(R.layout.activity_messages);
        RecyclerView recyclerView = dialog.findViewById(R.id.messages_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MessagesAdapter(this, messages));
        dialog.show();
    }

    /**
     * One line per cab: number and meter status; choosing one fetches its booking.
     */
    private void showCabs(final java.util.List<CabsInformationDO.Cabs> cabs) {
        String[] rows = new String[cabs.size()];
        for (int i = 0; i < rows.length; i++) {
            // Each row reads as the registration number, a dash, then the translated meter status.
            rows[i] = cabs.get(i).cabRegistrationNo + " - " + Translator.getTranslation(cabs.get(i).meterStatusDesc);
        }
        new AlertDialog.Builder(this)
                .setTitle(Translator.getTranslation(getResources().getString(R.string.label_cabs_information)))
                .setItems(rows, (dialog, which) -> {
                    // which is the tapped row's index, and rows was built in the same order as
                    // cabs, so it picks the matching cab.
                    selectedCab = cabs.get(which);
                    if (isOnline()) {
                        new CommonBL().getBookingDetails(this, selectedCab.driverId, selectedCab.cabRegistrationNo, this);
                    }
                }).show();
    }
}
