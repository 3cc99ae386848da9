/*
 * Parses a device-registration response into a ServiceResponseDO holding statuscode, status,
 * message and auth. It also copies the message into the ResponseDO itself.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class RegisterDeviceParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public RegisterDeviceParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try
        {
            responseDO=new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj=new JSONObject(response);
            ServiceResponseDO srDO=new ServiceResponseDO();

            responseDO.responseCode=jobj.optInt("statuscode");
            srDO.statuscode=jobj.optInt("statuscode");
            srDO.status=jobj.optString("status");
            srDO.message=jobj.optString("message");
            srDO.auth=jobj.optString("auth");
            responseDO.data=srDO;
            responseDO.isError=false;
            // With the message copied here, callers can show the server text without casting data.
            // If parsing fails, the catch puts the inherited response_message here instead.
            responseDO.responseMsg = srDO.message;
        }
        catch (Exception je)
        {
            responseDO.isError=true;
            responseDO.responseMsg=response_message;
            responseDO.responseCode=100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
