/*
 * Turns a JSON reply into a ResponseDO whose data is a LockScreenDO holding one LockScreenMemberDO
 * per element of the "data" array, with reason, details, type and display message. The constructor
 * parses at once, so getResponse can be called right after construction. Only a "statuscode" of
 * 200 counts as success.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.LockScreenDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenParser extends BaseHandler {

    ResponseDO responseDO;
    String response;
    ServiceMethods serviceMethods;

    public LockScreenParser(String response, ServiceMethods serviceMethods) {
        this.response = response;
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {
            JSONObject merujsonObject = new JSONObject(response);
            // optInt yields 0 when "statuscode" is missing or not numeric, which leads into the
            // error branch below.
            responseDO.responseCode = merujsonObject.optInt("statuscode");
            responseDO.responseMsg = merujsonObject.optString("message");
            LockScreenDO lockScreenDO = new LockScreenDO();
            if (responseDO.responseCode == 200) {
                JSONArray arrayData = merujsonObject.optJSONArray("data");
                // A 200 reply without a "data" array still counts as success, but responseDO.data
                // stays unset.
                if (arrayData != null) {
                    for (int i = 0; i < arrayData.length(); i++) {
                        // Members are created through the enclosing lockScreenDO instance, since
                        // LockScreenMemberDO is an inner class.
                        LockScreenDO.LockScreenMemberDO lockScreenMemberDO = lockScreenDO.new LockScreenMemberDO();
                        JSONObject dataObj = arrayData.optJSONObject(i);
                        lockScreenMemberDO.title = dataObj.optString("Reason");
                        lockScreenMemberDO.details = dataObj.optString("Details");
                        lockScreenMemberDO.docType = dataObj.optInt("Type");
                        lockScreenMemberDO.dispalyMsg = dataObj.optString("DispayMessage");
                        lockScreenDO.dataArrayList.add(lockScreenMemberDO);

                    }
                    responseDO.data = lockScreenDO;
                }
                responseDO.isError = false;
            } else {
                responseDO.isError = true;

            }
        } catch (JSONException e) {
            // Only JSONException is caught here; a malformed reply gets code 100, replacing any
            // status already read.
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
