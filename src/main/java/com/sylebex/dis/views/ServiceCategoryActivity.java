/*
 * Lets the user choose service categories for the cab number stored in preferences and sends that
 * choice to the server. initialize builds the UI through bindTranslationToUI and then requests the
 * cab's current services. The GET response is kept in the response field and shown through
 * AdapterServiceCategory. Submit reads the isChecked flags from that same list, joins the chosen
 * service ids into one comma-separated string and posts it with the cab number. Both requests go
 * through CommonBL with this activity as the callback, and the loader is shown in onTaskStarted
 * and hidden in onTaskCompleted.
 */
package com.sylebex.dis.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.AdapterServiceCategory;
import com.sylebex.dis.dataobjects.CabServiceDO;
import com.sylebex.dis.dataobjects.PostRequestDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCategoryActivity extends BaseActivity {
    private static final String TAG = ServiceCategoryActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private Button btnSubmitDetails;
    private String cabNo;
    private RelativeLayout llChild;
    private PostRequestDO postRequestDO;


    @Override
    public void initialize() {

        disableNavigationDrawer();

        // Must run before the click listener below, because it inflates the layout and assigns
        // btnSubmitDetails.
        bindTranslationToUI();
        // Read from the "SplashService" preferences under "carnum". The same value is sent with
        // both the GET and the POST.
        cabNo = SharedPrefUtils.getStringValue("SplashService", "carnum");
        getServiceTypeRequest(cabNo);

        btnSubmitDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a GET response with data has been stored, submit taps do nothing.
                if (response != null && response.data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray idList = new JSONArray();
                        // The list walked here is the same one handed to the adapter in
                        // onTaskCompleted, so its flags reflect the items shown on screen.
                        for (int i = 0; i < ((CabServiceDO) response.data).arrayList.size(); i++) {

                            if (((CabServiceDO) response.data).arrayList.get(i).isChecked) {
                                idList.put(((CabServiceDO) response.data).arrayList.get(i).serviceId);
                            }

                        }
                        // Stripping the brackets turns the array into a plain list: numeric ids
                        // [3,7] give "3,7", while string ids keep their quotes. With nothing
                        // checked, "[]" becomes "".
                        jsonObject.put("service", idList.toString().replace("[", "").replace("]", "").trim());
                        jsonObject.put("cabno", cabNo);
                        postServiceTypeRequest(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    private void bindTranslationToUI() {

        setToolbarTitle(R.string.label_service_cat);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llChild = (RelativeLayout) layoutInflater.inflate(R.layout.activity_service_category, null);
        llBaseContainer.addView(llChild);
        // The params are set after addView; the weight of 1.0f lets the child fill the remaining
        // space.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        llChild.setLayoutParams(param);

        recyclerView = (RecyclerView) llChild.findViewById(R.id.service_cat_recycler_view);
        btnSubmitDetails = (Button) llChild.findViewById(R.id.btnSubmitDetails);
        // Only the layout manager is set here; the adapter is attached later, when the GET
        // response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onTaskStarted(ServiceMethods code) {
        // The loader is shown for both the GET and the POST, and each case below hides it again.
        showNewLoader();
    }

    /**
     * Holds the last GET response whose data was a CabServiceDO. It stays null before that, and a
     * failed response does not replace it.
     */
    ResponseDO response;

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods code) {

        switch (code) {
            case WS_GET_SELECTED_SERVICES:
                hideNewLoader();
                // A non-null response carrying other data only shows its message as a toast. A
                // null response only hides the loader.
                if (null != response && response.data instanceof CabServiceDO) {
                    this.response = response;
                    AdapterServiceCategory adapterServiceCategory = new AdapterServiceCategory(((CabServiceDO) response.data).arrayList, ServiceCategoryActivity.this);
                    recyclerView.setAdapter(adapterServiceCategory);
                } else if (null != response) {
                    Toast.makeText(this, response.responseMessage, Toast.LENGTH_SHORT).show();

                }
                break;
            case WS_POST_SELECTED_SERVICES:
                hideNewLoader();
                // The "" + turns a null message into the text "null". The list is not reloaded
                // after posting.
                Toast.makeText(this, "" + response.responseMessage, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Connectivity is checked before calling CommonBL. When offline, only an alert is shown and
     * the loader never appears.
     */
    public void getServiceTypeRequest(String cabNo) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.getSelectedServices(this, cabNo, this);
        } else {
            displayDialog.showDialog(
                    Translator.getTranslation(getResources().getString(
                            R.string.data_connectivity)), Translator
                            .getTranslation(getResources().getString(
                                    R.string.label_alert)), Translator
                            .getTranslation(getResources().getString(
                                    R.string.label_ok)), "");
        }
    }


    /**
     * Follows the same connectivity rule as the GET. The JSON object is handed to CommonBL exactly
     * as submit built it.
     */
    public void postServiceTypeRequest(JSONObject jsonObject) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL commonBL = new CommonBL();
            commonBL.postSelectedServices(this, jsonObject, this);
        } else {
            displayDialog.showDialog(
                    Translator.getTranslation(getResources().getString(
                            R.string.data_connectivity)), Translator
                            .getTranslation(getResources().getString(
                                    R.string.label_alert)), Translator
                            .getTranslation(getResources().getString(
                                    R.string.label_ok)), "");
        }
    }
}
