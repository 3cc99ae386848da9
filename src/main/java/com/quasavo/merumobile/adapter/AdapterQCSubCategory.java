/*
 * Binds a list of QC sub-category entries into rows that show the name, rendered from HTML, and a
 * Yes/No radio pair reflecting each entry's stored answer. Clicks on either radio button go to one
 * listener supplied by the caller, which can read the row index from the button's tag. The adapter
 * never writes answers back into the list, so the caller must update radioBtnValue and rebind to
 * change what a row shows.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavo.merumobile.R;
import com.quasavo.merumobile.dataobject.QCSubCategoryDO;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterQCSubCategory extends RecyclerView.Adapter<AdapterQCSubCategory.MyViewHolder> {
    private ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers> arrayList;
    private View.OnClickListener onClickListener;
    private HashMap<Integer,String> checkedList;

    public AdapterQCSubCategory(ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers> arrayList, View.OnClickListener onClickListener, Context context) {
        this.arrayList = arrayList;
        this.onClickListener=onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qc_sub_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final QCSubCategoryDO.QCSubCategoryDOMembers qcSubCategoryDOMembers = arrayList.get(position);
        holder.subCategoryNameTxt.setText(Html.fromHtml(qcSubCategoryDOMembers.categoryname));

        // The stored value is matched case-insensitively, so "yes" or "YES" also check the Yes
        // button. Null or any other text falls through to clearing the group.
        if(qcSubCategoryDOMembers.radioBtnValue!=null && qcSubCategoryDOMembers.radioBtnValue.equalsIgnoreCase("Yes")) {
            holder.radioGroup.check(R.id.radio_btn_yes);
            holder.radioButtonYes.setText("Yes");
        }
        else if(qcSubCategoryDOMembers.radioBtnValue!=null && qcSubCategoryDOMembers.radioBtnValue.equalsIgnoreCase("No")) {
            holder.radioGroup.check(R.id.radio_btn_no);
            holder.radioButtonNo.setText("No");
        }
        else{
            // Clearing is needed because row views are recycled. Without it, a row with no answer
            // would keep showing the choice left from the entry it displayed before.
            holder.radioGroup.clearCheck();
        }

        // The tag is reset on every bind so the shared listener reads this row's current index
        // rather than one from an earlier use of the same view.
        holder.radioButtonYes.setTag(position);
        holder.radioButtonNo.setTag(position);
        holder.radioButtonYes.setOnClickListener(onClickListener);
        holder.radioButtonNo.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subCategoryNameTxt;
        RadioButton radioButtonYes,radioButtonNo;
        RadioGroup radioGroup;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            subCategoryNameTxt = itemView.findViewById(R.id.qc_sub_category_name);
            radioButtonYes=itemView.findViewById(R.id.radio_btn_yes);
            radioButtonNo=itemView.findViewById(R.id.radio_btn_no);
            radioGroup=itemView.findViewById(R.id.radio_grp);
        }
    }

}
