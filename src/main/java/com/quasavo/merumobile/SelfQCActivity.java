/*
 * Runs a vehicle self-check screen: it loads a checklist for the cab number kept in preferences,
 * lets the user answer each row Yes or No, and lets them capture three photos (selfie, interior,
 * exterior) before posting the answers and moving on. Choosing an entry in the language spinner
 * saves its index in the "SwitchShared" preferences and fetches the list again; for indexes 1 to 6
 * the fetched rows are swapped for a built-in JSON list. A photo travels from the camera app into
 * a temp file, then to a background thread that downsamples, rotates, resizes and writes a JPEG,
 * then posts UI updates back. The submit button gets a click listener only once all rows are
 * answered or all three photo names are filled. proceed() stamps the cab's QC time in preferences
 * and hands off to BaseActivity; it is reached by skip, by a successful post, or by some failed
 * loads.
 */
package com.quasavo.merumobile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.quasavo.merumobile.adapter.AdapterQCSubCategory;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.QCSubCategoryDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dob.DocumentsActivity;
import com.quasavo.merumobile.utils.CameraUtils;
import com.quasavo.merumobile.utils.FilesStorage;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;
import com.sylebex.dis.views.DocumentUploadActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every button, delete icon and the radio buttons inside adapter rows report to this activity's
 * onClick, because the adapter is also given this activity as its listener, so onClick tells them
 * apart only by view id.
 */
public class SelfQCActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backBtn;
    private RecyclerView recyclerView;
    private AdapterQCSubCategory adapterQCSubCategory;
    /**
     * Both come from the "SplashService" preferences in init; cabNo keys the checklist fetch, the
     * saved photo file names and the QC timestamp map, while driverId is read from the "deviceid"
     * key and sent as driver_id.
     */
    private String cabNo, driverId;
    private TextView textViewNoDataFound, skip;
    /**
     * Null until the first successful fetch; its arrayList is the one list the adapter shows, the
     * radio handlers write answers into and the submit step reads, and it may be replaced
     * wholesale by a built-in list.
     */
    private QCSubCategoryDO qcSubCategoryDO;
    private Button submitBtn;
    private TextView uploadSelfieBtn, uploadInteriorBtn, uploadExteriorBtn;
    /**
     * These three tags are compared case-insensitively to pick the progress bar and row to update,
     * and they are embedded in the saved file name, so changing one changes the stored names too.
     */
    private final String SELFIE = "selfie";
    private final String INTERIOR = "interior";
    private final String EXTERIOR = "exterior";
    /**
     * Used as startActivityForResult request codes and matched again in onActivityResult; the
     * selfie code also chooses the front-camera hint in takePhoto.
     */
    private int TAKE_SNAP_SELFIE = 100;
    private int TAKE_SNAP_INTERIOR = 101;
    private int TAKE_SNAP_EXTERIOR = 102;
    /**
     * takePhoto sets tmpPath before the camera app starts, and onActivityResult copies it into
     * imagePath; the background decode reads imagePath for its size passes and tmp for the final
     * decode, and both hold the same path.
     */
    private String tmpPath;
    private String imagePath;
    private RelativeLayout selfieLayout, interiorLayout, exteriorLayout;
    private ProgressBar progressBarSelfie, progressBarInterior, progressBarExterior;
    private ImageView selfieDeleteBtn, interiorDeleteBtn, exteriorDeleteBtn;
    private TextView selfieFileName, interiorFileName, exteriorFileName;
    /**
     * Set on the first submit tap and not reset anywhere in this class, so for the life of this
     * screen later taps, even after a failed post, build and send nothing.
     */
    private boolean isClicked = false;
    /**
     * Static, so it outlives this screen and keeps the last name received when a later launch
     * carries no DRIVER_NAME extra.
     */
    public static String DriverName;
    Spinner spinner2;
    SharedPreferences sharedPreferences;

    /**
     * The single request code used when asking for storage and camera permission together.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * The layout must be set before init, because every findViewById call there looks up views in
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_qc);
        init();
    }

    //get the IDs
    private void init() {
        // Only binds views and listeners and prepares the spinner; no fetch starts here, because
        // the first load comes through the spinner's selection callback.
        spinner2 = findViewById(R.id.spinner2);
        backBtn = findViewById(R.id.self_qc_bt_back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textViewNoDataFound = (TextView) findViewById(R.id.textview_nodata_txt);
        driverId = SharedPrefUtils.getStringValue("SplashService", "deviceid");
        skip = findViewById(R.id.skip);
        // No listener is set on submit here; it stays inert until isAllChecked or
        // selecteDeselecteSubmitBtn attaches this activity.
        submitBtn = findViewById(R.id.self_qc_bt_submit_btn);
        uploadSelfieBtn = findViewById(R.id.self_qc_btn_selfie_upload);
        uploadInteriorBtn = findViewById(R.id.self_qc_btn_interior_upload);
        uploadExteriorBtn = findViewById(R.id.self_qc_btn_exterior_upload);
        progressBarSelfie = findViewById(R.id.self_qc__pb_selfie_progressBar);
        progressBarInterior = findViewById(R.id.self_qc__pb_interior_progressBar);
        progressBarExterior = findViewById(R.id.self_qc__pb_exterior_progressBar);
        selfieLayout = findViewById(R.id.self_qc__ll_selfie_layout);
        interiorLayout = findViewById(R.id.self_qc__ll_interior_layout);
        exteriorLayout = findViewById(R.id.self_qc__ll_exterior_layout);
        selfieDeleteBtn = findViewById(R.id.self_qc__iv_selfie_deleteIcon);
        interiorDeleteBtn = findViewById(R.id.self_qc__iv_interior_deleteIcon);
        exteriorDeleteBtn = findViewById(R.id.self_qc__iv_exterior_deleteIcon);
        selfieFileName = findViewById(R.id.self_qc__tv_selfie_file_name);
        interiorFileName = findViewById(R.id.self_qc__tv_interior_file_name);
        exteriorFileName = findViewById(R.id.self_qc__tv_exterior_file_name);
        //set on click listner
        backBtn.setOnClickListener(this);
        skip.setOnClickListener(this);
        uploadSelfieBtn.setOnClickListener(this);
        uploadExteriorBtn.setOnClickListener(this);
        uploadInteriorBtn.setOnClickListener(this);
        selfieDeleteBtn.setOnClickListener(this);
        interiorDeleteBtn.setOnClickListener(this);
        exteriorDeleteBtn.setOnClickListener(this);

        // The same cab number is reused for the fetch, for photo file names such as
        // "AB12_selfie__12345.jpg" and as the key in the QC timestamp map.
        cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        // The extra is read twice; DriverName is only overwritten when the extra exists, otherwise
        // the static value from an earlier instance stays.
        if (getIntent().getStringExtra("DRIVER_NAME") != null) {
            SelfQCActivity.DriverName = getIntent().getStringExtra("DRIVER_NAME");
        }

        // The chosen language index lives in this private preferences file under the key held in
        // SAVEDVALUE, so it survives restarts and is read again when a fetch returns.
        sharedPreferences=getSharedPreferences("SwitchShared",MODE_PRIVATE);
        SharedPreferences.Editor myEdit =  sharedPreferences.edit();

// The anonymous spinner listener below captures this final editor reference to write the new
// index.
final SharedPreferences.Editor finalMyEdit = myEdit;

        // Restores the saved index, defaulting to 0 when nothing has been saved yet; it becomes
        // the spinner's starting position.
        switchvalue=sharedPreferences.getInt(SAVEDVALUE,0);
        // List order defines the stored indexes 0 to 6, and the fetch callback branches on those
        // same numbers, so inserting or reordering entries would pair a language name with a
        // different built-in list.
        List<String>  categories=new ArrayList<>();
        categories.add("English");
        categories.add("Hindi");
        categories.add("Kannada");
        categories.add("Telugu");
        categories.add("Tamil");
        categories.add("Marathi");
        categories.add("Bengali");


        ArrayAdapter<String> dataAdapter;
        dataAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner2.setAdapter(dataAdapter);
        // The saved position is selected before the listener is attached, and the Spinner then
        // reports that initial selection to onItemSelected after layout, which is what triggers
        // the first fetch.
        spinner2.setSelection(switchvalue);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text is matched ignoring case against each name; choosing "Tamil", for
                // example, stores 4. apply() updates the in-memory preferences at once, so the
                // read inside the fetch callback already sees the new index.
                String item = parent.getItemAtPosition(position).toString();

                if (item.equalsIgnoreCase("English")){
                    finalMyEdit.putInt(SAVEDVALUE,0);
             finalMyEdit.apply();}
                else if (item.equalsIgnoreCase("Hindi")){
                    finalMyEdit.putInt(SAVEDVALUE,1);
                    finalMyEdit.apply();
                }
                else if (item.equalsIgnoreCase("Kannada")){
                    finalMyEdit.putInt(SAVEDVALUE,2);
                    finalMyEdit.apply();}

                else if (item.equalsIgnoreCase("Telugu")){
                    finalMyEdit.putInt(SAVEDVALUE,3);
                    finalMyEdit.apply();}

                else if (item.equalsIgnoreCase("Tamil")){
                    finalMyEdit.putInt(SAVEDVALUE,4);
                    finalMyEdit.apply();}

                else if (item.equalsIgnoreCase("Marathi")){
                    finalMyEdit.putInt(SAVEDVALUE,5);
                    finalMyEdit.apply();}

                else if (item.equalsIgnoreCase("Bengali")){
                    finalMyEdit.putInt(SAVEDVALUE,6);
                    finalMyEdit.apply();}


                // Runs for every selection, including the initial one and reselecting the same
                // language, so each change goes back to the network and rebuilds the list,
                // dropping any answers already picked.
                getSelfAuditCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }
    /**
     * Shared between the spinner setup and the fetch callback; the callback reloads it from
     * preferences rather than trusting this copy.
     */
    int switchvalue;
    /**
     * Preference key for the language index in the "SwitchShared" file.
     */
    String SAVEDVALUE = "SAVEDVALUE";
// get category list from api
    private void getSelfAuditCategory() {
        // Offline, the list is hidden and a message shown, and the screen stays without calling
        // proceed; the check runs again on the next spinner selection.
        boolean networkStatus = NetworkUtility.isNetworkConnectionAvailable(SelfQCActivity.this); // Checking Network Connection Status
        if (networkStatus) {
            CommonBL bl = new CommonBL(SelfQCActivity.this);
            // The listener gets a ResponseDO whose outcome decides between showing the list,
            // showing the server message, or leaving through proceed.
            bl.getQCSubCategory(cabNo, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null) {
                        // Success needs both non-null data and code 200; the data is then cast to
                        // QCSubCategoryDO, so any other data type here would throw a
                        // ClassCastException.
                        if (rdo.data != null && rdo.responseCode == 200) {
                            qcSubCategoryDO = (QCSubCategoryDO) rdo.data;
                            // A successful but empty list shows the server's message instead of
                            // rows, and no built-in list is used in that case.
                            if (qcSubCategoryDO.arrayList.size() > 0) {
                                textViewNoDataFound.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);


                                // Reloaded here because the user may have changed language while
                                // the request was in flight; the value current when the response
                                // lands decides the list.
                                switchvalue=sharedPreferences.getInt(SAVEDVALUE,0);

                                // Indexes 1 to 6 replace the entire fetched list with a built-in
                                // array, while index 0 and any other value keep the server rows;
                                // the server list therefore only decides whether rows show at all.
                                if (switchvalue == 1) {
                                    Gson gson = new Gson();
                                    // The anonymous subclass captures the full generic type
                                    // ArrayList of QCSubCategoryDOMembers, which Gson needs to
                                    // build member objects instead of generic maps.
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Ten rows with ids 1 to 9 and 61, each with categoryname,
                                    // answer and parent_id "0"; these ids, not the server's, are
                                    // what the submit step posts when this list is in use.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u092e\u0948\u0902 \u0935\u0930\u094d\u0926\u0940 \u092e\u0947\u0902 \u0939\u0942\u0902 \u0914\u0930 \u0905\u091a\u094d\u091b\u0947 \u0938\u0947 \u0924\u0948\u092f\u093e\u0930 \u0939\u0942\u0902\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u092e\u0948\u0902 \u0936\u0930\u093e\u092c \u092e\u0941\u0915\u094d\u0924 \u0939\u0942\u0902 \u0914\u0930 \u0917\u093e\u0921\u093c\u0940 \u091a\u0932\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u092b\u093f\u091f \u0939\u0942\u0902\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u0935\u093e\u0939\u0928 \u0915\u0940 \u0938\u094d\u0925\u093f\u0924\u093f - \u092c\u093e\u0939\u0930\u0940 \u0938\u094d\u0925\u093f\u0924\u093f \u0938\u094d\u0935\u0940\u0915\u093e\u0930\u094d\u092f\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\"\u0915\u093e\u0930\u094d\u092f - \u0932\u093e\u0907\u091f, \u092b\u0949\u0917 \u0932\u093e\u0907\u091f, \u0938\u0902\u0915\u0947\u0924\u0915 \u0914\u0930 \u0935\u093e\u0907\u092a\u0930\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u091f\u093e\u092f\u0930 \u0915\u0940 \u0938\u094d\u0925\u093f\u0924\u093f - \u0905\u091a\u094d\u091b\u0940\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u0935\u093e\u0939\u0928 \u0915\u0940 \u0938\u094d\u0925\u093f\u0924\u093f - \u0906\u0902\u0924\u0930\u093f\u0915 \u0938\u094d\u0925\u093f\u0924\u093f \u0938\u094d\u0935\u0940\u0915\u093e\u0930\u094d\u092f\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u0915\u093e\u0930\u094d\u092f\u0930\u0924 \u0921\u094d\u0930\u093e\u0907\u0935\u0930/\u092f\u093e\u0924\u094d\u0930\u0940 \u092c\u0938 \u0914\u0930 \u091f\u0940\u091f\u0940 \u092e\u0947\u0902 \u0938\u093e\u092e\u0928\u0947 \u0915\u0940 \u0938\u0940\u091f \u092c\u0947\u0932\u094d\u091f \u092f\u093e \u0930\u0947\u0932\u093f\u0902\u0917\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u0908\u0902\u0927\u0928/\u091a\u093e\u0930\u094d\u091c \u0909\u092a\u0932\u092c\u094d\u0927\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u0938\u092d\u0940 \u0935\u0948\u0927 \u0906\u0930\u091f\u0940\u0913 \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c\u093c \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948\u0902 (\u0932\u093e\u0907\u0938\u0947\u0902\u0938/\u0906\u0930\u0938\u0940/\u092c\u0940\u092e\u093e/\u092a\u0940\u092f\u0942\u0938\u0940/\u092b\u093f\u091f\u0928\u0947\u0938/\u091f\u0948\u0915\u094d\u0938/\u092a\u0930\u092e\u093f\u091f)\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u0915\u093e\u092e\u0915\u093e\u091c\u0940 \u092f\u093e\u0924\u094d\u0930\u0940 \u0915\u0940 \u092a\u093f\u091b\u0932\u0940 \u0938\u0940\u091f \u092c\u0947\u0932\u094d\u091f\",\"answer\":\"\u0939\u093e\u0901,\u0928\u0939\u0940\u0902\",\"parent_id\":\"0\"}]";

                                    // Assigning a fresh list means every row starts with no radio
                                    // value, so submit stays disabled until each row is answered
                                    // again.
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);

                                } else

                                if (switchvalue == 2) {

                                    Gson gson = new Gson();
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Same ten ids and shape as the index 1 list, with answer
                                    // "Yes,No" on every row.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u0ca8\u0cbe\u0ca8\u0cc1 \u0cb8\u0cae\u0cb5\u0cb8\u0ccd\u0ca4\u0ccd\u0cb0\u0ca6\u0cb2\u0ccd\u0cb2\u0cbf\u0ca6\u0ccd\u0ca6\u0cc7\u0ca8\u0cc6 \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0ca8\u0ca8\u0ccd\u0ca8 \u0c85\u0c82\u0ca6\u0c97\u0cca\u0cb3\u0cbf\u0cb8\u0cc1\u0cb5 \u0c97\u0cc1\u0ca3\u0cae\u0c9f\u0ccd\u0c9f\u0cb5\u0ca8\u0ccd\u0ca8\u0cc1 \u0c9a\u0cc6\u0ca8\u0ccd\u0ca8\u0cbe\u0c97\u0cbf \u0ca8\u0cbf\u0cb0\u0ccd\u0cb5\u0cb9\u0cbf\u0cb8\u0cc1\u0ca4\u0ccd\u0ca4\u0cbf\u0ca6\u0ccd\u0ca6\u0cc7\u0ca8\u0cc6.\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u0ca8\u0cbe\u0ca8\u0cc1 \u0c86\u0cb2\u0ccd\u0c95\u0ccb\u0cb9\u0cbe\u0cb2\u0ccd \u0cae\u0cc1\u0c95\u0ccd\u0ca4 \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0c9a\u0cbe\u0cb2\u0ca8\u0cc6 \u0cae\u0cbe\u0ca1\u0cb2\u0cc1 \u0caf\u0ccb\u0c97\u0ccd\u0caf\u0ca8\u0cbe\u0c97\u0cbf\u0ca6\u0ccd\u0ca6\u0cc7\u0ca8\u0cc6\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb5\u0cbe\u0cb9\u0ca8\u0ca6  - \u0cac\u0cbe\u0cb9\u0ccd\u0caf \u0cb8\u0ccd\u0ca5\u0cbf\u0ca4\u0cbf \u0cb8\u0ccd\u0cb5\u0cc0\u0c95\u0cbe\u0cb0\u0cbe\u0cb0\u0ccd\u0cb9\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\"\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb5\u0cbe\u0cb9\u0ca8\u0ca6 \u0cb2\u0cc8\u0c9f\u0ccd\u200c\u0c97\u0cb3\u0cc1, \u0cab\u0cbe\u0c97\u0ccd \u0cb2\u0cc8\u0c9f\u0ccd\u200c\u0c97\u0cb3\u0cc1, \u0c87\u0c82\u0ca1\u0cbf\u0c95\u0cc7\u0c9f\u0cb0\u0ccd\u200c\u0c97\u0cb3\u0cc1 \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0cb5\u0cc8\u0caa\u0cb0\u0ccd\u200c\u0c97\u0cb3\u0cc1 \u0c9a\u0cc6\u0ca8\u0ccd\u0ca8\u0cbe\u0c97\u0cbf \u0c95\u0cc6\u0cb2\u0cb8 \u0cae\u0cbe\u0ca1\u0cc1\u0ca4\u0ccd\u0ca4\u0cb5\u0cc6\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb5\u0cbe\u0cb9\u0ca8\u0ca6 \u0c9a\u0c95\u0ccd\u0cb0\u0c97\u0cb3  \u0cb8\u0ccd\u0ca5\u0cbf\u0ca4\u0cbf - \u0c92\u0cb3\u0ccd\u0cb3\u0cc6\u0caf\u0ca6\u0cc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb5\u0cbe\u0cb9\u0ca8\u0ca6  - \u0c86\u0c82\u0ca4\u0cb0\u0cbf\u0c95 \u0cb8\u0ccd\u0ca5\u0cbf\u0ca4\u0cbf \u0cb8\u0ccd\u0cb5\u0cc0\u0c95\u0cbe\u0cb0\u0cbe\u0cb0\u0ccd\u0cb9\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u0cac\u0cb8\u0ccd \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0c9f\u0cbf\u0c9f\u0cbf\u0caf\u0cb2\u0ccd\u0cb2\u0cbf \u0c9a\u0cc6\u0ca8\u0ccd\u0ca8\u0cbe\u0c97\u0cbf \u0c95\u0cc6\u0cb2\u0cb8 \u0cae\u0cbe\u0ca1\u0cc1\u0cb5 \u0cb8\u0cc0\u0c9f\u0ccd \u0cac\u0cc6\u0cb2\u0ccd\u0c9f\u0ccd/\u0cb0\u0cc8\u0cb2\u0cbf\u0c82\u0c97\u0ccd\u200c\u0c97\u0cb3\u0cc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u0c87\u0c82\u0ca7\u0ca8/\u0c9a\u0cbe\u0cb0\u0ccd\u0c9c\u0ccd \u0cb2\u0cad\u0ccd\u0caf\u0cb5\u0cbf\u0ca6\u0cc6\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u0c8e\u0cb2\u0ccd\u0cb2\u0cbe \u0cae\u0cbe\u0ca8\u0ccd\u0caf\u0cb5\u0cbe\u0ca6 RTO \u0ca6\u0cbe\u0c96\u0cb2\u0cc6\u0c97\u0cb3\u0cc1 \u0cb2\u0cad\u0ccd\u0caf\u0cb5\u0cbf\u0ca6\u0cc6 (\u0caa\u0cb0\u0cb5\u0cbe\u0ca8\u0c97\u0cbf/\u0c86\u0cb0\u0ccd\u200c\u0cb8\u0cbf/\u0cb5\u0cbf\u0cae\u0cc6/\u0caa\u0cbf\u0caf\u0cc1\u0cb8\u0cbf/\u0cab\u0cbf\u0c9f\u0ccd\u200c\u0ca8\u0cc6\u0cb8\u0ccd/\u0ca4\u0cc6\u0cb0\u0cbf\u0c97\u0cc6/\u0caa\u0cb0\u0ccd\u0cae\u0cbf\u0c9f\u0ccd)\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb5\u0cbe\u0cb9\u0ca8\u0ca6 \u0cb9\u0cbf\u0c82\u0ca6\u0cbf\u0ca8 \u0cb8\u0cc0\u0c9f\u0cbf\u0ca8  \u0caa\u0ccd\u0cb0\u0caf\u0cbe\u0ca3\u0cbf\u0c95\u0cb0 \u0cb8\u0cc0\u0c9f\u0ccd \u0cac\u0cc6\u0cb2\u0ccd\u0c9f\u0ccd \u0c95\u0cbe\u0cb0\u0ccd\u0caf\u0ca8\u0cbf\u0cb0\u0ccd\u0cb5\u0cb9\u0cbf\u0cb8\u0cc1\u0ca4\u0ccd\u0ca4\u0cbf\u0ca6\u0cc6\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"}]";
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);

                                } else


                                if (switchvalue == 3) {

                                    Gson gson = new Gson();
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Same ten ids as the other built-in lists, chosen when the
                                    // stored index is 3.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u0c28\u0c47\u0c28\u0c41 \u0c2f\u0c42\u0c28\u0c3f\u0c2b\u0c3e\u0c02\u0c32\u0c4b \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c28\u0c41 \u0c2e\u0c30\u0c3f\u0c2f\u0c41 \u0c1a\u0c15\u0c4d\u0c15\u0c1f\u0c3f \u0c06\u0c30\u0c4b\u0c17\u0c4d\u0c2f\u0c02\u0c24\u0c4b \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c28\u0c41\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u0c28\u0c47\u0c28\u0c41 \u0c06\u0c32\u0c4d\u0c15\u0c39\u0c3e\u0c32\u0c4d \u0c24\u0c3e\u0c17\u0c32\u0c47\u0c26\u0c41 \u0c2e\u0c30\u0c3f\u0c2f\u0c41 \u0c21\u0c4d\u0c30\u0c48\u0c35\u0c4d \u0c1a\u0c47\u0c2f\u0c21\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c2b\u0c3f\u0c1f\u0c4d\u200c\u0c17\u0c3e \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c28\u0c41\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u0c35\u0c3e\u0c39\u0c28\u0c02 \u0c2a\u0c30\u0c3f\u0c38\u0c4d\u0c25\u0c3f\u0c24\u0c3f - \u0c2c\u0c3e\u0c39\u0c4d\u0c2f \u0c38\u0c4d\u0c25\u0c3f\u0c24\u0c3f \u0c06\u0c2e\u0c4b\u0c26\u0c2f\u0c4b\u0c17\u0c4d\u0c2f\u0c2e\u0c48\u0c28\u0c26\u0c3f\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\"\u0c2a\u0c28\u0c3f \u0c1a\u0c47\u0c38\u0c4d\u0c24\u0c4b\u0c02\u0c26\u0c3f - \u0c32\u0c48\u0c1f\u0c4d\u0c32\u0c41, \u0c2b\u0c3e\u0c17\u0c4d \u0c32\u0c48\u0c1f\u0c4d\u0c32\u0c41, \u0c38\u0c42\u0c1a\u0c3f\u0c15\u0c32\u0c41 & \u0c35\u0c48\u0c2a\u0c30\u0c4d\u200c\u0c32\u0c41\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u0c1f\u0c48\u0c30\u0c4d \u0c15\u0c02\u0c21\u0c3f\u0c37\u0c28\u0c4d - \u0c2c\u0c3e\u0c17\u0c41\u0c02\u0c26\u0c3f\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u0c35\u0c3e\u0c39\u0c28\u0c02 \u0c2a\u0c30\u0c3f\u0c38\u0c4d\u0c25\u0c3f\u0c24\u0c3f - \u0c07\u0c02\u0c1f\u0c40\u0c30\u0c3f\u0c2f\u0c30\u0c4d \u0c15\u0c02\u0c21\u0c3f\u0c37\u0c28\u0c4d \u0c06\u0c2e\u0c4b\u0c26\u0c2f\u0c4b\u0c17\u0c4d\u0c2f\u0c2e\u0c48\u0c28\u0c26\u0c3f\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u0c2c\u0c38\u0c4d\u0c38\u0c41 \u0c2e\u0c30\u0c3f\u0c2f\u0c41 TT\u0c32\u0c4b \u0c35\u0c30\u0c4d\u0c15\u0c3f\u0c02\u0c17\u0c4d \u0c38\u0c40\u0c1f\u0c4d \u0c2c\u0c46\u0c32\u0c4d\u0c1f\u0c4d/\u0c30\u0c46\u0c2f\u0c3f\u0c32\u0c3f\u0c02\u0c17\u0c4d\u200c\u0c32\u0c41 \u0c05\u0c02\u0c26\u0c41\u0c2c\u0c3e\u0c1f\u0c41\u0c32\u0c4b \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c2f\u0c4d\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u0c07\u0c02\u0c27\u0c28\u0c02/\u0c1b\u0c3e\u0c30\u0c4d\u0c1c\u0c4d \u0c05\u0c02\u0c26\u0c41\u0c2c\u0c3e\u0c1f\u0c41\u0c32\u0c4b \u0c09\u0c02\u0c26\u0c3f\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u0c05\u0c28\u0c4d\u0c28\u0c3f \u0c1a\u0c46\u0c32\u0c4d\u0c32\u0c41\u0c2c\u0c3e\u0c1f\u0c41 \u0c05\u0c2f\u0c4d\u0c2f\u0c47 RTO \u0c2a\u0c24\u0c4d\u0c30\u0c3e\u0c32\u0c41 \u0c05\u0c02\u0c26\u0c41\u0c2c\u0c3e\u0c1f\u0c41\u0c32\u0c4b \u0c09\u0c28\u0c4d\u0c28\u0c3e\u0c2f\u0c3f (\u0c32\u0c48\u0c38\u0c46\u0c28\u0c4d\u0c38\u0c4d/RC/\u0c07\u0c28\u0c4d\u0c38\u0c42\u0c30\u0c46\u0c28\u0c4d\u0c38\u0c4d/PUC/\u0c2b\u0c3f\u0c1f\u0c4d\u200c\u0c28\u0c46\u0c38\u0c4d/\u0c2a\u0c28\u0c4d\u0c28\u0c41/\u0c2a\u0c30\u0c4d\u0c2e\u0c3f\u0c1f\u0c4d)\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u0c35\u0c30\u0c4d\u0c15\u0c3f\u0c02\u0c17\u0c4d \u0c2c\u0c4d\u0c2f\u0c3e\u0c15\u0c4d \u0c38\u0c40\u0c1f\u0c4d \u0c2a\u0c4d\u0c2f\u0c3e\u0c38\u0c3f\u0c02\u0c1c\u0c30\u0c4d \u0c38\u0c40\u0c1f\u0c4d \u0c2c\u0c46\u0c32\u0c4d\u0c1f\u0c4d\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"}]";
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);

                                }else
                                if (switchvalue == 4) {
                                    Gson gson = new Gson();
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Same ten ids, chosen when the stored index is 4.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u0ba8\u0bbe\u0ba9\u0bcd \u0b9a\u0bc0\u0bb0\u0bc1\u0b9f\u0bc8\u0baf\u0bb2\u0bc7  \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc7\u0ba9\u0bcd\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u0ba8\u0bbe\u0ba9\u0bcd \u0bae\u0ba4\u0bc1 \u0b85\u0bb0\u0bc1\u0ba8\u0bcd\u0ba4\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8 \u0bae\u0bb1\u0bcd\u0bb1\u0bc1\u0bae\u0bcd \u0bb5\u0bbe\u0b95\u0ba9\u0bae\u0bcd \u0b93\u0b9f\u0bcd\u0b9f \u0ba4\u0b95\u0bc1\u0ba4\u0bbf\u0baf\u0bbe\u0ba9\u0bb5\u0ba9\u0bcd\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u0bb5\u0bbe\u0b95\u0ba9 \u0ba8\u0bbf\u0bb2\u0bc8 - \u0bb5\u0bc6\u0bb3\u0bbf\u0baa\u0bcd\u0baa\u0bc1\u0bb1 \u0ba8\u0bbf\u0bb2\u0bc8 \u0b8f\u0bb1\u0bcd\u0bb1\u0bc1\u0b95\u0bcd\u0b95\u0bca\u0bb3\u0bcd\u0bb3\u0ba4\u0bcd\u0ba4\u0b95\u0bcd\u0b95\u0ba4\u0bc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\" \u0bb5\u0bc7\u0bb2\u0bc8 \u0ba8\u0bbf\u0bb2\u0bc8\u0bae\u0bc8- \u0bb5\u0bbf\u0bb3\u0b95\u0bcd\u0b95\u0bc1\u0b95\u0bb3\u0bcd, \u0bae\u0bc2\u0b9f\u0bc1\u0baa\u0ba9\u0bbf \u0bb5\u0bbf\u0bb3\u0b95\u0bcd\u0b95\u0bc1\u0b95\u0bb3\u0bcd, \u0b95\u0bc1\u0bb1\u0bbf\u0b95\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf\u0b95\u0bb3\u0bcd & \u0bb5\u0bc8\u0baa\u0bcd\u0baa\u0bb0\u0bcd\u0b95\u0bb3\u0bcd\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u0b9f\u0baf\u0bb0\u0bcd \u0ba8\u0bbf\u0bb2\u0bc8 - \u0ba8\u0bb2\u0bcd\u0bb2\u0ba4\u0bc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u0bb5\u0bbe\u0b95\u0ba9 \u0ba8\u0bbf\u0bb2\u0bc8 - \u0b89\u0bb3\u0bcd \u0ba8\u0bbf\u0bb2\u0bc8 \u0b8f\u0bb1\u0bcd\u0b95\u0ba4\u0bcd\u0ba4\u0b95\u0bcd\u0b95\u0ba4\u0bc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u0bb5\u0bc7\u0bb2\u0bc8 \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bc1\u0bae\u0bcd \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bc8 \u0baa\u0bc6\u0bb2\u0bcd\u0b9f\u0bcd\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u0b8e\u0bb0\u0bbf\u0baa\u0bca\u0bb0\u0bc1\u0bb3\u0bcd \u0baa\u0bcb\u0ba4\u0bc1\u0bae\u0bbe\u0ba9 \u0b85\u0bb3\u0bb5\u0bc1 \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0ba4\u0bc1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0b9a\u0bc6\u0bb2\u0bcd\u0bb2\u0bc1\u0baa\u0b9f\u0bbf\u0baf\u0bbe\u0b95\u0bc1\u0bae\u0bcd RTO \u0b86\u0bb5\u0ba3\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0bae\u0bcd \u0b89\u0bb3\u0bcd\u0bb3\u0ba9 (\u0b89\u0bb0\u0bbf\u0bae\u0bae\u0bcd/RC/\u0b95\u0bbe\u0baa\u0bcd\u0baa\u0bc0\u0b9f\u0bc1/PUC/\u0b89\u0b9f\u0bb1\u0bcd\u0ba4\u0b95\u0bc1\u0ba4\u0bbf/\u0bb5\u0bb0\u0bbf/\u0b85\u0ba9\u0bc1\u0bae\u0ba4\u0bbf)\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u0bb5\u0bc7\u0bb2\u0bc8 \u0ba8\u0bbf\u0bb2\u0bc8\u0bae\u0bc8 - \u0baa\u0bbf\u0ba9\u0bcd \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bc8 \u0baa\u0baf\u0ba3\u0bbf\u0b95\u0bb3\u0bcd \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bc8 \u0baa\u0bc6\u0bb2\u0bcd\u0b9f\u0bcd\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"}]";
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);


                                }
                                else
                                if (switchvalue == 5) {
                                    Gson gson = new Gson();
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Same ten ids, chosen when the stored index is 5.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u092e\u0940 \u0917\u0923\u0935\u0947\u0936\u093e\u0924 \u0906\u0939\u0947 \u0906\u0923\u093f \u091a\u093e\u0902\u0917\u0932\u0947 \u0924\u092f\u093e\u0930 \u0906\u0939\u0947?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u092e\u0940 \u0926\u093e\u0930\u0942 \u092e\u0941\u0915\u094d\u0924 \u0906\u0939\u0947 \u0906\u0923\u093f \u0917\u093e\u0921\u0940 \u091a\u093e\u0932\u0935\u0923\u094d\u092f\u093e\u0938 \u092f\u094b\u0917\u094d\u092f \u0906\u0939\u0947 \u0915\u093e?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u0935\u093e\u0939\u0928\u093e\u091a\u0940 \u0938\u094d\u0925\u093f\u0924\u0940 \u2013 \u092c\u093e\u0939\u094d\u092f \u0938\u094d\u0925\u093f\u0924\u0940 \u092e\u093e\u0928\u094d\u092f \u0906\u0939\u0947 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\"\u0926\u093f\u0935\u0947, \u092b\u0949\u0917 \u0932\u093e\u0907\u091f, \u0907\u0902\u0921\u093f\u0915\u0947\u091f\u0930 \u0906\u0923\u093f \u0935\u093e\u092f\u092a\u0930 \u0915\u093e\u0930\u094d\u092f\u0930\u0924 \u0906\u0939\u0947\u0924 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u091f\u093e\u092f\u0930\u091a\u0940 \u0938\u094d\u0925\u093f\u0924\u0940 - \u091a\u093e\u0902\u0917\u0932\u0940 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u0935\u093e\u0939\u0928\u093e\u091a\u0940 \u0938\u094d\u0925\u093f\u0924\u0940 \u2013 \u0905\u0902\u0924\u0930\u094d\u0917\u0924 \u0938\u094d\u0925\u093f\u0924\u0940 \u092e\u093e\u0928\u094d\u092f \u0906\u0939\u0947 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u092c\u0938 \u0906\u0923\u093f TT \u092e\u0927\u094d\u092f\u0947 \u092b\u0902\u0915\u094d\u0936\u0928\u0932 \u0938\u0940\u091f \u092c\u0947\u0932\u094d\u091f/\u0939\u0901\u0921\u0930\u0947\u0932\u094d\u0938 \u0906\u0939\u0947\u0924 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u092b\u094d\u092f\u0942\u0932//\u0936\u0941\u0932\u094d\u0915 \u0909\u092a\u0932\u092c\u094d\u0927 \u0906\u0939\u0947 \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u0938\u0930\u094d\u0935 \u0935\u0948\u0927 \u0906\u0930\u091f\u0940\u0913 \u0915\u093e\u0917\u0926\u092a\u0924\u094d\u0930\u0947 \u0909\u092a\u0932\u092c\u094d\u0927 \u0906\u0939\u0947\u0924 (\u092a\u0930\u0935\u093e\u0928\u093e/\u0906\u0930\u0938\u0940/\u0935\u093f\u092e\u093e/\u092a\u0940\u092f\u0942\u0938\u0940/\u092b\u093f\u091f\u0928\u0947\u0938/\u0915\u0930/\u092a\u0930\u092e\u093f\u091f)?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u092c\u0945\u0915 \u0938\u0940\u091f \u092a\u0945\u0938\u0947\u0902\u091c\u0930 \u0938\u0940\u091f \u092c\u0947\u0932\u094d\u091f \u0915\u093e\u092e \u0915\u0930\u0924\u094b \u0915\u0940 \u0928\u093e\u0939\u0940?\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"}]";
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);

                                }
                                else
                                if (switchvalue == 6) {

                                    Gson gson = new Gson();
                                    Type itemsListType = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                                    }.getType();
                                    // Same ten ids, chosen when the stored index is 6; no further
                                    // index has a built-in list.
                                    String jsonInString = "[{\"id\":\"1\",\"categoryname\":\"\u0986\u09ae\u09bf \u0987\u0989\u09a8\u09bf\u09ab\u09b0\u09cd\u09ae \u09aa\u09b0\u09c7 \u0986\u099b\u09bf \u098f\u09ac\u0982 \u0996\u09c1\u09ac \u09ad\u09be\u09b2 \u0997\u09cd\u09b0\u09c1\u09ae\u09a1\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"2\",\"categoryname\":\"\u0986\u09ae\u09bf \u0985\u09cd\u09af\u09be\u09b2\u0995\u09cb\u09b9\u09b2 \u09ae\u09c1\u0995\u09cd\u09a4 \u098f\u09ac\u0982 \u0997\u09be\u09a1\u09bc\u09bf \u099a\u09be\u09b2\u09be\u09a8\u09cb\u09b0 \u099c\u09a8\u09cd\u09af \u0989\u09aa\u09af\u09c1\u0995\u09cd\u09a4\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"3\",\"categoryname\":\"\u09af\u09be\u09a8\u09ac\u09be\u09b9\u09a8\u09c7\u09b0 \u0985\u09ac\u09b8\u09cd\u09a5\u09be - \u09ac\u09be\u09b9\u09cd\u09af\u09bf\u0995 \u0985\u09ac\u09b8\u09cd\u09a5\u09be \u0997\u09cd\u09b0\u09b9\u09a3\u09af\u09cb\u0997\u09cd\u09af\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"4\",\"categoryname\":\"\u09b2\u09be\u0987\u099f, \u09ab\u0997 \u09b2\u09be\u0987\u099f, \u0987\u09a8\u09cd\u09a1\u09bf\u0995\u09c7\u099f\u09b0 - \u0995\u09be\u099c \u0995\u09b0\u099b\u09c7\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"5\",\"categoryname\":\"\u099f\u09be\u09af\u09bc\u09be\u09b0 \u0995\u09a8\u09cd\u09a1\u09bf\u09b6\u09a8 \u09ad\u09be\u09b2\u09cb\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"6\",\"categoryname\":\"\u09af\u09be\u09a8\u09ac\u09be\u09b9\u09a8\u09c7\u09b0 \u0985\u09ac\u09b8\u09cd\u09a5\u09be,  \u0985\u09ad\u09cd\u09af\u09a8\u09cd\u09a4\u09b0\u09c0\u09a3 \u0985\u09ac\u09b8\u09cd\u09a5\u09be \u0997\u09cd\u09b0\u09b9\u09a3\u09af\u09cb\u0997\u09cd\u09af\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"7\",\"categoryname\":\"\u09ac\u09be\u09b8 \u098f\u09ac\u0982 \u099f\u09bf\u099f\u09bf\u09a4\u09c7 \u09b8\u09bf\u099f \u09ac\u09c7\u09b2\u09cd\u099f/\u09b0\u09c7\u09b2\u09bf\u0982 \u0995\u09be\u099c \u0995\u09b0\u099b\u09c7\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"8\",\"categoryname\":\"\u099c\u09cd\u09ac\u09be\u09b2\u09be\u09a8\u09c0/\u099a\u09be\u09b0\u09cd\u099c \u0986\u099b\u09c7\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"9\",\"categoryname\":\"\u09b8\u09ae\u09b8\u09cd\u09a4 \u09ac\u09c8\u09a7 RTO \u09a8\u09a5\u09bf \u0989\u09aa\u09b2\u09ac\u09cd\u09a7 (\u09b2\u09be\u0987\u09b8\u09c7\u09a8\u09cd\u09b8/\u0986\u09b0\u09b8\u09bf/\u09ac\u09c0\u09ae\u09be/\u09aa\u09bf\u0987\u0989\u09b8\u09bf/\u09ab\u09bf\u099f\u09a8\u09c7\u09b8/\u099f\u09cd\u09af\u09be\u0995\u09cd\u09b8/\u09aa\u09be\u09b0\u09ae\u09bf\u099f)\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"},{\"id\":\"61\",\"categoryname\":\"\u09af\u09be\u09a4\u09cd\u09b0\u09c0\u09a6\u09c7\u09b0 \u09b8\u09bf\u099f \u09ac\u09c7\u09b2\u09cd\u099f \u0995\u09be\u099c \u0995\u09b0\u099b\u09c7\",\"answer\":\"Yes,No\",\"parent_id\":\"0\"}]";
                                    qcSubCategoryDO.arrayList = gson.fromJson(jsonInString, itemsListType);


                                }


                                // A new adapter is built on every successful fetch and given this
                                // activity twice, as context and as click listener, which is how
                                // radio clicks reach onClick.
                                adapterQCSubCategory = new AdapterQCSubCategory(qcSubCategoryDO.arrayList, SelfQCActivity.this, SelfQCActivity.this);
                                recyclerView.setAdapter(adapterQCSubCategory);
                            } else {
                                textViewNoDataFound.setVisibility(View.VISIBLE);
                                textViewNoDataFound.setText(rdo.responseMsg);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-200 code or missing data leaves for BaseActivity only when a
                            // message came back; with a null message nothing happens and the
                            // screen stays as it was.
                            if (rdo.responseMsg != null) {
                                proceed();
                            }
                        }
                    } else {
                        // A null response skips the checklist entirely and proceeds as though QC
                        // was done, stamping the cab's timestamp.
                        proceed();
                    }
                }
            });
        } else {
            textViewNoDataFound.setVisibility(View.VISIBLE);
            textViewNoDataFound.setText("No internet connection");
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the built JSON through CommonBL; the result decides between starting the photo upload
     * and leaving, or showing the error.
     */
    private void postQCSubCategory(JSONObject postObject) {
        boolean networkStatus = NetworkUtility.isNetworkConnectionAvailable(SelfQCActivity.this); // Checking Network Connection Status
        if (networkStatus) {
            CommonBL bl = new CommonBL(SelfQCActivity.this);
            bl.postQCSubCategory(SelfQCActivity.this, postObject, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null) {
                        // Only code 200 counts as success; the upload work is enqueued with a
                        // plain Intent before proceed finishes this activity.
                        if (rdo.responseCode == 200) {
                            UploadDriverImage.enqueueWork(SelfQCActivity.this, new Intent(SelfQCActivity.this, UploadDriverImage.class));
                            proceed();
                        } else {
                            // On failure a toast shows the message when there is one, but
                            // isClicked stays true, so the submit button does nothing further on
                            // this screen.
                            if (rdo.responseMsg != null)
                                Toast.makeText(SelfQCActivity.this, rdo.responseMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            // Offline submits also leave isClicked true, so reconnecting does not let the same
            // screen post again.
            Toast.makeText(SelfQCActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_SNAP_SELFIE && resultCode == RESULT_OK) {
            imagePath = tmpPath;
            processCameraImage(imagePath, SELFIE);
        } else if (requestCode == TAKE_SNAP_INTERIOR && resultCode == RESULT_OK) {
            imagePath = tmpPath;
            processCameraImage(imagePath, INTERIOR);
        } else if (requestCode == TAKE_SNAP_EXTERIOR && resultCode == RESULT_OK) {
            imagePath = tmpPath;
            processCameraImage(imagePath, EXTERIOR);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.self_qc_bt_back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.skip) {
            proceed();
        } else if (v.getId() == R.id.self_qc_bt_submit_btn) {
            try {
                // Guards against double posts from fast repeated taps; the flag is set before any
                // JSON is built.
                if (!isClicked) {
                    isClicked = true;
                    JSONObject postObject = new JSONObject();
                    JSONArray arrayData = new JSONArray();
                    // The null checks in the loop condition let submit run before any list has
                    // loaded, in which case an empty data array is posted.
                    for (int i = 0; qcSubCategoryDO != null && qcSubCategoryDO.arrayList != null && i < qcSubCategoryDO.arrayList.size(); i++) {
                        QCSubCategoryDO.QCSubCategoryDOMembers obj = qcSubCategoryDO.arrayList.get(i);
                        // Unanswered rows are left out, so with answers Yes, none and No on ids 1,
                        // 2 and 3 the array is [{"id":"1","value":"Yes"},{"id":"3","value":"No"}].
                        if (obj.radioBtnValue != null) {
                            JSONObject jsonObject = new JSONObject();
                            // Concatenating with "" turns the id into a string whatever its field
                            // type, so the server always receives ids as strings.
                            jsonObject.put("id", obj.id + "");
                            jsonObject.put("value", obj.radioBtnValue);
                            arrayData.put(jsonObject);
                        }
                    }
                    postObject.put("driver_id", driverId);
                    postObject.put("cab_no", cabNo);
                    postObject.put("source", "partner");
                    // A null DriverName makes JSONObject.put remove the key, so the payload then
                    // carries no driver_name at all.
                    postObject.put("driver_name", DriverName);
                    postObject.put("mobile_no", SharedPrefUtils.getStringValue("SplashService", "registrationmobno"));
                    postObject.put("data", arrayData);
                    // Any JSONException from the puts above is caught below and only printed,
                    // leaving isClicked true.
                    postQCSubCategory(postObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.self_qc_btn_selfie_upload) {
            // The boolean true means the camera starts at once when permissions are already
            // granted.
            captureFromCamera(true, TAKE_SNAP_SELFIE);
        } else if (v.getId() == R.id.self_qc_btn_interior_upload) {
            captureFromCamera(true, TAKE_SNAP_INTERIOR);
        } else if (v.getId() == R.id.self_qc_btn_exterior_upload) {
            captureFromCamera(true, TAKE_SNAP_EXTERIOR);
        } else if (v.getId() == R.id.self_qc__iv_selfie_deleteIcon) {
            try {
                // The visible file name and the subfolder are passed to CameraUtils, so the name
                // shown in the row must stay the exact saved file name.
                CameraUtils.deleteOutstationImg(selfieFileName.getText().toString(), "/MeruQC");
                selfieFileName.setText("");
                selfieLayout.setVisibility(View.GONE);
                uploadSelfieBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                // The capture step removed this listener after a successful save; putting it back
                // re-enables the upload button.
                uploadSelfieBtn.setOnClickListener(this);
                // With one name now empty, the submit button turns grey and loses its listener,
                // unless the radio path enables it later.
                selecteDeselecteSubmitBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.self_qc__iv_interior_deleteIcon) {
            try {
                CameraUtils.deleteOutstationImg(interiorFileName.getText().toString(), "/MeruQC");
                interiorFileName.setText("");
                interiorLayout.setVisibility(View.GONE);
                uploadInteriorBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                uploadInteriorBtn.setOnClickListener(this);
                selecteDeselecteSubmitBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.self_qc__iv_exterior_deleteIcon) {
            try {
                CameraUtils.deleteOutstationImg(exteriorFileName.getText().toString(), "/MeruQC");
                exteriorFileName.setText("");
                exteriorLayout.setVisibility(View.GONE);
                uploadExteriorBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                uploadExteriorBtn.setOnClickListener(this);
                selecteDeselecteSubmitBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.radio_btn_yes) {
            // The row position comes from the view's tag, which must be an Integer set by the
            // adapter; a missing tag throws here.
            int position = (int) v.getTag();
            qcSubCategoryDO.arrayList.get(position).radioBtnValue = "Yes";
            // Only the touched row is rebound, which redraws its radio state from the stored
            // value.
            adapterQCSubCategory.notifyItemChanged(position);
            // This path only enables submit; changing an answer never greys it out again.
            if (isAllChecked()) {
                submitBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                submitBtn.setOnClickListener(this);
            }
        } else if (v.getId() == R.id.radio_btn_no) {
            int position = (int) v.getTag();
            qcSubCategoryDO.arrayList.get(position).radioBtnValue = "No";
            adapterQCSubCategory.notifyItemChanged(position);
            if (isAllChecked()) {
                submitBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                submitBtn.setOnClickListener(this);
            }
        }
    }

    /**
     * Starts false so an empty list reports false; with three rows where the second has no value,
     * the loop sets true at i=0, then false at i=1 and stops.
     */
    private boolean isAllChecked() {
        boolean isAllChecked = false;
        for (int i = 0; i < qcSubCategoryDO.arrayList.size(); i++) {
            isAllChecked = true;
            // An empty string counts as unanswered as well as null.
            if (qcSubCategoryDO.arrayList.get(i).radioBtnValue == null || qcSubCategoryDO.arrayList.get(i).radioBtnValue.equals("")) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(SelfQCActivity.this, CabSelectionActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Records that QC was handled for this cab, then hands over to BaseActivity; called after a
     * successful post, on skip, and on some failed loads.
     */
    private void proceed() {
        // The stored map is raw, mapping cab number to a time string; a missing map is created on
        // first use.
        Map carQCUpdatedMap = SharedPrefUtils.getHashMapObject("SplashService", "CAR_QC_UPLOADED_CAB");
        if (carQCUpdatedMap != null) {
            // A later run for the same cab overwrites its earlier stamp, so only the latest time
            // per cab is kept, as milliseconds in text form.
            carQCUpdatedMap.put(cabNo, Long.toString(System.currentTimeMillis()));
        } else {
            carQCUpdatedMap = new HashMap<>();
            carQCUpdatedMap.put(cabNo, Long.toString(System.currentTimeMillis()));
        }
        SharedPrefUtils.saveObject("SplashService", "CAR_QC_UPLOADED_CAB", carQCUpdatedMap, SharedPrefUtils.DATA_TYPE_OBJECT);
        final Intent intent = new Intent(SelfQCActivity.this, BaseActivity.class);
        // All extras from the launching Intent are passed on, then STR_BIDDED_INTENT is set to
        // false, overriding any value that was copied.
        intent.putExtras(getIntent());
        intent.putExtra("STR_BIDDED_INTENT", false);
        startActivity(intent);
        finish();
    }

    /**
     * Called both from onClick on the main thread and from the photo save thread, so the button
     * work is posted to the UI thread either way.
     */
    private void selecteDeselecteSubmitBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Submit is enabled only when all three photo names are non-empty; any blank name
                // greys it and removes its listener.
                if (!selfieFileName.getText().toString().equals("") &&
                        !interiorFileName.getText().toString().equals("") &&
                        !exteriorFileName.getText().toString().equals("")) {
                    submitBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_black));
                    submitBtn.setOnClickListener(SelfQCActivity.this);
                } else {
                    submitBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_grey));
                    submitBtn.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * The flag b is true in every call shown; when both permissions are held the camera opens
     * straight away.
     */
    private void captureFromCamera(boolean b, int Code) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (b) {
                takePhoto(Code);
            }
        } else {
            // Both branches send the same request for storage and camera together, so a needed
            // rationale changes nothing, and the user has to tap the upload button again after
            // granting.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                if (b) {
                    ActivityCompat.requestPermissions(
                            this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            } else {
                if (b)

                    ActivityCompat.requestPermissions(
                            this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        }
    }

    /**
     * Builds a capture Intent that writes into a new file through a FileProvider URI, keeping the
     * path in tmpPath for onActivityResult.
     */
    private void takePhoto(int Code) {
        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // Passes a facing hint of 1 for the selfie request and 0 for the other two.
        if (Code == TAKE_SNAP_SELFIE) {
            callCameraApplicationIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        } else {
            callCameraApplicationIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);

        }
        // called Camera App
        tmpPath = "";
        try {
            // The path is recorded before launch because the result Intent carries no file
            // location; a second capture started before the first returns would overwrite tmpPath.
            File filename = CameraUtils.createImageFileQC();
            tmpPath = filename.getAbsolutePath();
            callCameraApplicationIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.quasavo.merumobile.provider", filename));
            startActivityForResult(callCameraApplicationIntent, Code);
        } catch (IOException e) {
            // If the file cannot be created the camera is never launched, and tmpPath stays empty.
            tmpPath = "";
            e.printStackTrace();
        }
    }

    /**
     * Shows the matching progress bar on the calling thread, then decodes and saves the photo on a
     * new thread so the UI stays responsive.
     */
    private void processCameraImage(final String tmp, final String viewType) {
        try {
            if (viewType.equalsIgnoreCase(SELFIE)) {
                if (progressBarSelfie != null) {
                    progressBarSelfie.setVisibility(View.VISIBLE);
                }
            } else if (viewType.equalsIgnoreCase(INTERIOR)) {
                if (progressBarInterior != null) {
                    progressBarInterior.setVisibility(View.VISIBLE);
                }
            } else if (viewType.equalsIgnoreCase(EXTERIOR)) {
                if (progressBarExterior != null) {
                    progressBarExterior.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything after this point, including processBitmap and carQCStoreImage, runs off the
        // main thread; UI changes are posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty path skips all work, which leaves the progress bar shown above still
                // visible.
                if (!TextUtils.isEmpty(tmp)) {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // First pass reads only the image size into outWidth and outHeight without
                    // allocating pixels.
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, bitmapOptions);
                    int nWidth = bitmapOptions.outWidth;
                    int nHeight = bitmapOptions.outHeight;
                    int sampling = 1;
                    int preferredSize = 1000;
                    BitmapFactory.Options bitmapOptions0 = new BitmapFactory.Options();
                    // Takes the shorter side, e.g. 800 for an 800x600 photo or 3000 for 4000x3000.
                    if (nWidth < nHeight) {
                        preferredSize = nWidth;
                    } else {
                        preferredSize = nHeight;
                    }
                    // Shorter sides above 1000 are treated as 1000 when working out the sampling
                    // step.
                    if (preferredSize > 1000) {
                        bitmapOptions0.inSampleSize = DocumentsActivity.calculateInSampleSize(bitmapOptions0, 1000, 1000);
                        preferredSize = 1000;
                    }

                    // This second options object does not set inJustDecodeBounds, so the file is
                    // decoded here and its reported size filled in.
                    BitmapFactory.decodeFile(imagePath, bitmapOptions0);
                    int nWidth1 = bitmapOptions0.outWidth;
                    int nHeight1 = bitmapOptions0.outHeight;
                    if (preferredSize > 0 || preferredSize > 0) {
                        // Integer division gives the step; 4000x3000 with preferredSize 1000 gives
                        // min(4,3)=3, and 800x600 with preferredSize 600 gives min(1,1)=1.
                        sampling = Math.min(nWidth1 / preferredSize, nHeight1 / preferredSize);
                    }
                    bitmapOptions0.inJustDecodeBounds = false;
                    bitmapOptions0.inSampleSize = sampling;
                    // Turns off bounds-only mode so the next decode returns real pixels at the
                    // computed step.
                    bitmapOptions0.inPurgeable = true;

                    Bitmap b1 = BitmapFactory.decodeFile(tmp, bitmapOptions0);
                    // The EXIF orientation is read from the same file and applied after resizing.
                    int orientation = DocumentUploadActivity.getOrientationFromExif(tmp);
                    processBitmap(b1, orientation, viewType);
                }
            }
        }).start();
    }

    /**
     * A null bitmap, for example from an unreadable file, skips the save, so the progress bar
     * stays up and no name is set.
     */
    private void processBitmap(Bitmap b1, int orientation, String type) {
        if (b1 != null) {
            Bitmap bitmap = b1;

            int height = 1000;
            // The shorter side becomes the target, capped at 800 below; 2000x1500 gives 800 and
            // 700x500 gives 500.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                height = bitmap.getHeight();
            } else {
                height = bitmap.getWidth();
            }
            if (height > 800) {
                height = 800;
            }

            // Resizing happens before rotation, so the target applies to the unrotated width.
            bitmap = getResizedBitmap(bitmap, height);
            // An orientation of -1 leaves the bitmap unrotated.
            if (orientation != -1)
                bitmap = DocumentUploadActivity.rotateBitmap(orientation, bitmap);

            if (!type.equalsIgnoreCase("")) {
                // Names follow cab, type and current milliseconds, e.g.
                // "AB12_interior__12345.jpg", so repeat captures of one type don't collide.
                String date = System.currentTimeMillis() + "";
                date += ".jpg";
                carQCStoreImage(bitmap, cabNo + "_" + type + "__" + date, type);
            }
        }
    }

    /**
     * Sets width to maxSize and scales height by the aspect ratio; 2000x1500 with 800 gives
     * 800x600, and 1500x2000 with 800 gives 800x1066.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspectRatio = width / (float) height;
        //  HeightperWidth
        if (aspectRatio > 0) {
            height = (int) (maxSize / aspectRatio);
            width = maxSize;
        } else {
            //Width per Hight
            width = (int) (maxSize * aspectRatio);
            height = maxSize;
        }
        // The true flag asks for filtered scaling, which smooths the downscaled image.
        Bitmap bmp = Bitmap.createScaledBitmap(bm, width, height, true);
        return bmp;
    }


    /**
     * Runs on the background photo thread; it writes the JPEG, removes other files whose names
     * contain IMAGE_1 from the folder, then posts the row update.
     */
    private void carQCStoreImage(Bitmap imageData, String filename, String type) {
        File dir;
        // From API level 30 the folder sits under the public Documents directory; older versions
        // use the top of external storage.
        if (Build.VERSION.SDK_INT >= 30) {
            dir =
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS) + "/MeruQC");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/MeruQC");
        }
        // The result is not checked; an existing folder is fine, and a failure surfaces when the
        // output stream opens.
        dir.mkdirs();

        try {
            String path = dir.toString() + "/" + filename;
            // Its boolean result is only consulted for the exterior row, which is shown only when
            // it returned true.
            boolean fileWritten = FilesStorage.writeInFile(path, filename,
                    true, "01");

            // Opening the stream here writes the JPEG to the same path just passed to writeInFile,
            // replacing that file's contents.
            FileOutputStream fOut = new FileOutputStream(path);

            BufferedOutputStream outputStream = new BufferedOutputStream(fOut);
            // JPEG at quality 70 keeps files small.
            imageData.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);

            // delete leftover IMAGE_1 files from the folder
            try {
                // Only names containing IMAGE_1 are removed; the new file's name starts with the
                // cab number, so it survives unless the cab number contains IMAGE_1.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String fn = file.getName();
                        if (fn.contains("IMAGE_1")) {
                            String deletepath = dir.toString() + "/" + fn;
                            if (!TextUtils.isEmpty(deletepath)) {
                                if (new File(deletepath).exists()) {
                                    new File(deletepath).delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The file is flushed and closed before the row shows its name, so a delete tap finds
            // a complete file.
            outputStream.flush();
            outputStream.close();

            try {
                // Row updates go through View.post because this method runs off the main thread;
                // each successful save greys its upload button and removes its listener so the
                // same photo can't be retaken until it is deleted.
                if (type.equalsIgnoreCase(SELFIE)) {
                    selfieLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            selfieLayout.setVisibility(View.VISIBLE);
                            selfieFileName.setText(filename);
                            progressBarSelfie.setVisibility(View.GONE);
                            uploadSelfieBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_grey));
                            uploadSelfieBtn.setOnClickListener(null);
                        }
                    });
                } else if (type.equalsIgnoreCase(INTERIOR)) {
                    interiorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            interiorLayout.setVisibility(View.VISIBLE);
                            interiorFileName.setText(filename);
                            progressBarInterior.setVisibility(View.GONE);
                            uploadInteriorBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_grey));
                            uploadInteriorBtn.setOnClickListener(null);

                        }
                    });

                } else if (type.equalsIgnoreCase(EXTERIOR)) {
                    exteriorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the other two rows, the exterior row only updates when
                            // writeInFile returned true; otherwise its progress bar stays visible.
                            if (fileWritten) {
                                exteriorLayout.setVisibility(View.VISIBLE);
                                exteriorFileName.setText(filename);
                                progressBarExterior.setVisibility(View.GONE);
                                uploadExteriorBtn.setBackground(getDrawable(R.drawable.btn_solid_ets_grey));
                                uploadExteriorBtn.setOnClickListener(null);
                            }
                        }
                    });
                }
                // Called after the row update is posted, so on the main thread the submit check
                // runs after the file name text has been set.
                selecteDeselecteSubmitBtn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
