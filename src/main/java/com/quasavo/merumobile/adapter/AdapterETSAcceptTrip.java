/*
 * Shows the employees of an accepted trip as numbered pickup cards in a RecyclerView, each with
 * the employee's name and address.
 */
package com.quasavo.merumobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.ETSAcceptDO;

import java.util.ArrayList;

public class AdapterETSAcceptTrip extends RecyclerView.Adapter<AdapterETSAcceptTrip.MyViewHolder> {
    private ArrayList<ETSAcceptDO> arrayList;

    public AdapterETSAcceptTrip(ArrayList<ETSAcceptDO> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public AdapterETSAcceptTrip.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_employee_details_screen, parent, false);
        return new AdapterETSAcceptTrip.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterETSAcceptTrip.MyViewHolder myViewHolder, int i) {
        ETSAcceptDO etsAcceptDO = arrayList.get(i);
        myViewHolder.customerNameTxt.setText(etsAcceptDO.customerName);
        myViewHolder.addressTxt.setText(etsAcceptDO.address);
        // Labels count from one: position 0 reads "Pickup 1" and position 2 reads "Pickup 3".
        myViewHolder.pickup_txt.setText("Pickup " + (i+1));

        // The choice depends on list size, not position. With two or more pickups every row shows
        // this view, and with a single pickup it is hidden.
        if(arrayList.size() > 1){
            myViewHolder.view.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView customerNameTxt, addressTxt,pickup_txt;
        View view;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            customerNameTxt = itemView.findViewById(R.id.cell_ets_accept_screen_tv_emp_name);
            addressTxt = itemView.findViewById(R.id.cell_ets_accept_screen_tv_address);
            pickup_txt = itemView.findViewById(R.id.pickup_txt);
            view = itemView.findViewById(R.id.view);
        }
    }
}
