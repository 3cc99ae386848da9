/*
 * Fills each upcoming-trip row with the booking ID, the date and time, the pickup address and the
 * drop address, copied as plain text from the matching list entry. There are no click handlers or
 * selection state. The list is held as given, and rows change only when the caller notifies the
 * adapter.
 */
package com.quasavo.merumobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;

import java.util.ArrayList;

public class AdapterUpcomingTrips extends RecyclerView.Adapter<AdapterUpcomingTrips.MyViewHolder> {
    private ArrayList<UpcomingTripsDO.UpcomingTripsMemberDO> arrayList;

    public AdapterUpcomingTrips(ArrayList<UpcomingTripsDO.UpcomingTripsMemberDO> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_upcoming_trip, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Every field is written on each bind, so a recycled row never keeps text from the trip it
        // showed before.
        final UpcomingTripsDO.UpcomingTripsMemberDO upcomingTripsMemberDO = arrayList.get(position);
        holder.bookingIDTxt.setText(upcomingTripsMemberDO.bookingID);
        holder.dateTimeTxt.setText(upcomingTripsMemberDO.dateTime);
        holder.pickupAddress.setText(upcomingTripsMemberDO.pickupAddress);
        holder.dropAddress.setText(upcomingTripsMemberDO.dropAddress);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bookingIDTxt,dateTimeTxt,pickupAddress,dropAddress;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bookingIDTxt = itemView.findViewById(R.id.cell_upcoming_tv_booking_id);
            dateTimeTxt = itemView.findViewById(R.id.cell_upcoming_tv_date_time);
            pickupAddress = itemView.findViewById(R.id.cell_upcoming_tv_pick_up_add);
            dropAddress = itemView.findViewById(R.id.cell_upcoming_tv_drop_add);
        }
    }
}
