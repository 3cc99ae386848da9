/*
 * Converts an airport queue reply into an AirportQueueDO on ResponseDO.data and mirrors its
 * response text into responseMsg. Parsing happens in the constructor.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.da.AirportQueueDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class AirportQueueDataParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public AirportQueueDataParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            AirportQueueDO sdo = new AirportQueueDO();
            // code may arrive as a JSON string or number, since optString renders either. parseInt
            // then needs digits, so a missing code ("") or a value like "OK" throws, and the reply
            // becomes an error with code 100.
            responseDO.responseCode = Integer.parseInt(jObject.optString("code"));
            sdo.code = jObject.optString("code");
            sdo.message = jObject.optString("message");
            sdo.response = jObject.optString("response");
            // responseMsg takes the response field, not message; message is kept only on the data
            // object.
            responseDO.responseMsg = jObject.optString("response");
            responseDO.data = sdo;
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
