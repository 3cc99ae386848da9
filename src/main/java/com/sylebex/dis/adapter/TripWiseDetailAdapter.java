/*
 * Shows trips one per row, with start time, payment mode and payable amount. The start time and
 * payment mode pass through Translator.getTranslation, and the amount is shown as stored. The
 * holder sets the payment label text and the text sizes once, using the context, which must be a
 * BaseActivity. Rows here use no alternating colours.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.TripSummaryDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class TripWiseDetailAdapter extends RecyclerView.Adapter<TripWiseDetailAdapter.TripWiseDetailViewHolder> {
    private Context mContext;
    private ArrayList<TripSummaryDO.TripDataDO> mTripWiseDetailData;

    public TripWiseDetailAdapter(Context context, ArrayList<TripSummaryDO.TripDataDO> mTripWiseDetailData) {
        mContext = context;
        this.mTripWiseDetailData = mTripWiseDetailData;
    }

    @Override
    public TripWiseDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.trip_wise_details_single_row, parent, false);
        TripWiseDetailViewHolder tripViewHolder = new TripWiseDetailViewHolder(v);
        return tripViewHolder;
    }

    @Override
    public void onBindViewHolder(TripWiseDetailViewHolder holder, int position) {
        // Each call looks the entry up again by position, so all three values come from the same
        // list element.
        holder.txtDateTime.setText(Translator.getTranslation(mTripWiseDetailData.get(position).tripStart));
        holder.txtPaymentOption.setText(Translator.getTranslation(mTripWiseDetailData.get(position).paymentMode));
        holder.txtFare.setText(mTripWiseDetailData.get(position).payableAmount);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (mTripWiseDetailData != null && mTripWiseDetailData.size() > 0) {
            return mTripWiseDetailData.size();
        } else {
            return 0;
        }
    }

    class TripWiseDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * rupeeSymbol and labelPaymentType are set up only when the holder is created, and binding
         * never touches them.
         */
        private TextView txtDateTime, txtPaymentOption, txtFare, rupeeSymbol, labelPaymentType;

        TripWiseDetailViewHolder(View tripDetailView) {
            super(tripDetailView);
            txtDateTime = tripDetailView.findViewById(R.id.trip_wise_detail_date_time);
            txtFare = tripDetailView.findViewById(R.id.trip_wise_detail_fare);
            txtPaymentOption = tripDetailView.findViewById(R.id.txt_payment_option);
            rupeeSymbol = tripDetailView.findViewById(R.id.ruppee_symbol);
            labelPaymentType = tripDetailView.findViewById(R.id.labelPaymentType);
            // The label does not vary by row, so it is translated once per holder instead of on
            // every bind.
            labelPaymentType.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_payment)));

            // The casts need mContext to be a BaseActivity; txtPaymentOption and labelPaymentType
            // keep the text size given in the layout.
            txtDateTime.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            txtFare.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            rupeeSymbol.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
        }
    }
}
