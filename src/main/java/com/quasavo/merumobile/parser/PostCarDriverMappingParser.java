/*
 * Copies statuscode, message and status from a car-driver-mapping post response straight into the
 * ResponseDO; no data object is attached.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PostCarDriverMappingParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PostCarDriverMappingParser(String response, ServiceMethods serviceMethods) {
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
            responseDO.responseMsg=jobj.optString("message");
            responseDO.status=jobj.optString("status");

            // isError is false whenever the text parses as JSON, even for a statuscode that is not
            // a success. Only input that cannot be parsed gives code 100 with the inherited
            // response_message.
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
