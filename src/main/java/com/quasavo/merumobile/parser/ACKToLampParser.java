/*
 * Turns a JSON acknowledgement reply into a ResponseDO. The constructor parses at once, so
 * getResponse is ready right after construction.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class ACKToLampParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public ACKToLampParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            // Malformed or null text throws here and lands in the catch, which marks the response
            // as an error with code 100.
            JSONObject jObject = new JSONObject(txt);
            // optInt and optString fall back to 0 and an empty string when a key is missing, so a
            // partial reply still counts as success.
            responseDO.responseCode = jObject.optInt("code");
            responseDO.status = jObject.optString("status");
            responseDO.responseMsg = jObject.optString("message");
            responseDO.isError = false;
        } catch (Exception e) {

            responseDO.isError = true;
            responseDO.responseMsg = super.response_message;
            responseDO.responseCode = 100;
        }

    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
