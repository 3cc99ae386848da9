/*
 * Reads a credit-limit reply into a FlexibleCreditLimitDO holding one CreditLimitData per entry of
 * the cars array. Each is built from the car number and the integer min, max, multiplier, current
 * limit and value multiplier. Message and code are copied onto both the ResponseDO and the data
 * object before the code check. The data is attached whatever the code is. An exception prints the
 * stack trace and sets code 110 with isError true.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.FlexibleCreditLimitDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFlexibleCreditLimitParser extends BaseHandler {
    private ResponseDO responseDO;
    private ServiceMethods serviceMethods;

    public GetFlexibleCreditLimitParser(String response,
                                        ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {

        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject obj = new JSONObject(response);
            FlexibleCreditLimitDO fdo = new FlexibleCreditLimitDO();

            responseDO.responseCode = obj.optInt("statuscode");
            responseDO.responseMessage = obj.optString("message");
            fdo.message = obj.optString("message");
            fdo.responseCode = obj.optInt("statuscode");
            if (fdo.responseCode == 200) {
                // getJSONArray throws if cars is absent, so a 200 reply without it ends in the
                // catch with code 110 and no data attached.
                JSONArray dataArray = obj.getJSONArray("cars");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    FlexibleCreditLimitDO.CreditLimitData creditLimitData = fdo.new CreditLimitData(dataObject.optString("car_no"), dataObject.optInt("min_limit"), dataObject.optInt("max_limit"), dataObject.optInt("multiplier"), dataObject.optInt("current_set_limit"), dataObject.optInt("value_multiplier"));
                    fdo.creditLimitData.add(creditLimitData);
                }
                responseDO.isError = false;
            }
            responseDO.data = fdo;
        } catch (Exception e) {
            e.printStackTrace();
            responseDO.responseCode = 110;
            responseDO.isError = true;
        }

    }

    @Override
    public ResponseDO getResponse() {

        return responseDO;
    }
}
