/*
 * Lists cars as selectable cards in a RecyclerView, each showing a car number and model, and
 * highlights the card at the index given to the constructor. Every card uses the one click
 * listener the caller supplies, which finds the tapped card through the position stored in its
 * tag.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;

import java.util.ArrayList;

public class AdapterCabSelectionList extends RecyclerView.Adapter<AdapterCabSelectionList.MyViewHolder> {
    private Context context;
    private ArrayList<DeviceProfileDO.CarData> arrayList;
    private View.OnClickListener onClickListener;
    /**
     * Index of the highlighted card. An index outside the list, such as -1, leaves every card
     * grey.
     */
    private int selected;

    public AdapterCabSelectionList(ArrayList<DeviceProfileDO.CarData> arrayList, View.OnClickListener onClickListener, Context context, int selected) {
        this.arrayList = arrayList;
        this.onClickListener = onClickListener;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cab_selection, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterCabSelectionList.MyViewHolder myViewHolder, int i) {
        DeviceProfileDO.CarData carDO = arrayList.get(i);

        myViewHolder.cabNameTxt.setText(carDO.carNo);
        myViewHolder.modelNameTxt.setText(carDO.model);
        myViewHolder.itemViewBorder.setOnClickListener(onClickListener);
        // The tag holds the position as an Integer, so the shared listener can call getTag() to
        // tell which car was tapped.
        myViewHolder.itemViewBorder.setTag(i);

        // Both branches set the background and the tick icon, so a recycled holder never keeps the
        // highlight of the row it showed before.
        if (i == selected) {
            myViewHolder.itemViewBorder.setBackground(context.getDrawable(R.drawable.shape_rounded_green));
            myViewHolder.imgTickIcon.setImageResource(R.drawable.ic_onboarding_tick_green);
        } else {
            myViewHolder.itemViewBorder.setBackground(context.getDrawable(R.drawable.shape_rounded_grey));
            myViewHolder.imgTickIcon.setImageResource(R.drawable.ic_cab_tick_grey);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView cabNameTxt, modelNameTxt;
        RelativeLayout itemViewBorder;
        ImageView imgTickIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cabNameTxt = itemView.findViewById(R.id.item_cab_selection_cab_no);
            itemViewBorder = itemView.findViewById(R.id.item_cab_selection_item_view);
            modelNameTxt = itemView.findViewById(R.id.label_cab_selection);
            imgTickIcon = itemView.findViewById(R.id.item_cab_selection_tick_untick_icon);
        }
    }
}
