/*
 * Parses the reply to an OTP request into a ResponseDO whose data is a ServiceResponseDO with the
 * status, message and code. The constructor calls parse, so getResponse returns the filled object
 * straight away.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class GenerateOTPParse extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public GenerateOTPParse(String res, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(res);
    }

    @Override
    public void parse(String res) {
        try {
            this.responseDO = new ResponseDO();
            this.responseDO.method = this.serviceMethods;
            JSONObject jsonObject = new JSONObject(res);
            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
            // "statuscode" is copied to both the outer responseCode and the inner statuscode, so
            // callers can check either one; if the key is absent, both are 0.
            this.responseDO.responseCode = jsonObject.optInt("statuscode");
            serviceResponseDO.statuscode = jsonObject.optInt("statuscode");
            serviceResponseDO.status = jsonObject.optString("status");
            serviceResponseDO.message = jsonObject.optString("message");
            this.responseDO.data = serviceResponseDO;
            this.responseDO.isError = false;
        } catch (Exception e) {
            this.responseDO.isError = true;
            this.responseDO.responseMsg = response_message;
            this.responseDO.responseCode = 100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return this.responseDO;
    }
}
