/*
 * Lists one day's trips for the sp, car and person chosen on the previous screen, and opens
 * TripDetailsActivity for a tapped trip. The filters read from the intent in initialize go to
 * getTripSummary with the same date as start and end. The reply is handled by an anonymous
 * TaskStatus, not by the activity's own onTaskStarted and onTaskCompleted. The fetched
 * TripSummaryDO is kept in a field, and the click listener looks up its tripData by row position.
 * The RecyclerView, the no-data text and the rlData container are switched between loading, data
 * and empty states.
 */
package com.sylebex.dis.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.adapter.TripWiseDetailAdapter;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TripSummaryDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.Connectivity;
import com.sylebex.dis.utility.DisplayDialog;
import com.sylebex.dis.utility.RecyclerTouchListener;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.webaccess.CommonBL;
import com.sylebex.dis.webaccess.ServiceMethods;

public class TripWiseDetailActivity extends BaseActivity {
    private static final String TAG = TripWiseDetailActivity.class.getSimpleName();
    /**
     * Set only when a reply arrives, and read by the item click listener. Rows exist only after
     * the adapter is set from this same object, so the two stay in step.
     */
    private TripSummaryDO tripSummaryDO;
    private RecyclerView mTripWiseDetailRecyclerView;
    private TripWiseDetailAdapter mTripWiseDetailAdapter;
    /**
     * Declared here and created in initialize, so inside this class it hides the inherited
     * displayDialog that the other activities use.
     */
    private DisplayDialog displayDialog;
    private String spId = null, selectedCarNo = null, selectedDriverId = null, selectedDate;
    private LinearLayout llChild;
    private RelativeLayout rlData;
    private TextView noData;
    private ProgressBar progress;

    @Override
    public void initialize() {

        if (mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonId"));
            params.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials", "role"));
            params.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials", "loginPersonName"));
            params.putString("build_type", "release");
            mFirebaseAnalytics.logEvent("trip_wise_detail_screen_launch", params);
        }

        disableNavigationDrawer();
        setToolbarTitle(R.string.label_trip_wise_detail);

        llChild = (LinearLayout) this.layoutInflater.inflate(R.layout.activity_trip_wise_detail, null);
        llBaseContainer.addView(llChild);
        llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back press
                onBackPressed();
            }
        });
        // All four filters come from the caller. selectedDate serves as both ends of the date
        // range.
        spId = getIntent().getStringExtra("selectedSp");
        selectedCarNo = getIntent().getStringExtra("selectedCarNo");
        selectedDriverId = getIntent().getStringExtra("selectedPersonId");
        selectedDate = getIntent().getStringExtra("selectedDate");


        displayDialog = new DisplayDialog(TripWiseDetailActivity.this);
        mTripWiseDetailRecyclerView = (RecyclerView) llChild.findViewById(R.id.trip_wise_detail_recycler_view);
        rlData = (RelativeLayout) llChild.findViewById(R.id.rlData);
        progress = (ProgressBar) llChild.findViewById(R.id.progress);
        noData = (TextView) llChild.findViewById(R.id.noData);

        // Equal padding on all sides, 15 units scaled through customSizes by screen width.
        mTripWiseDetailRecyclerView.setPadding(customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15), customSizes.getWidthSize(15));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TripWiseDetailActivity.this);
        mTripWiseDetailRecyclerView.setLayoutManager(mLayoutManager);
        mTripWiseDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // RecyclerView Item click listener added for navigation to another activity
        mTripWiseDetailRecyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(TripWiseDetailActivity.this, new RecyclerTouchListener.RecyclerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(TripWiseDetailActivity.this, TripDetailsActivity.class);
                        intent.putExtra("trip_date_time", tripSummaryDO.tripData.get(position).tripStart);
                        intent.putExtra("tripId", tripSummaryDO.tripData.get(position).tripId);
                        intent.putExtra("intent_from", "TripWiseDetailActivity");
                        startActivity(intent);
                    }

                }));

        bindTranslationToUI();
        // The same date is passed as start and end, so the summary covers a single day.
        getTripDetails(selectedDate, selectedDate);
    }

    private void bindTranslationToUI() {
        noData.setText(Translator.getTranslation(getResources().getString(R.string.err_no_data)));
    }

    private void getTripDetails(String startDate, String endDate) {
        if (Connectivity.isNetworkAvailable(TripWiseDetailActivity.this)) {
            CommonBL bl = new CommonBL();
            bl.getTripSummary(TripWiseDetailActivity.this, spId, selectedCarNo, selectedDriverId, startDate, endDate, new TaskStatus() {
                @Override
                public void onTaskStarted(ServiceMethods method) {
                    // The loading state hides the list and the no-data text but keeps rlData
                    // visible. The progress bar stays hidden, so showNewLoader is the only
                    // indicator.
                    showNewLoader();
                    noData.setVisibility(View.GONE);
                    mTripWiseDetailRecyclerView.setVisibility(View.GONE);
                    rlData.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onTaskCompleted(ResponseDO response, ServiceMethods method) {
                    switch (method) {
                        case WS_GET_TRIP_SUMMARY:
                            progress.setVisibility(View.GONE);
                            hideNewLoader();
                            if (response.data != null && response.data instanceof TripSummaryDO) {
                                tripSummaryDO = (TripSummaryDO) response.data;

                                // A non-empty list shows the RecyclerView inside rlData. An empty
                                // or null list hides rlData and the list and shows the no-data
                                // text.
                                if (tripSummaryDO.tripData != null && tripSummaryDO.tripData.size() > 0) {

                                    rlData.setVisibility(View.VISIBLE);
                                    mTripWiseDetailAdapter = new TripWiseDetailAdapter(TripWiseDetailActivity.this, tripSummaryDO.tripData);
                                    mTripWiseDetailRecyclerView.setAdapter(mTripWiseDetailAdapter);
                                    mTripWiseDetailRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    rlData.setVisibility(View.GONE);
                                    progress.setVisibility(View.GONE);
                                    mTripWiseDetailRecyclerView.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // This message is shown untranslated, unlike the no-data text set
                                // through Translator.
                                Toast.makeText(TripWiseDetailActivity.this, getResources().getString(R.string.err_msg_fetching_data), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // Show alert that check network connection
            displayDialog.showDialog(getResources().getString(R.string.data_connectivity), getResources().getString(R.string.label_alert), getResources().getString(R.string.label_ok), "");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Left empty because the only request here passes its own TaskStatus, so these callbacks
     * receive nothing from this class's code.
     */
    @Override
    public void onTaskStarted(ServiceMethods method) {

    }

    @Override
    public void onTaskCompleted(ResponseDO response, ServiceMethods method) {

    }
}
