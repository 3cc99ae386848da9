/*
 * Turns a JSON reply about an owned cab into a ResponseDO. The constructor stores the service
 * method and runs parse straight away, and getResponse then returns the object that parse built.
 * The status code goes into the ResponseDO itself. Status, message, the optional existence flag
 * and the optional vehicle details go into a CheckOwnCabResponseDO, which is placed in the
 * response's data field.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.CheckOwnCabResponseCabDetailsDO;
import com.quasavo.merumobile.dob.dataobjects.CheckOwnCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import org.json.JSONObject;

public class CheckOwnedCabStatusParser extends BaseHandler {

    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    /**
     * The assignment must come before parse, because parse copies serviceMethods into the response
     * it creates.
     */
    public CheckOwnedCabStatusParser(String outputData,ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        this.parse(outputData);
    }

    @Override
    public void parse(String outputData) {
        try{
            responseDO=new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jsonObject = new JSONObject(outputData);
            CheckOwnCabResponseDO checkOwnCabResponseDO=new CheckOwnCabResponseDO();
            responseDO.responseCode = jsonObject.optInt("statuscode");
            checkOwnCabResponseDO.status = jsonObject.optString("status");
            checkOwnCabResponseDO.message = jsonObject.optString("message");
            // Without the key, isexist keeps whatever value a new CheckOwnCabResponseDO starts
            // with.
            if(jsonObject.has("isexist"))
                checkOwnCabResponseDO.isexist = jsonObject.optInt("isexist");
            if(jsonObject.has("data")){
                // getJSONObject throws if "data" is not an object, which sends control to the
                // catch and marks the whole response as an error.
                JSONObject jsonData = jsonObject.getJSONObject("data");
                checkOwnCabResponseDO.checkOwnCabResponseCabDetailsDO = new CheckOwnCabResponseCabDetailsDO();
                checkOwnCabResponseDO.checkOwnCabResponseCabDetailsDO.vehicle_guid = jsonData.optString("vehicle_guid");
                checkOwnCabResponseDO.checkOwnCabResponseCabDetailsDO.vehicle_no = jsonData.optString("vehicle_no");
                checkOwnCabResponseDO.checkOwnCabResponseCabDetailsDO.vehicle_type_guid = jsonData.optString("vehicle_type_guid");
            }
            responseDO.data=checkOwnCabResponseDO;
            responseDO.isError = false;
        }catch(Exception e){
            // The catch reports the inherited response_message and the fixed code 100, and leaves
            // data unset.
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
