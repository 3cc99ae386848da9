/*
 * Shows lock-screen items in a RecyclerView, each with a title, an optional amount or document
 * line, and a description. docType decides which of the amount and document views appear and which
 * text goes into the description.
 */
package com.quasavo.merumobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.LockScreenDO;

import java.util.ArrayList;

public class AdapterLockScreen extends RecyclerView.Adapter<AdapterLockScreen.MyViewHolder> {
    private ArrayList<LockScreenDO.LockScreenMemberDO> arrayList;
    /**
     * Placed, followed by a space, before the details text of docType 1 rows.
     */
    private String rsSymbol = "\u20B9";

    public AdapterLockScreen(ArrayList<LockScreenDO.LockScreenMemberDO> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public AdapterLockScreen.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_lock_screen, parent, false);
        return new AdapterLockScreen.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterLockScreen.MyViewHolder myViewHolder, int i) {
        LockScreenDO.LockScreenMemberDO lockScreenMemberDO = arrayList.get(i);
        myViewHolder.titleTxt.setText(lockScreenMemberDO.title);

        // docType 1 is an amount row: only the amount view shows, as the symbol, a space and then
        // details. For example, details "250" gives the symbol followed by " 250".
        if(lockScreenMemberDO.docType == 1) {
            myViewHolder.docTitleTxt.setVisibility(View.GONE);
            myViewHolder.amountTxt.setVisibility(View.VISIBLE);
            myViewHolder.amountTxt.setText(rsSymbol + " " + lockScreenMemberDO.details);
        } else if(lockScreenMemberDO.details != null && !lockScreenMemberDO.details.equals("")) {
            myViewHolder.amountTxt.setVisibility(View.GONE);
            myViewHolder.docTitleTxt.setVisibility(View.VISIBLE);
            myViewHolder.docTitleTxt.setText(lockScreenMemberDO.details);
        } else {
            myViewHolder.amountTxt.setVisibility(View.GONE);
            myViewHolder.docTitleTxt.setVisibility(View.GONE);
        }
        // docType 3 puts details in the description as well, so non-empty details appear twice on
        // that row. Every other type shows dispalyMsg here.
        if(lockScreenMemberDO.docType == 3)
            myViewHolder.descriptionTxt.setText(lockScreenMemberDO.details);
        else
            myViewHolder.descriptionTxt.setText(lockScreenMemberDO.dispalyMsg);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayList == null ? 0 : arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt, amountTxt, docTitleTxt, descriptionTxt;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTxt = itemView.findViewById(R.id.cell_lock_screen_tv_title);
            amountTxt = itemView.findViewById(R.id.cell_lock_screen_tv_amount);
            docTitleTxt = itemView.findViewById(R.id.cell_lock_screen_tv_doc_title);
            descriptionTxt = itemView.findViewById(R.id.cell_lock_screen_tv_description);
        }
    }
}
