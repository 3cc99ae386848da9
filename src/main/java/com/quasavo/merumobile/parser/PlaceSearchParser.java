/*
 * Parses a place-search response into a PlaceSearchDO that holds a list of places and a see-more
 * flag. The top-level "status" and "status_msg" go straight into the ResponseDO, and place entries
 * are read only when status is 200.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.da.PlaceSearchDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceSearchParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PlaceSearchParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj = new JSONObject(response);
            PlaceSearchDO psdo = new PlaceSearchDO();

            responseDO.responseCode = jobj.optInt("status");
            responseDO.responseMsg = jobj.optString("status_msg");
            // s_m is read for every response, but callers can only reach it through data, which is
            // set only on success.
            psdo.seeMore = jobj.optInt("s_m");
            if (responseDO.responseCode == 200) {
                JSONArray jarr = jobj.optJSONArray("data");
                // data and isError are set only when status is 200 and a "data" array exists;
                // otherwise responseDO keeps just the code and message. An empty array still gives
                // success with an empty list.
                if (jarr != null) {
                    for (int i = 0; i < jarr.length(); i++) {
                        // PlaceSearchMember is an inner class, so it has to be created through the
                        // psdo instance.
                        PlaceSearchDO.PlaceSearchMember psm = psdo.new PlaceSearchMember();
                        // optJSONObject gives null for an entry that is not an object. The next
                        // read then throws, and the whole result becomes the code-100 error.
                        JSONObject jo = jarr.optJSONObject(i);
                        psm.placeId = jo.optString("p_id");
                        psm.placeName = jo.optString("p_t");
                        psm.address = jo.optString("s_t");
                        psm.secondaryAddress=jo.optString("f_a");
                        // optDouble returns NaN when lat or lng is missing or is not a number.
                        psm.lat = jo.optDouble("lat");
                        psm.lng = jo.optDouble("lng");
                        psdo.arrayListPlace.add(psm);
                    }
                    responseDO.data = psdo;
                    responseDO.isError = false;
                }
            }
        } catch (Exception je) {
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
