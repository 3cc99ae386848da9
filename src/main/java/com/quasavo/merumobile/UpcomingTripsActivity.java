/*
 * Shows the upcoming trips for the saved car number in a RecyclerView, or a message in place of
 * the list. The fetch through CommonBL runs only when a car number is saved and a network
 * connection is available. The response callback switches visibility between the list and the
 * message text, and when trips exist it schedules alarms for them through NotificationPublisher.
 */
package com.quasavo.merumobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.adapter.AdapterUpcomingTrips;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

public class UpcomingTripsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView noDataFoundTxt;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_trips);
        String carNumber = SharedPrefUtils.getStringValue("SplashService","carnum");

        recyclerView = findViewById(R.id.activity_upcoming_trips_rv_recyclerview);
        imgBack = findViewById(R.id.imgBack);
        noDataFoundTxt = findViewById(R.id.activity_upcoming_trips_tv_nodata_txt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With no saved car number nothing is fetched, and the views keep their layout defaults.
        if(carNumber!=null && !carNumber.equals("")) {
            getUpcomingTripsDetails(carNumber);
        }

        // Passes this activity to LocationUpdateService.
        LocationUpdateService.getActivityContext(UpcomingTripsActivity.this);
    }

    private void getUpcomingTripsDetails(String carNumber){
        // When offline, the request is skipped silently and the screen does not change.
        if (NetworkUtility.isNetworkConnectionAvailable(UpcomingTripsActivity.this)) {
            new CommonBL(this).getUpcomingTripsDetail(carNumber, new ResponseListner() {
                @Override
                public void response(ResponseDO rdo) {
                    if (rdo != null) {
                        if (rdo.data != null && rdo.responseCode == 200) {
                            UpcomingTripsDO getRopdo = (UpcomingTripsDO) rdo.data;
                            // A 200 response with an empty list shows the server's responseMsg as
                            // the empty-state text.
                            if(getRopdo.dataArrayList.size()>0) {
                                noDataFoundTxt.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                AdapterUpcomingTrips upcomingTrips = new AdapterUpcomingTrips(getRopdo.dataArrayList);
                                recyclerView.setAdapter(upcomingTrips);
                                // Alarms are set only when the list is non-empty, using the whole
                                // response object.
                                NotificationPublisher.setAlarms(UpcomingTripsActivity.this, getRopdo);
                            }else{
                                noDataFoundTxt.setVisibility(View.VISIBLE);
                                noDataFoundTxt.setText(rdo.responseMsg);
                                recyclerView.setVisibility(View.GONE);
                            }
                            LogUtils.error("Outstation", "success");

                        } else {
                            // On a non-200 or data-less response the screen changes only if a
                            // message came back; a null rdo leaves everything as it was.
                            if (rdo.responseMsg != null) {
                                noDataFoundTxt.setVisibility(View.VISIBLE);
                                noDataFoundTxt.setText(rdo.responseMsg);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }
}
