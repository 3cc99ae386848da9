/*
 * Fills a list of driver profiles for a selection popup, showing each driver's translated name
 * and, where there is one, a rating with its icon. Rows alternate between two background colours
 * by position, and a rating of -1 hides both rating views.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.utility.Translator;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class DriverPopupAdapter extends RecyclerView.Adapter<DriverPopupAdapter.DriverViewHolder> {

    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached.
     */
    private ArrayList<PersonProfileDO.ProfileDO> driverData;
    /**
     * Created once from the context and reused for every row view.
     */
    private LayoutInflater inflater;



    public DriverPopupAdapter(Context mContext, ArrayList<PersonProfileDO.ProfileDO> driverData) {
        this.mContext = mContext;
        this.driverData = driverData;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public DriverPopupAdapter.DriverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View customSpinnerView = inflater.inflate(R.layout.driver_custom_spinner_layout, parent, false);
        return new DriverViewHolder(customSpinnerView);
    }

    @Override
    public void onBindViewHolder(@NonNull DriverPopupAdapter.DriverViewHolder holder, int position) {

        // Even positions get row_background and odd ones get white, so rows 0, 2 and 4 are shaded.
        // Both branches set a colour because recycled holders keep the previous one.
        if(position%2==0){
            holder.llSelectDriver.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        }
        else {
            holder.llSelectDriver.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.driverName.setText(Translator.getTranslation(driverData.get(position).driverName));
        // rating is a boxed number that is unboxed for this comparison, so a null rating would
        // throw. A value of -1 hides both views together, so a recycled row shows no stale rating.
        if(driverData.get(position).rating != -1) {
            holder.ratingImageView.setVisibility(View.VISIBLE);
            holder.driverRating.setVisibility(View.VISIBLE);
            holder.driverRating.setText(driverData.get(position).rating.toString());
        }
        else {
            holder.ratingImageView.setVisibility(View.GONE);
            holder.driverRating.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if(driverData==null || driverData.size()<=0)
            return 0;
        else
            return driverData.size();
    }

    class DriverViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSelectDriver;
        private TextView driverName;
        private TextView driverRating;
        private ImageView ratingImageView;

        /**
         * Runs once for each holder created; mContext must be a BaseActivity, whose customSizes
         * supplies the padding and font sizes set here.
         */
        DriverViewHolder(@NonNull View itemView) {
            super(itemView);
            llSelectDriver = itemView.findViewById(R.id.llSelectDriver);
            driverName = itemView.findViewById(R.id.driver_name);
            driverRating = itemView.findViewById(R.id.driver_rating);
            ratingImageView = itemView.findViewById(R.id.spinner_rating_icon_driver);

            //LayoutUpdate
            llSelectDriver.setPadding(
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20));

            driverName.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
            driverRating.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));

        }
    }
}
