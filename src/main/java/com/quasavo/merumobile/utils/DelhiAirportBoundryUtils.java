/*
 * Works out the airport charge for a position by finding which of three terminal polygons contains
 * it. delhiAirportCharges reads the three charge amounts from Firebase Remote Config, with
 * defaults from an XML resource, stores the position in static currentLatLng and calls
 * checkBoundary. checkBoundary loads each polygon in turn into the static points list and asks
 * isBelongsTo, which tests against whatever that list holds. The first containing polygon picks
 * the charge; none gives 0.
 */
package com.quasavo.merumobile.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelhiAirportBoundryUtils {
    static LatLng currentLatLng;
    static ArrayList<LatLng> points=new ArrayList<>();
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static double airportChangesT1,airportChangesT2,airportChangesT3;
    public static double delhiAirportCharges(String latitude,String longitude){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // getDouble returns the active remote value or else the XML default; the values are read
        // again on every call.
        airportChangesT1=mFirebaseRemoteConfig.getDouble("delhi_airport_charge_t1");
        airportChangesT2=mFirebaseRemoteConfig.getDouble("delhi_airport_charge_t2");
        airportChangesT3=mFirebaseRemoteConfig.getDouble("delhi_airport_charge_t3");
        LogUtils.error("DelhiAirportBoundryUtils >", " "+ airportChangesT1+" T2  "+airportChangesT2 + " T3 "+ airportChangesT3);
        double ac=0;
        try {
            // Any exception here is printed and leaves the charge at 0, and a position outside all
            // three polygons also gives 0.
            currentLatLng=new LatLng(StringUtils.getDouble(latitude),StringUtils.getDouble(longitude));
            int boundry=checkBoundary();
            if(boundry==1){
                ac=airportChangesT1;
            }else if (boundry==2){
                ac=airportChangesT2;
            }else if (boundry==3){
                ac=airportChangesT3;
            }

        }catch (Exception e){
            e.printStackTrace();

        }
        return ac ;
    }
    // Returns the terminal (1-3) whose polygon contains the current position, or 0
    private static int checkBoundary(){
        try{
            int airportBoundry=0;

            for(int i=1;i<=3;i++){
                // points is replaced for each terminal, so isBelongsTo tests only the polygon just
                // loaded from the raw resource delhit plus i.
                points.clear();
                points=new ArrayList<>();
                String rawData = LogUtils.convertStreamToString(MDTApplication.mContext.getResources().openRawResource(MDTApplication.mContext.getResources().getIdentifier(
                        "delhit"+i, "raw", MDTApplication.mContext.getPackageName())));
                JSONObject job=new JSONObject(rawData);

                // Takes the first ring of the polygon, whose points are stored as [longitude,
                // latitude], so index 1 becomes the LatLng latitude.
                JSONArray coordinates=job.getJSONArray("coordinates").getJSONArray(0);
                for(int j=0;j<coordinates.length();j++){
                    points.add(new LatLng(coordinates.getJSONArray(j).getDouble(1),coordinates.getJSONArray(j).getDouble(0)));

                }
                // Terminals are tried in the order 1, 2, 3 and the first match returns, so where
                // polygons overlap the lower number wins; an error while loading any file ends the
                // search with 0.
                if(isBelongsTo(currentLatLng)){
                    airportBoundry=i;
                    return airportBoundry;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    public static boolean isBelongsTo(LatLng currentPosition){
        boolean inBound =false;
        if(points!=null && points.size()>0){
            // With geodesic true the polygon edges are treated as great-circle segments; an empty
            // list gives false.
            inBound =PolyUtil.containsLocation(currentPosition, points, true);
        }
        return inBound;
    }
}
