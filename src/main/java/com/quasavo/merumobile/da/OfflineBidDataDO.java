/*
 * Holds one offline bid for display, the grouped collections built from bids, and a countdown of
 * how long the bid stays valid. setValidity starts a timer: each tick updates remainingTime and
 * asks the attached OfflineBidListener to refresh, and when it ends it reports the bid id to that
 * listener. itemTypeComparator orders bids by itemViewType.
 */
package com.quasavo.merumobile.da;

import android.os.CountDownTimer;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ArrayListMultimap;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Multimap;
import com.quasavo.merumobile.OfflineBidListener;
import com.quasavo.merumobile.dataobject.BaseDO;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public class OfflineBidDataDO extends BaseDO {
    private static final String TAG = "OfflineBidDataDO";

    public String bidId;
    public String bidStatus;
    public int timeOut;
    public int timeRemainingForTimeout;
    public String pickupAddress;
    public boolean isTimerSet;
    public int eta;
    public int type;
    public ArrayList<OfflineBidDataDO> offlineBidDataDOArrayList;
    public LinkedHashMap<String, OfflineBidDataDO> offlineBidDataDOLinkedHashMap;
    public LinkedHashMap<Integer, LinkedHashMap<String, OfflineBidDataDO>> itemViewTypeLindedHm;
    public int itemViewType;
    public String strItemView;
    public boolean isSummaryData;
    public long sentTime;
    public String bidTime;
    public boolean isBidExpired;
    public boolean isToShowViewSeparator;
    public int remainingTime;
    public int ringType;
    public boolean isBiddedButtonClicked;

    public int ratePerKm;
    public Multimap<Integer, LinkedHashMap<String, OfflineBidDataDO>> multimapOfflineBidDoData;

    /**
     * Collections start empty rather than null, isToShowViewSeparator starts true, and ratePerKm
     * starts at 0.
     */
    public OfflineBidDataDO() {
        ratePerKm = 0;
        offlineBidDataDOArrayList = new ArrayList<>();
        offlineBidDataDOLinkedHashMap = new LinkedHashMap<>();
        itemViewTypeLindedHm = new LinkedHashMap<>();
        multimapOfflineBidDoData = ArrayListMultimap.create();

        isSummaryData = false;
        isBidExpired = false;
        isToShowViewSeparator = true;
        isBiddedButtonClicked = false;
    }


    /**
     * Starts a timer lasting remainingTime seconds that ticks every 1000 ms. The listener field is
     * read on each callback, so it may be set after this call. Each call starts another timer, and
     * none is stored on the object.
     */
    public void setValidity(final int remainingTime, final String bidID) {

        try {
            CountDownTimer countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(remainingTime), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    LogUtils.error(TAG, "onTick() :-> " + bidID);
                    // toSeconds truncates, so 29,600 ms left stores 29.
                    OfflineBidDataDO.this.remainingTime = (int) TimeUnit.MILLISECONDS
                            .toSeconds(millisUntilFinished);
                    if (offlineBidListener != null) {
                        offlineBidListener.refreshBidAdapter();
                    }
                }

                @Override
                public void onFinish() {

                    // Reports the bidID passed to setValidity, not this object's bidId field.
                    if (offlineBidListener != null) {
                        offlineBidListener.onTimerTaskFinished(bidID);
                    }
                }
            };
            countDownTimer.start();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    public OfflineBidListener offlineBidListener;


    /**
     * Sorts ascending by itemViewType using subtraction. For example, types 3 and 1 compare as 2,
     * which places type 1 first.
     */
    public static Comparator<OfflineBidDataDO> itemTypeComparator= new Comparator<OfflineBidDataDO>() {
        @Override
        public int compare(OfflineBidDataDO obddo1, OfflineBidDataDO obddo2) {
            return obddo1.itemViewType-obddo2.itemViewType;
        }
    };
}
