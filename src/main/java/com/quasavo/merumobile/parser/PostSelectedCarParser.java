/*
 * Copies statuscode, status, message and auth from a selected-car post response into a
 * ServiceResponseDO, which getResponse returns as the ResponseDO's data.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PostSelectedCarParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PostSelectedCarParser(String response, ServiceMethods serviceMethods) {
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

            // statuscode is copied both to the ResponseDO and to srDO, so callers can read it from
            // either one.
            responseDO.responseCode=jobj.optInt("statuscode");
            srDO.statuscode=jobj.optInt("statuscode");
            srDO.status=jobj.optString("status");
            srDO.message=jobj.optString("message");
            // When auth is absent, optString leaves an empty string.
            srDO.auth=jobj.optString("auth");

            responseDO.data=srDO;
            // isError is false for any JSON that parses. The server's outcome is in responseCode
            // and in srDO.
            responseDO.isError=false;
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
