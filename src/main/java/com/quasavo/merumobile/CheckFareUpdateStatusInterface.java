package com.quasavo.merumobile;

/**
 * Told by FareUpdateReceiver how the fare download ended.
 */
public interface CheckFareUpdateStatusInterface {

    /**
     * Called once per download with the code FareUpdateReceiver passes.
     */
    void updateStatus(Integer status);
}
