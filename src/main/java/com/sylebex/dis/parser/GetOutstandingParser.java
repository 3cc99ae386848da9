/*
 * Parses an outstanding-balance reply into a GetOutstandingDO whose outstandingData list gets
 * exactly one OutstandingDataDO on a 200 code. Message, status and the code as a string are read
 * before the check. The message is copied to the ResponseDO for every code. The constructor
 * parses, and getResponse returns the result. On an exception, isError is set and the message is
 * replaced with the inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.GetOutstandingDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

public class GetOutstandingParser extends BaseHandler {

    private ResponseDO responseDO;

    private ServiceMethods serviceMethods;

    public GetOutstandingParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject outstandingObject = new JSONObject(response);
            GetOutstandingDO outstandingDO = new GetOutstandingDO();

            outstandingDO.message = outstandingObject.optString("message");
            outstandingDO.status = outstandingObject.optString("status");
            outstandingDO.statusCode = outstandingObject.optString("statuscode");

            responseDO.responseCode = outstandingObject.optInt("statuscode");
            responseDO.responseMessage = outstandingDO.message;

            if (responseDO.responseCode == 200) {

                // A 200 reply without a data object makes the reads below throw, which the catch
                // reports as an error.
                JSONObject dataObject = outstandingObject.optJSONObject("data");

                // All five amounts are kept as strings via optString, so absent keys read as an
                // empty string and JSON null reads as the text "null". lockcalc_lockbal feeds
                // minimumAmountDueForDay.
                GetOutstandingDO.OutstandingDataDO outstandingDataDO = outstandingDO.new OutstandingDataDO();
                outstandingDataDO.netOutstandingAmount = dataObject
                        .optString("net_os_due");
                outstandingDataDO.minimumAmountDueForDay = dataObject
                        .optString("lockcalc_lockbal");
                outstandingDataDO.widrawLimit = dataObject.optString("withdrawal_limit");
                outstandingDataDO.withdrawal_percent = dataObject.optString("allowed_withdrawal_percent");
                outstandingDataDO.consecutive_Working_days = dataObject.optString("consecutive_Working_days");

                outstandingDO.outstandingData.add(outstandingDataDO);

                responseDO.data = outstandingDO;
                responseDO.isError = false;
            }
        } catch (Exception e) {
            responseDO.isError = true;
            responseDO.responseMessage = response_message;
        }

    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }

}
