/*
 * Parses a selected-zone response. statusCode and message go into the ResponseDO, and the
 * wait_time integer becomes its data.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class SendSelectedZoneParse extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public SendSelectedZoneParse(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj = new JSONObject(response);
            // The key is camel case, "statusCode", unlike the other parsers in this package; an
            // absent key gives 0.
            responseDO.responseCode = jobj.optInt("statusCode");
            responseDO.responseMsg = jobj.optString("message");
            // data holds a boxed Integer, and a missing wait_time gives 0.
            responseDO.data = jobj.optInt("wait_time");
            responseDO.isError=false;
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
