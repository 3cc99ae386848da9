/*
 * Turns a location-wise tariff response into a list of TariffDO stored as the ResponseDO's data.
 * The top-level Timestamp becomes SyncDate and Status is copied to status. Each entry's fields are
 * read with strict getters, so one missing field fails the whole list.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.da.TariffDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffByLocParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public TariffByLocParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        // responseDO is created outside the try, so both catch blocks can always write to it.
        responseDO = new ResponseDO();
        responseDO.method=serviceMethods;
        ArrayList<TariffDO> listTariff = new ArrayList<TariffDO>();
        try {
            JSONObject jobj = new JSONObject(response);
            responseDO.status = jobj.optString("Status");
            String timestamp = jobj.optString("Timestamp");
            // If "FareLocationWise" is missing, jarr is null and the length call in the loop
            // throws a NullPointerException. The generic catch turns that into code 100.
            JSONArray jarr = jobj.optJSONArray("FareLocationWise");
            for (int i = 0; i < jarr.length(); i++) {

                TariffDO tdo = new TariffDO();
                JSONObject js = jarr.getJSONObject(i);
                // getLong and getString throw JSONException when a key is missing, which aborts
                // the whole parse rather than skipping the entry.
                tdo.id = js.getLong("Id");
                tdo.cityId = js.getLong("CityId");
                tdo.brandType = js.getString("BrandTypeId");
                tdo.pickGeoFence = js.getString("PickupGeofence");
                tdo.dropGeoFence= js.getString("DropGeofence");
                tdo.pickGeoLatLng = js.getString("PickupGeofenceLatLong");
                tdo.dropGeoLatLng = js.getString("DropGeofenceLatLong");
                tdo.pickBaseFare = js.getString("PickupBaseFare");
                tdo.dropBaseFare = js.getString("DropBaseFare");
                tdo.startHr = js.getString("StartHour");
                tdo.endHr = js.getString("EndHour");
                tdo.isActive = js.getString("IsActive");
                tdo.timeStamp = js.getString("Timestamp");

                listTariff.add(tdo);

            }
            // The list is attached only after every entry has been parsed, so an error never
            // returns a partial list.
            responseDO.data = listTariff;
            // SyncDate is an empty string when Timestamp is absent.
            responseDO.SyncDate = timestamp;
            responseDO.isError = false;

        } catch (JSONException je) {
            // Both catch branches produce the same error result. This branch handles bad or
            // missing fields, and the one below handles runtime failures such as a missing array.
            je.printStackTrace();
            responseDO.isError = true;
            responseDO.responseMsg = response_message;
            responseDO.responseCode = 100;
        } catch (Exception e){
            e.printStackTrace();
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
