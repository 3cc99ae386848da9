/*
 * Reads a JSON reply carrying "Status" and "Message" into a ServiceResponseDO and wraps it in a
 * ResponseDO, parsing once from the constructor.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class MarketPlaceParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public MarketPlaceParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            // The code is fixed at 200 rather than read from the reply, so any text that parses as
            // a JSON object is reported as success.
            responseDO.responseCode = 200;
            JSONObject merujsonObject = new JSONObject(response);
            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
            serviceResponseDO.status = merujsonObject.optString("Status");
            serviceResponseDO.message = merujsonObject.optString("Message");
            responseDO.data = serviceResponseDO;
            responseDO.isError = false;
        } catch (Exception e) {
            // Failures end with isError true, code 100 and the message inherited from BaseHandler.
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
