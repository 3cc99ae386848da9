/*
 * Reads a bid acknowledgement reply into an OfflineAcknowledgementDO with status code, status,
 * message and bid id, wrapped in a ResponseDO built by the constructor's single parse call.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.OfflineAcknowledgementDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class OfflineBidAcknowledgementParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public OfflineBidAcknowledgementParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        this.parse(response);
    }

    public void parse(String response) {
        try {
            this.responseDO = new ResponseDO();
            this.responseDO.method = this.serviceMethods;
            JSONObject merujsonObject = new JSONObject(response);
            OfflineAcknowledgementDO acknowledgementDO = new OfflineAcknowledgementDO();
            // The same "status_code" value goes into both the response and the acknowledgement; it
            // is not checked, so a parsed reply is marked successful whatever code it carries.
            this.responseDO.responseCode = merujsonObject.optInt("status_code");
            acknowledgementDO.statuscode = merujsonObject.optInt("status_code");
            acknowledgementDO.status = merujsonObject.optString("status");
            acknowledgementDO.message = merujsonObject.optString("message");
            // The bid id comes from "sequenceid", the same key the bid summary parser uses for
            // bidId.
            acknowledgementDO.bidId = merujsonObject.optString("sequenceid");
            this.responseDO.data = acknowledgementDO;
            this.responseDO.isError = false;
        } catch (Exception e) {
            this.responseDO.isError = true;
            this.responseDO.responseMsg = response_message;
            this.responseDO.responseCode = 100;
        }

    }

    public ResponseDO getResponse() {
        return this.responseDO;
    }
}
