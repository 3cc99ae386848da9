/*
 * Lists zones, each with a demand category label and a checkbox, letting at most one zone be
 * checked at a time and allowing the checked one to be unchecked again. Tapping the checkbox or
 * the area around it toggles that zone, clears every other zone's isSelected flag and redraws the
 * list. It then reports the new state to the callback, together with the time-slot name given at
 * construction and the zone name. Selection is kept in the zone objects' own flags.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ZoneNameDO;

import java.util.ArrayList;

public class AdapterZoneList extends RecyclerView.Adapter<AdapterZoneList.MyViewHolder> {
    private ArrayList<ZoneNameDO.ZoneNameMembers> arrayList;
    private Context context;
    private SelectedZoneCallBack selectedZoneCallBack;
    /**
     * Passed back unchanged with every callback, so the listener knows which slot the zone choice
     * belongs to.
     */
    private String slotsNameSelected;

    public AdapterZoneList(ArrayList<ZoneNameDO.ZoneNameMembers> arrayList, Context context,
                           SelectedZoneCallBack selectedZoneCallBack, String slotsNameSelected) {
        this.arrayList = arrayList;
        this.context = context;
        this.selectedZoneCallBack = selectedZoneCallBack;
        this.slotsNameSelected = slotsNameSelected;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_zone_name_screen, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        Typeface font1 = ResourcesCompat.getFont(context, R.font.georama_semiexpanded_regular);
        Typeface font2 = ResourcesCompat.getFont(context, R.font.georama_semiexpanded_bold);
        final ZoneNameDO.ZoneNameMembers zoneNameMembers = arrayList.get(position);
        holder.zoneNameTxt.setText(zoneNameMembers.zoneName);
        holder.categoryTxt.setText(zoneNameMembers.category);

        // The category must be non-null here. "high" and any value other than "low" use the first
        // background, and "low" uses the second. In all cases the text color is colorCode with "#"
        // prepended, so it must be a hex color Color.parseColor accepts, such as six or eight hex
        // digits, or an IllegalArgumentException is thrown.
        if (zoneNameMembers.category.equalsIgnoreCase("high")) {
            holder.categoryTxt.setBackground(ContextCompat.getDrawable(context, R.drawable.zone_demand_bg));
            holder.categoryTxt.setTextColor(Color.parseColor("#" + zoneNameMembers.colorCode));
        } else if (zoneNameMembers.category.equalsIgnoreCase("low")) {
            holder.categoryTxt.setTextColor(Color.parseColor("#" + zoneNameMembers.colorCode));
            holder.categoryTxt.setBackground(ContextCompat.getDrawable(context, R.drawable.zone_demand_bg2));
        } else {
            holder.categoryTxt.setBackground(ContextCompat.getDrawable(context, R.drawable.zone_demand_bg));
            holder.categoryTxt.setTextColor(Color.parseColor("#" + zoneNameMembers.colorCode));
        }

        // Both branches set the checked state and the font, so a recycled row never keeps the look
        // of the zone it showed before.
        if (zoneNameMembers.isSelected) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setTypeface(font2);
            holder.zoneNameTxt.setTypeface(font2);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setTypeface(font1);
            holder.zoneNameTxt.setTypeface(font1);
        }

        // The CheckBox flips its own checked state on tap, but the rebind requested in
        // setSelectedItem then sets it from the model flag. The flag passed here is the bound
        // zone's state before the tap.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(holder.getAdapterPosition(), zoneNameMembers.isSelected);
            }
        });

        // Tapping the surrounding layout runs the same toggle, so a tap near the checkbox has the
        // same effect as a tap on it.
        holder.relativeLayoutCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(holder.getAdapterPosition(), zoneNameMembers.isSelected);
            }
        });
    }

    /**
     * With zones A (selected) and B, tapping B clears all flags, sets B true and reports true for
     * B. Tapping B again clears all flags and reports false for B, leaving no zone selected. The
     * callback runs after notifyDataSetChanged has been called, so the redraw is already requested
     * by the time the caller reacts.
     */
    private void setSelectedItem(int position, boolean isSelected) {
        for (int i = 0; i < arrayList.size(); i++)
            arrayList.get(i).isSelected = false;

        if (isSelected)
            arrayList.get(position).isSelected = false;
        else
            arrayList.get(position).isSelected = true;
        notifyDataSetChanged();
        selectedZoneCallBack.onSelected(arrayList.get(position).isSelected, slotsNameSelected, arrayList.get(position).zoneName);
    }

    @Override
    public int getItemCount() {
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView zoneNameTxt;
        TextView categoryTxt;
        RelativeLayout relativeLayoutCheckBox;
        CheckBox checkBox;
        LinearLayout itemViewLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemViewLayout = itemView.findViewById(R.id.cell_item_view);
            zoneNameTxt = itemView.findViewById(R.id.cell_txt_zone_name);
            categoryTxt = itemView.findViewById(R.id.cell_txt_category);
            relativeLayoutCheckBox = itemView.findViewById(R.id.cell_checkBox_parent_view);
            checkBox = itemView.findViewById(R.id.cell_checkBox);
        }
    }

    /**
     * Receives whether the zone is now selected, the slot name held by the adapter, and the zone
     * name.
     */
    public interface SelectedZoneCallBack {
        void onSelected(boolean isSelected, String slotsName, String zoneName);
    }
}
