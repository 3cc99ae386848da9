/*
 * Shows the flexible credit limits for one selected sp id in a list and handles the replies to
 * loading and posting those limits. initialize builds the screen from the intent extras. When a
 * non-empty selectedSp id is given, it calls getFlexibleCreditLimitData, which asks CommonBL for
 * the data with this activity as the callback. onTaskCompleted receives both the load reply and
 * the post reply. A load reply is merged with the car list from the intent by
 * setBrandModelInCreditLimitObj and handed to the adapter. A post reply shows its message in a
 * dialog that either reloads the list or closes the screen. spId and mCarPopupData are read once
 * in initialize and reused by these later callbacks.
 */
package com.sylebex.dis.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.FlexibleCreditLimitAdapter;
import com.sylebex.dis.dataobjects.FlexibleCreditLimitDO;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.PostFlexibleCreditDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

public class FlexibleCreditLimitActivity extends BaseActivity {

    private FlexibleCreditLimitAdapter flexibleCreditLimitAdapter;
    private RecyclerView recyclerView;
    private LinearLayout llChild;
    private TextView noData;
    /**
     * Cars passed in the carsData extra; null when the extra is absent, in which case
     * setBrandModelInCreditLimitObj leaves every cardInfo untouched.
     */
    private ArrayList<PersonProfileDO.CarDO> mCarPopupData;
    private boolean creditEditStatus;
    /**
     * Its label comes from the translator in bindTranslationToUI, and its background turns dark
     * grey once a successful post is confirmed.
     */
    public Button btnSetCreditLimit;
    /**
     * Id from the selectedSp extra, kept so the list can be reloaded after a successful post; null
     * or empty means no load request is made.
     */
    private String spId;

    @Override
    public void initialize() {

        //disable navigation drawer
        disableNavigationDrawer();

        //set page title
        setToolbarTitle(R.string.label_credit_limit);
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

        // Inflated without a parent, so the match-parent size with weight 1 is applied explicitly
        // after it is added to the base container.
        llChild = (LinearLayout) layoutInflater.inflate(R.layout.activity_flexible_credit_limit, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        // Unchecked cast of the serialized car list; null if the extra was not sent.
        mCarPopupData = (ArrayList<PersonProfileDO.CarDO>) getIntent().getSerializableExtra("carsData");

        //FETCH VIEW FROM XML
        noData = (TextView) llChild.findViewById(R.id.noData);
        recyclerView = findViewById(R.id.credit_data_recycler_view);
        btnSetCreditLimit = findViewById(R.id.btn_set_limit);

        //LINEAR LAYOUT MANAGER
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts shown and the empty-state text hidden; only a failed load swaps them.
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);


        spId = getIntent().getStringExtra("selectedSp");
        // A missing or empty id skips the request, so the list stays empty and the loader is never
        // shown.
        if(spId != null && !spId.equalsIgnoreCase("")){
            getFlexibleCreditLimitData(spId);
        }

        //FIREBASE ANALYTICS
        if (mFirebaseAnalytics != null) {
            Bundle analyticsEventBundle = new Bundle();
            // Identity fields come from the LoginCredentials preferences, while build_type is
            // always sent as release.
            analyticsEventBundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            analyticsEventBundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            analyticsEventBundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            analyticsEventBundle.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("credit_limit_screen_launch", analyticsEventBundle);
        }

        // Bind translations to UI
        bindTranslationToUI();

    }

    /**
     * Starts the load only when a network is available. CommonBL receives this activity both as
     * context and as the listener whose onTaskStarted and onTaskCompleted get the
     * WS_GET_FLEXIBLE_CREDIT_LIMIT_DATA reply. Offline, a translated connectivity dialog with only
     * an OK button is shown instead.
     */
    public void getFlexibleCreditLimitData(String Id){
        if (Connectivity.isNetworkAvailable(this)) {
            new CommonBL().getFlexibleCreditLimitData(this,Id,this);
        } else {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)),
                    "","" +
                            Translator.getTranslation(getResources().getString(R.string.label_ok)),"");
        }
    }

    // ##########################################  FUNCTION TO SET TRANSLATION ON UI BY THE TARGET LANGUAGE CODE  #######################################
    private void bindTranslationToUI(){
        btnSetCreditLimit.setText(Translator.getTranslation(getResources().getString(R.string.label_set_credit_limit)));
    }
    // ##########################################  END OF FUNCTION FOR TRANSLATION #########################################################################

    @Override
    public void onTaskStarted(ServiceMethods method) {
        // Shown for each request; both handled branches of onTaskCompleted hide it again before
        // reading the reply.
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO responseDO, ServiceMethods method) {
        // Both service replies are routed here by their method, and each case hides the loader
        // first.
        switch (method) {
            case WS_GET_FLEXIBLE_CREDIT_LIMIT_DATA:
                hideNewLoader();
                if(responseDO != null){
                    // A list is built only when the reply carries a FlexibleCreditLimitDO and the
                    // code is 200; anything else, including a 200 with other data, swaps the list
                    // for the no-data text.
                    if(responseDO.data != null && responseDO.data instanceof FlexibleCreditLimitDO && responseDO.responseCode == 200){
                        FlexibleCreditLimitDO flexibleCreditLimitDO = (FlexibleCreditLimitDO) responseDO.data;
                        // The adapter is recreated on every successful load, so a reload after
                        // posting replaces the whole list.
                        flexibleCreditLimitAdapter = new FlexibleCreditLimitAdapter(FlexibleCreditLimitActivity.this,setBrandModelInCreditLimitObj(flexibleCreditLimitDO.creditLimitData));
                        recyclerView.setAdapter(flexibleCreditLimitAdapter);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A null reply is treated as a connectivity failure and only toasted.
                    Toast.makeText(FlexibleCreditLimitActivity.this, Translator.getTranslation(getResources().getString(R.string.data_connectivity)), Toast.LENGTH_SHORT).show();
                }
                break;
            case WS_POST_FLEXIBLE_CREDIT_LIMIT_DATA:
                hideNewLoader();
                if(responseDO != null){
                    // Without a PostFlexibleCreditDO in the reply, the server's response message
                    // itself is translated and toasted.
                    if(responseDO.data != null && responseDO.data instanceof PostFlexibleCreditDO){
                        PostFlexibleCreditDO postFlexibleCreditDO = (PostFlexibleCreditDO) responseDO.data;
                        // Codes 200, 408 and 501 each show the server message in a dialog with
                        // request code 1 and the reply object attached; any other code shows
                        // nothing beyond hiding the loader.
                        if(responseDO.responseCode == 200){
                            displayDialog.showDialog(postFlexibleCreditDO.message,"",
                                    getResources().getString(R.string.label_ok),"",
                                    1, postFlexibleCreditDO, new DisplayDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(int requestCode, Object relatedDataObject) {
                                            if(requestCode == 1){
                                                // Confirming a successful post reloads the list for
                                                // the same sp id and greys the set-limit button.
                                                if (spId != null && !spId.equalsIgnoreCase("")) getFlexibleCreditLimitData(spId);
                                                if (btnSetCreditLimit != null)
                                                    btnSetCreditLimit.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                                            }
                                        }

                                        @Override
                                        public void onNegativeButtonClick(int requestCode, Object relatedDataObject) {

                                        }
                                    });
                        }else if(responseDO.responseCode == 408){
                            displayDialog.showDialog(postFlexibleCreditDO.message,"",
                                    getResources().getString(R.string.label_ok),"",
                                    1, postFlexibleCreditDO, new DisplayDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(int requestCode, Object relatedDataObject) {
                                            if(requestCode == 1){
                                                // The attached object is the same reply that was
                                                // passed to showDialog, so the screen closes only
                                                // when the body's statuscode also reads 408, not
                                                // just the response code.
                                                PostFlexibleCreditDO obj = (PostFlexibleCreditDO) relatedDataObject;
                                                if(obj.statuscode == 408){
                                                    finish();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNegativeButtonClick(int requestCode, Object relatedDataObject) {

                                        }
                                    });
                        }else if(responseDO.responseCode == 501){
                            displayDialog.showDialog(postFlexibleCreditDO.message,"",
                                    getResources().getString(R.string.label_ok),"",
                                    1, postFlexibleCreditDO, new DisplayDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(int requestCode, Object relatedDataObject) {
                                            if(requestCode == 1){
                                                PostFlexibleCreditDO obj = (PostFlexibleCreditDO) relatedDataObject;
                                                // As with 408, closing needs the body's statuscode
                                                // to match 501 as well.
                                                if(obj.statuscode == 501){
                                                    finish();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNegativeButtonClick(int requestCode, Object relatedDataObject) {

                                        }
                                    });
                        }
                    }else {
                        Toast.makeText(FlexibleCreditLimitActivity.this, Translator.getTranslation(responseDO.responseMessage), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(FlexibleCreditLimitActivity.this, Translator.getTranslation(getResources().getString(R.string.data_connectivity)), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Copies references into a new list in the same order and sets cardInfo on matching items in
     * place, so the caller's objects change too. Car numbers are compared ignoring case, and every
     * match overwrites the previous one, so the last matching car wins. Items with no match keep
     * their cardInfo. Example: carNo "ab12" against a car with carno "AB12" and brand "B" gives
     * cardInfo "AB12 B", using the car's casing.
     */
    private ArrayList<FlexibleCreditLimitDO.CreditLimitData> setBrandModelInCreditLimitObj(ArrayList<FlexibleCreditLimitDO.CreditLimitData> list){
        ArrayList<FlexibleCreditLimitDO.CreditLimitData> returnList = new ArrayList<>();
        for(FlexibleCreditLimitDO.CreditLimitData obj : list){
            if(mCarPopupData != null && mCarPopupData.size() > 0){
                for(PersonProfileDO.CarDO carObj : mCarPopupData){
                    if(obj.carNo.equalsIgnoreCase(carObj.carno)){
                        obj.cardInfo = carObj.carno + " " + carObj.brand;
                    }
                }
            }
            returnList.add(obj);
        }
        return returnList;
    }
}
