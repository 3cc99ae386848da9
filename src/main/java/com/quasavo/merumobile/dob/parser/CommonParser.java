/*
 * Reads only the status code and message of a JSON reply into a ResponseDO whose data is an empty
 * PersonalResponseDO; the constructor parses at once and getResponse returns the result.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.PersonalResponseDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser extends BaseHandler {

    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public CommonParser(String outputData,ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        this.parse(outputData);
    }

    @Override
    public void parse(String outputData) {
        try{
            responseDO=new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject jsonObject = null;

            // A parse failure is only printed here and leaves jsonObject null, so the first optInt
            // below throws and the outer catch builds the error response instead.
            try {
                jsonObject = new JSONObject(outputData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PersonalResponseDO personalResponseDO=new PersonalResponseDO();
            responseDO.responseCode = jsonObject.optInt("statuscode");
            responseDO.responseMessage = jsonObject.optString("message");
            responseDO.data=personalResponseDO;
            responseDO.isError = false;

        }catch(Exception e){
            // The error response carries the inherited response_message and code 100.
            responseDO.isError = true;
            responseDO.responseMessage = response_message;
            responseDO.responseCode =100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
