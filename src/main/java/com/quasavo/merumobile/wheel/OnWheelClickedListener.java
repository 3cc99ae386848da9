package com.quasavo.merumobile.wheel;

/**
 * Listener notified when the user taps an item of a wheel.
 */
public interface OnWheelClickedListener 
{

    /**
     * Callback for tapping a wheel item
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
