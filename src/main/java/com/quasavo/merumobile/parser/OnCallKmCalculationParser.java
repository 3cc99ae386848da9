/*
 * Wraps the raw reply text, unparsed, in a ResponseDO with the service method set and no error;
 * the constructor runs parse once.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

public class OnCallKmCalculationParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public OnCallKmCalculationParser(String response, ServiceMethods serviceMethods) {

        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            // data is the reply String itself, so whoever reads it must parse it; on success
            // responseCode is left at its default.
            responseDO.data = response;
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
