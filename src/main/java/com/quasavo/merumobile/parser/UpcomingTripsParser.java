/*
 * Parses an upcoming trips JSON response into a ResponseDO whose data is an UpcomingTripsDO
 * holding one member per trip. The constructor parses at once. StatusCode and StatusMessage are
 * always copied. Trips are read only when StatusCode is 200, and any other code marks the response
 * as an error while keeping the server's message.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.UpcomingTripsDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingTripsParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;
    /**
     * Kept from the constructor, while parse works on its own argument.
     */
    String response;


    public UpcomingTripsParser(String response, ServiceMethods serviceMethods) {
        this.response = response;
        this.serviceMethods = serviceMethods;

        parse(response);
    }

    @Override
    public void parse(String response) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {

            String geocodeResponse = response;
            UpcomingTripsDO upcomingTripsDO;

            //Parsing input response to json object
            JSONObject jsonObject = new JSONObject(geocodeResponse);

            responseDO.responseCode = jsonObject.optInt("StatusCode");
            responseDO.responseMsg = jsonObject.optString("StatusMessage");

            upcomingTripsDO = new UpcomingTripsDO();
            // A 200 with no data array still counts as success but leaves responseDO.data null, so
            // callers must handle a null payload.
            if (responseDO.responseCode == 200) {

                UpcomingTripsDO.UpcomingTripsMemberDO upcomingTripsMemberDO;
                //getting array of results

                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // UpcomingTripsMemberDO is an inner class, so each member is created
                        // through the enclosing upcomingTripsDO instance.
                        upcomingTripsMemberDO = upcomingTripsDO.new UpcomingTripsMemberDO();
                        JSONObject jsonObj = null;
                        jsonObj = jsonArray.optJSONObject(i);

                        upcomingTripsMemberDO.bookingID = jsonObj.optString("BookingId");
                        upcomingTripsMemberDO.dateTime = jsonObj.optString("PickupDateTime");
                        upcomingTripsMemberDO.pickupAddress = jsonObj.optString("PickupAddress");
                        upcomingTripsMemberDO.dropAddress = jsonObj.optString("DropAddress");
                        // optDouble gives NaN for a missing or non-numeric coordinate, and
                        // optString gives an empty string for missing text.
                        upcomingTripsMemberDO.pickupLat = jsonObj.optDouble("PickupLat");
                        upcomingTripsMemberDO.pickupLng = jsonObj.optDouble("PickupLong");
                        upcomingTripsMemberDO.dropLat = jsonObj.optDouble("DropLat");
                        upcomingTripsMemberDO.dropLng = jsonObj.optDouble("DropLong");

                        upcomingTripsDO.dataArrayList.add(upcomingTripsMemberDO);
                    }
                    responseDO.data = upcomingTripsDO;
                }
                responseDO.isError = false;

            } else {
                responseDO.isError = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseDO.isError = true;
            responseDO.responseCode = 100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }

}
