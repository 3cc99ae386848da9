/*
 * Draws the road route from the cab to the pickup point and passes navigation to the Google Maps
 * app as the cab's status changes. initialize reads the booking, the pickup address and a
 * four-value coordinate array from the launching intent. setUpMap then waits for the map and
 * builds a Directions API URL, and GooglePolyLineTask downloads and parses the route off the main
 * thread. Its onPostExecute redraws the markers, the 1 km pickup circle and the polyline. Pressing
 * Navigate binds TrackMyCabService through TrackServiceConnection, and getCabResults uses
 * lastCabStatus to open navigation only when the status changes between 0 and 2, stopping tracking
 * on any other status. The floating service started with navigation is stopped again in onResume.
 */
package com.sylebex.dis.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.BookingDetailsDO;
import com.sylebex.dis.dataobjects.RadisDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.interfaces.UpdateTrackMyCabsListener;
import com.sylebex.dis.maptouch.MapInterectionListener;
import com.sylebex.dis.parser.RouteParser;
import com.sylebex.dis.services.ServiceFloating;
import com.sylebex.dis.services.TrackMyCabService;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NavigationActivity extends BaseActivity implements MapInterectionListener, UpdateTrackMyCabsListener {

    private GoogleMap mMap;
    private UiSettings mUiSettings;
    private GoogleMap mapview;
    /**
     * Middle point of the downloaded route, set by the background task and added to the camera
     * bounds so the road's curve fits on screen; null until a route has been parsed.
     */
    private LatLng Midpoint;
    /**
     * Polyline currently shown; onPostExecute adds the new line, removes this one and stores the
     * new one here.
     */
    private Polyline mapPolyLine = null;
    private MarkerOptions markerOptions;
    private Circle mCircle;
    private LatLng pickUpSubAreaLatLang, cabLatLnag;
    /**
     * Filled from the "currentPickupLatLng" extra: indices 0 and 1 hold the cab's latitude and
     * longitude, 2 and 3 the pickup's; the map callback reads all four, so the array needs at
     * least four entries.
     */
    private double[] currentAndPickupLatLng;
    /**
     * Last cab status acted on. It starts at 1, is set to 0 when Navigate is pressed for a booking
     * that is not "Hired", and getCabResults then moves it between 0 and 2 so each change opens
     * navigation only once.
     */
    private int lastCabStatus = 1;
    /**
     * Parsed Directions result: each inner list is one route, and each map is one point with "lat"
     * and "lng" string values.
     */
    List<List<HashMap<String, String>>> routes = null;
    private static final String TAG = "NavigationActivity";
    RelativeLayout llChild;
    private Button btnNavigate;
    private TextView txtPickupAddr;
    private String pickupAddr;
    private Intent serviceIntent;
    private BookingDetailsDO bookingDO;
    String distance;
    Marker distanceMarker = null;
    private TrackMyCabService trackMyCabService;

    /**
     * This screen starts no web-service task, so both task callbacks are left empty.
     */
    @Override
    public void onTaskStarted(ServiceMethods serviceType) {

    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods serviceType) {
    }

    @Override
    public void initialize() {
        // Logs a launch event with the logged-in person's id, role and name from shared
        // preferences; skipped when analytics is not set up.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("navigation_screen_launch", bundle);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.label_navigation_activitiy);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The screen's own layout is inflated and added to llBaseContainer, which BaseActivity
        // provides, so the shared toolbar set up above stays on top.
        llChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_navigation, null);
        llChild.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llBaseContainer.addView(llChild);
        btnNavigate = (Button) llChild.findViewById(R.id.btnNavigate);
        btnNavigate.setText(Translator.getTranslation(getResources().getString(R.string.btn_label_navigate)));
        txtPickupAddr = (TextView) llChild.findViewById(R.id.txtPickupAddr);
        // These extras must be present: bookingDO is dereferenced on Navigate and in
        // getCabResults, and currentAndPickupLatLng is indexed once the map is ready.
        bookingDO = (BookingDetailsDO) getIntent().getSerializableExtra("bookingDetailData");
        pickupAddr = getIntent().getStringExtra("pickUpAddress");
        currentAndPickupLatLng = getIntent().getDoubleArrayExtra("currentPickupLatLng");
        txtPickupAddr.setText(pickupAddr);
        setUpMap();

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking starts only for bookings whose meter status is not "Hired", compared
                // ignoring case. The service is bound with the pickup coordinates, and
                // lastCabStatus is reset to 0 so a later status of 2 opens navigation to the
                // pickup.
                if(!bookingDO.meterStatus.equalsIgnoreCase("Hired")) {
                    bindService(new Intent(NavigationActivity.this, TrackMyCabService.class), new TrackServiceConnection(bookingDO.siebelDeviceId,
                            StringUtils.getDouble(bookingDO.pickUpLatitude), StringUtils.getDouble(bookingDO.pickUpLongitude)), Context.BIND_AUTO_CREATE);
                    lastCabStatus = 0;
                }
            }
        });
    }

    /*
    *
    * Service Connection
    * */
    class TrackServiceConnection implements ServiceConnection {

        String CabDeviceId;
        /**
         * Target coordinates for the tracking service, fixed when the connection is created and
         * passed on once the service connects.
         */
        private double lat;
        private double longi;

        TrackServiceConnection(String CabDeviceId, double latitude, double longitude) {
            this.CabDeviceId = CabDeviceId;
            this.lat = latitude;
            this.longi = longitude;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.error(TAG, "onServiceDisconnected: ");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.error(TAG, "onServiceConnected: ");
            TrackMyCabService.LocalBinder binder = (TrackMyCabService.LocalBinder) service;
            // The binder is cast to TrackMyCabService.LocalBinder. getService receives this
            // activity together with the booking's device id, mobile number and the target
            // coordinates, and the returned service is kept so getCabResults can stop its timer
            // later.
            trackMyCabService = binder.getService(NavigationActivity.this, bookingDO.siebelDeviceId, bookingDO.customerMobileNo,lat,longi);
        }

    }

    /*
    * SETTING UP MAP
    * */
    private void setUpMap() {

        // The map is requested only once; getMapAsync delivers the GoogleMap on the main thread,
        // and everything that needs it, including the first route request, runs from that
        // callback.
        if (mapview == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mapview = googleMap;

                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.
                    mapview.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            NavigationActivity.this, R.raw.style_json));

                    mUiSettings = mapview.getUiSettings();
                    mUiSettings.setZoomControlsEnabled(false);   // Turns off the +/- zoom controls
                    mUiSettings.setCompassEnabled(false);
                    mUiSettings.setMapToolbarEnabled(false);
                    mUiSettings.setRotateGesturesEnabled(false);

                    pickUpSubAreaLatLang = new LatLng(currentAndPickupLatLng[2], currentAndPickupLatLng[3]);
                    cabLatLnag = new LatLng(currentAndPickupLatLng[0], currentAndPickupLatLng[1]);
                    // The route is requested only after mapview is set, so onPostExecute can draw
                    // straight onto it.
                    drawPath(cabLatLnag, pickUpSubAreaLatLang);
                }

            });
        }


    }

    private void drawPath(LatLng cabLatLnag, LatLng pickUpSubAreaLatLang) {
        callGooglePolyLine(cabLatLnag, pickUpSubAreaLatLang);
    }

    /*
    * Method to call google direction API for getting Polyline drawn on the ROAD
    * */
    private void callGooglePolyLine(LatLng cabLatLnag, LatLng pickUpSubAreaLatLang) {
        String url = getDirectionsUrl(cabLatLnag, pickUpSubAreaLatLang);
        GooglePolyLineTask downloadTask = new GooglePolyLineTask();
        // THREAD_POOL_EXECUTOR runs this download in parallel with other AsyncTasks instead of
        // queueing it behind them on the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Downloads the Directions JSON and turns it into PolylineOptions in doInBackground;
     * onPostExecute, on the main thread, draws the result.
     */
    private class GooglePolyLineTask extends AsyncTask<String, Void, PolylineOptions> {

        @Override
        protected PolylineOptions doInBackground(String... url) {
            String data = null;
            PolylineOptions lineOptions = null;
            JSONObject jObject;
            try {
                // downloadUrl returns an empty string when the request or the read fails; the
                // isEmpty check then leaves lineOptions null, and nothing is drawn.
                data = downloadUrl(url[0]);
                if (!TextUtils.isEmpty(data)) {
                    jObject = new JSONObject(data);
                    /** Traversing all routes */
                    RouteParser parser = new RouteParser();
                    routes = parser.parse(jObject);
                    if (routes != null) {
                        lineOptions = new PolylineOptions();
                        ArrayList<LatLng> points = null;

                        for (int i = 0; i < routes.size(); i++) {

                            // Fetching i-th route
                            List<HashMap<String, String>> path = routes.get(i);

                            // Fetching all the points in i-th route
                            points = new ArrayList<LatLng>();

                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);

                                // Each point's "lat" and "lng" strings are parsed to doubles; a
                                // missing or malformed value throws and lands in the catch below.
                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);

                                points.add(position);
                            }

                            // Adding all the points in the route to LineOptions
                            lineOptions.addAll(points);
                            // Width and color are set again on every route iteration, so the
                            // points of all routes go into one 8-pixel line in the pickup route
                            // color.
                            lineOptions.width(8);
                            lineOptions.color(ContextCompat.getColor(NavigationActivity.this, R.color.pickup_route_color));
                        }
                        // The midpoint index is half the point count, rounded down: for a single
                        // route of 101 points, index 50 is taken. If routes is empty, points is
                        // still null, the lookup throws into the catch, and an empty
                        // PolylineOptions is returned.
                        int titik_tengah = lineOptions.getPoints().size() / 2;
                        Midpoint = new LatLng(points.get(titik_tengah).latitude, points.get(titik_tengah).longitude);

                    }
                }
            } catch (Exception e) {
                // A failure is only printed, and the task returns whatever lineOptions holds at
                // that moment: null when the failure comes before routes are parsed.
                e.printStackTrace();
            }
            return lineOptions;
        }

        @Override
        protected void onPostExecute(PolylineOptions polLines) {
            super.onPostExecute(polLines);
            if (mapview != null && polLines != null) {

                // updateZoom clears the whole map, so it must run before the new polyline is
                // added; called afterwards, it would wipe out the line just drawn.
                updateZoom();
                Polyline mapPolyLine = mapview.addPolyline(polLines);
                // The previous line, if any, is removed only after the new one is on the map. The
                // local mapPolyLine shadows the field, which is why the field is reached through
                // NavigationActivity.this.
                if (NavigationActivity.this.mapPolyLine != null) {
                    NavigationActivity.this.mapPolyLine.remove();
                }
                NavigationActivity.this.mapPolyLine = mapPolyLine;

            }
        }
    }

    /**
     * Reads the whole response body into one string with the line breaks dropped. Any exception
     * while connecting or reading is printed and the empty string is returned; only a failure
     * while closing the stream propagates as IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            java.net.URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stream and connection are released in finally so they are closed even when reading
            // fails.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Builds the Directions request from cab to pickup. For a cab at 12.9,77.6 and a pickup at
     * 13.0,77.7, the query is
     * origin=12.9,77.6&destination=13.0,77.7&mode=driving&avoid=ferries&sensor=false on the json
     * endpoint.
     */
    private String getDirectionsUrl(LatLng cabLatLnag, LatLng pickUpSubAreaLatLang) {

        // Origin of route
        String str_origin = "origin=" + cabLatLnag.latitude + "," + cabLatLnag.longitude;

        // Destination of route
        String str_dest = "destination=" + pickUpSubAreaLatLang.latitude + "," + pickUpSubAreaLatLang.longitude;

        // Travel mode
        String mode = "&mode=" + "driving";

        // Avoid
        String avoid = "&avoid=" + "ferries";


        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + mode + avoid + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

        return url;
    }

    private void updateZoom() {
        // The redraw runs only when the map exists and neither cab coordinate is exactly 0.0;
        // otherwise the map is left as it was.
        if (mapview != null && cabLatLnag.latitude != 0.0 && cabLatLnag.longitude != 0.0) {
            // clear removes every marker, circle and polyline, so the cab marker, the pickup
            // marker and its circle are all added again afterwards.
            mapview.clear();
            moveCameraPositionToLatLong(pickUpSubAreaLatLang, cabLatLnag);
            mapview.addMarker(new MarkerOptions().position(cabLatLnag).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_car_icon)));
            mapview.addMarker(drawMarkerWithCircle(pickUpSubAreaLatLang));
        }
    }

    /**
     * Adds a 1,000-meter circle around the position straight to the map as a side effect. It
     * returns options for a pickup marker anchored at its center, which the caller still has to
     * add.
     */
    private MarkerOptions drawMarkerWithCircle(LatLng position) {
        double radiusInMeters = 1000.0;
        int strokeColor = ContextCompat.getColor(NavigationActivity.this, R.color.pickup_radius_circle_stroke_color);
        int fillColor = ContextCompat.getColor(NavigationActivity.this, R.color.pickup_radius_circle_bg_color);
        float strokeWidth = (float) 4.0;

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(strokeWidth);

        mCircle = mapview.addCircle(circleOptions);
        return markerOptions = new MarkerOptions().position(position).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_icon));
    }


    private void moveCameraPositionToLatLong(LatLng pickUpSubAreaLatLang, LatLng cabLatLnag) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LatLngBounds bounds;
        // The bounds always hold the pickup and the cab, plus the route midpoint once the
        // background task has set it.
        if (Midpoint != null) {
            bounds = new LatLngBounds.Builder().include(pickUpSubAreaLatLang).include(Midpoint).include(cabLatLnag).build();
        } else {
            bounds = new LatLngBounds.Builder().include(pickUpSubAreaLatLang).include(cabLatLnag).build();
        }

        if (mapview != null) {
            // newLatLngBounds gets the screen width, a height and a padding, both passed through
            // customSizes.getFontSize. On a screen 1920 pixels high, 1920 / 1.25 = 1536 goes into
            // getFontSize as the height.
            mapview.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, (int) customSizes.getFontSize((int) (Math.ceil(height) / 1.25)), (int) customSizes.getFontSize(25f)));
        }
    }

    @Override
    public void onStartInteraction() {

    }

    @Override
    public void onEndInterection() {

    }

    /**
     * Reacts to a cab status report, and ignores a null report. Example: after Navigate sets
     * lastCabStatus to 0, a report of 2 opens navigation to the pickup and sets it to 2; a later
     * report of 0 then opens navigation to the drop point. Repeats of the same status change
     * nothing, and any status other than 0 or 2 ends the trip.
     */
    @Override
    public void getCabResults(RadisDO radisDO, int UpdateMode) {
        if (radisDO != null) {
            // A status of 0 after 2 sends navigation to the booking's drop coordinates and binds
            // the service again with those coordinates as its target.
            if (StringUtils.getInt(radisDO.cabStatus) == 0 && lastCabStatus == 2) {
                LogUtils.verbose(TAG, "CONTROL IN IF WHERE StringUtils.getInt(radisDO.cabStatus) == 0 && lastCabStatus == 2");
                lastCabStatus = 0;
                String uriString = "google.navigation:q=" + bookingDO.dropLatitude + "," + bookingDO.dropLongitude;
                LogUtils.error(TAG, "GOOGLE MAP REQUEST URL " + uriString);
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                // NEW_TASK with CLEAR_TASK starts Google Maps in a fresh task. setClassName pins
                // the intent to the Maps activity, and resolveActivity below skips the launch when
                // that activity cannot be resolved.
                googleMapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                googleMapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                // The binding happens even when Maps cannot be resolved; only the launch and the
                // floating service depend on that check.
                bindService(new Intent(NavigationActivity.this, TrackMyCabService.class), new TrackServiceConnection(bookingDO.siebelDeviceId, StringUtils.getDouble(bookingDO.dropLatitude), StringUtils.getDouble(bookingDO.dropLongitude)),
                        Context.BIND_AUTO_CREATE);
                // The field keeps this intent so onResume can stop the floating service when the
                // user comes back to this screen.
                serviceIntent = new Intent(NavigationActivity.this, ServiceFloating.class);
                if (googleMapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(googleMapIntent);
                    startService(serviceIntent);
                }
            } else if (StringUtils.getInt(radisDO.cabStatus) == 2 && lastCabStatus == 0) {
                LogUtils.verbose(TAG, "CONTROL IN ELSE IF WHERE StringUtils.getInt(radisDO.cabStatus) == 2 && lastCabStatus == 0");
                lastCabStatus = 2;
                String uriString = "google.navigation:q=" + bookingDO.pickUpLatitude + "," + bookingDO.pickUpLongitude;
                LogUtils.error(TAG, "GOOGLE MAP REQUEST URL " + uriString);
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                googleMapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                googleMapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                // This branch navigates to the pickup, and the tracking service is given the pickup
                // coordinates.
                bindService(new Intent(this, TrackMyCabService.class), new TrackServiceConnection(bookingDO.siebelDeviceId, StringUtils.getDouble(
                                bookingDO.pickUpLatitude), StringUtils.getDouble(bookingDO.pickUpLongitude)),
                        Context.BIND_AUTO_CREATE);
                serviceIntent = new Intent(this, ServiceFloating.class);
                if (googleMapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(googleMapIntent);
                    startService(serviceIntent);
                }
            } else if (StringUtils.getInt(radisDO.cabStatus) != 0 && StringUtils.getInt(radisDO.cabStatus) != 2) {
                LogUtils.verbose(TAG, "CONTROL IN ELSE IF WHERE StringUtils.getInt(radisDO.cabStatus) != 0 && StringUtils.getInt(radisDO.cabStatus) != 2 ");
                lastCabStatus = 1;
                // This local intent targets TrackMyCabService, unlike the serviceIntent field.
                // stopService ends a started instance, and the kept bound instance is also told to
                // stop its timer and itself.
                Intent serviceIntent = new Intent(this, TrackMyCabService.class);
                LogUtils.error(TAG, "LOG TO BE EXECUTED.........................................................................");
                Toast.makeText(NavigationActivity.this.getApplicationContext(), Translator.getTranslation(getResources().getString(R.string.msg_trip_ended)), Toast.LENGTH_LONG).show();
                stopService(serviceIntent);
                if (trackMyCabService != null) {
                    trackMyCabService.stopTimer();
                    trackMyCabService.stopSelf();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen from navigation stops the floating service started with it;
        // before any navigation launch serviceIntent is null and nothing is stopped.
        if (serviceIntent != null) stopService(serviceIntent);
    }
}
