/*
 * Lists UPI transactions in a RecyclerView, one row each with id, status description, date, amount
 * and status. The description and status pass through Translator.getTranslation, while the id,
 * date and amount are shown as stored. Unlike the other row adapters here, it never casts its
 * context, so any Context works. Its rows have no alternating colours or custom sizing.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.UPITransactionSummaryDO;
import com.sylebex.dis.utility.Translator;

import java.util.ArrayList;

public class UPITransactionSummaryAdapter extends RecyclerView.Adapter<UPITransactionSummaryAdapter.TransactionViewHolder> {
    public static final String TAG = "UPITransactionSummaryAdapter";
    private Context mContext;
    private ArrayList<UPITransactionSummaryDO.TransactionDO> transactionSummaryData;
    /**
     * Created once from the constructor's context and used for every inflate.
     */
    private LayoutInflater mLayoutInflater;

    public UPITransactionSummaryAdapter(Context context, ArrayList<UPITransactionSummaryDO.TransactionDO> transactionSummaryData) {
        mContext = context;
        this.transactionSummaryData = transactionSummaryData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.single_row_upi_trnx_service, parent, false);
        UPITransactionSummaryAdapter.TransactionViewHolder transactionViewHolder = new UPITransactionSummaryAdapter.TransactionViewHolder(v);
        return transactionViewHolder;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // Fetched once per bind so all five fields come from the same entry.
        UPITransactionSummaryDO.TransactionDO tdo = transactionSummaryData.get(position);
        holder.txtUPItrxnId.setText(tdo.merchanttxnid);
        holder.txtUPItrxnDesc.setText(Translator.getTranslation(tdo.trxnStatusDesc));
        holder.txtUPItrxnDate.setText(tdo.txndate);
        holder.txtUPItrxnAmount.setText(tdo.txnAmoutn);
        holder.txtUPIStatus.setText(Translator.getTranslation(tdo.status));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (transactionSummaryData != null && transactionSummaryData.size() > 0) {
            return transactionSummaryData.size();
        } else {
            return 0;
        }
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-visible fields; labelUPItrxnId is set only at creation, and the other five are
         * filled on each bind.
         */
        TextView labelUPItrxnId, txtUPItrxnId, txtUPItrxnAmount, txtUPItrxnDesc, txtUPItrxnDate, txtUPIStatus;

        TransactionViewHolder(View transactionView) {
            super(transactionView);
            labelUPItrxnId = transactionView.findViewById(R.id.labelUPItrxnId);
            txtUPItrxnId = transactionView.findViewById(R.id.UPItrxnId);
            txtUPItrxnAmount = transactionView.findViewById(R.id.UPItrxnAmount);
            txtUPItrxnDesc = transactionView.findViewById(R.id.UPItrxnDesc);
            txtUPItrxnDate = transactionView.findViewById(R.id.UPItrxnDate);
            txtUPIStatus = transactionView.findViewById(R.id.UPItrxnStatus);

            // The id label is the same for every row, so it is translated once per holder rather
            // than on each bind.
            labelUPItrxnId.setText(Translator.getTranslation(mContext.getResources().getString(R.string.upi_summary_trxn_id)));
        }
    }
}
