/*
 * Wraps a JSON reply in a ResponseDO that carries the status, status code and message. parse runs
 * inside the constructor, and getResponse returns the result. Bad JSON gives isError true, code
 * 100 and the inherited response_message.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class FCMToPragatiParser  extends BaseHandler  {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;
    public FCMToPragatiParser(String res,ServiceMethods serviceMethods){
        this.serviceMethods = serviceMethods;
        parse(res);
    }
    @Override
    public void parse(String res) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            // The outer code is set to 200 for any reply that parses, whatever the body says. Only
            // the inner ServiceResponseDO gets the body's "statuscode", and it is 0 if the key is
            // absent.
            responseDO.responseCode = 200;
            JSONObject jSONObject = new JSONObject(res);
            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
            serviceResponseDO.status = jSONObject.optString("status");
            serviceResponseDO.statuscode = jSONObject.optInt("statuscode");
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
