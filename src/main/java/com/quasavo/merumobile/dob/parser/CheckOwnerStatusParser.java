/*
 * Turns a JSON reply about an owner's cab status into a ResponseDO; the constructor runs parse at
 * once and getResponse returns the result. Unlike the owned-cab parser, status is read as an int
 * here, and the lock status and existence flag are copied only when their keys are present.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import org.json.JSONObject;

public class CheckOwnerStatusParser extends BaseHandler {

    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    /**
     * serviceMethods is set first because parse stores it in the new response.
     */
    public CheckOwnerStatusParser(String outputData,ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        this.parse(outputData);
    }

    @Override
    public void parse(String outputData) {
        try{
            responseDO=new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jsonObject = new JSONObject(outputData);
            CheckCabResponseDO checkCabResponseDO=new CheckCabResponseDO();
            responseDO.responseCode = jsonObject.optInt("statuscode");
            checkCabResponseDO.status = jsonObject.optInt("status");
            checkCabResponseDO.message = jsonObject.optString("message");
            if(jsonObject.has("lockstatus"))
                checkCabResponseDO.lock_status = jsonObject.optString("lockstatus");
            if(jsonObject.has("isexist"))
                checkCabResponseDO.isexist = jsonObject.optInt("isexist");
            responseDO.data=checkCabResponseDO;
            responseDO.isError = false;
        }catch(Exception e){
            // Any failure, including text that is not JSON, gives isError true with the inherited
            // response_message and code 100.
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
