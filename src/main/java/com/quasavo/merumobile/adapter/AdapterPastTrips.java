/*
 * Lists past trips in a RecyclerView, each showing a booking id, pickup time and pickup and drop
 * addresses, with an icon for adding a toll. A tap on the icon passes the trip and its current
 * position to the AddTollListener given at construction. removeItem lets the caller drop trips by
 * booking id and then refresh the list.
 */
package com.quasavo.merumobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.PastTripsDO;

import java.util.ArrayList;
import java.util.Iterator;

public class AdapterPastTrips extends RecyclerView.Adapter<AdapterPastTrips.MyViewHolder> {
    private ArrayList<PastTripsDO.PastTrips> arrayList;
    /**
     * Notified when a row's toll icon is tapped.
     */
    private AddTollListener listener;

    public AdapterPastTrips(ArrayList<PastTripsDO.PastTrips> arrayList, AddTollListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_past_trip, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PastTripsDO.PastTrips bookingData = arrayList.get(position);

        holder.bookingIDTxt.setText(bookingData.BookingId);
        holder.dateTimeTxt.setText(bookingData.PickupDateTime);
        holder.pickupAddress.setText(bookingData.PickupAddress);
        holder.dropAddress.setText(bookingData.DropAddress);

        // The listener gets the trip captured at bind time and the holder's position read at tap
        // time. RecyclerView reports that position as NO_POSITION (-1) while the holder has no
        // adapter position.
        holder.imageViewAddToll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addToll(bookingData,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView bookingIDTxt, dateTimeTxt, pickupAddress, dropAddress;
        ImageView imageViewAddToll;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bookingIDTxt = itemView.findViewById(R.id.cell_upcoming_tv_booking_id);
            dateTimeTxt = itemView.findViewById(R.id.cell_upcoming_tv_date_time);
            pickupAddress = itemView.findViewById(R.id.cell_upcoming_tv_pick_up_add);
            dropAddress = itemView.findViewById(R.id.cell_upcoming_tv_drop_add);
            imageViewAddToll = itemView.findViewById(R.id.ivAddToll);
        }
    }

    /**
     * Receives the tapped trip and its adapter position at the moment of the tap.
     */
    public interface AddTollListener{
        void addToll(PastTripsDO.PastTrips bookingData,int position);
    }

    /**
     * Removes every trip whose BookingId equals the given id, so duplicates all go. If nothing
     * matches, the list is unchanged but still refreshes.
     */
    public void removeItem(String bookingId){
        // Iterator removal avoids ConcurrentModificationException while looping
        Iterator<PastTripsDO.PastTrips> iterator = arrayList.iterator();
        while(iterator.hasNext()){
            if(iterator.next().BookingId.equals(bookingId)){
                iterator.remove();
            }
        }
        // Refreshes the whole list rather than single items, since the removed positions are not
        // recorded.
        notifyDataSetChanged();
    }
}
