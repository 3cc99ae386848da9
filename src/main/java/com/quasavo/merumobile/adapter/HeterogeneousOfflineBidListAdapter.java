/*
 * Binds a key-ordered map of offline bid records to a list, choosing one of four layouts from each
 * record's itemViewType and running countdown timers that report expiry back to the hosting
 * activity. The constructor and refresh both rebuild a key list from the map's iteration order, so
 * position i means the i-th key, and getItem, getItemViewType and getView all look records up
 * through it. The context must implement OfflineBidListener, since it is cast to that interface at
 * construction and again on each bind. Timers write remainingTime into the records, while button
 * clicks and timer ends call into the listener.
 */
package com.quasavo.merumobile.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasavo.merumobile.OfflineBidListener;
import com.quasavo.merumobile.R;
import com.quasavo.merumobile.da.OfflineBidDataDO;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the offline bid list, inflating a different layout per item view type.
 * type 2 -> card with ETA and pickup address, finished once the remaining timeout runs out.
 * type 3 -> separator card, the separator is hidden unless it is to be shown.
 * type 4 -> final card which stays and just updates the time as per the timer.
 */
public class HeterogeneousOfflineBidListAdapter extends BaseAdapter {
    private static final String TAG = "HeterogeneousOfflineBidListAdapter";
    /**
     * Keys in the map's iteration order, so a list position indexes into the map; this must be
     * rebuilt whenever the map reference changes or positions point at the wrong records.
     */
    private Vector<String> keys = new Vector<>();
    /**
     * Held by reference, so changes the caller makes to this map show up on the next bind, but
     * positions only follow them after refresh rebuilds the keys.
     */
    private LinkedHashMap<String, OfflineBidDataDO> hmBidDataDOData;  //Dataset Bound to Adapter LayoutType1 to LayoutType4
    private LayoutInflater inflater; // Inflate layout based on particular type
    private OfflineBidListener offlineBidListener;// Interface Between Activity and Adapter
    private Context mContext;
    /**
     * Bid ids whose type 2 timer has started; nothing here removes entries, so each bid id gets at
     * most one type 2 timer for this adapter's lifetime.
     */
    private final Set<String> type2Timers = new HashSet<>();


    public HeterogeneousOfflineBidListAdapter(Context context, LinkedHashMap<String, OfflineBidDataDO> pHmData) {
        this.mContext = context;
        hmBidDataDOData = pHmData;
        inflater = LayoutInflater.from(context); //Object layout Inflator
        // A context that does not implement OfflineBidListener makes this cast throw
        // ClassCastException.
        offlineBidListener = (OfflineBidListener) context; //Type Caste Instance to get activity interface
        getKey();
    }

    @Override
    public int getCount() {
        // A null or empty map yields zero rows, so the list never asks for a position in an empty
        // key list.
        if (hmBidDataDOData == null || hmBidDataDOData.size() <= 0) {
            return 0;
        } else {
            return hmBidDataDOData.size();
        }

    }

    /**
     * Keys are rebuilt before notifying, so when the list re-queries counts and positions they
     * already match the new map.
     */
    public void refresh(LinkedHashMap<String, OfflineBidDataDO> vBidDataDOArrayList) {

        this.hmBidDataDOData = vBidDataDOArrayList;
        getKey();
        notifyDataSetChanged();

    }

    /**
     * Walks the entries in LinkedHashMap insertion order; a null map leaves the key list empty.
     */
    private void getKey() {
        keys = new Vector<>();
        if (hmBidDataDOData != null) {
            for (Map.Entry<String, OfflineBidDataDO> entry : hmBidDataDOData.entrySet()) {
                String key = entry.getKey();
                keys.add(key);


            }
        }

    }

    @Override
    public Object getItem(int i) {
        return hmBidDataDOData.get(keys.get(i));
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return i;
    }


    @Override
    public int getViewTypeCount() {
        // Types run from 0 to 4, and getItemViewType keeps every result in that range.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (hmBidDataDOData != null && hmBidDataDOData.size() > 0) {
            // For example, itemViewType 3 returns 3, while itemViewType 7 matches no branch and
            // falls through to 0.
            int viewType = hmBidDataDOData.get(keys.get(position)).itemViewType;
            if (viewType == 1) {
                return 1;

            } else if (viewType == 2) {
                return 2;

            } else if (viewType == 3) {
                return 3;

            } else if (viewType == 4) {
                return 4;
            }
        }
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        LogUtils.error(TAG, "HETEROGENEOUS LAYOUT INFLATED -> " + type);
        final OfflineBidDataDO bidDataDO = hmBidDataDOData.get(keys.get(position));
        // The listener is reattached to the record on every bind, so it follows the current
        // context.
        bidDataDO.offlineBidListener = (OfflineBidListener) mContext;


        // Layout numbers differ from type numbers: type 1 uses layout_4, type 2 layout_1, type 3
        // layout_2 and type 4 layout_3. A recycled convertView is reused unchanged, relying on the
        // list to recycle only views of the same type.
        if (convertView == null) {
            if (type == 1) {
                convertView = inflater.inflate(R.layout.offline_bid_single_layout_4, null);
            } else if (type == 2) {
                convertView = inflater.inflate(R.layout.offline_bid_single_layout_1, null);
            } else if (type == 3) {
                convertView = inflater.inflate(R.layout.offline_bid_single_layout_2, null);
            } else if (type == 4) {
                convertView = inflater.inflate(R.layout.offline_bid_single_layout_3, null);

            }

        }
        if (type == 2) {

            final TextView txt_eta, txt_pickup_address;

            txt_eta = (TextView) convertView.findViewById(R.id.txt_eta);
            txt_pickup_address = (TextView) convertView.findViewById(R.id.txt_pickup_address);
            // An eta of 5 renders as "ETA 5 min".
            txt_eta.setText(String.format("ETA %s min", String.valueOf(bidDataDO.eta)));
            txt_pickup_address.setText(bidDataDO.pickupAddress);
            // A type 2 timer starts only on the first bind of each bid, so rebinds of a recycled
            // row or a refreshed list do not start another one.
            if (type2Timers.add(bidDataDO.bidId)) {
                setCountDownTimerForType2(bidDataDO);
            }

        } else if (type == 4) {

            final TextView txt_eta, txt_pickup_address, txt_time_out;
            final ProgressBar progress_timer;
            final Button btn_bid_now;
            final ImageView iv_cancel, iv_meru_logo;

            txt_eta = (TextView) convertView.findViewById(R.id.txt_eta);
            txt_pickup_address = (TextView) convertView.findViewById(R.id.txt_pickup_address);
            progress_timer = (ProgressBar) convertView.findViewById(R.id.progress_offline_bid);
            txt_time_out = (TextView) convertView.findViewById(R.id.txt_time_out);
            btn_bid_now = (Button) convertView.findViewById(R.id.btn_bid_now);
            iv_cancel = (ImageView) convertView.findViewById(R.id.iv_cancel);
            iv_meru_logo = (ImageView) convertView.findViewById(R.id.iv_meru_logo);

            txt_eta.setText(String.format("ETA %s min", String.valueOf(bidDataDO.eta)));
            txt_pickup_address.setText(bidDataDO.pickupAddress);
            // For example, timeOut 30 and remainingTime 12 give "12 sec", a bar maximum of 30 and
            // progress 18.
            String strTimeOut = String.valueOf(bidDataDO.remainingTime);
            txt_time_out.setText(String.format("%s sec", strTimeOut));
            progress_timer.setMax(bidDataDO.timeOut);
            progress_timer.setProgress(bidDataDO.timeOut - bidDataDO.remainingTime);
            progress_timer.setProgressTintList(ColorStateList.valueOf(Color.RED));
            // Tagging the bar with its record lets the timer's ticks check whether this view still
            // shows that record after recycling.
            progress_timer.setTag(bidDataDO);


            // isTimerSet limits each record to one timer; on later binds the views are just
            // refilled from remainingTime, which a running timer keeps updating.
            if (!bidDataDO.isTimerSet && bidDataDO.isSummaryData) {
                LogUtils.error(TAG, "NOT SUMMARY DATA");
                bidDataDO.isTimerSet = true;
                setCountDownTimer(progress_timer, txt_time_out, bidDataDO);
            } else {
                txt_time_out.setText(String.format("%s sec", strTimeOut));
                progress_timer.setMax(bidDataDO.timeOut);
                progress_timer.setProgress(bidDataDO.timeOut - bidDataDO.remainingTime);

            }


            if (bidDataDO.isSummaryData) {
                //Hide Meru Logo
                iv_meru_logo.setVisibility(View.GONE);
            }

            // Setting isBiddedButtonClicked before asking for removal stops this record's
            // countdown onFinish from also reporting a timeout. The cancel handler runs the same
            // steps and differs only in passing 3 instead of 2 as the first argument.
            btn_bid_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LogUtils.error(TAG, "BUTTON BID NOW CLICKED");

                    offlineBidListener.startProgressUpdate();
                    bidDataDO.isBiddedButtonClicked = true;
                    offlineBidListener.removeIndividualCard(2, 0, bidDataDO);

                }
            });

            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.error(TAG, "IMAGE VIEW CANCEL CLICKED");

                    offlineBidListener.startProgressUpdate();
                    bidDataDO.isBiddedButtonClicked = true;
                    offlineBidListener.removeIndividualCard(3, 0, bidDataDO);
                }
            });
        } else if (type == 3) {
            // A layout without the separator id is left untouched.
            View my_child_current_view = convertView.findViewById(R.id.separator);
            if (my_child_current_view != null && !bidDataDO.isToShowViewSeparator) {
                my_child_current_view.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The timer holds these exact view instances. If the row is recycled, the ticks only write
     * into the views while they are still bound to this item.
     */
    private void setCountDownTimer(final ProgressBar progress_timer, final TextView txt_time_out, final OfflineBidDataDO bidDataDO) {
        // The maximum is set before starting because every tick computes progress against timeOut.
        progress_timer.setMax(bidDataDO.timeOut);

        // The countdown runs for remainingTime seconds and ticks each second; a remainingTime of
        // 12 gives 12000 ms.
        new CountDownTimer(TimeUnit.SECONDS.toMillis(bidDataDO.remainingTime), 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 11500 ms left becomes 11. The record is updated
                // even when its view has been recycled, so a later bind shows the current count.
                bidDataDO.remainingTime = (int) ((millisUntilFinished / 1000));
                String strTimeOut = String.valueOf(bidDataDO.remainingTime);

                LogUtils.error(TAG, "ADAPTER strTimeOut => "+bidDataDO.isBiddedButtonClicked);

                // Reference equality on the tag ensures only views still bound to this exact
                // record get written.
                if (progress_timer.getTag() == bidDataDO) {
                    progress_timer.setProgress(bidDataDO.timeOut - bidDataDO.remainingTime);
                    txt_time_out.setText(String.format("%s sec", strTimeOut));
                }
            }

            public void onFinish() {
                LogUtils.error(TAG, "COUNT DOWN TIMER FINISHED");
                LogUtils.error(TAG, "onFinish() "+bidDataDO.bidStatus);
                // A user who has already bid or cancelled gets no timeout report for that bid.
                if(! bidDataDO.isBiddedButtonClicked){
                    offlineBidListener.onTimerTaskFinished(bidDataDO.bidId);
                }
            }
        }.start();

    }

    /**
     * Runs a countdown for a type 2 card that updates no views and reports only the bid id to the
     * listener when it ends.
     */
    private void setCountDownTimerForType2(final OfflineBidDataDO bidDataDO) {
        // For type 2 the parser stores the elapsed seconds in remainingTime, so this runs for the
        // time left. For example, 30 and 12 gives 18000 ms. A value of zero or less finishes at once.
        new CountDownTimer(TimeUnit.SECONDS.toMillis(bidDataDO.timeOut - bidDataDO.remainingTime), 1000) { // adjust the milli seconds here

            // Ticks are ignored, and only the end of the countdown matters.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Unlike the type 4 timer, this reports the end without checking
                // isBiddedButtonClicked.
                offlineBidListener.onTimerTaskFinished(bidDataDO.bidId);
            }
        }.start();

    }
}
