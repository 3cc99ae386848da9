/*
 * Turns a JSON reply into a ResponseDO whose data is a ServiceResponseDO holding the status code,
 * status and message. The constructor calls parse at once, so getResponse can be called as soon as
 * the object exists. Text that is not a JSON object gives an error response with code 100 and the
 * inherited response_message.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class FCMToManthanParser extends BaseHandler {

    /**
     * A new object is built by each parse call, and getResponse returns it as it is.
     */
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public FCMToManthanParser(String res, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(res);
    }

    @Override
    public void parse(String res) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jSONObject = new JSONObject(res);
            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
            // One "status_code" value fills both the outer responseCode and the inner statuscode;
            // if the key is missing, both are 0.
            responseDO.responseCode = jSONObject.optInt("status_code");
            serviceResponseDO.statuscode = jSONObject.optInt("status_code");
            serviceResponseDO.status = jSONObject.optString("status");
            serviceResponseDO.message = jSONObject.optString("message");
            responseDO.data = serviceResponseDO;
            responseDO.isError = false;
        } catch (Exception e) {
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
