/*
 * Callbacks for offline bid cards: timer expiry per offer id, removing a single card, progress
 * start and stop, and adapter refresh.
 */
package com.quasavo.merumobile;

import com.quasavo.merumobile.da.OfflineBidDataDO;

public interface OfflineBidListener {
    void onTimerTaskFinished(String offerId);

    void removeIndividualCard(int state, int position, OfflineBidDataDO offlineBidDataDO);

    void startProgressUpdate();

    void stopProgressUpdate();

    void refreshBidAdapter();
}
