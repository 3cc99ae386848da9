/*
 * Reads a payment status reply into a ResponseDO. "StatusCode" and "StatusMessage" are copied onto
 * the ResponseDO and also into a PaymentStatusDo that becomes its data. Data is filled whatever
 * the code is, including 0 when the key is missing, so callers must judge success from
 * responseCode.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.PaymentStatusDo;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStatusParser extends BaseHandler {
    private ResponseDO mResponseDO;
    private ServiceMethods mServiceMethods;

    public PaymentStatusParser(String mResponse, ServiceMethods mServiceMethods) {
        this.mServiceMethods = mServiceMethods;
        parse(mResponse);
    }

    @Override
    public void parse(String response) {
        try {
        	mResponseDO = new ResponseDO();
        	mResponseDO.method = mServiceMethods;
            JSONObject jResponse = new JSONObject(response);
            PaymentStatusDo paymentStatusDo = new PaymentStatusDo();
            mResponseDO.responseCode = jResponse.optInt("StatusCode");
            mResponseDO.responseMessage = jResponse.optString("StatusMessage");
            {
                paymentStatusDo.StatusMessage = jResponse.optString("StatusMessage");
                paymentStatusDo.StatusCode = jResponse.optInt("StatusCode");
                mResponseDO.data = paymentStatusDo;
            }

        } catch (JSONException exception) {
        	// Only JSON errors are caught. The message is replaced by the inherited
        	// response_message.
        	mResponseDO.isError = true;
        	mResponseDO.responseMessage = response_message;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return mResponseDO;
    }

}
