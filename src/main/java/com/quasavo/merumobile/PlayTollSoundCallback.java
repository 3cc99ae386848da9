/*
 * Declares one callback, playTollSound, for implementers to run.
 */
package com.quasavo.merumobile;

public interface PlayTollSoundCallback {

    void playTollSound();

}
