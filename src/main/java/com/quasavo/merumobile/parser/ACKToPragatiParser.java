/*
 * Reads a statuscode/status/message JSON reply into a ServiceResponseDO attached as
 * ResponseDO.data. Parsing runs inside the constructor, so getResponse can be called right away.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class ACKToPragatiParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public ACKToPragatiParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            ServiceResponseDO sdo = new ServiceResponseDO();
            // The same statuscode is copied to the top-level responseCode so callers can branch
            // without casting data. A missing key gives 0: for example, {"status":"ok"} yields
            // code 0 with isError false.
            responseDO.responseCode = jObject.optInt("statuscode");
            sdo.statuscode = jObject.optInt("statuscode");
            sdo.status = jObject.optString("status");
            sdo.message = jObject.optString("message");
            responseDO.data = sdo;
            responseDO.isError = false;
        } catch (Exception e) {

            // Any exception, including unparseable text, replaces the outcome with code 100 and
            // the inherited BaseHandler message.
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
