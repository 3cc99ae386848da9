/*
 * Shows a grid of service-request tiles built from a service-type list fetched from the server,
 * and opens the break-request, MDT-unlock or service-category screen, or a brand-selection dialog,
 * when a tile is tapped. initialize inflates the layout, requests the service types and the car's
 * current cab category, and wires the grid click handler. onTaskCompleted sorts each response by
 * its data type: service types build sparseBooleanArray, a cab category is kept for the dialog,
 * and any other response is treated as the result of posting a brand. sparseBooleanArray is shared
 * by the tile builder and the click handler, so clicks depend on a service-type response having
 * been handled first.
 */
package com.sylebex.dis.views;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.HomePageGridAdapter;
import com.sylebex.dis.dataobjects.CabCategoryDO;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceTypeDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

/**
 * Implements DisplayDialog.ButtonActionListener so alerts shown with a request code and an "ok"
 * tag call back into onPositiveButtonClick.
 */
public class ServiceRequestActivity extends BaseActivity implements
        DisplayDialog.ButtonActionListener {

    private GridView serviceRequestGrid;
    private ServiceTypeDO serviceTypeDO;
    private CabCategoryDO cabCategoryDO;
    LinearLayout cabCatLayout;
    /**
     * Keys are service type numbers, and every value is true. SparseBooleanArray keeps its keys in
     * ascending order, so keyAt(i) gives the same order to both the tile list and the click
     * handler. For example, server types "2" and "1" plus the added 3 give keys 1, 2, 3, and grid
     * position 0 maps to type 1.
     */
    private SparseBooleanArray sparseBooleanArray;
    private TextView noDataFoundTxt;
    private LinearLayout llChild;

    /**
     * The three values below come from the launching Intent and are forwarded unchanged to the
     * break and unlock screens.
     */
    private String mSpId = null;
    private String mSelectedCarNo = null;
    private String mSelectedDriverId = null;

    /**
     * Brand id of the checked row in the brand dialog. It is set while rows are bound, reset to ""
     * on any checkbox change, and saved to preferences after a 200 response.
     */
    private String categoryId;

    /**
     * Kept so showCategoryDialog can tell whether a dialog is already on screen.
     */
    private Dialog dialog;

    /**
     * Public and static; both lists are rebuilt on each service-type response and hold only the
     * entries whose serviceTypeNo is "1" or "2".
     */
    public static ArrayList<ServiceTypeDO.ServiceTypeDataDO> breakServiceTypeData;
    public static ArrayList<ServiceTypeDO.ServiceTypeDataDO> unlockServiceTypeData;

    /**
     * Cars received through the "carsData" extra. They are forwarded to the next screens and also
     * checked to decide whether the brand tile appears.
     */
    private ArrayList<PersonProfileDO.CarDO> mCarPopupData;

    @Override
    public void initialize() {
        // The launch event is logged only when the analytics instance exists, using person id,
        // role and name read from the "LoginCredentials" preferences.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("person_id", SharedPrefUtils.getStringValue(
                    "LoginCredentials",
                    "loginPersonId"));
            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            bundle.putString("person_name", SharedPrefUtils.getStringValue(
                    "LoginCredentials",
                    "loginPersonName"));
            bundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("service_request_screen_launch", bundle);
        }
        disableNavigationDrawer();
        setToolbarTitle(R.string.label_service_requests);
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

        // This is null when the extra is absent; the service-type handler checks for null before
        // looking up the selected car.
        mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");

        // The view is inflated without a parent, so its layout params are set after it is added to
        // the base container, with weight 1 to fill the space.
        llChild = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_service_request, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // The service-type response handler reads mSelectedCarNo and serviceRequestGrid, and both
        // are assigned further down in this method.
        getServiceType();

        mSpId = getIntent().getStringExtra("selectedSp");
        mSelectedCarNo = getIntent().getStringExtra("selectedCarNo");
        mSelectedDriverId = getIntent().getStringExtra("selectedPersonId");

        noDataFoundTxt = llChild.findViewById(R.id.no_data_txt);
        serviceRequestGrid = llChild.findViewById(R.id.serviceRequestGrid);
        // Fetches the brand category for the selected car; the result is stored in cabCategoryDO
        // and is only shown once the brand dialog opens.
        getSelectedCabCat(mSelectedCarNo);
        serviceRequestGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The tile position is turned back into a service type number through the
                        // same sorted keys the tiles were built from. Types 1 and 2 forward the
                        // car and driver extras, type 3 opens the category screen with no extras,
                        // type 4 opens the brand dialog, and any other key does nothing.
                        switch (sparseBooleanArray.keyAt(position)) {
                            case 1:
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        BreakRequestActivity.class);
                                intent.putExtra("carsData", mCarPopupData);
                                intent.putExtra("selectedCarNo", mSelectedCarNo);
                                intent.putExtra("selectedPersonId", mSelectedDriverId);
                                intent.putExtra("selectedSp", mSpId);
                                startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(getApplicationContext(),
                                        UnlockMDTActivity.class);
                                intent.putExtra("carsData", mCarPopupData);
                                intent.putExtra("selectedCarNo", mSelectedCarNo);
                                intent.putExtra("selectedPersonId", mSelectedDriverId);
                                intent.putExtra("selectedSp", mSpId);
                                startActivity(intent);
                                break;
                            case 3:
                                Intent intent1 = new Intent(getApplicationContext(),
                                        ServiceCategoryActivity.class);
                                startActivity(intent1);
                                break;

                            case 4:
                                showCategoryDialog();
                                break;
                        }
                    }
                });
    }


    /**
     * Sends the chosen brand id for the car when a network is available, with the reply arriving
     * through onTaskCompleted. Offline, it shows a translated connectivity alert instead.
     */
    public void postSelectedCabCat(String id, String carNo) {
        if (Connectivity.isNetworkAvailable(this)) {
            new CommonBL().postSelectedCabCat(this, id, carNo, this);
        } else {
            displayDialog
                    .showDialog(
                            Translator
                                    .getTranslation(getResources().getString(
                                            R.string.data_connectivity)),
                            Translator.getTranslation(getResources().getString(
                                    R.string.label_alert)), Translator
                                    .getTranslation(getResources().getString(
                                            R.string.label_ok)), "");
        }
    }

    /**
     * Same pattern as postSelectedCabCat: the reply carries a CabCategoryDO that onTaskCompleted
     * stores.
     */
    public void getSelectedCabCat(String carNo) {
        if (Connectivity.isNetworkAvailable(this)) {
            new CommonBL().getSelectedCabCat(this, carNo, this);
        } else {
            displayDialog
                    .showDialog(
                            Translator
                                    .getTranslation(getResources().getString(
                                            R.string.data_connectivity)),
                            Translator.getTranslation(getResources().getString(
                                    R.string.label_alert)), Translator
                                    .getTranslation(getResources().getString(
                                            R.string.label_ok)), "");
        }
    }


    private void showCategoryDialog() {
        // A new dialog is built only when none is showing, so repeated taps cannot stack dialogs.
        // Rebuilding it each time also re-reads cabCategoryDO.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_cab_category);

            Button btnCancel = this.dialog.findViewById(R.id.dialog_cabcat_btn_cancel);
            Button btnSubmit = this.dialog.findViewById(R.id.dialog_cabcat_btn_submit);
            cabCatLayout = this.dialog.findViewById(R.id.dialog_layout_cab_category);
            // Because the dialog cannot be cancelled, it closes only through the cancel or submit
            // button.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows are bound before show so the dialog opens with the current selection already
            // checked.
            cabCatBindItemUI(cabCatLayout);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try {
                        // Submission needs a non-empty brand id and car number. The dialog is
                        // dismissed before posting. The alert for a missing brand uses request
                        // code 0, so pressing OK leaves both the dialog and the screen open.
                        if(categoryId!=null && !categoryId.equals("") && !mSelectedCarNo.equals("")) {
                            dialog.dismiss();
                            postSelectedCabCat(categoryId,mSelectedCarNo);
                        }else{
                            displayDialog.showDialog("Please select the brand!", getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "", 0, "ok", ServiceRequestActivity.this);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Rebuilds the dialog's rows from scratch, one checkbox row per brand in list order. Any brand
     * marked isSelected gets its box checked and its id copied into categoryId.
     */
    private void cabCatBindItemUI(LinearLayout cabCatLayout) {
        cabCatLayout.removeAllViews();

        if (cabCategoryDO != null && cabCategoryDO.arrayList.size() > 0) {
            for (int i = 0; i < this.cabCategoryDO.arrayList.size(); i++) {
                final CabCategoryDO.CabCategoryMembers model = this.cabCategoryDO.arrayList.get(i);

                    final View view = LayoutInflater.from(this).inflate(R.layout.item_cab_category, cabCatLayout, false);
                    final TextView textView = view.findViewById(R.id.item_sppiner_tv_text);
                    final CheckBox checkBox = view.findViewById(R.id.item_sppiner_cb_checkbox);
                    if (model.isSelected == true) {
                        checkBox.setChecked(true);
                        this.categoryId = model.brandId;
                    } else {
                        checkBox.setChecked(false);
                    }
                    textView.setText(model.brandName);
                    // The index stored in the tag is how the listener finds the matching model in
                    // cabCategoryDO.
                    checkBox.setTag(i);
                    cabCatLayout.addView(view);

                    final LinearLayout finalCabCatLayout = cabCatLayout;
                    // The listener is attached after setChecked, so the initial check state set
                    // during binding does not trigger it.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                    {
                        // Single selection: clear all brands, then apply the new state and redraw
                        int pos = (int) checkBox.getTag();
                        // Clearing every flag before applying the new state keeps at most one
                        // brand selected. For example, with brand A checked, tapping B clears
                        // both, sets B to true, and the rebind copies B's id into categoryId.
                        // Unchecking A leaves none selected and categoryId "", so submit shows the
                        // alert.
                        if (cabCategoryDO != null && cabCategoryDO.arrayList.size() > 0)
                        {
                            for(int i=0;i<cabCategoryDO.arrayList.size();i++)
                            {
                                cabCategoryDO.arrayList.get(i).isSelected =false;
                            }
                            categoryId="";
                            cabCategoryDO.arrayList.get(pos).isSelected = b;
                            cabCatBindItemUI(finalCabCatLayout);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps keys 1 to 4 onto entries 0 to 3 of the service_request_grid string array. Keys 3 and 4
     * reuse the break-request icon. Other keys produce no tile, and tile order follows the
     * ascending keys.
     */
    private ArrayList<GridItemDO> getServiceRequestGridItems() {

        String[] tabs = getResources().getStringArray(R.array.service_request_grid);
        ArrayList<GridItemDO> gridArray = new ArrayList<GridItemDO>();

        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            if (sparseBooleanArray.keyAt(i) == 1) {
                gridArray.add(new GridItemDO(Translator.getTranslation(tabs[0]),
                        R.drawable.break_request));
            } else if (sparseBooleanArray.keyAt(i) == 2) {
                gridArray.add(new GridItemDO(Translator.getTranslation(tabs[1]),
                        R.drawable.mdt_unlock_icon));
            } else if (sparseBooleanArray.keyAt(i) == 3) {
                gridArray.add(new GridItemDO(Translator.getTranslation(tabs[2]),
                        R.drawable.break_request));
            } else if (sparseBooleanArray.keyAt(i) == 4) {
                gridArray.add(new GridItemDO(Translator.getTranslation(tabs[3]),
                        R.drawable.break_request));
            }
        }
        return gridArray;
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the activity is closed on every back
        // press.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onTaskStarted(ServiceMethods serviceMethod) {
        // A loader is shown only for the cab-category fetch, while onTaskCompleted hides it for
        // every response.
        switch (serviceMethod) {
            case WS_GET_SELECTED_CAB_CATEGORY:
                showNewLoader();
                break;
        }
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods serviceMethod) {
        hideNewLoader();
        // The response is routed by the runtime type of its data. Only a response with no data, or
        // data of another type, reaches the code checks below.
        if (response.data != null && response.data instanceof ServiceTypeDO) {
            serviceTypeDO = (ServiceTypeDO) response.data;
            if (serviceTypeDO.serviceTypeData != null
                    && serviceTypeDO.serviceTypeData.size() > 0) {
                sparseBooleanArray = new SparseBooleanArray();

                breakServiceTypeData = new ArrayList<ServiceTypeDO.ServiceTypeDataDO>();
                unlockServiceTypeData = new ArrayList<ServiceTypeDO.ServiceTypeDataDO>();
                for (int i = 0; i < serviceTypeDO.serviceTypeData.size(); i++) {

                    // Type numbers are compared as strings here and parsed with Integer.parseInt
                    // just below, so a non-numeric serviceTypeNo throws. A duplicate number
                    // collapses into a single key.
                    if (serviceTypeDO.serviceTypeData.get(i).serviceTypeNo
                            .equalsIgnoreCase("1")) {
                        breakServiceTypeData.add(serviceTypeDO.serviceTypeData
                                .get(i));
                    } else if (serviceTypeDO.serviceTypeData.get(i).serviceTypeNo
                            .equalsIgnoreCase("2")) {
                        unlockServiceTypeData.add(serviceTypeDO.serviceTypeData
                                .get(i));
                    }

                    sparseBooleanArray.put(
                            Integer.parseInt(serviceTypeDO.serviceTypeData
                                    .get(i).serviceTypeNo), true);
                }
                // Key 3, the service-category tile, is added whenever the server list is
                // non-empty, whatever types it contains.
                sparseBooleanArray.put(3, true);

                // Brand selection is offered only for the selected car of brand 11 or 12
                if (mCarPopupData != null && mCarPopupData.size() > 0 && mSelectedCarNo != null) {
                    for (int i = 0; i < mCarPopupData.size(); i++) {
                        if (mCarPopupData.get(i).carno.equalsIgnoreCase(mSelectedCarNo)&& mCarPopupData.get(i).manthanbrandid==11) {
                            sparseBooleanArray.put(4, true);
                        }
                        else if (mCarPopupData.get(i).carno.equalsIgnoreCase(mSelectedCarNo)&& mCarPopupData.get(i).manthanbrandid==12) {
                            sparseBooleanArray.put(4, true);
                        }
                    }
                }


                ArrayList<GridItemDO> arrGridItems = getServiceRequestGridItems();

                if (arrGridItems.size() > 0) {
                    HomePageGridAdapter homePageGridAdapter = new HomePageGridAdapter(
                            ServiceRequestActivity.this, arrGridItems);
                    serviceRequestGrid.setAdapter(homePageGridAdapter);
                } else {
                    displayDialog.showDialog(
                            serviceTypeDO.message,
                            getResources().getString(R.string.label_alert),
                            getResources().getString(R.string.label_ok), "",
                            1, "ok",
                            ServiceRequestActivity.this);
                    serviceRequestGrid.setVisibility(View.GONE);
                }
            } else {
                // A null or empty type list shows the response message under request code 1 and
                // hides the grid, so pressing OK closes the screen.
                displayDialog.showDialog(
                        response.responseMessage,
                        getResources().getString(R.string.label_alert),
                        getResources().getString(R.string.label_ok), "",
                        1, "ok",
                        ServiceRequestActivity.this);
                serviceRequestGrid.setVisibility(View.GONE);
            }
        } else if (response.data != null && response.data instanceof CabCategoryDO) {
            // The category is only stored here; a brand dialog opened before this response arrives
            // shows no rows.
            cabCategoryDO = (CabCategoryDO) response.data;
        } else if (response.responseCode == 200){
            SharedPrefUtils.savePreferencesLockCab("serviceCategorybrandid", categoryId);
            displayDialog.showDialog(
                    response.responseMessage,
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok), "",
                    1, "ok",
                    ServiceRequestActivity.this);
            serviceRequestGrid.setVisibility(View.GONE);
        }else{
                displayDialog.showDialog(
                        response.responseMessage,
                        getResources().getString(R.string.label_alert),
                        getResources().getString(R.string.label_ok), "",
                        1, "ok",
                        ServiceRequestActivity.this);
                serviceRequestGrid.setVisibility(View.GONE);
            }
        }

    /**
     * Requests the service-type list, whose reply builds the grid in onTaskCompleted. Unlike the
     * cab-category calls, its offline alert uses untranslated resource strings.
     */
    public void getServiceType() {
        if (Connectivity.isNetworkAvailable(this)) {

            new CommonBL().getServiceType(this, this);

        } else {
            displayDialog.showDialog(
                    getResources()
                            .getString(R.string.data_connectivity),
                    getResources().getString(R.string.label_alert),
                    getResources().getString(R.string.label_ok), "");
        }
    }

    @Override
    public void onPositiveButtonClick(int requestCode, Object tag) {
        // Only alerts raised with code 1 and tag "ok" finish the screen; the code 0 alert for a
        // missing brand just closes itself.
        if (requestCode == 1 && tag.equals("ok")) {
            onBackPressed();
        }
    }

    @Override
    public void onNegativeButtonClick(int requestCode, Object tag) {

    }
}
