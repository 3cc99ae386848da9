package com.quasavo.merumobile.wheel;

/**
 * Listener notified when a wheel starts and stops scrolling, as a pair of callbacks.
 */
public interface OnWheelScrollListener 
{

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
