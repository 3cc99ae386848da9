/*
 * Callback contract for receivers of status updates, position fixes given as strings, raw data,
 * and fackGpsDetacted distance alerts.
 */
package com.quasavo.merumobile.listner;

public interface SnapRoadApiListner {
    void update(int statusCode, String statusMessage);

    void locationUpdate(String latitude, String longitude, String bearing, String accuracy, String speed);

    void data(String data);

    void fackGpsDetacted(double distance, double accuracyByG);
}
