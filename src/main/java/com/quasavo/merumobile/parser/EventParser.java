/*
 * Reads the code from an event reply into ResponseDO.responseCode and stores the raw text as data,
 * parsing during construction.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.EventDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class EventParser {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public EventParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    public void parse(String data) {
        EventDO eventDO = new EventDO();
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObj = new JSONObject(data);
            // A missing or non-numeric code makes parseInt throw. The catch only prints a trace,
            // leaving responseCode at its ResponseDO default.
            responseDO.responseCode = Integer.parseInt(jObj.optString("code"));
            if (responseDO.responseCode == 200) {
                eventDO.code = jObj.optString("code");
                eventDO.status = jObj.optString("status");
                eventDO.message = jObj.optString("message");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // These two lines sit outside the try, so data holds the raw text and isError is false
        // even when parsing failed.
        responseDO.data = data;
        responseDO.isError = false;
    }


    public ResponseDO getResponse() {
        return responseDO;
    }
}
