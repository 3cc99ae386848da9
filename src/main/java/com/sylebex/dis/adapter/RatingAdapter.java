/*
 * Shows rating entries in a RecyclerView, one row per entry with a date and two rating numbers, on
 * alternating background colours. The adapter keeps the list it was given and reads from it on
 * every bind, so later changes to that list appear only once the owner notifies the adapter. The
 * view holder sets its labels, padding and text sizes once, when the row view is created, using
 * the context, which must be a BaseActivity. Binding then only sets the row colour and the three
 * values.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.RatingDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied; it may be null, which getItemCount treats as no rows.
     */
    private ArrayList<RatingDO.RatingDataDO> mRatingData;

    public RatingAdapter(Context context, ArrayList<RatingDO.RatingDataDO> mRatingData) {
        mContext = context;
        this.mRatingData = mRatingData;
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_row_rating, parent, false);
        RatingViewHolder ratingViewHolder = new RatingViewHolder(v);
        return ratingViewHolder;
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int position) {
        // Both branches set a colour because a reused holder still carries the colour of the row
        // it last showed; positions 0, 2 and 4 get row_background, and 1 and 3 get white.
        if (position % 2 == 0) {
            holder.llRating.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llRating.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // These values are shown as stored, without passing through Translator.
        holder.ratingDate.setText(mRatingData.get(position).mRatingDate);
        holder.driverRatingNo.setText(mRatingData.get(position).mDriverRatingNo);
        holder.cabRatingNo.setText(mRatingData.get(position).mCabRatingNo);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read from it.
        if (mRatingData != null && mRatingData.size() > 0) {
            return mRatingData.size();
        } else {
            return 0;
        }
    }

    /**
     * Non-static inner class, so it reads the adapter's mContext directly.
     */
    class RatingViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRating;
        private TextView ratingDate, driverRatingNo, cabRatingNo,labelCarRating, labelDriverRating;

        RatingViewHolder(View itemView) {
            super(itemView);
            llRating = itemView.findViewById(R.id.ll_rating_row);
            ratingDate = itemView.findViewById(R.id.rating_date);
            driverRatingNo = itemView.findViewById(R.id.driver_rating_no);
            cabRatingNo = itemView.findViewById(R.id.cab_rating_no);
            labelCarRating = itemView.findViewById(R.id.labelCarRating);
            labelDriverRating = itemView.findViewById(R.id.labelDriverRating);
            labelCarRating.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_driver)));
            labelDriverRating.setText(Translator.getTranslation(mContext.getResources().getString(R.string.label_cab)));

            // The casts require mContext to be a BaseActivity, or creating the first row throws
            // ClassCastException; padding comes from its customSizes, 30 units left and right and
            // 0 top and bottom.
            llRating.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(30), ((BaseActivity)mContext).customSizes.getWidthSize(0), ((BaseActivity)mContext).customSizes.getWidthSize(30), ((BaseActivity)mContext).customSizes.getWidthSize(0));
            ratingDate.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            driverRatingNo.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            cabRatingNo.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            labelCarRating.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            labelDriverRating.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
        }
    }
}
