/*
 * Callback interface with one no-argument method, onActive.
 */
package com.quasavo.merumobile.swipe;

public interface OnActiveListener {

    void onActive();
}
