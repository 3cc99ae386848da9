/*
 * Binds each cancelled trip to a striped row and opens that trip's detail screen on tap. The
 * adapter keeps a single list reference, which refresh swaps before notifying. Binding, counting
 * and the click handler all read whatever list is current, so a tap after a refresh resolves
 * against the new list. Row padding and font sizes come from the hosting activity's customSizes,
 * so the context passed in has to be a BaseActivity.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.CancelledTripDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;
import com.sylebex.dis.views.TripDetailsActivity;

import java.util.ArrayList;

/**
 * Lists cancelled trips: pickup time, job id, driver, pickup address and the reason. A tap opens
 * TripDetailsActivity with the trip's detail table, which that screen shows without a fetch.
 */
public class CancelledTripsAdapter extends RecyclerView.Adapter<CancelledTripsAdapter.CancelledTripViewHolder> {

    /**
     * Used to inflate rows, read colours and start the detail activity; the view holder casts it
     * to BaseActivity, so an application context would throw a ClassCastException there.
     */
    private Context mContext;
    /**
     * May be null; getItemCount then reports zero, so nothing is bound.
     */
    private ArrayList<CancelledTripDO.TripInfoDO> mTripInfoList;

    public CancelledTripsAdapter(Context context, ArrayList<CancelledTripDO.TripInfoDO> tripInfoList) {
        mContext = context;
        mTripInfoList = tripInfoList;
    }

    /**
     * Shows another list. The list is taken as it is, not copied into the old one, because the
     * screen keeps the first list as the unfiltered source of its filters.
     */
    public void refresh(ArrayList<CancelledTripDO.TripInfoDO> tripInfoList) {
        mTripInfoList = tripInfoList;
        notifyDataSetChanged();
    }

    @Override
    public CancelledTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.cancelled_trip_info_single_layout, parent, false);
        return new CancelledTripViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CancelledTripViewHolder holder, int position) {
        CancelledTripDO.TripInfoDO tripInfoDO = mTripInfoList.get(position);
        // Even positions take row_background and odd ones white, so rows 0, 1, 2 are shaded,
        // plain, shaded; both branches set a colour because a recycled row would otherwise keep
        // its previous stripe.
        if (position % 2 == 0) {
            holder.llCancelledTrip.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llCancelledTrip.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.txtDateTime.setText(tripInfoDO.pickUpDateTime);
        holder.txtJobId.setText(tripInfoDO.jobId);
        holder.txtDriverName.setText(tripInfoDO.driverName);
        holder.txtPickupAddress.setText(tripInfoDO.pickUpAddr);
        // Only the reason goes through Translator; time, job id, driver and address are shown
        // exactly as received.
        holder.txtReason.setText(Translator.getTranslation(tripInfoDO.cancellationReason));
    }

    @Override
    public int getItemCount() {
        return mTripInfoList == null ? 0 : mTripInfoList.size();
    }

    class CancelledTripViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llCancelledTrip;
        private TextView txtDateTime, txtJobId, txtDriverName, txtPickupAddress, txtReason;

        CancelledTripViewHolder(View itemView) {
            super(itemView);
            llCancelledTrip = itemView.findViewById(R.id.ll_cancelled_trip);
            txtDateTime = itemView.findViewById(R.id.trip_date_time);
            txtJobId = itemView.findViewById(R.id.txt_job_id);
            txtDriverName = itemView.findViewById(R.id.driver_name);
            txtPickupAddress = itemView.findViewById(R.id.txtPickupAddr);
            txtReason = itemView.findViewById(R.id.txt_comment);

            // Horizontal padding 30 and vertical padding 20 in the sizing helper's units, applied
            // once per holder because they do not depend on the bound trip.
            llCancelledTrip.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(30),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(30),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20));
            txtDateTime.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so a row
                    // moved by a refresh still opens the trip it shows; NO_POSITION occurs while
                    // the adapter is mid-update, and that tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    CancelledTripDO.TripInfoDO tripInfoDO = mTripInfoList.get(position);
                    Intent intent = new Intent(mContext, TripDetailsActivity.class);
                    // These extra keys are plain strings and must match the ones
                    // TripDetailsActivity reads; the table list holds every key and value pair
                    // that CancelledTripsParser copied from the trip.
                    intent.putExtra("intent_from", "CancelledTripsActivity");
                    intent.putExtra("trip_date_time", tripInfoDO.pickUpDateTime);
                    intent.putExtra("cancelled_trip_do", tripInfoDO.tableDOArrayList);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
