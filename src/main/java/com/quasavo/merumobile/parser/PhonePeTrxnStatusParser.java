/*
 * Copies status_code, status, message and amount from a PhonePe transaction-status response into a
 * PhonePeTrxnStatusDO. The constructor calls parse, which wraps that object in a ResponseDO.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.da.PhonePeTrxnStatusDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PhonePeTrxnStatusParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PhonePeTrxnStatusParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj = new JSONObject(response);
            PhonePeTrxnStatusDO phonePeTrxnStatusDO = new PhonePeTrxnStatusDO();
            // Missing fields fall back to the optInt and optString defaults, 0 and the empty
            // string. Only text that is not valid JSON produces the code-100 error, so isError
            // being false says nothing about how the payment went.
            responseDO.responseCode = jobj.optInt("status_code");
            phonePeTrxnStatusDO.statusCode=jobj.optInt("status_code");
            phonePeTrxnStatusDO.status=jobj.optString("status");
            phonePeTrxnStatusDO.message=jobj.optString("message");
            // The amount is kept as text, exactly as the server sent it.
            phonePeTrxnStatusDO.amount=jobj.optString("amount");
            responseDO.data = phonePeTrxnStatusDO;
            responseDO.isError = false;
        } catch (Exception je) {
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
