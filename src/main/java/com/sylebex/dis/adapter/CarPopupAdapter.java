/*
 * Renders each car in the list as a striped row showing its number and, when it has a rating, a
 * rating icon and value. The list and a LayoutInflater built from the context are fixed at
 * construction, and there is no refresh method, so showing another list needs a new adapter.
 * Padding and font sizes are applied from the activity's customSizes when each holder is created,
 * not on every bind.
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
import com.sylebex.dis.views.BaseActivity;

import java.util.ArrayList;

/**
 * Lists cars with their rating in the car picker popup. Taps are handled by the screen through
 * RecyclerTouchListener, by position in the list given here; the context must be a BaseActivity
 * for the sizing helpers.
 */
public class CarPopupAdapter extends RecyclerView.Adapter<CarPopupAdapter.CarViewHolder> {

    private Context mContext;
    private ArrayList<PersonProfileDO.CarDO> carData;
    /**
     * Created once from the context and reused for every row, rather than looked up on each
     * inflate.
     */
    private LayoutInflater inflater;

    public CarPopupAdapter(Context mContext, ArrayList<PersonProfileDO.CarDO> carData) {
        this.mContext = mContext;
        this.carData = carData;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View customSpinnerView = inflater.inflate(R.layout.car_custom_spinner_layout, parent, false);
        return new CarViewHolder(customSpinnerView);
    }

    @Override
    public void onBindViewHolder(@NonNull CarViewHolder holder, int position) {
        // Shading alternates by position, with 0, 2 and 4 on row_background and 1, 3 on white;
        // setting both cases stops recycled rows from keeping the previous stripe.
        if (position % 2 == 0) {
            holder.llSelectCar.setBackgroundColor(mContext.getResources().getColor(R.color.row_background));
        } else {
            holder.llSelectCar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        PersonProfileDO.CarDO carDO = carData.get(position);
        holder.carNo.setText(carDO.carno);
        // A car profile may come without a rating (null), and -1 means not rated; both hide it.
        if (carDO.rating != null && carDO.rating != -1) {
            holder.ratingImageView.setVisibility(View.VISIBLE);
            holder.carRating.setVisibility(View.VISIBLE);
            holder.carRating.setText(carDO.rating.toString());
        } else {
            // Both views are set in each branch because holders are recycled, so a row for an
            // unrated car must hide what a rated car showed; GONE also removes them from the
            // layout.
            holder.ratingImageView.setVisibility(View.GONE);
            holder.carRating.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return carData == null ? 0 : carData.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSelectCar;
        private TextView carNo;
        private TextView carRating;
        private ImageView ratingImageView;

        CarViewHolder(@NonNull View itemView) {
            super(itemView);
            llSelectCar = itemView.findViewById(R.id.llSelectCar);
            carNo = itemView.findViewById(R.id.car_detail);
            carRating = itemView.findViewById(R.id.car_rating);
            ratingImageView = itemView.findViewById(R.id.spinner_rating_icon_car);

            // Equal padding of 20 on all four sides; the casts require the context to be a
            // BaseActivity.
            llSelectCar.setPadding(
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20),
                    ((BaseActivity) mContext).customSizes.getWidthSize(20));
            carNo.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
            carRating.setTextSize(((BaseActivity) mContext).customSizes.getFontSize(30));
        }
    }
}
