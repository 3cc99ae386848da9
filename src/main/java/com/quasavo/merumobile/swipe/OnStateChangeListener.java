/*
 * Callback interface whose single method receives a boolean state.
 */
package com.quasavo.merumobile.swipe;

public interface OnStateChangeListener {

    void onStateChange(boolean state);
}
