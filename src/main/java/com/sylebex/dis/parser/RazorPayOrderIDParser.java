/*
 * Copies a payment order reply field by field into a RazorPayOrderIdDo and sets it as the
 * ResponseDO data. The status code is not checked, so any object that parses yields data. The
 * order's "status" text also serves as the response message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.RazorPayOrderIdDo;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPayOrderIDParser extends BaseHandler {
    private ResponseDO mResponseDO;
    private ServiceMethods mServiceMethods;

    public RazorPayOrderIDParser(String mResponse, ServiceMethods mServiceMethods) {
        this.mServiceMethods = mServiceMethods;
        parse(mResponse);
    }

    @Override
    public void parse(String response) {
        try {
        	mResponseDO = new ResponseDO();
		    mResponseDO.method = mServiceMethods;
            JSONObject jResponse = new JSONObject(response);
            RazorPayOrderIdDo razorPayOrderIdDo = new RazorPayOrderIdDo();
            razorPayOrderIdDo.id     = jResponse.optString("id");
            razorPayOrderIdDo.entity         = jResponse.optString("entity");
            // The amount fields use optString, so numeric JSON values become their text form, and
            // missing ones become empty strings.
            razorPayOrderIdDo.amount = jResponse.optString("amount");
            razorPayOrderIdDo.amount_paid   = jResponse.optString("amount_paid");
            razorPayOrderIdDo.amount_due   = jResponse.optString("amount_due");
            razorPayOrderIdDo.currency       = jResponse.optString("currency");
            razorPayOrderIdDo.receipt         = jResponse.optString("receipt");
            razorPayOrderIdDo.offer_id         = jResponse.optString("offer_id");
            // The order status becomes the response message. responseCode is never set by this
            // parser.
            mResponseDO.responseMessage = jResponse.optString("status");
            razorPayOrderIdDo.status         = jResponse.optString("status");
            razorPayOrderIdDo.attempts     = jResponse.optInt("attempts");
            // optJSONObject gives null when "notes" is missing or is not an object.
            razorPayOrderIdDo.notes    = jResponse.optJSONObject("notes");
            razorPayOrderIdDo.created_at        = jResponse.optLong("created_at");
            mResponseDO.data = razorPayOrderIdDo;


        } catch (JSONException exception) {
			// Only JSON errors are caught. They flag the response as an error and swap in the
			// inherited response_message.
			mResponseDO.isError = true;
			mResponseDO.responseMessage = response_message;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return mResponseDO;
    }

}
