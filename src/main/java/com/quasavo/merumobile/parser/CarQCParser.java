/*
 * Parses a code/message/status JSON reply into top-level ResponseDO fields, with no data object.
 * Parsing runs in the constructor.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class CarQCParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    /**
     * serviceMethods is set before parse, so responseDO.method carries the
     * method.
     */
    public CarQCParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);

            // Missing keys give 0 or an empty string and still count as success, so isError false
            // only means the text was valid JSON; for example, {} yields code 0 and empty strings.
            responseDO.responseCode = jObject.optInt("code");
            responseDO.responseMsg = jObject.optString("message");
            responseDO.status = jObject.optString("status");

            responseDO.isError = false;
        } catch (Exception e) {
            // Invalid JSON replaces the outcome with code 100 and BaseHandler's stock message.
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
