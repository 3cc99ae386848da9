/*
 * Shows one trip's detail rows in a RecyclerView through TableAdapter. The "intent_from" extra
 * decides where the rows come from. From CancelledTripsActivity they arrive ready-made as a
 * serializable list extra and no request is made. Otherwise the trip is fetched by "tripId", and
 * onTaskCompleted builds the adapter from the reply. TableAdapter gets true for cancelled rows and
 * false for fetched ones.
 */
package com.sylebex.dis.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.TableAdapter;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableDO;
import com.sylebex.dis.dataobjects.TripDetailsDO;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

public class TripDetailsActivity extends BaseActivity {
    private TextView mTripDateTime;
    private RecyclerView mTripDetailRecyclerView;
    private TableAdapter adapter;
    private ArrayList<TableDO> mTableData;
    private String spId = null, selectedCarNo = null, selectedDriverId = null;
    private LinearLayout llChild;

    @Override
    public void initialize() {
       // equalsIgnoreCase is called on this value directly, so every caller must put
       // "intent_from". Entries from the cancelled-trips screen log no analytics event.
       String fromComingActivity = getIntent().getStringExtra("intent_from");

       if(!fromComingActivity.equalsIgnoreCase("CancelledTripsActivity")) {
           if (mFirebaseAnalytics != null) {
               Bundle params = new Bundle();
               params.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
               params.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
               params.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
               params.putString("build_type", "release");
               mFirebaseAnalytics.logEvent("trip_detail_activity", params);
           }
       }
        disableNavigationDrawer();
        setToolbarTitle(R.string.trip_details_activity_label);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The up arrow goes through onBackPressed, so the drawer is re-enabled on that path too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back press
                onBackPressed();
            }
        });

        llChild = (LinearLayout) this.layoutInflater.inflate(R.layout.activity_trip_details, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        mTripDetailRecyclerView = (RecyclerView) findViewById(R.id.trip_detail_recycler_view);
        mTripDateTime = (TextView) findViewById(R.id.trip_date_time);
        // The date and time text is shown through Translator, as sent by the caller.
        mTripDateTime.setText(Translator.getTranslation(getIntent().getStringExtra("trip_date_time")));
        mTableData = new ArrayList<TableDO>();

        if(fromComingActivity.equalsIgnoreCase("CancelledTripsActivity")) {
            // Replaces the empty list. It is null when the extra is missing, which the check below
            // handles.
            mTableData=(ArrayList<TableDO>)getIntent().getSerializableExtra("cancelled_trip_do");
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mTripDetailRecyclerView.setLayoutManager(mLayoutManager);
        mTripDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // A null or empty cancelled list falls back to fetching by "tripId", so a cancelled entry
        // with no rows still loads the trip if an id was passed.
        if (mTableData != null && mTableData.size() > 0 && fromComingActivity.equalsIgnoreCase("CancelledTripsActivity")) {
            adapter = new TableAdapter(this, mTableData,true);
            mTripDetailRecyclerView.setAdapter(adapter);
        } else {
            if (getIntent().getExtras() != null) {
                getTripDetails(getIntent().getExtras().getString("tripId"));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The drawer turned off in initialize is turned back on once the screen is left.
        super.onBackPressed();
        enableNavigationDrawer();
    }

    /**
     * The reply arrives in onTaskCompleted as WS_GET_TRIP_DETAILS. Without a network a translated
     * alert is shown and nothing is fetched.
     */
    private void getTripDetails(String tripID) {
        if (Connectivity.isNetworkAvailable(this)) {
            CommonBL bl = new CommonBL();
            bl.getTripDetails(this, tripID, this);
        } else {
            displayDialog.showDialog(Translator.getTranslation(getResources().getString(R.string.data_connectivity)), Translator.getTranslation(getResources().getString(R.string.label_alert)), Translator.getTranslation(getResources().getString(R.string.label_ok)), "");
        }
    }

    @Override
    public void onTaskStarted(ServiceMethods method) {
        showNewLoader();
    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
        switch (method) {
            case WS_GET_TRIP_DETAILS:
                hideNewLoader();
                if (response.data != null && response.data instanceof TripDetailsDO) {
                    TripDetailsDO tripDetailsDO = (TripDetailsDO) response.data;
                    // A missing or empty list leaves the RecyclerView without an adapter and shows
                    // no message. Only a missing or mismatched data object produces the toast.
                    if (tripDetailsDO.tripDetailsData != null && tripDetailsDO.tripDetailsData.size() > 0) {

                        adapter = new TableAdapter(this, tripDetailsDO.tripDetailsData,false);
                        mTripDetailRecyclerView.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getBaseContext(), Translator.getTranslation(getResources().getString(R.string.err_msg_fetching_data)), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
