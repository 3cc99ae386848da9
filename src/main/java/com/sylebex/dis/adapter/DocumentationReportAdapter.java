/*
 * Shows a selectable list of document records, each row with a status hint, a coloured background
 * and a radio button, and remembers the row the user last picked. onBindViewHolder works out the
 * hint and the background from documentNo, validityEndDate, documentExpiryStatus and
 * uploadStatusFlag, where "-" marks an empty field. A click on the row or on its radio button
 * stores the picked record's name, entity, number and object in fields that the getters read. It
 * then sets radioBtnStatus true on that record alone and rebinds every row. The checked state
 * lives on the data items, so refresh and clearSelectedItem work by swapping or resetting those
 * items.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.DocumentDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class DocumentationReportAdapter extends RecyclerView.Adapter<DocumentationReportAdapter.DocumentationViewHolder> {

    /**
     * May be null; getItemCount and clearSelectedItem check for that, and onBindViewHolder is only
     * reached when the count is above zero.
     */
    private ArrayList<DocumentDO.DocsDetailsDO> mDocumentationReportData;
    private Context mContext;
    /**
     * These selection fields are set only by a radio-button click and read back through the
     * getters; they stay null until the first click.
     */
    private String selectedDocumentId;
    /**
     * Holds documentName of the picked row, not the translated displayName shown on screen;
     * clearSelectedItem sets it to an empty string rather than null.
     */
    private String itemSelected;
    private String entity;
    private DocumentDO.DocsDetailsDO selectedDocumentDO;
    /**
     * Static, so one reference is shared by every instance of this adapter; it holds the radio
     * button clicked last so the click handler can uncheck it directly.
     */
    private static RadioButton lastCheckedRB = null;
    public DocumentationReportAdapter(Context context, ArrayList<DocumentDO.DocsDetailsDO> documentationReportData) {
        this.mDocumentationReportData = documentationReportData;
        this.mContext = context;
    }

    @NonNull
    @Override
    public DocumentationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.documents_details_single_row, parent, false);
        return new DocumentationViewHolder(rootView);
    }

    /**
     * Replaces the list reference and rebinds all rows; checked states come from radioBtnStatus on
     * the new items, while the stored selection fields keep their earlier values.
     */
    public void refresh(ArrayList<DocumentDO.DocsDetailsDO> list){
        mDocumentationReportData = list;
        notifyDataSetChanged();
    }

    public String getSeletedItem(){
        return itemSelected;
    }

    /**
     * Unchecks every row by clearing radioBtnStatus and rebinding. Only itemSelected is reset, so
     * getDocumentId, getSelectedDocumentDO and getSelecteItemsEntity still return the last clicked
     * row's values, and lastCheckedRB is left as it was.
     */
    public void clearSelectedItem(){
        itemSelected = "";
        if (mDocumentationReportData != null) {
            for (DocumentDO.DocsDetailsDO item : mDocumentationReportData) {
                item.radioBtnStatus = false;
            }
            notifyDataSetChanged();
        }
    }
    public String getDocumentId(){
        return selectedDocumentId;
    }

    public DocumentDO.DocsDetailsDO getSelectedDocumentDO(){
        return selectedDocumentDO;
    }

    public String getSelecteItemsEntity(){
        return entity;
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentationViewHolder holder, int position) {

        final DocumentDO.DocsDetailsDO documentObj = mDocumentationReportData.get(position);

        holder.documentName.setText(Translator.getTranslation(documentObj.displayName));
        // With both fields filled, the hint depends on expiry, and an upload status (flag 1) is
        // shown in place of the expired state. For example, an expired document with flag 1 shows
        // the upload label on the uploaded colour instead of the red expired label.
        if(!documentObj.documentNo.equalsIgnoreCase("-") && !documentObj.validityEndDate.equalsIgnoreCase("-"))
        {
            if (documentObj.documentExpiryStatus)   //Expired
            {
                if (documentObj.uploadStatusFlag == 1)
                {
                    holder.hintExpirePending.setVisibility(View.VISIBLE);
                    holder.hintExpirePending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_upload_status)));
                    holder.hintExpirePending.setBackgroundColor(mContext.getResources().getColor(R.color.doc_status_uploaded));
                }
                else
                {
                    holder.hintExpirePending.setVisibility(View.VISIBLE);
                    holder.hintExpirePending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_doc_status_expired)));
                    holder.hintExpirePending.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                }
            }
            else    //Active
            {
                if(documentObj.documentNo.equalsIgnoreCase("-") && documentObj.validityEndDate.equalsIgnoreCase("-")) // Pending
                {
                    holder.hintExpirePending.setVisibility(View.GONE);
                }
                else if (documentObj.uploadStatusFlag == 1)
                {
                    holder.hintExpirePending.setVisibility(View.VISIBLE);
                    holder.hintExpirePending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_upload_status)));
                    holder.hintExpirePending.setBackgroundColor(mContext.getResources().getColor(R.color.doc_status_uploaded));
                }
                else
                {
                    // An active document with nothing uploaded shows no hint; GONE is set
                    // explicitly because a recycled holder may still show a hint from an earlier
                    // row.
                    holder.hintExpirePending.setVisibility(View.GONE);
                }
            }
        }
        else
        {
                // At least one field is "-", so the row counts as pending; here too, flag 1 shows
                // the upload label in place of the red pending one.
                if (documentObj.uploadStatusFlag == 1)  //Pending
                {
                    holder.hintExpirePending.setVisibility(View.VISIBLE);
                    holder.hintExpirePending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_upload_status)));
                    holder.hintExpirePending.setBackgroundColor(mContext.getResources().getColor(R.color.doc_status_uploaded));
                }
                else
                {
                    holder.hintExpirePending.setVisibility(View.VISIBLE);
                    holder.hintExpirePending.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_doc_status_pending)));
                    holder.hintExpirePending.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                }
        }

        // The row is white when the document is complete and not expired, or when uploadStatusFlag
        // is anything but 0; otherwise it gets the expire_document_hint colour. The hint tests for
        // flag == 1 instead, so an expired document with flag 2 gets a white row with the red
        // expired label.
        if ((!documentObj.documentNo.equalsIgnoreCase("-") && !documentObj.validityEndDate.equalsIgnoreCase("-") && !documentObj.documentExpiryStatus)
                || documentObj.uploadStatusFlag != 0) {
            holder.llDocumentSingleRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            if (documentObj.mandatory.equalsIgnoreCase("1")) {
                holder.llDocumentSingleRow.setBackgroundColor(mContext.getResources().getColor(R.color.expire_document_hint));
            } else {
                holder.llDocumentSingleRow.setBackgroundColor(mContext.getResources().getColor(R.color.expire_document_hint));
            }
        }


        // Each translated label is joined directly to its value, so a "-" document number appears
        // as is after the label.
        String docId = Translator.getTranslation(mContext.getResources().getString(R.string.label_doc_id))+documentObj.documentNo;
        holder.documentId.setText(docId);

        String docEntityName = Translator.getTranslation(mContext.getResources().getString(R.string.label_entity_name))+Translator.getTranslation(documentObj.owner);
        holder.entityName.setText(docEntityName);

        holder.documentExpiryDate.setText(documentObj.validityEndDate);
        
        // Taps on the row are forwarded through performClick, so they run the radio button's
        // listener and go through the same selection steps.
        holder.llDocumentSingleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.radioButton.performClick();
            }
        });

        // The checked state is set on every bind from the item's flag, because holders are
        // recycled and would otherwise keep the check mark of an earlier row.
        if (mDocumentationReportData.get(position).radioBtnStatus) {
            holder.radioButton.setChecked(true);
        }else {
            holder.radioButton.setChecked(false);
        }

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton cb = (RadioButton)v;

                // Unchecks the previously clicked button so only one looks checked at a time;
                // radioBtnStatus is updated below so rebinding keeps the selection per row.
                if(lastCheckedRB != null){
                    if (lastCheckedRB != cb)
                        lastCheckedRB.setChecked(false);
                }

                lastCheckedRB = cb;
                // The name and entity are read by list position, while the number and the object
                // come from documentObj; both point at the same item as long as the list has not
                // changed since this bind.
                itemSelected = mDocumentationReportData.get(position).documentName;
                entity = mDocumentationReportData.get(position).entity;
                selectedDocumentId = documentObj.documentNo;
                selectedDocumentDO = documentObj;
                // Afterwards exactly one item has radioBtnStatus true. Items are compared by
                // reference, so two records that look equal are still told apart.
                for (DocumentDO.DocsDetailsDO item : mDocumentationReportData) {
                    item.radioBtnStatus = (item == documentObj);
                }
                // Rebinding every row repaints the checks from radioBtnStatus, which also unchecks
                // rows whose button is not lastCheckedRB.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if(mDocumentationReportData==null || mDocumentationReportData.size()<=0)
            return 0;
        else
            return mDocumentationReportData.size();
    }

    /**
     * An inner (non-static) class so it can read the adapter's mContext, which must be a
     * BaseActivity for the casts below to succeed.
     */
    class DocumentationViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llDocumentSingleRow;
        RadioButton radioButton;
        TextView documentName;
        TextView documentId;
        TextView entityName;
        TextView documentExpiryDate;
        TextView hintExpirePending;
        DocumentationViewHolder(@NonNull View itemView) {
            super(itemView);
            llDocumentSingleRow = itemView.findViewById(R.id.llDocumentSingleRow);
            radioButton = itemView.findViewById(R.id.document_radio_btn);
            documentName = itemView.findViewById(R.id.document_name);
            documentId = itemView.findViewById(R.id.document_id);
            documentExpiryDate = itemView.findViewById(R.id.document_expiry_date);
            entityName = itemView.findViewById(R.id.entity_name);
            hintExpirePending = itemView.findViewById(R.id.hintExpirePending);

            //LayoutsUpdate
            llDocumentSingleRow.setPadding(
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10));

            // The cast expects llDocumentSingleRow to be the root of the inflated row, whose
            // params come from the RecyclerView; the only non-zero margin is at the bottom,
            // between one row and the next.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)llDocumentSingleRow.getLayoutParams();
            lp.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(2));

            // hintExpirePending must sit directly inside a LinearLayout for this cast to succeed;
            // its only non-zero margin is at the top.
            LinearLayout.LayoutParams lpHint = (LinearLayout.LayoutParams)hintExpirePending.getLayoutParams();
            lpHint.setMargins(((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(10),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0),
                    ((BaseActivity) mContext).customSizes.getWidthSize(0));

            documentName.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            documentId.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            entityName.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            documentExpiryDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
            hintExpirePending.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(20));

        }
    }
}
