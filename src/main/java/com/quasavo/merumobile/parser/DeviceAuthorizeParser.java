/*
 * Parses a device authorization reply into a ServiceResponseDO on ResponseDO.data, keeping the
 * auth value alongside the status code, status and message. Parsing runs in the constructor.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class DeviceAuthorizeParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public DeviceAuthorizeParser(String data, ServiceMethods method) {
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
            // statuscode goes both to responseCode for quick checks and to the data object; a
            // missing key gives 0.
            responseDO.responseCode = jObject.optInt("statuscode");
            sdo.statuscode = jObject.optInt("statuscode");
            sdo.status = jObject.optString("status");
            sdo.message = jObject.optString("message");
            // A missing auth key yields an empty string, not null, so callers cannot tell an
            // absent value from a blank one by this field alone.
            sdo.auth = jObject.optString("auth");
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
