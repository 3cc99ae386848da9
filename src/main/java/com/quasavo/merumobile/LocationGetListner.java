package com.quasavo.merumobile;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives TollAutomationService the cab's current position.
 */
public interface LocationGetListner {

    /**
     * Returns the latest position the implementer holds.
     */
    LatLng getCurrentLatLng();
}
