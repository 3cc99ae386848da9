/*
 * Copies "code" and "message" from a QC post response into a ResponseDO. parse runs from the
 * constructor, and no data object is attached.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PostQCParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PostQCParser(String response, ServiceMethods serviceMethods) {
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
            // Reads the key "code", not "statuscode"; if the key is absent, the value is 0.
            responseDO.responseCode=jobj.optInt("code");
            responseDO.responseMsg=jobj.optString("message");
            // Success here only means that the text was valid JSON. The server's own outcome is in
            // responseCode.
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
