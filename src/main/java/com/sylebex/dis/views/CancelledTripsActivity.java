/*
 * Shows cancelled trips for one car at a time, chosen from a car list passed in the launching
 * intent. initialize builds the screen inside the base container and, when cars are present, asks
 * CommonBL for the cancelled trips of the whole car list. The reply arrives in onTaskCompleted,
 * which keeps every trip in mTripInfoList and hands it to the adapter. filterData then narrows
 * that list to the selected car number on a worker thread and refreshes the adapter on the UI
 * thread. The car popup changes selectedCarNo and reruns the same filter over the full list from
 * the last load.
 */
package com.sylebex.dis.views;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.CancelledTripsAdapter;
import com.sylebex.dis.adapter.CarPopupAdapter;
import com.sylebex.dis.dataobjects.CancelledTripDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

public class CancelledTripsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llChild, llCarPopup;
    private TextView labelSelectSite;
    private RecyclerView mCancelledTripDetailRecyclerView;
    private TextView txtNoData;
    /**
     * Cars read from the intent's carsData extra; when it is null or empty, no trips are requested
     * and the popup list gets no adapter.
     */
    private ArrayList<PersonProfileDO.CarDO> mCarPopupData;
    /**
     * Car number the list is filtered by; it can start empty and then defaults to the first car
     * when trips load.
     */
    private String selectedCarNo;
    /**
     * Full, unfiltered result of the last successful load; every filter pass starts from this
     * list, not from the rows currently shown.
     */
    private ArrayList<CancelledTripDO.TripInfoDO> mTripInfoList;
    private CancelledTripsAdapter cancelledTripsAdapter;

    @Override
    public void initialize() {
        disableNavigationDrawer();

        setToolbarTitle(R.string.label_cancelled_trip);
        // Analytics is logged only when the base class has a Firebase instance; the event carries
        // three login values read from shared preferences.
        if (mFirebaseAnalytics != null) {
            Bundle bundleData = new Bundle();
            bundleData.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundleData.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundleData.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundleData.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("cancelled_trips_screen_launch", bundleData);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTripInfoList = new ArrayList<>();
        // Unchecked cast of the serializable extra; a missing extra gives null, and the size
        // checks below handle that.
        mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        // The layout is inflated without a parent, added to the base activity's container, and
        // then given full size with weight 1.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_cancelled_trips, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        llCarPopup = (LinearLayout) llChild.findViewById(R.id.select_car_spinner);
        llCarPopup.setOnClickListener(this);

        labelSelectSite = (TextView) llChild.findViewById(R.id.labelSelectSite);
        if (mCarPopupData != null && mCarPopupData.size() > 0) {
            // The selected car, or else the first car, is shown as the default selection, matching
            // the filter applied once the trips arrive.
            labelSelectSite.setText(TextUtils.isEmpty(selectedCarNo) ? mCarPopupData.get(0).carno : selectedCarNo);
        }

        // These views are looked up on the activity rather than on llChild, which finds them
        // because llChild was already added to the container.
        txtNoData = (TextView) findViewById(R.id.txt_no_data);
        mCancelledTripDetailRecyclerView = (RecyclerView) findViewById(R.id.recycler_cancelled_trip);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mCancelledTripDetailRecyclerView.setLayoutManager(linearLayoutManager);
        mCancelledTripDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Without cars no request is sent, so the list and the no-data text keep their layout
        // defaults.
        if (mCarPopupData != null && mCarPopupData.size() > 0) {
            getCancelledTrips(mCarPopupData);
        }
    }

    /**
     * Sends one request covering every car in carList when the network is available, otherwise
     * shows a connectivity alert and nothing loads; the result comes back in onTaskCompleted as
     * WS_GET_CANCELLED_TRIPS.
     */
    private void getCancelledTrips(ArrayList<PersonProfileDO.CarDO> carList) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getCancelledTrips(this, carList, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok), "");
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods serviceMethods) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceMethods) {
        // The loader is hidden before the switch, so it closes for any service method that
        // completes, pairing with showNewLoader in onTaskStarted.
        hideNewLoader();
        switch (serviceMethods) {
            case WS_GET_CANCELLED_TRIPS:
                // A response whose data is not a CancelledTripDO shows its translated message as a
                // toast; a null response changes nothing on screen.
                if (responseDO != null && responseDO.data instanceof CancelledTripDO) {
                    CancelledTripDO cancelledTripDO = (CancelledTripDO) responseDO.data;
                    // An empty result hides the list and shows the no-data text, and the trips
                    // from any earlier load stay in mTripInfoList.
                    if (cancelledTripDO.cancelledTripDOArrayList.size() > 0) {
                        mCancelledTripDetailRecyclerView.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        // Keeping the full result here lets a later car choice in the popup filter
                        // it without another request.
                        mTripInfoList=cancelledTripDO.cancelledTripDOArrayList;
                        cancelledTripsAdapter = new CancelledTripsAdapter(this, cancelledTripDO.cancelledTripDOArrayList);
                        // The adapter starts with all trips, then filterData below replaces its
                        // contents with the selected car's trips once the background pass finishes.
                        mCancelledTripDetailRecyclerView.setAdapter(cancelledTripsAdapter);
                        if (mCarPopupData != null && mCarPopupData.size() > 0) {
                            if (TextUtils.isEmpty(selectedCarNo)) {
                                selectedCarNo = mCarPopupData.get(0).carno;
                            }
                            labelSelectSite.setText(selectedCarNo);
                            // The selected car is kept on every load; it defaults to the first car.
                            filterData(selectedCarNo);
                        }
                    } else {
                        mCancelledTripDetailRecyclerView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                } else if (responseDO != null) {
                    Toast.makeText(this, Translator.getTranslation(responseDO.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds a new dialog on each call listing mCarPopupData; tapping a row updates the label and
     * selectedCarNo, filters the loaded trips and hides the dialog. The clear-selection row is
     * hidden, so a car cannot be unselected here.
     */
    public void showCarPopupDialog() {

        final Dialog carPopupDialog = new Dialog(this);
        carPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        carPopupDialog.setCancelable(true);
        View dialogView = layoutInflater.inflate(R.layout.car_popup_layout, null);
        TextView headerPopup = (TextView) dialogView.findViewById(R.id.headerPopup);
        headerPopup.setTextSize(customSizes.getFontSize(50));
        headerPopup.setPadding(customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15));
        TextView clearSelectionCar = (TextView) dialogView.findViewById(R.id.clearSelectionCar);
        LinearLayout llClearSelection = (LinearLayout) dialogView.findViewById(R.id.llClearSelection);
        clearSelectionCar.setTextSize(customSizes.getFontSize(30));
        llClearSelection.setVisibility(View.GONE);
        headerPopup.setText(Translator.getTranslation(getResources().getString(R.string.popup_label_select_car)));
        clearSelectionCar.setText(Translator.getTranslation(getResources().getString(R.string.popup_clear_selection)));
        RecyclerView carPopupRecyclerView = (RecyclerView) dialogView.findViewById(R.id.carPopupRecyclerView);
        carPopupDialog.setContentView(dialogView);
        carPopupDialog.getWindow().getAttributes().width = ((getResources().getDisplayMetrics().widthPixels) - 60);
        if (mCarPopupData != null && mCarPopupData.size() > 0) {
            CarPopupAdapter carPopupAdapter = new CarPopupAdapter(this, mCarPopupData);
            carPopupRecyclerView.setAdapter(carPopupAdapter);
        }
        if (mCarPopupData != null && mCarPopupData.size() > 0)
            carPopupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                    new RecyclerTouchListener.RecyclerClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes mCarPopupData directly, which lines up because the
                            // popup adapter was built from that same list.
                            labelSelectSite.setText(mCarPopupData.get(position).carno);
                            selectedCarNo = mCarPopupData.get(position).carno;
                            filterData(selectedCarNo);
                            carPopupDialog.hide();
                        }
                    }));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        carPopupRecyclerView.setLayoutManager(linearLayoutManager);
        carPopupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A copy of the window attributes with both dimensions set to MATCH_PARENT is applied
        // after show, so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(carPopupDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        carPopupDialog.show();
        carPopupDialog.getWindow().setAttributes(lp);
    }

    // Filters the loaded trips by cab number on a background thread, then updates the list on the UI thread
    private void filterData(final String filterBy){
        Thread thread = new Thread(new Runnable() {
            // Each call creates its own result list, and the UI runnable reads it only after the
            // loop has finished.
            public ArrayList<CancelledTripDO.TripInfoDO> filtered = new ArrayList<>();
            @Override
            public void run() {
                if (mTripInfoList != null) {
                    for(CancelledTripDO.TripInfoDO tido : mTripInfoList) {
                        // Trips without a cab number never match; the comparison ignores case, so
                        // cabNo "ab12" matches filterBy "AB12".
                        if (!TextUtils.isEmpty(tido.cabNo)) {
                            if (tido.cabNo.equalsIgnoreCase(filterBy)) {
                                filtered.add(tido);
                            }
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When nothing matches, the list is hidden and the no-data text shown,
                        // while the adapter keeps its previous rows.
                        if(filtered.size()>0) {
                            cancelledTripsAdapter.refresh(filtered);
                            mCancelledTripDetailRecyclerView.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                        }else{
                            mCancelledTripDetailRecyclerView.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });

        thread.start();
    }

    /**
     * The toolbar's navigation arrow also calls this method to leave the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the car selector is registered with this listener, in initialize.
        if (v.getId() == R.id.select_car_spinner) {
            showCarPopupDialog();
        }
    }
}
