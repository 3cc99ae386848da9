/*
 * Lets the user search for a place and returns or saves the chosen one; it also starts the
 * location update service when created. Typing more than two characters and then pausing for three
 * seconds sends the trimmed text through CommonBL. The results fill one list. While the box is
 * empty, a second list shows the entries SuggestionDA.getCityAp gives for the stored city id.
 * Tapping an entry either sends it back to the caller or writes it to shared preferences, and then
 * the screen finishes. An entry whose lat and lng are both 0.0 is first looked up by place id. A
 * response is used only if the box still holds the text it was requested for.
 */
package com.quasavo.merumobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.custom.MeruCustomEditText;
import com.quasavo.merumobile.custom.MeruCustomTextView;
import com.quasavo.merumobile.da.PlaceSearchDO;
import com.quasavo.merumobile.da.SuggestionDA;
import com.quasavo.merumobile.da.SuggestionDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceSearchActivity extends FragmentActivity {

    /**
     * Built on the first qualifying search, inside the timer task; getApisLocation's callback
     * pushes each result list into it through referesh.
     */
    PlaceSearchAdapeter placeArrayAdapter;
    MeruCustomEditText location;
    ImageView imgBack;
    ListView listView;
    ProgressBar progressBar;
    ImageView back_space;
    private static final String TAG = "PlaceSearchActivity";
    Typeface customTypeface;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;
    private TextView seeMoreBtn;
    /**
     * Holds the getCityAp entries; its list is visible whenever the search box is empty.
     */
    PlaceSearchAdapeter airportAdapter;
    ListView lvairport;
    ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "setLAndAKey" extra, which may be null. Only the value "1" sends
     * a tapped entry back through setResult; any other value, including null, saves it to
     * preferences instead.
     */
    private String setLAndAKey = "0";
    /**
     * Filled from the "lat" and "lng" extras when "lat" is present, otherwise left at 0.0; both
     * are sent with every search request.
     */
    private double lattitude,longitude;

    /**
     * this called when the activity load first time.
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_search);
        try{
        /*
         *Starting Location Update service.
         */
            try {
                // From API 26 the service must be started with startForegroundService; older
                // versions use startService. A failure here is caught so the rest of the screen is
                // still built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(getApplicationContext(), LocationUpdateService.class);
                    intent.putExtra("isNeedToShowFloatingWindow", false);
                    startForegroundService(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LocationUpdateService.class);
                    intent.putExtra("isNeedToShowFloatingWindow", false);
                    startService(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES",MODE_PRIVATE);
            progressBar = findViewById(R.id.progressBar);
            imgBack = findViewById(R.id.imgBack);
            location = findViewById(R.id.searched_location);
            back_space = findViewById(R.id.back_space);
            listView = findViewById(R.id.list_locations);
            lvairport = findViewById(R.id.lvairport);
            seeMoreBtn = findViewById(R.id.btn_see_more);
            setLAndAKey=getIntent().getStringExtra("setLAndAKey");

            // Only "lat" is checked for presence. parseDouble throws on a non-numeric value, and
            // the outer catch then skips the remaining setup in this block.
            if(getIntent().getStringExtra("lat") != null){
                lattitude = Double.parseDouble(getIntent().getStringExtra("lat"));
                longitude = Double.parseDouble(getIntent().getStringExtra("lng"));
            }

            seeMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The seeMoreFlag of 1 asks the server for the extended result set for the
                    // current text. The trimmed text is sent, matching the trim check in the
                    // response callback.
                    if (!location.getText().toString().equals("")) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setTag("" + location.getText().toString());
                        getApisLocation(location.getText().toString().trim(),1);
                    } else {
                        back_space.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        seeMoreBtn.setVisibility(View.GONE);
                    }
                }
            });

            // Loaded once and reused for the search box and for every list row that getView
            // builds.
            customTypeface = Typeface.createFromAsset(getAssets(), "fonts/georama_semiexpanded_regular.ttf");
            location.setTypeface(customTypeface);
            location.requestFocus();
            location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(location, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(imgBack.getWindowToken(), 0);
                    // Reset to 0 before leaving, so the shared static does not carry this screen's
                    // value into the next one.
                    SharedPrefUtils.TMP_LOC_TEMP = 0;
                    finish();
                }
            });

            back_space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    location.setText("");
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tag is the member that getView stored on the row, so a tapped row maps
                    // straight to its data without using the position.
                    PlaceSearchDO.PlaceSearchMember member = (PlaceSearchDO.PlaceSearchMember) view.getTag();
                    if(member != null) {
                        // For example, with setLAndAKey "1" and a member at 0.0/0.0,
                        // getLatLngByPlaceID runs with true and calls setResult once coordinates
                        // arrive. With stored coordinates, setResult runs at once.
                        if (setLAndAKey != null && setLAndAKey.equals("1")) {
                            if (member.lat == 0.0 && member.lng == 0.0) {
                                getLatLngByPlaceID(member.placeId, member, true);
                            } else {
                                setResult(member);
                            }
                        } else {
                            if (member.lat == 0.0 && member.lng == 0.0) {
                                getLatLngByPlaceID(member.placeId, member, false);
                            } else {
                                saveDataInPref(member);
                            }
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Set as soon as a row is tapped, before any async coordinate lookup finishes;
                    // the other list sets false instead.
                    SharedPrefUtils.TMP_SEARCH_SET = true;
                }
            });

            lvairport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    PlaceSearchDO.PlaceSearchMember member = (PlaceSearchDO.PlaceSearchMember) view.getTag();
                    if(member != null) {
                        if (setLAndAKey != null && setLAndAKey.equals("1")) {
                            if (member.lat == 0.0 && member.lng == 0.0) {
                                getLatLngByPlaceID(member.placeId, member, true);
                            } else {
                                setResult(member);
                            }
                        } else {
                            if (member.lat == 0.0 && member.lng == 0.0) {
                                getLatLngByPlaceID(member.placeId, member, false);
                            } else {
                                saveDataInPref(member);
                            }
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    SharedPrefUtils.TMP_SEARCH_SET = false;
                }
            });

            location.addTextChangedListener(new TextWatcher() {
                /*
                 * Timer For network
                 */

                private Timer timer = new Timer();
                // The quiet time after the last keystroke before a search runs.
                private final long DELAY = 3000;   //milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty box brings back the preset list and hides see-more. Any text hides
                    // the preset list so the search results take its place.
                    if (TextUtils.isEmpty(location.getText().toString())){
                        lvairport.setVisibility(View.VISIBLE);
                        seeMoreBtn.setVisibility(View.GONE);
                    } else {
                        lvairport.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(final Editable s) {

                    final String stringKeyword = s.toString().trim();
                    // A cancelled Timer cannot schedule again, so a new one is made for each edit;
                    // this is what drops earlier pending searches. Typing "air" and then "airp"
                    // within three seconds searches only "airp".
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();

                    // Past two trimmed characters the spinner shows at once, and the clear button
                    // stays hidden until the delayed search starts.
                    if (stringKeyword.length() > 2) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setTag("" + s.toString());
                        back_space.setVisibility(View.INVISIBLE);
                    } else {
                        seeMoreBtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the view changes are
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    if (stringKeyword.length() > 2) {

                                        back_space.setVisibility(View.VISIBLE);

                                        // The adapter and the list's visibility are set up only
                                        // once; later searches only replace its data.
                                        if (placeArrayAdapter == null) {
                                            listView.setVisibility(View.VISIBLE);
                                            placeArrayAdapter = new PlaceSearchAdapeter(new ArrayList<PlaceSearchDO.PlaceSearchMember>());
                                            listView.setAdapter(placeArrayAdapter);
                                        }

                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setTag("" + s.toString());

                                        if (NetworkUtility.isNetworkConnectionAvailable(PlaceSearchActivity.this)) {
                                            getApisLocation(stringKeyword,0);
                                        } else
                                            Toast.makeText(PlaceSearchActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

                                    } else {
                                        back_space.setVisibility(View.INVISIBLE);
                                        listView.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                        seeMoreBtn.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // This sits outside the first try, so the preset list still loads if the setup above
            // threw.
            SuggestionDA suggestionDA = new SuggestionDA();
            ArrayList<SuggestionDO> items =suggestionDA.getCityAp(SharedPrefUtils.getStringValue("SplashService", "manthancityid"));
            if (items.size()>0){
                ArrayList<PlaceSearchDO.PlaceSearchMember> placeSearchMembers = new ArrayList<PlaceSearchDO.PlaceSearchMember>();
                PlaceSearchDO placeDO = new PlaceSearchDO();
                for (int i=0;i<items.size();i++){
                    // PlaceSearchMember is an inner class and needs an enclosing instance; one
                    // PlaceSearchDO serves all members.
                    PlaceSearchDO.PlaceSearchMember member = placeDO.new PlaceSearchMember();
                    member.placeName = items.get(i).Area;
                    // Joined with a bare comma, so Area "T1" and City "Delhi" give "T1,Delhi".
                    // These entries carry coordinates, so tapping one skips the place-id lookup
                    // unless both are 0.0.
                    member.address = items.get(i).Area+","+items.get(i).City;
                    member.lat = items.get(i).Lat;
                    member.lng = items.get(i).Lng;
                    placeSearchMembers.add(member);
                }
                airportAdapter = new PlaceSearchAdapeter(placeSearchMembers);
                lvairport.setAdapter(airportAdapter);
                lvairport.setVisibility(View.VISIBLE);
                seeMoreBtn.setVisibility(View.GONE);
            }
        }catch (Exception  e){
            e.printStackTrace();
        }

    }



    /**
     * This Function is using to pass selected location to last activity
     *
     * @param member accept place search de member
     */

    private void setResult(PlaceSearchDO.PlaceSearchMember member) {
        Intent intent = new Intent();
        // This putExtra overload compiles only if PlaceSearchMember is Parcelable or Serializable;
        // the caller reads it back under "PLACEDO".
        intent.putExtra("PLACEDO", member);
        setResult(RESULT_OK, intent);
        hideLoader();
        finish();
    }

    /**
     * Called when the window focus changes.
     *
     * @param hasFocus focus status
     */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super .onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Clearing and then requesting focus fires the focus listener again, so the keyboard
            // is shown again. The cursor is then put at the end of the text.
            location.clearFocus();
            location.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            location.setSelection(location.getText().length());
        }
    }

    /**
     * Using to save data in shared preferences.
     *
     * @param member accept place seach do member
     */

    public void saveDataInPref(PlaceSearchDO.PlaceSearchMember member) {
        mEditor = mPrefs.edit();
        mEditor.putString("SearchPlaceFlag", "1");
        // Joined with ", ". Name "Airport" and address "Airport,Pune" give "Airport,
        // Airport,Pune".
        mEditor.putString("SearchPlace", member.placeName + ", " + member.address);
        // Coordinates are stored as strings through concatenation, for example 18.5 becomes
        // "18.5".
        mEditor.putString("lat", member.lat + "");
        mEditor.putString("lng", member.lng + "");
        // commit writes synchronously, so the values are on disk before finish runs.
        mEditor.commit();
        finish();
    }

    /**
     * not allow user to go back.
     */

    @Override
    public void onBackPressed() {

    }

    /**
     * Show loader to user
     */

    private void showLoader(){

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Hide loader from screen
     */

    private void hideLoader(){

        if(progressDialog!=null)
            progressDialog.dismiss();

    }

    /**
     * This Function get api location request
     *
     * @param search accept search query
     * @param seeMoreFlag accept flag to know user hit for more query.
     */

    private void getApisLocation(final String search, final int seeMoreFlag) {
        try {
            CommonBL locationBl = new CommonBL(PlaceSearchActivity.this);
            // A seeMoreFlag of 0 is a normal search and 1 asks for more results. The caller's
            // lattitude and longitude go with every request.
            locationBl.sendGetRequest(PlaceSearchActivity.this,search,lattitude,longitude,seeMoreFlag,new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null) {
                        // Drops stale answers. A reply for "mum" that arrives after the box reads
                        // "mumb" only hides the list and the see-more button.
                        if (location.getText().toString().trim().equals(search)) {
                            if (rdo.data != null && rdo.responseCode == 200) {
                                PlaceSearchDO placeSearchDO = (PlaceSearchDO) rdo.data;
                                listView.setVisibility(View.VISIBLE);
                                // referesh also hides the spinner, which was shown when the
                                // request was queued.
                                placeArrayAdapter.referesh(placeSearchDO.arrayListPlace);
                                if (placeSearchDO.seeMore == 1)
                                    seeMoreBtn.setVisibility(View.VISIBLE);
                                else
                                    seeMoreBtn.setVisibility(View.GONE);

                            } else {
                                // Clearing the text here runs the TextWatcher, which brings back
                                // the preset list and cancels any pending search.
                                progressBar.setVisibility(View.GONE);
                                location.setText("");
                                listView.setVisibility(View.GONE);
                                seeMoreBtn.setVisibility(View.GONE);
                                Toast toast = Toast.makeText(PlaceSearchActivity.this,"Location not found.",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,0);
                                toast.show();
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            seeMoreBtn.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This Function get latlng location location wise.
     *
     * @param placeId  accept id of place
     * @param searchMember accept search member.
     * @param isLocationAndRate accept boolean to know user open open to set lat/lng.
     */

    private void getLatLngByPlaceID(String placeId, final PlaceSearchDO.PlaceSearchMember searchMember,
                                    final boolean isLocationAndRate) {
        CommonBL commonBL = new CommonBL(this);
        commonBL.getLatLngByPlaceId(this,placeId, new ResponseListner() {
            @Override
            public void response(ResponseDO rdo) {
                if (rdo != null && rdo.data != null) {

                    try {
                        // The reply is expected to be a JSON object with code 200 and, under data,
                        // a results array whose first item holds geometry.location.lat and lng.
                        JSONObject jsonObject = new JSONObject(rdo.data.toString());
                        if(jsonObject.optInt("code") == 200) {
                            JSONObject innerJsonObject = jsonObject.optJSONObject("data");
                            JSONArray resultJsonArray = innerJsonObject.optJSONArray("results");
                            // An absent status stays "", so only an explicit ZERO_RESULTS stops
                            // processing.
                            String status = "";
                            if (innerJsonObject.has("status"))
                                status = innerJsonObject.optString("status");
                            if (!status.equalsIgnoreCase("ZERO_RESULTS")) {
                                // If the code is not 200, the results are empty or the status is
                                // ZERO_RESULTS, nothing is saved or returned and the screen stays
                                // open.
                                if (resultJsonArray.length() > 0) {
                                    JSONObject firstItemObj = resultJsonArray.optJSONObject(0);
                                    JSONObject geometryObj = firstItemObj.optJSONObject("geometry");
                                    JSONObject locationObj = geometryObj.optJSONObject("location");
                                    // optDouble gives NaN for a missing key, and that NaN would be
                                    // saved or returned unchanged.
                                    double lat = locationObj.optDouble("lat");
                                    double lng = locationObj.optDouble("lng");
                                    searchMember.lat = lat;
                                    searchMember.lng = lng;
                                    if (isLocationAndRate)
                                        setResult(searchMember);
                                    else
                                        saveDataInPref(searchMember);

                                    LogUtils.error("Geo coder api",lat + "," + lng);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adapter class to display place in list
     */

    private class PlaceSearchAdapeter extends BaseAdapter {

        LayoutInflater layoutInflater;
        /**
         * Stays null if the constructor gets null; getCount then reports 0 rows. referesh swaps in
         * the caller's list rather than copying it.
         */
        private ArrayList<PlaceSearchDO.PlaceSearchMember> arrPlaceDOs;

        public PlaceSearchAdapeter(ArrayList<PlaceSearchDO.PlaceSearchMember> arrPlaceDOsvalue) {
            if (arrPlaceDOsvalue != null) {
                arrPlaceDOs = arrPlaceDOsvalue;
            }
        }

        /**
         * Hides the activity's shared progress bar along with updating the data, so every result
         * shown also ends the loading state.
         */
        public void referesh(ArrayList<PlaceSearchDO.PlaceSearchMember> arrPlaceDOsv) {
            progressBar.setVisibility(View.GONE);
            arrPlaceDOs = arrPlaceDOsv;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (arrPlaceDOs != null) {
                return arrPlaceDOs.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         *  List Item Inflate and show in UI
         * @param i accept position of item.
         * @param view accept view
         * @param viewGroup accept parent viewgroup.
         * @return view view
         */

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            layoutInflater = getLayoutInflater();
            PlaceSearchDO.PlaceSearchMember mSearchMember = arrPlaceDOs.get(i);
            view = layoutInflater.inflate(R.layout.search_list_item,null);
            MeruCustomTextView placeName = view.findViewById(R.id.txtTitle);
            MeruCustomTextView placeAddress = view.findViewById(R.id.place_address);

            // A null name or address hides its field. The row is freshly inflated on each call, so
            // a hidden field never carries over to another entry.
            if (mSearchMember.placeName != null) {
                placeName.setTypeface(customTypeface);
                placeName.setText(mSearchMember.placeName);
            } else {
                placeName.setVisibility(View.GONE);
            }

            if (mSearchMember.address != null) {
                placeAddress.setTypeface(customTypeface);
                placeAddress.setText(mSearchMember.address);
            } else {
                placeAddress.setVisibility(View.GONE);
            }

            // The click listeners on both lists read this tag to find the tapped member.
            view.setTag(mSearchMember);

            return view;
        }
    }
}
