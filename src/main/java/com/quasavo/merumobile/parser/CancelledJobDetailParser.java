/*
 * Reads a job cancellation reply into a CancelJobDetailDO carried as ResponseDO.data, and copies
 * its status message into responseMsg.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.CancelJobDetailDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class CancelledJobDetailParser extends BaseHandler {

    ServiceMethods serviceMethods;
    ResponseDO responseDO;
    private static final String TAG = "CancelledJobDetailParser";

    /**
     * serviceMethods is assigned before parse, so responseDO.method carries the method.
     */
    public CancelledJobDetailParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);

            CancelJobDetailDO cancelDataDO = new CancelJobDetailDO();
            // A missing StatusCode gives 0, which matches neither branch below.
            responseDO.responseCode = jObject.optInt("StatusCode");

            // Only 200 and 100 fill the detail object, and both fill the same fields. For any
            // other code, such as 404, the object stays empty and responseMsg gets its default
            // statusMessage.
            if (responseDO.responseCode == 200) {
                cancelDataDO.statusCode = jObject.optInt("StatusCode");
                cancelDataDO.statusMessage = jObject.optString("StatusMessage");
                cancelDataDO.jobCancelId = jObject.optString("JobCancelID");
            } else if (responseDO.responseCode == 100) {
                cancelDataDO.statusCode = jObject.optInt("StatusCode");
                cancelDataDO.statusMessage = jObject.optString("StatusMessage");
                cancelDataDO.jobCancelId = jObject.optString("JobCancelID");
            }
            responseDO.data = cancelDataDO;
            responseDO.responseMsg = cancelDataDO.statusMessage;
        } catch (Exception e) {
            // Parse failures reuse code 100, the same value the server may send above. In this
            // case isError is also set to true and the message comes from BaseHandler.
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
