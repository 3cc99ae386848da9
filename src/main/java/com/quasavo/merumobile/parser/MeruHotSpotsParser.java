/*
 * Builds a MeruHotSpotsDO whose arrMeruHotSpots list holds one MeruHotSpotsDO per entry of
 * data.HotspotDetails, each with location id, name, description, coordinates, trip distance and
 * address. The constructor calls parse once and getResponse returns the wrapped result. Only
 * "statuscode" 200 gives success; a non-200 code and a parse failure both end as code 100.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.da.MeruHotSpotsDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeruHotSpotsParser extends BaseHandler {

    ResponseDO responseDO;
    /**
     * Container created with the parser; it is attached as responseDO.data on success even when it
     * receives no hotspots.
     */
    MeruHotSpotsDO meruHotSpotsDOS = new MeruHotSpotsDO();
    ServiceMethods serviceMethods;

    public MeruHotSpotsParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject merujsonObject = new JSONObject(response);
            responseDO.responseCode = merujsonObject.optInt("statuscode");

            if (responseDO.responseCode == 200) {

                if (merujsonObject.has("data")) {
                    JSONObject dataObj = merujsonObject.optJSONObject("data");

                    if (dataObj.has("HotspotDetails")) {
                        JSONArray arrayData = dataObj.optJSONArray("HotspotDetails");
                        // The list is replaced only when the array has elements; with an empty or
                        // absent array, arrMeruHotSpots keeps whatever MeruHotSpotsDO gives it by
                        // default.
                        if (arrayData != null && arrayData.length() > 0) {
                            meruHotSpotsDOS.arrMeruHotSpots = new ArrayList<>();
                            for (int i = 0; i < arrayData.length(); i++) {
                                JSONObject jsonObject = arrayData.getJSONObject(i);
                                MeruHotSpotsDO meruHotSpotsDO = new MeruHotSpotsDO();
                                meruHotSpotsDO.locID = jsonObject.optInt("RFIDLocationID");
                                meruHotSpotsDO.locName = jsonObject.optString("RDIDLocationName");
                                meruHotSpotsDO.locDesc = jsonObject.optString("Description");
                                // optDouble returns NaN for a missing or non-numeric coordinate,
                                // so callers may see NaN for lat or lng.
                                meruHotSpotsDO.lat = jsonObject.optDouble("RFIDLocationLat");
                                meruHotSpotsDO.lng = jsonObject.optDouble("RFIDLocationLon");
                                meruHotSpotsDO.tripDistance = jsonObject.optString("TripDistance");
                                meruHotSpotsDO.address = jsonObject.optString("Address");
                                meruHotSpotsDOS.arrMeruHotSpots.add(meruHotSpotsDO);

                            }
                        }


                    }
                }
                responseDO.data = meruHotSpotsDOS;
                responseDO.isError = false;
            } else {
                // The reply's own status code is overwritten with 100, so by code alone a non-200
                // reply looks the same as a parse failure.
                responseDO.isError = true;
                responseDO.responseMsg = response_message;
                responseDO.responseCode = 100;
            }
        } catch (Exception e) {
            // Catches any exception, including getJSONObject on a non-object array element or a
            // "data" value that is not an object.
            responseDO.isError = true;
            responseDO.responseMsg = response_message;
            responseDO.responseCode = 100;
        }

    }


    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }


}
