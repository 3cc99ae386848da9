/*
 * Maps an agreement acknowledgement with statuscode, status and message into an
 * AgreementResponseDO stored as ResponseDO.data. The constructor parses immediately and
 * getResponse returns the result.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.AgreementResponseDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class AgreementResponseParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public AgreementResponseParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            AgreementResponseDO sdo = new AgreementResponseDO();
            // statuscode is read twice: once for the top-level responseCode that callers branch
            // on, and once for the data object. Absent keys give 0 and empty strings rather than
            // errors.
            responseDO.responseCode = jObject.optInt("statuscode");
            sdo.statuscode = jObject.optInt("statuscode");
            sdo.status = jObject.optString("status");
            sdo.message = jObject.optString("message");
            responseDO.data = sdo;
            responseDO.isError = false;
        } catch (Exception e) {

            // Invalid JSON reaches here and forces code 100 with the inherited message.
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
