/*
 * Parses a PWS processing response that uses capitalised keys into a ServiceResponseDO, putting
 * the Info.Balance value in its auth field. After a successful parse it appends the raw response
 * to a log file and also logs it. parse runs inside the constructor.
 */
package com.quasavo.merumobile.parser;

import android.content.Context;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class TEProcessPWSParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;
    Context context;

    public TEProcessPWSParser(String response, ServiceMethods serviceMethods, Context context) {
        this.serviceMethods=serviceMethods;
        parse(response);
        this.context = context;
    }

    @Override
    public void parse(String response) {
        try
        {
            responseDO=new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj=new JSONObject(response);
            ServiceResponseDO srDO=new ServiceResponseDO();

            // These keys are case-sensitive: "StatusCode", "Status" and "Message" must match
            // exactly, or the fields fall back to 0 and the empty string.
            responseDO.responseCode=jobj.optInt("StatusCode");
            srDO.statuscode=jobj.optInt("StatusCode");
            srDO.status=jobj.optString("Status");
            srDO.message=jobj.optString("Message");
            JSONObject joINfo = jobj.optJSONObject("Info");
            // With no Info object, the balance defaults to "0". With Info present but no Balance
            // key, it becomes an empty string.
            if(joINfo != null)
                srDO.auth = joINfo.optString("Balance");
            else
                srDO.auth = "0";
            responseDO.data=srDO;
            responseDO.isError=false;
            // Logging has its own try block, so a failed write cannot turn a parsed response into
            // an error.
            try {
                // The file name is read from shared preferences under LOG_FILE_NAME. The
                // millisecond prefix lets entries be put in order.
                LogFileDriver.writeInFile("currentTimeMillis" + System.currentTimeMillis() + "handlePWS> Response> "+ response, SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME),true);
                LogUtils.error("handlePWS() PWS parser> ", response);
            }catch (Exception e){e.printStackTrace();}
        }
        catch (Exception je)
        {
            je.printStackTrace();
            responseDO.isError=true;
            responseDO.responseMsg=response_message;
            responseDO.responseCode=100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
