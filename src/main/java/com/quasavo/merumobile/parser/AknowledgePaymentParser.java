/*
 * Extracts only the StatusCode of a payment acknowledgement into a ResponseDO, parsing during
 * construction.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class AknowledgePaymentParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public AknowledgePaymentParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            // The key is case-sensitive, so a reply using statuscode instead yields 0. No message
            // or data is kept on success.
            responseDO.responseCode = jObject.optInt("StatusCode");
            responseDO.isError = false;
        } catch (Exception e) {

            // Unparseable text marks an error with code 100 and BaseHandler's message.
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
