/*
 * Shows time-slot names as a single-choice strip in which the chosen slot is drawn in bold with
 * its underline view visible. A tap first hands the tapped slot to the caller's callback. It then
 * clears isSelected on every slot, sets it on the tapped one and redraws the whole list. The
 * selection lives in the slot objects' own isSelected flags, so the caller's list reflects it and
 * any later rebind keeps it.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ZoneNameDO;

import java.util.ArrayList;

public class AdapterSlotsName extends RecyclerView.Adapter<AdapterSlotsName.MyViewHolder> {
    private ArrayList<ZoneNameDO.TimeSlotsMembers> arrayList;
    private Context context;
    public SelectedSlotsCallBack selectedSlotsCallBack;

    public AdapterSlotsName(ArrayList<ZoneNameDO.TimeSlotsMembers> arrayList, Context context,
                            SelectedSlotsCallBack selectedSlotsCallBack
    ) {
        this.arrayList = arrayList;
        this.context = context;
        this.selectedSlotsCallBack = selectedSlotsCallBack;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_zone_timeslots, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Both fonts are looked up on each bind. The regular font is applied first and then
        // replaced by bold if the slot is selected.
        Typeface font1 = ResourcesCompat.getFont(context, R.font.georama_semiexpanded_regular);
        Typeface font2 = ResourcesCompat.getFont(context, R.font.georama_semiexpanded_bold);
        final ZoneNameDO.TimeSlotsMembers timeSlotsMembers = arrayList.get(position);

        holder.timeSlotsTxt.setText(timeSlotsMembers.slotsName);
        holder.timeSlotsTxt.setTypeface(font1);

        // Both branches set the underline view's visibility, so a recycled row never carries over
        // a previous selected look. INVISIBLE keeps the view's space, so the row height stays the
        // same either way.
        if (timeSlotsMembers.isSelected) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.timeSlotsTxt.setTypeface(font2);
        } else {
            holder.timeSlotsTxt.setTypeface(font1);
            holder.bottomView.setVisibility(View.INVISIBLE);
        }

        holder.itemViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time, not captured at bind, so it
                // refers to the row's current index. The callback sees the slot before its
                // isSelected flag is changed.
                selectedSlotsCallBack.onSelected(arrayList.get(holder.getAdapterPosition()));
                setSelectedItem(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Exactly one slot ends up selected. For example, with three slots and slot 1 tapped, the
     * flags become false, true, false. notifyDataSetChanged redraws every row because the
     * previously selected index is not tracked.
     */
    private void setSelectedItem(int position) {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).isSelected = false;
        }
        arrayList.get(position).isSelected = true;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView timeSlotsTxt;
        LinearLayout itemViewLayout;
        View bottomView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemViewLayout = itemView.findViewById(R.id.item_view);
            timeSlotsTxt = itemView.findViewById(R.id.cell_time_slotes_name);
            bottomView = itemView.findViewById(R.id.cell_time_slotes_bottom_view);
        }
    }

    /**
     * Lets the owner of the list learn which slot was tapped.
     */
    public interface SelectedSlotsCallBack {
        void onSelected(ZoneNameDO.TimeSlotsMembers slotsMembers);
    }

}
