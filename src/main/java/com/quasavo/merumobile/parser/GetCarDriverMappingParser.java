/*
 * Reads a reply that lists cars, drivers and the pairs linking them, and collects all three into
 * one CarDriverMappingDO. A "statuscode" of 200 fills the object and sets it as the response data.
 * Any other code marks the response as an error and leaves data unset. JSON errors set isError and
 * code 100. The constructor keeps the raw text in response and parses it at once.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.CarDriverMappingDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarDriverMappingParser extends BaseHandler{

    String response;
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public GetCarDriverMappingParser(String response,ServiceMethods serviceMethods){

        this.response = response;
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String res) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {
            JSONObject jsonObject = new JSONObject(res);
            // The code and message are read before the code is checked, so a reply that is not 200
            // still gives callers the server's message.
            responseDO.responseCode = jsonObject.optInt("statuscode");
            responseDO.responseMsg = jsonObject.optString("message");

            CarDriverMappingDO carDriverMappingDO = new CarDriverMappingDO();

            if (responseDO.responseCode == 200) {

                // getJSONArray throws JSONException if "car", "driver" or "cardriver" is missing
                // or is not an array, so a 200 reply needs all three to succeed.
                JSONObject object = jsonObject.optJSONObject("data");
                JSONArray carJsonArray = object.getJSONArray("car");
                JSONArray driverJsonArray = object.getJSONArray("driver");
                JSONArray carDriverJsonArray = object.getJSONArray("cardriver");

                for (int i = 0; i < carJsonArray.length(); i++) {

                    // Car, Driver and CarDriver are inner classes, so each entry is created
                    // through the enclosing carDriverMappingDO instance.
                    CarDriverMappingDO.Car carObj = carDriverMappingDO.new Car();
                    JSONObject dataObj = carJsonArray.getJSONObject(i);
                    carObj.CarGUID = dataObj.optString("car_guid");
                    carObj.CarNumber = dataObj.optString("car_no");
                    carDriverMappingDO.car.add(carObj);
                }
                for (int i = 0; i < driverJsonArray.length(); i++) {

                    CarDriverMappingDO.Driver drvObj = carDriverMappingDO.new Driver();
                    JSONObject dataObj = driverJsonArray.getJSONObject(i);
                    drvObj.DriverGUID = dataObj.optString("driver_guid");
                    drvObj.DriverID = dataObj.optString("driver_id");
                    drvObj.DriverName = dataObj.optString("driver_name");
                    carDriverMappingDO.driver.add(drvObj);
                }
                // Pairs link entries by GUID only; nothing here checks that each car_guid or
                // driver_guid appears in the lists above.
                for (int i =0; i < carDriverJsonArray.length(); i++) {

                    CarDriverMappingDO.CarDriver carDrvObj = carDriverMappingDO.new CarDriver();
                    JSONObject dataObj = carDriverJsonArray.getJSONObject(i);
                    carDrvObj.DriverGUID = dataObj.optString("driver_guid");
                    carDrvObj.CarGUID = dataObj.optString("car_guid");
                    carDriverMappingDO.carDriver.add(carDrvObj);
                }
                // Set only after all three loops finish, so a failure partway through leaves data
                // unset.
                responseDO.data = carDriverMappingDO;
            } else {
                responseDO.isError = true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            responseDO.isError = true;
            responseDO.responseCode = 100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
