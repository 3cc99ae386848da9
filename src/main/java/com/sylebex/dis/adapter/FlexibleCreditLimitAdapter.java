/*
 * Shows one seek bar per entry so the user can pick a credit limit between the entry's lower and
 * upper limit in fixed steps, and sends the changed limits when the activity's button is tapped.
 * Each bind snaps the stored limit onto a tick. A progress listener then writes allowToPostData
 * and changedCreditLimit back onto the item and recolours the shared button according to whether
 * any item has changed. The button's click handler collects the flagged items, posts them through
 * CommonBL with the activity as the TaskStatus callback, and logs an analytics event; if no item
 * is flagged it shows a toast. The context must be a FlexibleCreditLimitActivity that also
 * implements TaskStatus.
 */
package com.sylebex.dis.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylebex.dis.R;
import com.sylebex.dis.customseekbar.IndicatorSeekBar;
import com.sylebex.dis.dataobjects.FlexibleCreditLimitDO;
import com.sylebex.dis.interfaces.TaskStatus;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.views.FlexibleCreditLimitActivity;
import com.sylebex.dis.webaccess.CommonBL;

import java.util.ArrayList;

public class FlexibleCreditLimitAdapter extends RecyclerView.Adapter<FlexibleCreditLimitAdapter.CreditViewHolder> {

    private Context mContext;
    private ArrayList<FlexibleCreditLimitDO.CreditLimitData> creditLimitData;
    /**
     * The same object as mContext, cast once to Activity for the post call.
     */
    private Activity activity;
    /**
     * Obtained in the constructor and used only to log the submission event.
     */
    FirebaseAnalytics mFirebaseAnalytics;


    public FlexibleCreditLimitAdapter(Context mContext, ArrayList<FlexibleCreditLimitDO.CreditLimitData> creditLimitData) {
        this.mContext = mContext;
        this.creditLimitData = creditLimitData;
        this.activity = (Activity) mContext;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

    }

    @NonNull
    @Override
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.flex_credit_limit_single_row, parent, false);
        return new CreditViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditViewHolder holder, int position) {

        // The submit button belongs to the activity, not to the row, so every row works with the
        // same button.
        final Button button = ((FlexibleCreditLimitActivity)mContext).btnSetCreditLimit;

        FlexibleCreditLimitDO.CreditLimitData creditLimitDO = creditLimitData.get(position);
        // Number of ticks counting both ends. For example, lower 1000, upper 5000 and step 500
        // give 4000 / 500 + 1 = 9. Integer division drops any remainder, and a step of 0 throws
        // ArithmeticException.
        int totalSteps = ((creditLimitDO.upperLimit - creditLimitDO.lowerLimit) / creditLimitDO.seekBarMultiplier ) + 1;
        holder.txtCarInfo.setText(creditLimitDO.cardInfo);
        holder.seekBar.setMax(creditLimitDO.upperLimit);
        holder.seekBar.setMin(creditLimitDO.lowerLimit);
        holder.seekBar.setTick(totalSteps,creditLimitDO.tickTextDrawInterval, creditLimitDO.seekBarMultiplier);

        // The stored limit is clamped to the range first; only a value strictly between the limits
        // goes to getTheValidLimitToSet to be snapped to a tick.
        if(creditLimitDO.seekBarCreditLimit <= creditLimitDO.lowerLimit)
        {
            holder.seekBar.setProgress(creditLimitDO.lowerLimit);
            holder.txtCreditLimit.setText(String.valueOf(creditLimitDO.lowerLimit));
        }
        else if(creditLimitDO.seekBarCreditLimit >= creditLimitDO.upperLimit)
        {
            holder.seekBar.setProgress(creditLimitDO.upperLimit);
            holder.txtCreditLimit.setText(String.valueOf(creditLimitDO.upperLimit));
        }
        else
        {
            int requiredLimit = getTheValidLimitToSet(creditLimitDO.upperLimit, creditLimitDO.lowerLimit, creditLimitDO.seekBarCreditLimit, creditLimitDO.seekBarMultiplier);
            holder.seekBar.setProgress(requiredLimit);
            holder.txtCreditLimit.setText(String.valueOf(requiredLimit));
        }


        holder.seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {

            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowThumb,
                                         boolean fromUserTouch) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

                holder.txtCreditLimit.setText(String.valueOf(progress));
                // The flag is measured against the original seekBarCreditLimit, not the last
                // value: moving away sets it and moving back clears it. changedCreditLimit is
                // written only while the flag is set, so after a move back it keeps the earlier
                // value but is no longer posted.
                creditLimitDO.allowToPostData = creditLimitDO.seekBarCreditLimit != progress;
                if(creditLimitDO.allowToPostData)
                    creditLimitDO.changedCreditLimit = progress;

                // The button takes the primary colour while at least one row differs from its
                // original limit, and turns grey once none do.
                if(isLimitIsChanged())
                    button.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                else
                    button.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));

            }

            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int startTrackingProgress) {
            }

            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        // Every bind sets a new listener on the same button; all of them read the adapter's
        // creditLimitData, so whichever was set last behaves the same way.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<FlexibleCreditLimitDO.CreditLimitData> tempList = getChangedCreditLimitData(creditLimitData);
                    if (tempList != null && tempList.size() > 0) {
                        // The activity must implement TaskStatus, otherwise this cast fails when
                        // the button is clicked.
                        new CommonBL().postFlexibleCreditLimitData(activity, tempList,
                                (TaskStatus) activity);
                        //FirebaseAnalytics for credit limit submission tracking
                        if(mFirebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            // The event carries the logged-in user's id, role and name, read from
                            // the LoginCredentials preferences, plus a fixed build_type.
                            bundle.putString("person_id", SharedPrefUtils.getStringValue("LoginCredentials","loginPersonId"));
                            bundle.putString("person_role", SharedPrefUtils.getStringValue("LoginCredentials","role"));
                            bundle.putString("person_name", SharedPrefUtils.getStringValue("LoginCredentials","loginPersonName"));
                            bundle.putString("build_type", "release");
                            mFirebaseAnalytics.logEvent("credit_limit_submit_data", bundle);
                        }
                    }
                    else {
                        Toast.makeText(mContext,"Select the seek bar data", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    /**
     * Returns true as soon as one item is flagged; a null or empty list gives false.
     */
    private boolean isLimitIsChanged(){
        if (creditLimitData != null && creditLimitData.size() > 0) {
            for (FlexibleCreditLimitDO.CreditLimitData creditData : creditLimitData) {
                if (creditData.allowToPostData)
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns a new list that holds the same flagged item objects, not copies, in their original
     * order; an empty result tells onClick that nothing changed.
     */
    private ArrayList<FlexibleCreditLimitDO.CreditLimitData> getChangedCreditLimitData(ArrayList<FlexibleCreditLimitDO.CreditLimitData> originalArrayList){
        ArrayList<FlexibleCreditLimitDO.CreditLimitData> copyArrayList = new ArrayList<>();

        for (FlexibleCreditLimitDO.CreditLimitData copyDO: originalArrayList) {
            if(copyDO.allowToPostData) {
                copyArrayList.add(copyDO);
                LogUtils.error("FlexibleCreditLimitAdapter", "CHANGED VALUE : "+copyDO.changedCreditLimit);
            }
        }

        return copyArrayList;
    }



    @Override
    public int getItemCount() {
        if(creditLimitData==null || creditLimitData.size()<=0)
            return 0;
        else
            return creditLimitData.size();
    }

    class CreditViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCarInfo;
        private TextView txtCreditLimit;
        private IndicatorSeekBar seekBar;

        CreditViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCarInfo = itemView.findViewById(R.id.txt_car_info);
            txtCreditLimit = itemView.findViewById(R.id.txt_credit_limit);
            seekBar = itemView.findViewById(R.id.seekbar);
        }
    }

    /**
     * Snaps integer to a tick of the range that starts at lowerRange and steps by groupSize. It
     * finds the first tick not below integer, then rounds down to the tick before it when integer
     * is at most groupSize / 2 (integer division) above that earlier tick, and otherwise rounds
     * up. With ticks 1000, 1500, 2000, 2500, the value 2200 is 200 above 2000, within 250, so it
     * gives 2000. The value 2300 is 300 above, so it gives 2500. The value 2000 stops at tick
     * 2000, is 500 above 1500, and stays 2000.
     */
    private int getTheValidLimitToSet(int upperRange, int lowerRange, int integer, int groupSize)
    {
        int totalTicks = ((upperRange - lowerRange) / groupSize ) + 1;

        int[] eachTickValue = new int[totalTicks];
        // Fills in lowerRange, lowerRange + groupSize and so on for totalTicks entries; the last
        // entry equals upperRange only when the range divides evenly by groupSize.
        for(int i = 0, menu = lowerRange ; i < totalTicks; menu = menu + groupSize,  i++  )
        {
            eachTickValue[i] = menu;
            System.out.println( eachTickValue[i] );
        }
        int valueToSet = eachTickValue[totalTicks - 1];
        // A value above the last tick finds no tick below, so the last tick is returned.
        for(int i = 0 ; i < totalTicks; i++ )
        {
            if(integer <= eachTickValue[i])
            {
                valueToSet = eachTickValue[i] - groupSize;
                int tempValueToRemoveFromNextTick = integer - valueToSet;
                if(integer >= valueToSet && tempValueToRemoveFromNextTick <= (groupSize / 2))
                {
                    valueToSet = valueToSet ;

                }else if(integer <= eachTickValue[i] &&  tempValueToRemoveFromNextTick > (groupSize / 2))
                {
                    valueToSet = eachTickValue[i];

                }
                else {
                    valueToSet = eachTickValue[i] - groupSize;

                }

                // Only the first tick at or above integer is used.
                break;
            }
        }
        return valueToSet;
    }
}
