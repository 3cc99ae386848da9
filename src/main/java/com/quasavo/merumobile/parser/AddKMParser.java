/*
 * Parses a code/message/fare JSON reply into a ResponseDO when the object is constructed. It logs
 * a marker of 0 on success or 1 on failure.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class AddKMParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    @SuppressWarnings("static-access")
    public AddKMParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            responseDO.responseCode = jObject.optInt("code");
            responseDO.responseMsg = jObject.optString("message");
            // optInt truncates a decimal fare, so 152.75 becomes 152, and a missing fare becomes
            // 0.
            responseDO.totalfare = jObject.optInt("fare");
            responseDO.isError = false;
            LogUtils.error("exactioapi", "0");
        } catch (Exception e) {
            // On failure the response carries code 100 and BaseHandler's stock message instead of
            // the server's message, and the fare is left unset.
            responseDO.isError = true;
            responseDO.responseMsg = super.response_message;
            responseDO.responseCode = 100;
            LogUtils.error("exactioapi", "1");
        }

    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
