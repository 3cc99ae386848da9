/*
 * Binds one statement detail per row, showing its date and amount and, when present, its comment,
 * with alternating row shading. The list is fixed at construction and only read. Comment
 * visibility is decided again on every bind, so a recycled row never keeps the comment of the item
 * it showed before. Sizes come from the hosting BaseActivity once per holder.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.StatementDetailsDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the transactions behind a statement row under the screen's Date and Amount headings, with
 * the comment, when there is one, below them.
 */
public class CashTransactionAdapter extends RecyclerView.Adapter<CashTransactionAdapter.TransactionViewHolder> {

    private Context mContext;
    private ArrayList<StatementDetailsDO.StatementDetails> mStatementDetails;

    public CashTransactionAdapter(Context context, ArrayList<StatementDetailsDO.StatementDetails> statementDetails) {
        mContext = context;
        mStatementDetails = statementDetails;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.cash_transaction_single_row, parent, false);
        return new TransactionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        StatementDetailsDO.StatementDetails details = mStatementDetails.get(position);
        // Position 0 is shaded and position 1 white, alternating down the list; both colours are
        // set explicitly because holders are reused.
        if (position % 2 == 0) {
            holder.llSingleRow.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llSingleRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.txtDate.setText(details.date);
        // The amount is shown as received, with no formatting or currency added.
        holder.txtAmount.setText(details.ammount);
        // A comment counts as absent when it is null, empty, or the literal text "null" in any
        // case (so "NULL" also hides it); such rows drop the view entirely instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(details.comment) || details.comment.equalsIgnoreCase("null")) {
            holder.txtComment.setVisibility(View.GONE);
        } else {
            // Visibility is restored before setting text because this holder may have hidden the
            // view for an earlier row.
            holder.txtComment.setVisibility(View.VISIBLE);
            holder.txtComment.setText(Translator.getTranslation(details.comment));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mStatementDetails == null ? 0 : mStatementDetails.size();
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSingleRow;
        private TextView txtDate, txtAmount, txtComment;

        TransactionViewHolder(View itemView) {
            super(itemView);
            llSingleRow = itemView.findViewById(R.id.ll_single_row);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.content_value);
            txtComment = itemView.findViewById(R.id.txt_comment);

            // Same padding and size as the screen's header, so the columns line up.
            llSingleRow.setPadding(((BaseActivity) mContext).customSizes.getWidthSize(30),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(30),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20));
            txtDate.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
            txtAmount.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
            // The comment uses the smaller size of 25, against 30 for date and amount.
            txtComment.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(25));
        }
    }
}
