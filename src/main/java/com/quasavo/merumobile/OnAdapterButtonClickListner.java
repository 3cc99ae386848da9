/*
 * Callback for a button tap in an adapter row, giving its ShareMeruDO item and position.
 */
package com.quasavo.merumobile;

import android.view.View;

public interface OnAdapterButtonClickListner {
    void onButtonClick(String str, View v, ShareMeruDO task, int position);
}
