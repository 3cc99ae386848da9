/*
 * Turns a JSON reply into a ZoneNameDO: a refresh frequency plus time slots, each with its own
 * list of zones. A "statusCode" of 200 fills the object and makes it the response data. Any other
 * code sets isError and leaves data unset. Malformed JSON sets isError and code 100. The
 * constructor keeps the raw text and parses it at once.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ZoneNameDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetZoneDataParser extends BaseHandler {

    String response;
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public GetZoneDataParser(String response, ServiceMethods serviceMethods) {
        this.response = response;
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String res) {

        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;

        try {
            JSONObject jsonObject = new JSONObject(res);
            // The key is the camel-case "statusCode". A missing key gives 0, which is not 200, so
            // the reply is treated as an error.
            responseDO.responseCode = jsonObject.optInt("statusCode");
            responseDO.responseMsg = jsonObject.optString("message");

            ZoneNameDO zoneNameDO = new ZoneNameDO();
            if (responseDO.responseCode == 200) {
                // "refresh_frequency" is read as an integer and is 0 if absent.
                zoneNameDO.refreshIntravelTime = jsonObject.optInt("refresh_frequency");
                JSONArray jsonArrayObservations = jsonObject.optJSONArray("time_slots");
                // A missing "time_slots" array still counts as success and gives a ZoneNameDO with
                // no slots.
                if (jsonArrayObservations != null) {
                    for (int i = 0; i < jsonArrayObservations.length(); i++) {
                        // Each element must be an object. A non-object gives null here, and the
                        // next call then throws NullPointerException, which is not a JSONException
                        // and so leaves the constructor.
                        JSONObject jSONObjectObservations = jsonArrayObservations.optJSONObject(i);
                        ZoneNameDO.TimeSlotsMembers timeSlotsMembers = zoneNameDO.new TimeSlotsMembers();
                        timeSlotsMembers.slotsName = jSONObjectObservations.optString("time");
                        timeSlotsMembers.slotsID = jSONObjectObservations.optString("id");
                        // The slot is added before its zones are read, and the zones are then
                        // appended to that same object. For example, a slot with "time" "10-11",
                        // "id" "3" and a two-element "zone" array becomes one TimeSlotsMembers
                        // with two zones.
                        zoneNameDO.arrayListTimeSlots.add(timeSlotsMembers);

                        // optJSONArray returns null when a slot has no "zone", and such a slot then
                        // keeps an empty zone list.
                        JSONArray jsonArrayObservationsZone = jSONObjectObservations.optJSONArray("zone");
                        for (int j = 0; jsonArrayObservationsZone != null && j < jsonArrayObservationsZone.length(); j++){
                            JSONObject jSONObjectObservationsZone = jsonArrayObservationsZone.optJSONObject(j);
                            ZoneNameDO.ZoneNameMembers zoneNameMembers = zoneNameDO.new ZoneNameMembers();
                            zoneNameMembers.zoneName = jSONObjectObservationsZone.optString("zoneName");
                            zoneNameMembers.zoneID = jSONObjectObservationsZone.optString("zoneID");
                            zoneNameMembers.count = jSONObjectObservationsZone.optInt("count");
                            zoneNameMembers.colorCode = jSONObjectObservationsZone.optString("color_code");
                            zoneNameMembers.category = jSONObjectObservationsZone.optString("category");
                            // Every zone starts unselected, and setting the selection is left to
                            // callers.
                            zoneNameMembers.isSelected = false;
                            timeSlotsMembers.arrayListZone.add(zoneNameMembers);
                        }
                    }
                }
                responseDO.data = zoneNameDO;
            } else {
                // data stays unset on this branch.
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
