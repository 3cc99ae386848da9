/*
 * Lets a driver pick a place on a map and a per-km rate on a scrolling price wheel, then sends
 * both to the server or deletes an earlier setting. onCreate reads the launch extras, binds views,
 * builds the wheel from the stored min, max and recommended rates, and wires the buttons. A place
 * chosen in PlaceSearchActivity comes back through onActivityResult into setAddressData, which
 * plots it via PlotLatLng. Set and delete both go through setLocationAndFare, whose callback
 * writes the outcome into the "SplashService" store that the screen reads again on its next visit.
 * The Google map arrives asynchronously, so plotting either draws on the map field or asks
 * initilizeMap to load it first.
 */
package com.quasavo.merumobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.da.PlaceSearchDO;
import com.quasavo.merumobile.da.SuggestionDA;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.AppConstants;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.quasavo.merumobile.wheel.AbstractWheel;
import com.quasavo.merumobile.wheel.OnWheelChangedListener;
import com.quasavo.merumobile.wheeladapters.NumericWheelAdapter;
import com.quasavo.merumobile.wheeladapters.PriceObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The fields below are shared by onCreate's listeners, the map callback and the delayed plotting
 * runnables; all of these run on the main thread.
 */
public class SetLocationAndRateActivity extends Activity {
    ImageView imgBack;
    GPSTracker gpsTracker;
    LinearLayout llAddress, llsetvalues, llSetAction, llmsg, llaction, layoutPriceScroll;
    Button btnSet, btnCancel, btnDelete, btnEditRate;
    String flag;
    ImageView imgSetPrice;
    TextView txtAddress, txtmplocfare;
    private GoogleMap googleMap;
    /**
     * Last plotted or GPS position. Both stay 0.0 until PlotLatLng, the map callback or the cancel
     * button fills them, and several methods treat 0.0 as no position yet.
     */
    double Lat = 0.0, Lng = 0.0;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;
    CustomSizes customSizes;
    TextView number, min, max, tvCompleteDate, recommendedTxt, demandTxt, currentTxt;
    private AbstractWheel hour;
    NumericWheelAdapter hourAdapter;
    DisplayMetrics oDisplayMetrics;
    private PriceObject priceObject;
    /**
     * Wheel bounds in rupees per km; onCreate replaces these defaults with the stored "fr_min" and
     * "fr_max" values. MAX_VISIBLE is how many wheel entries are shown at once.
     */
    int MIN = 8, MAX = 20, MAX_VISIBLE = 10, DEMAND = 0;
    /**
     * strChLat and strChLng hold the chosen place as text, are filled only by PlotLatLng, and are
     * sent as the place coordinates in a set request; strCrLat and strCrLng are the GPS fix taken
     * when a request is made.
     */
    String strDeviceId, strDriverId, strCrLat, strCrLng, strChLat, strChLng, strFare, strPlaceAddress;
    RelativeLayout rleditprice;
    /**
     * Recommended rate. The launch extra sets it first, but onCreate then overwrites it with the
     * stored "fr_rec" value.
     */
    float REC = 0.0f;
    View vLine;
    /**
     * Wheel index of the recommended rate; the wheel listener compares the selected index against
     * it to colour the summary oval.
     */
    int val1 = 0;
    /**
     * Launch mode from the "FLAG" extra: "0" opens straight into rate editing, and "1" jumps to
     * place search and closes this screen if that search is cancelled. Other values fall through
     * to the stored-data view.
     */
    String switchFlag = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mp_loc_rate);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnSet = (Button) findViewById(R.id.btnSet);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        layoutPriceScroll = (LinearLayout) findViewById(R.id.layoutPriceScroll);
        txtmplocfare = (TextView) findViewById(R.id.txtmplocfare);
        llaction = (LinearLayout) findViewById(R.id.llaction);
        llsetvalues = (LinearLayout) findViewById(R.id.llsetvalues);
        llSetAction = (LinearLayout) findViewById(R.id.llSetAction);
        llmsg = (LinearLayout) findViewById(R.id.llmsg);
        llAddress = (LinearLayout) findViewById(R.id.llAddress);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnEditRate = (Button) findViewById(R.id.btnEditRate);
        vLine = (View) findViewById(R.id.vLine);

        // A private preferences file separate from the SplashService store; it holds the
        // place-search keys and the "FR_FavDropLocationTime" timestamp that drives the rate-change
        // cooldown.
        mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",
                Context.MODE_PRIVATE);

        // gpsTracker supplies the current fix throughout the screen; onDestroy stops its updates.
        gpsTracker = new GPSTracker(SetLocationAndRateActivity.this);

        // getExtras() returns null when the activity starts without extras. The catch then leaves
        // the field defaults in place, so switchFlag stays "2".
        try {
            strDeviceId = getIntent().getExtras().getString("DeviceId", "0");
            strDriverId = getIntent().getExtras().getString("DriverId", "0");
            REC = StringUtils.getFloat(getIntent().getExtras().getString("REC", "0.0f"));

            switchFlag = getIntent().getExtras().getString("FLAG", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches call setAddressData(null) first, which shows any stored place and rate.
        // The visibility calls that follow then decide which panel is visible for the chosen mode.
        if (switchFlag.equalsIgnoreCase("0")) {
            setAddressData(null);

            vLine.setVisibility(View.GONE);

            llsetvalues.setVisibility(View.VISIBLE);
            layoutPriceScroll.setVisibility(View.VISIBLE);
            llaction.setVisibility(View.VISIBLE);
            llSetAction.setVisibility(View.GONE);
        } else if (switchFlag.equalsIgnoreCase("1")) {
            setAddressData(null);

            // setLocationAndFare sets TMP_LOC_TEMP to 1 after a successful save; each new search
            // clears it back to 0.
            SharedPrefUtils.TMP_LOC_TEMP = 0;

            llsetvalues.setVisibility(View.GONE);
            llSetAction.setVisibility(View.VISIBLE);

            Intent iPlaceSearch = new Intent(SetLocationAndRateActivity.this,
                    PlaceSearchActivity.class);
            iPlaceSearch.putExtra("setLAndAKey", "1");
            iPlaceSearch.putExtra("lat", gpsTracker.getLatitude() + "");
            iPlaceSearch.putExtra("lng", gpsTracker.getLongitude() + "");
            // Request code 1111 is the only one used here. onActivityResult does not check it and
            // reads any OK result as a PlaceSearchDO.PlaceSearchMember under the "PLACEDO" extra.
            startActivityForResult(iPlaceSearch, 1111);
        }

        try {
            // Lat and Lng are still 0.0 here, so the map callback falls back to the GPS position.
            // onResume calls initilizeMap again, and that call only requests a map while the field
            // is still null.
            initilizeMap(new LatLng(Lat, Lng), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the place-search keys in the private preferences, and TMP_LOC, to their
                // empty values before going home.
                mEditor = mPrefs.edit();
                mEditor.putString("SearchPlaceFlag", "0");
                mEditor.putString("SearchPlace", "");
                mEditor.putString("lat", "0.0");
                mEditor.putString("lng", "0.0");
                mEditor.putString("TripStartTimeSP", "");
                mEditor.commit();

                finish();
                SharedPrefUtils.TMP_LOC = "";

                // FLAG_ACTIVITY_NEW_TASK starts BaseActivity as a new task entry. Because
                // onBackPressed is empty, this button and the delete confirmation are the two
                // paths here that open the home screen.
                Intent iHome = new Intent(SetLocationAndRateActivity.this,
                        BaseActivity.class);
                iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iHome);
            }
        });

        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the search hides the rate editor. The editor reappears when a place
                // comes back, because setAddressData shows it for a non-null place.
                SharedPrefUtils.TMP_LOC_TEMP = 0;

                llsetvalues.setVisibility(View.GONE);
                Intent iPlaceSearch = new Intent(SetLocationAndRateActivity.this,
                        PlaceSearchActivity.class);
                iPlaceSearch.putExtra("setLAndAKey", "1");
                iPlaceSearch.putExtra("lat", gpsTracker.getLatitude() + "");
                iPlaceSearch.putExtra("lng", gpsTracker.getLongitude() + "");
                startActivityForResult(iPlaceSearch, 1111);
            }
        });

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: network, a real address rather than placeholder text,
                // then the cooldown. A request is sent only when all three pass.
                if (NetworkUtility.isNetworkConnectionAvailable(SetLocationAndRateActivity.this)) {
                    if (!(txtAddress.getText().toString().equals("Enter Location")) && !(txtAddress.getText().toString().equalsIgnoreCase("Set your Location"))) {
                        // Minutes since the last successful set, computed from the yyyyMMdd_HHmmss
                        // timestamp that setLocationAndFare stores. The string "0" is passed when
                        // no timestamp is stored.
                        long timeDiff = BaseActivity.GetSetPriceTimeDiffInMin(mPrefs.getString(
                                "FR_FavDropLocationTime", "0"));

                        String strFRLocForCompStatus = SharedPrefUtils.getKeyValue(
                                "SplashService", "fr_mp_loc_place");
                        String strFRLocPriceForCompStatus = SharedPrefUtils.getKeyValue(
                                "SplashService", "fr_mp_loc_price");
                        // Remaining wait quoted in the alert; for example, a timeDiff of 3 gives
                        // "7".
                        String strCount = Long.toString(10 - timeDiff);

                        // Inside the cooldown the request is refused, and the alert quotes the
                        // stored rate and place instead.
                        if (timeDiff < AppConstants.SET_LOCANDFARE_TIME) {
                            ShowAlert("You can set a new rate only after " + strCount + " mins.\nCurrent set rate is ₹ " + strFRLocPriceForCompStatus + "/km for " + strFRLocForCompStatus);
                        } else {
                            // The stored place is reset to the placeholder before sending. A
                            // successful reply in setLocationAndFare writes the real place, price
                            // and coordinates back.
                            SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price_flag", "0", SharedPrefUtils.DATA_TYPE_STRING);
                            SharedPrefUtils.setValue("SplashService", "fr_mp_loc_place", "Set your Location", SharedPrefUtils.DATA_TYPE_STRING);

                            strCrLat = Double.toString(gpsTracker.getLatitude());
                            strCrLng = Double.toString(gpsTracker.getLongitude());
                            // tvCompleteDate shows the wheel's current rate, such as "₹ 12.5/km",
                            // and is the source of the fare that is sent.
                            strFare = tvCompleteDate.getText().toString();

                            // The pattern removes every run of characters that are neither digits
                            // nor dots, and any dot not followed by a digit. So "₹ 12.5/km"
                            // becomes "12.5" and "₹ 12/km" becomes "12". Float.valueOf throws
                            // NumberFormatException if no number remains.
                            float fTempFare = Float.valueOf(strFare.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

                            // Normalises the fare to Java float text, so "12" is sent as "12.0".
                            strFare = Float.toString(fTempFare);

                            strPlaceAddress = txtAddress.getText().toString();

                            try {
                                // iflag 1 marks a set request; setLocationAndFare's callback uses
                                // it to take the save path rather than the delete path.
                                setLocationAndFare(strDeviceId, strDriverId, strFare, strCrLat, strCrLng, strChLat, strChLng, "true", 1, strPlaceAddress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ShowMessage("Please select location", 0);
                    }
                } else {
                    ShowMessage("Check Your Internet Connection", 0);
                }
            }
        });

        btnEditRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the saved-rate summary row to the wheel editor without changing
                // any stored data.
                llSetAction.setVisibility(View.GONE);

                vLine.setVisibility(View.GONE);
                llsetvalues.setVisibility(View.VISIBLE);
                layoutPriceScroll.setVisibility(View.VISIBLE);
                llaction.setVisibility(View.VISIBLE);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SetLocationAndRateActivity.this)
                        .setMessage("Are you sure you want to delete?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The delete request still carries the current GPS fix, but sends
                                // fare "0", place coordinates "0.0", flag "false" and an empty
                                // address. iflag 0 routes the reply to the clearing branch.
                                strCrLat = Double.toString(gpsTracker.getLatitude());
                                strCrLng = Double.toString(gpsTracker.getLongitude());

                                try {
                                    setLocationAndFare(strDeviceId, strDriverId, "0", strCrLat, strCrLng, "0.0", "0.0", "false", 0, "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("No", null).show();
            }
        });

        try {
            // customSizes supplies the tick widths and heights that the wheel listener applies.
            customSizes = new CustomSizes(getResources().getDisplayMetrics());
            tvCompleteDate = (TextView) findViewById(R.id.ampm);
            min = (TextView) findViewById(R.id.min);
            max = (TextView) findViewById(R.id.max);
            number = (TextView) findViewById(R.id.number);
            recommendedTxt = (TextView) findViewById(R.id.recommendedTxt);
            demandTxt = (TextView) findViewById(R.id.demandTxt);
            currentTxt = (TextView) findViewById(R.id.currentTxt);
            hour = (AbstractWheel) findViewById(R.id.hours);
            oDisplayMetrics = getResources().getDisplayMetrics();

            // Wheel bounds and the recommended rate come from the SplashService store; REC here
            // replaces the value read from the launch extra.
            MIN = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", "fr_min"));

            MAX = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", "fr_max"));

            REC = StringUtils.getFloat(SharedPrefUtils.getKeyValue("SplashService", "fr_rec"));

            // Builds priceObject and returns the recommended rate's index; getPrice describes the
            // half-step rule.
            val1 = getPrice(MIN, MAX, REC);

            max.setText("Max " + MAX);
            min.setText("Min " + MIN);
            recommendedTxt.setText("Recommended ₹ " + REC + "/km");

            String sCurrentPrice = SharedPrefUtils.getKeyValue("SplashService",
                    "fr_mp_loc_price");

            // A stored "0" means no location rate is saved, so the "Current" label keeps its
            // layout text.
            if (!(sCurrentPrice.equals("0")))
                currentTxt.setText("Current ₹ " + sCurrentPrice + " /km");

            min.setVisibility(View.VISIBLE);
            max.setVisibility(View.VISIBLE);

            int iDemand = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService",
                    "fr_mp_demand"));

            // fr_mp_demand 0 and 1 pick the low and medium icons; any other number shows the high
            // icon.
            if (iDemand == 0)
                demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.low), null, null, null);
            else if (iDemand == 1)
                demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.medium), null, null, null);
            else
                demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.high), null, null, null);


            // The adapter draws each price entry from priceObject with the item layout and its
            // date and number views. setCurrentItem comes after setViewAdapter so that the index
            // refers to these entries.
            hourAdapter = new NumericWheelAdapter(this, priceObject, getResources().getDisplayMetrics());
            hourAdapter.setItemResource(R.layout.horizontalview_item);
            hourAdapter.setItemTextResource(R.id.date);
            hourAdapter.setItemTextResource(R.id.number);
            hour.setVisibleItems(MAX_VISIBLE);
            hour.setViewAdapter(hourAdapter);
            hour.setCurrentItem(val1);

            String sMemFare = SharedPrefUtils.getKeyValue("SplashService",
                    "fr_mp_price");

            float fRec = (float) REC;

            // The summary oval starts black when the recommended rate equals the stored
            // "fr_mp_price". The wheel listener later recolours it against val1.
            if (fRec == StringUtils.getFloat(sMemFare))
                tvCompleteDate
                        .setBackground(getResources().getDrawable(R.drawable.bg_black_oval));

            if (hour.getItemsRange().getFirst() == 0)
                max.setVisibility(View.VISIBLE);

            tvCompleteDate.setText("₹ " + REC + "/km");

            layoutPriceScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            if (hour.getItemsRange().getFirst() == 0)
                max.setVisibility(View.VISIBLE);

            // The starting position follows a priority order: a saved location rate, then the
            // stored "fr_mp_price", then the recommended rate. Each getPrice call rebuilds
            // priceObject from the same MIN and MAX, so its entries and indexes stay the same and
            // only the returned index differs.
            float fCurFare = StringUtils.getFloat(SharedPrefUtils.getKeyValue("SplashService", "fr_mp_loc_price"));
            if (fCurFare != 0) {
                hour.setCurrentItem(getPrice(MIN, MAX, fCurFare));
                tvCompleteDate.setText("₹ " + fCurFare + "/km");
            } else {
                if (sMemFare.equals("0")) {
                    hour.setCurrentItem(val1);

                    // A whole-number rate prints without decimals, so 12.0 shows as "₹ 12/km"
                    // while 12.5 keeps its fraction.
                    if ((REC % 1) == 0)
                        tvCompleteDate.setText("₹ " + new DecimalFormat("#").format(REC) + "/km");
                    else
                        tvCompleteDate.setText("₹ " + REC + "/km");
                } else {
                    int val2 = getPrice(MIN, MAX, StringUtils.getFloat(sMemFare));
                    hour.setCurrentItem(val2);
                    tvCompleteDate.setText("₹ " + StringUtils.getFloat(sMemFare) + "/km");
                }
            }

            // Runs on every index change while the wheel scrolls. It updates the end labels,
            // restyles the newly selected tick and the previous one, and rewrites the summary
            // text.
            hour.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    View view = hourAdapter.getViewAtIndex(newValue);
                    // The end labels follow the visible range. With the first entry in view and
                    // the last one not, only "Max" shows. With the range reaching past the last
                    // index and the first entry out of view, only "Min" shows. In between, both
                    // show.
                    if (wheel.getItemsRange().getFirst() == 0) {
                        if (wheel.getItemsRange().getLast() != priceObject.price
                                .size() - 1) {
                            min.setVisibility(View.GONE);
                            max.setVisibility(View.VISIBLE);
                        }
                    }

                    if (wheel.getItemsRange().getLast() == priceObject.price
                            .size()) {
                        if (wheel.getItemsRange().getFirst() != 0) {
                            min.setVisibility(View.VISIBLE);
                            max.setVisibility(View.GONE);
                        }
                    }

                    if ((wheel.getItemsRange().getLast() != priceObject.price
                            .size() - 1)
                            && wheel.getItemsRange().getFirst() != 0
                            && (wheel.getItemsRange().getLast() != priceObject.price
                            .size())) {
                        min.setVisibility(View.VISIBLE);
                        max.setVisibility(View.VISIBLE);
                    }

                    // Styling runs only when the adapter hands back a view for that index.
                    if (view != null) {
                        TextView date = (TextView) view.findViewById(R.id.date);
                        TextView number = (TextView) view.findViewById(R.id.number);
                        // Whole-number entries get the taller tick (width 4, height 70) and a
                        // label; half steps get the shorter tick (height 50) and no label. The
                        // selected tick is painted red.
                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                                customSizes.getWidthSize(4),
                                customSizes.getWidthSize(70));
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
                                customSizes.getWidthSize(4),
                                customSizes.getWidthSize(50));
                        if ((StringUtils.getFloat(priceObject.price
                                .get(newValue)) % 1) == 0) {
                            number.setText(new DecimalFormat("#")
                                    .format(StringUtils.getFloat(priceObject.price.get(newValue))));

                            date.setLayoutParams(mParams);
                        } else {
                            date.setLayoutParams(mParams1);
                            number.setText("");
                            number.setGravity(Gravity.CENTER);
                        }
                        date.setBackgroundColor(Color.parseColor("#FF0000"));
                    }

                    // The previous entry returns to the resting style with a black tick. Its label
                    // is red if it is the recommended rate and black otherwise.
                    View view2 = hourAdapter.getViewAtIndex(oldValue);
                    if (view2 != null) {
                        if (priceObject.recommended.get(oldValue)) {
                            TextView date = (TextView) view2.findViewById(R.id.date);
                            TextView number = (TextView) view2.findViewById(R.id.number);
                            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                                    customSizes.getWidthSize(4),
                                    customSizes.getWidthSize(70));
                            LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
                                    customSizes.getWidthSize(4),
                                    customSizes.getWidthSize(50));
                            if ((StringUtils.getFloat(priceObject.price
                                    .get(oldValue)) % 1) == 0) {
                                date.setLayoutParams(mParams);
                                number.setText(new DecimalFormat("#")
                                        .format(StringUtils.getFloat(priceObject.price.get(oldValue))));
                                number.setGravity(Gravity.CENTER);
                            } else {
                                number.setText("");
                                date.setLayoutParams(mParams1);
                            }
                            number.setTextColor(Color.parseColor("#FF0000"));
                            date.setBackgroundColor(Color.parseColor("#000000"));
                        } else {
                            TextView date = (TextView) view2.findViewById(R.id.date);
                            TextView number = (TextView) view2.findViewById(R.id.number);
                            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                                    customSizes.getWidthSize(4),
                                    customSizes.getWidthSize(70));
                            LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
                                    customSizes.getWidthSize(4),
                                    customSizes.getWidthSize(50));
                            if ((StringUtils.getFloat(priceObject.price
                                    .get(oldValue)) % 1) == 0) {
                                date.setLayoutParams(mParams);
                                number.setText(new DecimalFormat("#")
                                        .format(StringUtils.getFloat(priceObject.price.get(oldValue))));
                                number.setGravity(Gravity.CENTER);
                            } else {
                                number.setText("");
                                date.setLayoutParams(mParams1);
                            }

                            number.setTextColor(Color.parseColor("#000000"));
                            date.setBackgroundColor(Color.parseColor("#000000"));
                        }
                    }

                    // val1 is the recommended index, so the oval is black at the recommended rate,
                    // green below it and red above it. For example, with MIN 8 and REC 12.5, index
                    // 9 is black and index 5 (10.5) is green.
                    if (newValue == val1) {
                        tvCompleteDate
                                .setBackground(getResources().getDrawable(R.drawable.bg_black_oval));
                    } else if (newValue < val1) {
                        tvCompleteDate
                                .setBackground(getResources().getDrawable(R.drawable.bg_green_oval));
                    } else if (newValue > val1) {
                        tvCompleteDate
                                .setBackground(getResources().getDrawable(R.drawable.red_bg_oval));
                    }

                    // Uses the same formatting rule as the initial text: "12.0" shows as "₹ 12/km"
                    // and "12.5" stays "₹ 12.5/km".
                    if ((StringUtils.getFloat(priceObject.price
                            .get(newValue)) % 1) == 0) {
                        tvCompleteDate
                                .setText("₹ " + new DecimalFormat("#").format(StringUtils.getFloat(priceObject.price.get(newValue))) + "/km");
                    } else {
                        tvCompleteDate
                                .setText("₹ " + priceObject.price.get(newValue) + "/km");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built here in onCreate, which runs before onStart connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the editor, then restores what is saved: the summary row and the
                // saved place if a location rate exists, otherwise the GPS position.
                llsetvalues.setVisibility(View.GONE);

                String strFRLocPriceForComp = SharedPrefUtils.getKeyValue(
                        "SplashService", "fr_mp_loc_price");

                // An empty or "0" fr_mp_loc_price means nothing is saved, so the summary row and
                // fare text are hidden and the address is cleared.
                if (!TextUtils.isEmpty(strFRLocPriceForComp) && !(strFRLocPriceForComp.equals("0"))) {
                    llSetAction.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                } else {
                    llSetAction.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    txtmplocfare.setVisibility(View.GONE);
                    txtAddress.setText("");

                    Lat = gpsTracker.getLatitude();
                    Lng = gpsTracker.getLongitude();

                    // With a GPS fix the marker uses the home pin; at 0.0 the car icon is used.
                    // The circle with radius 0 only marks the point.
                    if (Lat != 0.0 && Lng != 0.0) {
                        pointToPosition(googleMap, new LatLng(Lat, Lng), true/* iconMarker */);
                        drawMarkerWithCircle(new LatLng(Lat, Lng), 0.0);
                    } else {
                        pointToPosition(googleMap, new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), false);
                        drawMarkerWithCircle(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 0.0);
                    }
                }

                String strFRLoc = SharedPrefUtils.getKeyValue("SplashService",
                        "fr_mp_loc_place");
                String strFRLat = SharedPrefUtils.getKeyValue("SplashService",
                        "fr_mp_loc_lat");
                String strFRLng = SharedPrefUtils.getKeyValue("SplashService",
                        "fr_mp_loc_lng");

                // All three stored values must be present to redraw the saved place. PlotLatLng
                // then moves the marker and draws the 3000 m circle.
                if (!(TextUtils.isEmpty(strFRLoc))
                        && !(TextUtils.isEmpty(strFRLat))
                        && !(TextUtils.isEmpty(strFRLng))) {

                    // PlaceSearchMember is an inner class, so an enclosing PlaceSearchDO instance
                    // is needed to create one.
                    PlaceSearchDO.PlaceSearchMember placeSearchMember = new PlaceSearchDO().new PlaceSearchMember();
                    placeSearchMember.address = strFRLoc;
                    placeSearchMember.lat = StringUtils.getDouble(strFRLat);
                    placeSearchMember.lng = StringUtils.getDouble(strFRLng);

                    txtAddress.setText(strFRLoc);
                    PlotLatLng(placeSearchMember);
                } else {
                    llSetAction.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    txtmplocfare.setVisibility(View.GONE);
                    txtAddress.setText("");

                    Lat = gpsTracker.getLatitude();
                    Lng = gpsTracker.getLongitude();

                    if (Lat != 0.0 && Lng != 0.0) {
                        pointToPosition(googleMap, new LatLng(Lat, Lng), true/* iconMarker */);
                        drawMarkerWithCircle(new LatLng(Lat, Lng), 0.0);
                    } else {
                        pointToPosition(googleMap, new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), false);
                        drawMarkerWithCircle(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 0.0);
                    }
                }
            }
        });

        // set data based on stored price and location
        setAddressData(null);
    }

    /**
     * Requests the map only while none is stored. Once the callback has stored a map, later calls
     * do nothing. objLatLng becomes the camera target only when GPS reports a non-zero fix;
     * otherwise the camera goes to the GPS position with the car icon.
     */
    private void initilizeMap(final LatLng objLatLng, final boolean iconmarker) {
        if (googleMap == null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.mapView);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The field is written before the null check, so a null map leaves it null and
                    // the next initilizeMap call requests a map again.
                    SetLocationAndRateActivity.this.googleMap = googleMap;
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    } else {
                        Lat = gpsTracker.getLatitude();
                        Lng = gpsTracker.getLongitude();

                        // Only the fields Lat and Lng, just refreshed from GPS, are tested here;
                        // objLatLng itself is not checked.
                        if (Lat != 0.0 && Lng != 0.0) {
                            pointToPosition(SetLocationAndRateActivity.this.googleMap, objLatLng, true);
                        } else {
                            pointToPosition(SetLocationAndRateActivity.this.googleMap, new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the map, then adds one marker at the fields Lat and Lng and animates the camera to
     * objLatLng at zoom 13. A zero latitude in objLatLng is replaced by the GPS fix for the camera
     * target only. iconMarker picks the home pin when true and the car when false.
     */
    private void pointToPosition(GoogleMap googleMap, LatLng objLatLng, boolean iconMarker) {
        // clear() also removes any circle drawn by drawMarkerWithCircle, so callers draw the
        // circle after this call.
        googleMap.clear();

        if (objLatLng.latitude == 0.0) {
            objLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        }

        MarkerOptions markerOptions = new MarkerOptions().position(
                new LatLng(Lat, Lng));

        if (iconMarker) {
            markerOptions
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_pin));
        } else {
            markerOptions
                    .icon(BitmapDescriptorFactory.fromResource(com.sylebex.dis.R.drawable.my_car));
        }

        googleMap.addMarker(markerOptions);
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition.Builder().target(objLatLng)
                        .zoom(13).build()));
    }

    @Override
    protected void onResume() {
        // Every resume asks LocationUpdateService to run without its floating window. onPause asks
        // for the window when the app has left the foreground.
        super.onResume();

        initilizeMap(new LatLng(Lat, Lng), false);

        try {
            // From Android 8 a service started this way must go through startForegroundService,
            // which ContextCompat wraps; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent lIntent = new Intent(getApplicationContext(),
                        LocationUpdateService.class);

                lIntent.putExtra("isNeedToShowFloatingWindow",
                        false);

                ContextCompat.startForegroundService(this, lIntent);
            } else {
                Intent lIntent = new Intent(getApplicationContext(),
                        LocationUpdateService.class);

                lIntent.putExtra("isNeedToShowFloatingWindow",
                        false);

                startService(lIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is read as the chosen place, which setAddressData shows and plots. On
        // cancel, mode "1" closes this screen, because onCreate started that search itself; other
        // modes show the stored state again.
        if (resultCode == Activity.RESULT_OK) {
            PlaceSearchDO.PlaceSearchMember oSelectedPlaceSearch = (PlaceSearchDO.PlaceSearchMember) data
                    .getSerializableExtra("PLACEDO");
            setAddressData(oSelectedPlaceSearch);

        } else {
            if (switchFlag.equals("1")) {
                finish();
            } else {
                setAddressData(null);
            }
        }
    }

    /**
     * Takes one of two paths. With a place that has an address, it shows that place and opens the
     * rate editor. With null or an empty address, it shows the saved location and rate, or hides
     * the editor if nothing is saved. Both paths end by updating the demand label.
     */
    private void setAddressData(PlaceSearchDO.PlaceSearchMember oSelectedPlaceSearch) {
        try {
            if (oSelectedPlaceSearch != null && !TextUtils.isEmpty(oSelectedPlaceSearch.address)) {
                txtAddress.setText(oSelectedPlaceSearch.address);
                // The tag stores the place name alongside the displayed address.
                txtAddress.setTag(oSelectedPlaceSearch.placeName);

                PlotLatLng(oSelectedPlaceSearch);

                // The fare label falls back in order: the saved location rate, then "fr_mp_price",
                // then "fr_rec". For example, a location price of "0" and an mp price of "14" show
                // "14/km" after Constants.strCur.
                String strFRLocPriceForComp = SharedPrefUtils.getKeyValue(
                        "SplashService", "fr_mp_loc_price");

                if (TextUtils.isEmpty(strFRLocPriceForComp) || strFRLocPriceForComp.equals("0")) {
                    String strFRLocPriceMP = SharedPrefUtils.getKeyValue(
                            "SplashService", "fr_mp_price");

                    if (TextUtils.isEmpty(strFRLocPriceMP) || strFRLocPriceMP.equals("0")) {
                        String strFRLocPriceRC = SharedPrefUtils.getKeyValue("SplashService", "fr_rec");
                        txtmplocfare.setText(Constants.strCur + " " + strFRLocPriceRC + "/km ");
                    } else {
                        txtmplocfare.setText(Constants.strCur + " " + strFRLocPriceMP + "/km ");

                        String strFRLocPlace = SharedPrefUtils.getKeyValue("SplashService", "fr_mp_loc_place");

                        // Fills the address from the stored place only when the view is empty and
                        // the stored value is not the placeholder. The comparison ignores case, so
                        // "Set your Location" also matches.
                        if (TextUtils.isEmpty(txtAddress.getText()) && !TextUtils.isEmpty(strFRLocPlace) && !strFRLocPlace.equalsIgnoreCase("Set your location"))
                            txtAddress.setText(strFRLocPlace);
                    }
                } else {
                    txtmplocfare.setText(Constants.strCur + " " + strFRLocPriceForComp + "/km ");
                }

                txtmplocfare.setVisibility(View.VISIBLE);

                llsetvalues.setVisibility(View.VISIBLE);
                layoutPriceScroll.setVisibility(View.VISIBLE);
                llaction.setVisibility(View.VISIBLE);
                llSetAction.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
            } else {
                String strFRLocPriceForComp = SharedPrefUtils.getKeyValue(
                        "SplashService", "fr_mp_loc_price");
                final String strFRLoc = SharedPrefUtils.getKeyValue("SplashService", "fr_mp_loc_place");
                final String strLat = SharedPrefUtils.getKeyValue("SplashService", "fr_mp_loc_lat");
                final String strLng = SharedPrefUtils.getKeyValue("SplashService", "fr_mp_loc_lng");

                Log.e("MPL Fare#", strFRLocPriceForComp);
                Log.e("MPL Loc#", strFRLoc);

                // A saved place counts only with a non-empty name and a rate that is neither empty
                // nor "0".
                if (!(TextUtils.isEmpty(strFRLoc)) && !(strFRLocPriceForComp.equals("0")) && !TextUtils.isEmpty(strFRLocPriceForComp)) {
                    txtmplocfare.setVisibility(View.VISIBLE);
                    txtmplocfare.setText(Constants.strCur + " " + strFRLocPriceForComp + "/km ");

                    vLine.setVisibility(View.VISIBLE);

                    txtAddress.setText(strFRLoc);

                    // Plotting is posted one second later on the main thread's handler. If the map
                    // has still not been delivered by then, PlotLatLng calls initilizeMap instead
                    // of drawing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PlaceSearchDO.PlaceSearchMember placeSearchMember = new PlaceSearchDO().new PlaceSearchMember();

                                placeSearchMember.address = strFRLoc;
                                placeSearchMember.lat = StringUtils.getDouble(strLat);
                                placeSearchMember.lng = StringUtils.getDouble(strLng);
                                PlotLatLng(placeSearchMember);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                } else {
                    txtmplocfare.setVisibility(View.GONE);

                    llsetvalues.setVisibility(View.GONE);
                    llSetAction.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);

                    // With nothing saved, the current Lat and Lng are plotted, which are 0.0
                    // before any fix. The camera target and the circle fall back to the GPS fix
                    // when the latitude is 0.0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PlaceSearchDO.PlaceSearchMember placeSearchMember = new PlaceSearchDO().new PlaceSearchMember();

                                placeSearchMember.address = "";
                                placeSearchMember.lat = Lat;
                                placeSearchMember.lng = Lng;

                                PlotLatLng(placeSearchMember);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }

            try {
                int iDemand = StringUtils.getInt(SharedPrefUtils.getKeyValue("SplashService", "fr_mp_demand"));

                // Uses the same demand mapping as onCreate, and also sets a text label.
                if (iDemand == 0) {
                    demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.low), null, null, null);
                    demandTxt.setText("Low Demand");
                } else if (iDemand == 1) {
                    demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.medium), null, null, null);
                    demandTxt.setText("Medium Demand");
                } else {
                    demandTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.high), null, null, null);
                    demandTxt.setText("High Demand");
                }
            } catch (Exception e) {
                Log.e("###", e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("###", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Only when the process is no longer in the foreground is the service asked to show
            // its floating window.
            boolean isActive = isForeground("com.quasavo.merumobile");

            if (!isActive) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent lIntent = new Intent(getApplicationContext(),
                            LocationUpdateService.class);

                    lIntent.putExtra("isNeedToShowFloatingWindow",
                            true);

                    ContextCompat.startForegroundService(this, lIntent);
                } else {
                    Intent lIntent = new Intent(getApplicationContext(),
                            LocationUpdateService.class);

                    lIntent.putExtra("isNeedToShowFloatingWindow",
                            true);

                    startService(lIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the place coordinates into Lat and Lng, and their text forms into strChLat and
     * strChLng, which the next set request sends. With a map, it moves the marker and draws a 3000
     * m circle. Without one, it asks initilizeMap for the map, whose callback positions the camera
     * but draws no circle.
     */
    public void PlotLatLng(PlaceSearchDO.PlaceSearchMember oSelectedPlaceSearch) {
        try {
            Lat = oSelectedPlaceSearch.lat;
            Lng = oSelectedPlaceSearch.lng;

            strChLat = Double.toString(Lat);
            strChLng = Double.toString(Lng);

            if (googleMap != null) {
                pointToPosition(googleMap, new LatLng(Lat, Lng), true/* iconMarker */);
                drawMarkerWithCircle(new LatLng(Lat, Lng), 3000);
            } else {
                initilizeMap(new LatLng(StringUtils.getDouble(strChLat), StringUtils.getDouble(strChLng)), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GoogleApiClient client;

    /**
     * Starts the App Indexing view action for this page. onStop ends the same action and
     * disconnects, so each start is paired with an end.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "SetLocationAndRate Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.quasavo.merumobile/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "SetLocationAndRate Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.quasavo.merumobile/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Stops gpsTracker updates before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        gpsTracker.stopUpdates();
        super.onDestroy();
    }

    /**
     * Sends the set or delete request through CommonBL and handles the reply in its callback. With
     * iflag 1, a 200 reply is treated as a save and its data read as a ServiceResponseDO; with any
     * other iflag, a 200 reply is treated as a deletion. A non-200 reply shows the "Message" field
     * parsed from the response body.
     */
    public void setLocationAndFare(String strDeviceId, String strDriverId, String strRegFare, String strCrLat, String strCrLng, String strChLat, String strChLng, String strFlag, int iflag, String strPlaceAddress) {
        try {
            if (NetworkUtility.isNetworkConnectionAvailable(SetLocationAndRateActivity.this)) {
                CommonBL commonBL = new CommonBL(SetLocationAndRateActivity.this);

                commonBL.setLocationAndFare(SetLocationAndRateActivity.this, strDeviceId, strDriverId, strRegFare, strCrLat, strCrLng, strChLat, strChLng, strFlag, strPlaceAddress, new ResponseListner() {
                    @Override
                    public void response(ResponseDO responseDO) {
                        // A responseCode of 200 counts as a completed call; the save path still
                        // requires the body's status to equal "Success".
                        if (responseDO.responseCode == 200) {
                            if (iflag == 1) {
                                ServiceResponseDO svResponse = (ServiceResponseDO) responseDO.data;

                                if (svResponse.status.equals("Success")) {
                                    ShowSuccess(svResponse.message);

                                    // On success, every stored field is overwritten together so
                                    // that setAddressData and btnCancel see the same place, rate
                                    // and coordinates. strChLat and strChLng here are the values
                                    // passed in, that is, the last plotted place.
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price_flag", "0", SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price", strRegFare, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_lat", strChLat, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_lng", strChLng, SharedPrefUtils.DATA_TYPE_STRING);
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_place", txtAddress.getText().toString(), SharedPrefUtils.DATA_TYPE_STRING);

                                    // Both timestamps use yyyyMMdd_HHmmss.
                                    // "FR_FavDropLocationTime" in the private file is the one
                                    // btnSet reads back for its cooldown check.
                                    SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price_set_time", new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()), SharedPrefUtils.DATA_TYPE_STRING);

                                    mEditor = mPrefs.edit();
                                    mEditor.putString("FR_FavDropLocationTime", new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()));
                                    mEditor.commit();

                                    // clean old stored data
                                    SharedPrefUtils.TMP_LOC = "";

                                    txtmplocfare.setVisibility(View.VISIBLE);

                                    txtmplocfare.setText(Constants.strCur + " " + strRegFare + "/km ");
                                    SharedPrefUtils.TMP_LOC_TEMP = 1;

                                    // When TMP_SEARCH_SET is on, the saved place is also added to
                                    // recent searches, split at the first comma. For example,
                                    // "Main Road, Pune" gives area "Main Road" and title " Pune".
                                    // An address without a comma keeps an empty area and uses the
                                    // whole text as the title.
                                    if (SharedPrefUtils.TMP_SEARCH_SET) {
                                        try {
                                            String strMCity = SharedPrefUtils.getStringValue("SplashService", "manthancityid");
                                            String strTitle = txtAddress.getText().toString();
                                            String strArea = "";

                                            if (strTitle.contains(",")) {
                                                String stArray[] = strTitle.split(",");

                                                strArea = stArray[0];
                                                strTitle = strTitle.replace(strArea + ",", "");
                                            }

                                            SuggestionDA suggestionDA = new SuggestionDA();
                                            suggestionDA.addRecentSearch(strArea, strChLat, strChLng, strTitle, strMCity, System.currentTimeMillis());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // TMP_AREA and TMP_CITY are cleared after each successful
                                    // save, whether or not a recent search was added.
                                    SharedPrefUtils.TMP_AREA = "";
                                    SharedPrefUtils.TMP_CITY = "";
                                } else {
                                    ShowMessage(svResponse.message, 0);
                                }
                            } else {
                                // Delete path: the saved rate, set time and place are reset to
                                // empty or to the placeholder, and the cooldown timestamp to "0".
                                // The user is then sent home after confirming the dialog.
                                SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price_flag", "0", SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price", "", SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValue("SplashService", "fr_mp_loc_place", "Set your Location", SharedPrefUtils.DATA_TYPE_STRING);
                                SharedPrefUtils.setValue("SplashService", "fr_mp_loc_price_set_time", "", SharedPrefUtils.DATA_TYPE_STRING);

                                mEditor = mPrefs.edit();
                                mEditor.putString("FR_FavDropLocationTime", "0");
                                mEditor.commit();
                                // clean old stored data
                                SharedPrefUtils.TMP_LOC = "";

                                new AlertDialog.Builder(SetLocationAndRateActivity.this)
                                        .setMessage("Deleted successfully.")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                finish();
                                                Intent iHome = new Intent(SetLocationAndRateActivity.this,
                                                        BaseActivity.class);
                                                iHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(iHome);
                                            }
                                        }).show();
                            }
                        } else {
                            try {
                                // On failure, the body is parsed as JSON and its "Message" value
                                // replaces responseMsg. If parsing throws, the existing
                                // responseMsg is shown unchanged.
                                responseDO.responseMsg = new JSONObject(responseDO.data.toString()).optString("Message");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ShowMessage(responseDO.responseMsg, 0);
                        }
                    }
                });
            } else {
                ShowMessage("Check Your Internet Connection", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses are consumed without calling super, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds priceObject with one entry per half rupee from MIN to MAX inclusive, and returns the
     * index whose value equals REC. For example, MIN 8, MAX 20 and REC 12.5 give 25 entries (8.0,
     * 8.5 … 20.0) and return 9. A REC off the half-step grid, such as 12.3, matches no entry, so 0
     * is returned.
     */
    private int getPrice(int MIN, int MAX, float REC) {
        int val = 0;
        priceObject = new PriceObject();

        // Halves are exact in binary floating point, so repeatedly adding 0.5f reaches whole and
        // half values exactly, and the == tests against them hold.
        for (float i = (float) MIN; i <= MAX; i = i + 0.5f) {
            // flag is true only for the first entry, since i starts at MIN.
            if (i == MIN)
                priceObject.flag.add(true);
            else
                priceObject.flag.add(false);

            if (i == REC)
                priceObject.recommended.add(true);
            else
                priceObject.recommended.add(false);

            priceObject.price.add(String.valueOf(i));
            // resource and numResource are the same for every entry. They are set inside the loop,
            // so when MIN exceeds MAX the lists stay empty, these stay unset and 0 is returned.
            priceObject.resource = R.id.date;
            priceObject.numResource = R.id.number;

            if (i == REC) {
                val = priceObject.price.size() - 1;
            }
        }

        return val;
    }

    /**
     * Adds a filled circle of the given radius around position. It returns a marker option for the
     * same point, with the car icon centred by the 0.5 anchor. A zero latitude falls back to the
     * GPS fix, and googleMap must already be set.
     */
    private MarkerOptions drawMarkerWithCircle(LatLng position, double radiusInMeters) {
        int strokeColor = ContextCompat.getColor(this, R.color.pickup_radius_circle_stroke_color);
        int shadeColor = ContextCompat.getColor(this, R.color.pickup_radius_circle_bg_color);

        if (position.latitude == 0.0) {
            position = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        }

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor)
                .strokeColor(strokeColor).strokeWidth(4);
        googleMap.addCircle(circleOptions);

        MarkerOptions options = new MarkerOptions().position(position).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(com.sylebex.dis.R.drawable.my_car));

        return options;
    }

    /**
     * Shows a modal message that only the OK button closes; flag 1 also finishes the activity.
     */
    public void ShowMessage(String messagecode, final int flag) {
        AlertDialog.Builder popup = new AlertDialog.Builder(SetLocationAndRateActivity.this);
        popup.setMessage("\n" + messagecode + "\n");
        popup.setCancelable(false);
        popup.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        if (flag == 1) {
                            finish();
                        }
                    }
                });

        AlertDialog alert = popup.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * A modal dialog like ShowMessage, except that OK only closes it; btnSet uses it for the
     * cooldown notice.
     */
    public void ShowAlert(String messagecode) {
        AlertDialog.Builder popup = new AlertDialog.Builder(SetLocationAndRateActivity.this);
        popup.setMessage("\n" + messagecode + "\n");
        popup.setCancelable(false);
        popup.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                    }
                });

        AlertDialog alert = popup.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);

        if (alert.isShowing()) {
            alert.dismiss();
        }

        alert.show();
    }

    /**
     * Success dialog whose OK button switches from the wheel editor to the saved-rate summary row.
     */
    public void ShowSuccess(String messagecode) {
        AlertDialog.Builder popup = new AlertDialog.Builder(SetLocationAndRateActivity.this);
        popup.setMessage("\n" + messagecode + "\n");
        popup.setCancelable(false);
        popup.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        llaction.setVisibility(View.GONE);
                        layoutPriceScroll.setVisibility(View.GONE);
                        llSetAction.setVisibility(View.VISIBLE);
                        vLine.setVisibility(View.VISIBLE);
                    }
                });

        AlertDialog alert = popup.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        if (alert.isShowing()) {
            alert.dismiss();
        }

        alert.show();
    }

    /**
     * Whether this app's process is in the foreground. getRunningTasks returns only this app's
     * own tasks on newer Android versions, so it cannot tell another package is on top.
     */
    public boolean isForeground(String myPackage) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Finds this app's own process by pid and reports foreground only for
        // IMPORTANCE_FOREGROUND. If the process is not in the list, false is returned.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
