/*
 * Shows demand and supply around one cab on a Google map, refreshed on a timer. The timer asks
 * CommonBL for data on the registration number from the launch intent. The result comes back
 * through onTaskCompleted, and updateZoom redraws the markers, a radius circle and the legend
 * rows. animatePointer then moves the camera onto a square around the cab. The last good response
 * and the camera bounds are kept in fields, so onMapReady and setToCurrentLocation can reuse them.
 * The timer runs until onDestroy cancels it.
 */
package com.sylebex.dis.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.DemandSupplyDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.maptouch.MapInterectionListener;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passes itself to CommonBL as both context and listener, so every request started
 * here reports back to onTaskStarted and onTaskCompleted below.
 */
public class DemandSupplyActivity extends BaseActivity implements MapInterectionListener, OnMapReadyCallback {
    private GoogleMap mMap;
    private UiSettings uiSettings;
    private RelativeLayout llChild;
    private int markerDrawable = R.drawable.my_car;
    private String cabRegistrationNo;
    /**
     * Holds the last response whose data was a DemandSupplyDO. A failed response leaves it
     * unchanged, so the map keeps showing older data.
     */
    private DemandSupplyDO mDemandSupplyDO;
    private LinearLayout llAdvance;
    private LinearLayout llCurrent;
    private LinearLayout llSupply;
    private LinearLayout llMyCar;
    private Timer mDemandAndSupplyTimer;
    private ImageView supplyImg;
    private TextView txtAdvance;
    private TextView txtCurrent;
    private TextView txtMyCar;
    private TextView txtOtherCars;

    @Override
    public void initialize() {

        // The analytics event is logged only when the base class holds an analytics instance. The
        // three person fields are read from the LoginCredentials preferences.
        if (mFirebaseAnalytics != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle1.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle1.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle1.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("demand_supply_screen_launch", bundle1);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.demand_supply_activity_label);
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

        // The layout is inflated without a parent and then added to the base container. The weight
        // of 1 with MATCH_PARENT lets it fill the space the base layout leaves.
        llChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_demand_supply, null);
        llBaseContainer.addView(llChild);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        llChild.setLayoutParams(layoutParams);

        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged to every request.
        cabRegistrationNo = getIntent().getStringExtra("selectedCarNo");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, so mMap stays null until then even though requests are
        // already running.
        mapFragment.getMapAsync(this);
        defineView();
        bindTranslationToUI();

        // Refresh demand/supply details every 5 minutes
        mDemandAndSupplyTimer = new Timer();
        // A delay of 0 fires the first request at once. TimerTask.run executes on the Timer's own
        // background thread, not the main thread.
        mDemandAndSupplyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getDemandSupplyDetail(cabRegistrationNo);
            }
        }, 0, 300000L);
    }

    private void updateZoom(DemandSupplyDO mDemandSupplyDO) {

        // A latitude or longitude of exactly 0 counts as no position. Before the map is ready
        // nothing is drawn; onMapReady draws the last data. The alert's OK button closes the screen.
        if (mMap == null)
            return;
        if (mDemandSupplyDO.latitude != 0 && mDemandSupplyDO.longitude != 0) {
            // clear removes the previous markers and circle, so each refresh redraws from scratch
            // instead of stacking layers.
            mMap.clear();

            // When both advance values are "-1" the legend row becomes GONE and takes no space,
            // while current and supply use INVISIBLE and keep theirs. When both are empty neither
            // branch runs: the row keeps its old visibility and no red stars are drawn. For
            // example advanceCC "-1" with advanceApp "3" shows the row and the stars.
            if (mDemandSupplyDO.advanceCC.equalsIgnoreCase("-1") && mDemandSupplyDO.advanceApp.equalsIgnoreCase("-1")) {
                llAdvance.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mDemandSupplyDO.advanceCC) || !TextUtils.isEmpty(mDemandSupplyDO.advanceApp)) {
                llAdvance.setVisibility(View.VISIBLE);
                if (mDemandSupplyDO.advanceArray.size() > 0) {
                    for (int i = 0; i < mDemandSupplyDO.advanceArray.size(); i++) {
                        mMap.addMarker(new MarkerOptions().position(new LatLng(mDemandSupplyDO.advanceArray.get(i).latitude, mDemandSupplyDO.advanceArray.get(i).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.star_red)));
                    }
                }
            }

            // Same rule as the advance block, but it uses blue dots and hides the row with
            // INVISIBLE.
            if (mDemandSupplyDO.currentCC.equalsIgnoreCase("-1") && mDemandSupplyDO.currentApp.equalsIgnoreCase("-1")) {
                llCurrent.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(mDemandSupplyDO.currentCC) || !TextUtils.isEmpty(mDemandSupplyDO.currentApp)) {
                llCurrent.setVisibility(View.VISIBLE);
                if (mDemandSupplyDO.currentArray.size() > 0) {
                    for (int i = 0; i < mDemandSupplyDO.currentArray.size(); i++) {
                        mMap.addMarker(new MarkerOptions().position(new LatLng(mDemandSupplyDO.currentArray.get(i).latitude, mDemandSupplyDO.currentArray.get(i).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_dot)));
                    }
                }
            }

            // Any value other than "-1", including "0" or empty, shows the supply row. Green cars
            // are drawn only for a non-zero, non-empty value, so "0" shows the legend with no
            // cars.
            if (mDemandSupplyDO.supply.equalsIgnoreCase("-1")) {
                llSupply.setVisibility(View.INVISIBLE);
            } else {
                llSupply.setVisibility(View.VISIBLE);
                if (!mDemandSupplyDO.supply.equalsIgnoreCase("0") && !TextUtils.isEmpty(mDemandSupplyDO.supply)) {

                    if (mDemandSupplyDO.supplyArray.size() > 0) {
                        for (int i = 0; i < mDemandSupplyDO.supplyArray.size(); i++) {
                            mMap.addMarker(new MarkerOptions().position(new LatLng(mDemandSupplyDO.supplyArray.get(i).latitude, mDemandSupplyDO.supplyArray.get(i).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car)));
                        }
                    }
                }
            }

            // radialDistance is multiplied by 1000 to give meters for the circle, so 2 draws a
            // 2000 m radius. The circle is added inside drawMarkerWithCircle, and the cab marker
            // is added on the next line.
            MarkerOptions markerOptions = drawMarkerWithCircle(new LatLng(mDemandSupplyDO.latitude, mDemandSupplyDO.longitude), mDemandSupplyDO.radialDistance * 1000);

            mMap.addMarker(markerOptions);

            // Clearing the cached bounds makes animatePointer rebuild them from this response's
            // position and radius.
            bounds = null;
            animatePointer(mDemandSupplyDO);
        } else {
            // A missing position shows the server's alertMessage instead of drawing anything.
            showSuccessDialog(mDemandSupplyDO.alertMessage);
        }

    }

    private LatLngBounds bounds;

    private void animatePointer(DemandSupplyDO mDemandSupplyDO) {
        // Corners lie 450·r·√2 meters away along 225° (southwest) and 45° (northeast), giving a
        // square of 900·r meters per side. For r = 2 that is about 1273 m to each corner and an
        // 1800 m square, inside the 2000 m circle.
        final LatLng southwest = computeOffset(new LatLng(mDemandSupplyDO.latitude, mDemandSupplyDO.longitude), 450 * mDemandSupplyDO.radialDistance * Math.sqrt(2), 225);
        final LatLng northeast = computeOffset(new LatLng(mDemandSupplyDO.latitude, mDemandSupplyDO.longitude), 450 * mDemandSupplyDO.radialDistance * Math.sqrt(2), 45);
        // runOnUiThread runs the camera work on the main thread. It runs at once when already
        // there and otherwise posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bounds are rebuilt after each refresh and reused by setToCurrentLocation.
                if (bounds == null)
                    bounds = new LatLngBounds.Builder().include(southwest).include(northeast).build();

                // The bounds are fitted to the full display size with padding from customSizes,
                // animated over 2000 ms. Both callbacks are empty, so an interrupted animation is
                // simply dropped.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, customSizes.getNewRectWidthSize(20)), 2000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    private MarkerOptions drawMarkerWithCircle(LatLng position, double radiusInMeters) {
        int strokeColor = ContextCompat.getColor(DemandSupplyActivity.this, R.color.pickup_radius_circle_stroke_color);
        int shadeColor = ContextCompat.getColor(DemandSupplyActivity.this, R.color.pickup_radius_circle_bg_color);

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor).strokeColor(strokeColor).strokeWidth(4);
        mMap.addCircle(circleOptions);
        // Anchor 0.5, 0.5 centres the car icon on the position so it sits in the middle of the
        // circle.
        MarkerOptions markerOptions = new MarkerOptions().position(position).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_car));
        return markerOptions;
    }

    private void showSuccessDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed by back or outside touch, so OK, which closes the screen,
        // is the only way out.
        builder.setCancelable(false);
        builder.setTitle(Translator.getTranslation("Alert"));
        builder.setMessage(Translator.getTranslation(message));
        builder.setPositiveButton(Translator.getTranslation("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The dialog is skipped when the activity is already finishing, because it could no longer
        // be attached to a window.
        if (!DemandSupplyActivity.this.isFinishing())
            builder.show();
    }

    private void getDemandSupplyDetail(String cabRegistrationNo) {
        // Without a network no request is sent and only a dialog appears. The timer still fires
        // again on its next period.
        if (Connectivity.isNetworkAvailable(DemandSupplyActivity.this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getDemandAndSupplyDetail(this, cabRegistrationNo, this);
        } else {
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods serviceMethods) {
        // The loader is shown for every request, including the timed refreshes.
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO result, ServiceMethods serviceMethods) {
        switch (serviceMethods) {
            case WS_GET_DEMAND_SUPPLY_DETAIL:
                // The loader is hidden before the result is checked, so it is removed on both
                // success and failure.
                hideNewLoader();
                boolean isValid = result.data != null;
                // instanceof is already false for null. The non-short-circuit & evaluates both
                // checks, and either one failing leads to the toast with the translated
                // responseMessage.
                if (result.data instanceof DemandSupplyDO & isValid) {
                    mDemandSupplyDO = (DemandSupplyDO) result.data;
                    updateZoom(mDemandSupplyDO);
                } else {
                    Toast.makeText(DemandSupplyActivity.this, Translator.getTranslation(result.responseMessage), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onStartInteraction() {

    }

    @Override
    public void onEndInterection() {

    }

    @Override
    public void onBackPressed() {
        // The drawer that initialize disabled is enabled again after the base back handling runs.
        // The toolbar's up arrow comes here too.
        super.onBackPressed();
        enableNavigationDrawer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDemandAndSupplyTimer != null) {
            // cancel stops all future runs of the task. A request already in progress can still
            // deliver its result afterward.
            mDemandAndSupplyTimer.purge();
            mDemandAndSupplyTimer.cancel();
        }
    }

    /**
     * The mean Earth radius in meters, used to turn distances into angles on a sphere.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Returns the point reached by travelling distance meters from from along a great circle.
     * heading is in degrees clockwise from north, so 45 points northeast and 225 southwest.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Dividing by the radius turns meters into an angle in radians. For example 1273 m becomes
        // about 0.0002.
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double n1 = Math.cos(distance);
        double n2 = Math.sin(distance);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double sin_lat1 = Math.sin(lat1);
        double cos_lat1 = Math.cos(lat1);
        double cross_prod_lat = n2 * cos_lat1;
        double a = Math.cos(heading);
        // n3 is the sine of the destination latitude; asin on the next line recovers the latitude.
        double n3 = sin_lat1 * n1 + cross_prod_lat * a;
        double lat = Math.asin(n3);
        double n4 = Math.sin(heading) * n2 * cos_lat1;
        double n5 = n1 - sin_lat1 * n3;
        // atan2 gives the change in longitude. The sum is not wrapped here and is passed to LatLng
        // as is.
        double lng = lng1 + Math.atan2(n4, n5);
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
    }

    private void defineView() {
        llAdvance = findViewById(R.id.llAdvance);
        llCurrent = findViewById(R.id.llCurrent);
        llSupply = findViewById(R.id.llSupply);
        // Every row and label is looked up here before updateZoom or bindTranslationToUI use them.
        llMyCar = findViewById(R.id.llMycar);
        txtAdvance = findViewById(R.id.labelAdvance);
        txtCurrent = findViewById(R.id.labelCurrent);
        txtMyCar = findViewById(R.id.labelMyCar);
        txtOtherCars = findViewById(R.id.labelOtherCars);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map lets updateZoom draw; until now it returned early.
        mMap = googleMap;
        uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        // If a response arrived before the map was ready, it is drawn now.
        if (mDemandSupplyDO != null) {
            updateZoom(mDemandSupplyDO);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It does nothing until a first valid
     * response exists, and otherwise animates back to the bounds kept from the last refresh.
     */
    public void setToCurrentLocation(View mView) {

        if (mDemandSupplyDO != null) {
            animatePointer(mDemandSupplyDO);
        }
    }

    private void bindTranslationToUI() {
        //Setting Translations to UI
        txtAdvance.setText(Translator.getTranslation(getResources().getString(R.string.label_advance)));
        txtCurrent.setText(Translator.getTranslation(getResources().getString(R.string.label_current)));
        txtMyCar.setText(Translator.getTranslation(getResources().getString(R.string.label_my_car)));
        txtOtherCars.setText(Translator.getTranslation(getResources().getString(R.string.label_other_cars)));
    }
}
