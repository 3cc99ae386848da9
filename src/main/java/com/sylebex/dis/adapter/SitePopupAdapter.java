/*
 * Lists sites in a RecyclerView using the driver spinner row layout; each row shows only the site
 * name, with the layout's rating text and icon hidden. Rows alternate background colours. Each
 * holder sets its padding and text sizes once from the customSizes of the hosting BaseActivity.
 */
package com.sylebex.dis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylebex.dis.R;
import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

public class SitePopupAdapter extends RecyclerView.Adapter<SitePopupAdapter.SiteViewHolder> {

    private Context mContext;
    private ArrayList<PersonProfileDO.SiteDO> siteData;
    /**
     * Built once from the constructor's context and reused for every row created.
     */
    private LayoutInflater inflater;

    public SitePopupAdapter(Context context, ArrayList<PersonProfileDO.SiteDO> siteData) {
        mContext = context;
        this.siteData = siteData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.driver_custom_spinner_layout, parent, false);
        return new SiteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {
        // Even positions get row_background and odd ones white; both branches are needed because
        // holders are reused across positions.
        if (position % 2 == 0) {
            holder.llSelectDriver.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llSelectDriver.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.driverName.setText(siteData.get(position).siteName);
        // Sites carry no rating, so the layout's rating text and icon are hidden on every bind.
        holder.driverRating.setVisibility(View.GONE);
        holder.ratingIcon.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // A null site list counts as empty, giving zero rows.
        if (siteData != null && siteData.size() > 0) {
            return siteData.size();
        } else {
            return 0;
        }
    }

    class SiteViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSelectDriver;
        private TextView driverName, driverRating;
        private ImageView ratingIcon;

        SiteViewHolder(View itemView) {
            super(itemView);
            llSelectDriver = itemView.findViewById(R.id.llSelectDriver);
            driverName = itemView.findViewById(R.id.driver_name);
            driverRating = itemView.findViewById(R.id.driver_rating);
            ratingIcon = itemView.findViewById(R.id.spinner_rating_icon_driver);

            // mContext must be a BaseActivity or these casts throw; the padding is 20 units on all
            // four sides.
            llSelectDriver.setPadding(((BaseActivity)mContext).customSizes.getWidthSize(20),
                    ((BaseActivity)mContext).customSizes.getWidthSize(20),
                    ((BaseActivity)mContext).customSizes.getWidthSize(20),
                    ((BaseActivity)mContext).customSizes.getWidthSize(20));
            driverName.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
            driverRating.setTextSize(((BaseActivity)mContext).customSizes.getFontSize(30));
        }
    }
}
