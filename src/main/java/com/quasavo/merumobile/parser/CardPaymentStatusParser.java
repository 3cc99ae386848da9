/*
 * Parses a card payment status reply into a ServiceResponseDO on ResponseDO.data, and logs the raw
 * text to the driver log file and the error log. The amount, when present, is carried in the auth
 * field.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class CardPaymentStatusParser extends BaseHandler {
    ServiceMethods serviceMethods;
    ResponseDO responseDO;

    /**
     * serviceMethods is set before parse, so responseDO.method carries the method.
     */
    public CardPaymentStatusParser(String data, ServiceMethods method) {
        this.serviceMethods = method;
        parse(data);
    }

    @Override
    public void parse(String txt) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jObject = new JSONObject(txt);
            ServiceResponseDO sdo = new ServiceResponseDO();
            responseDO.responseCode = jObject.optInt("StatusCode");
            sdo.statuscode = jObject.optInt("StatusCode");
            sdo.status = jObject.optString("Status");
            sdo.message = jObject.optString("StatusMessage");
            // Data is optional. Without it, auth is "0"; with it but lacking amount, optString
            // leaves auth empty, so {"Data":{}} gives "".
            JSONObject jsonObject = jObject.optJSONObject("Data");
            if (jsonObject != null) {
                sdo.auth = jsonObject.optString("amount");
            } else {
                sdo.auth = "0";
            }
            responseDO.data = sdo;
            responseDO.isError = false;
            // Logging has its own try, so a failure writing the file only prints a trace and does
            // not turn a parsed reply into an error.
            try {
                // The entry is prefixed with the current time in milliseconds and written to the
                // file named in the SplashService preferences.
                LogFileDriver.writeInFile("currentTimeMillis" + System.currentTimeMillis() + "CardStatusAPI> Response> " + txt, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                LogUtils.error("CardStatusAPI() ", txt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only parse errors reach here; they print a trace and set code 100 with BaseHandler's
            // message.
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
