/*
 * Shows the pickup stops of an accepted trip in a RecyclerView, with a layout chosen by
 * serviceType. Service type "2" gives plain "Pickup" cards with only an address. Any other type
 * gives numbered cards with a bold customer name, labelled "Name:" unless the employee is an
 * escort.
 */
package com.quasavo.merumobile.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ETSAcceptDO;

import java.util.ArrayList;

public class AdapterETSAcceptTripNew extends RecyclerView.Adapter<AdapterETSAcceptTripNew.MyViewHolder> {
    private ArrayList<ETSAcceptDO> arrayList;
    /**
     * Compared case-insensitively with "2" on every bind. It is fixed at construction, so all rows
     * use the same layout.
     */
    private String serviceType;

    public AdapterETSAcceptTripNew(ArrayList<ETSAcceptDO> arrayList, String serviceType) {
        this.arrayList = arrayList;
        this.serviceType = serviceType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ets_accept_screen, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ETSAcceptDO etsAcceptDO = arrayList.get(position);
        // In this mode every row has the same "Pickup" title, the name is hidden, and the address
        // appears without a label.
        if (serviceType.equalsIgnoreCase("2")) {
            holder.tv_title.setText("Pickup");
            holder.customerNameTxt.setVisibility(View.GONE);
            holder.addressTxt.setText(etsAcceptDO.address);
            // Only the first row hides its separator here. Other rows keep whatever visibility the
            // layout gives them.
            if (position == 0) {
                holder.sep.setVisibility(View.GONE);
            }
        } else {
            holder.tv_title.setText("Pickup " + (position + 1));
            // Html.fromHtml turns the b tags into bold styling. For a name A, an escort row shows
            // a bold A, while other rows show "Name: " followed by a bold A.
            if (etsAcceptDO.isEscort) {
                String cName = "<b>" + etsAcceptDO.customerName + "</b>";
                holder.customerNameTxt.setText(Html.fromHtml(cName));
            } else {
                String cName = "Name: " + "<b>" + etsAcceptDO.customerName + "</b>";
                holder.customerNameTxt.setText(Html.fromHtml(cName));
            }
            holder.addressTxt.setText("Address: " + etsAcceptDO.address);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView customerNameTxt, addressTxt, tv_title;
        ImageView ivLoc;
        View sep;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            customerNameTxt = itemView.findViewById(R.id.cell_ets_accept_screen_tv_emp_name);
            addressTxt = itemView.findViewById(R.id.cell_ets_accept_screen_tv_address);
            ivLoc = itemView.findViewById(R.id.ivLoc);
            sep = itemView.findViewById(R.id.sep);
        }
    }
}
