/*
 * Parses an OTP verification JSON reply into a ServiceResponseDO, wrapped in a ResponseDO, that
 * holds the status, message, auth value, person id, role, name and user type. The constructor
 * parses at once.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class VerifyOTPParser extends BaseHandler {

    ServiceMethods serviceMethods;

    public VerifyOTPParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    ResponseDO responseDO;

    @Override
    public void parse(String response) {

        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;

            JSONObject object = new JSONObject(response);

            ServiceResponseDO serviceResponseDO = new ServiceResponseDO();

            // statuscode goes into both objects, and isError stays false for any well-formed JSON,
            // so success must be judged from responseCode.
            responseDO.responseCode = object.optInt("statuscode");

            serviceResponseDO.statuscode = object.optInt("statuscode");
            serviceResponseDO.status = object.optString("status");
            serviceResponseDO.message = object.optString("message");
            serviceResponseDO.auth = object.optString("auth");
            // personid is read as a string and converted with StringUtils.getInt.
            serviceResponseDO.personid = StringUtils.getInt(object.optString("personid"));
            serviceResponseDO.role = object.optString("role");
            serviceResponseDO.name = object.optString("name");
            serviceResponseDO.userType = object.optInt("usertype");

            responseDO.data = serviceResponseDO;
            responseDO.isError = false;
        } catch (Exception e) {
            // Only parse failures land here, and they mark the response with the inherited
            // response_message and code 100.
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
