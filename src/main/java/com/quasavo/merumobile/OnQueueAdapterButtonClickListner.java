/*
 * Callback for a button tap in a queue adapter row, giving the view and position.
 */
package com.quasavo.merumobile;

import android.view.View;

public interface OnQueueAdapterButtonClickListner {
    void onQueueButtonClick(View v, int position);
}
