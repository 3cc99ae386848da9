/*
 * Copies the status, message, order id and payment id of an order reply into a CreateOrderIDDo,
 * and also copies the status and message into the ResponseDO, parsing in the constructor. Success
 * is judged from StatusCode, since this parser writes isError only on failure. Absent keys give 0
 * or empty strings instead of throwing.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.CreateOrderIDDo;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

/**
 * Parses the payment order created for a Razorpay order. Like the payment status reply, the keys
 * are capitalised and StatusCode 0 means success; data is set whatever the code.
 */
public class CreateOrderIDParser extends BaseHandler {
    private ResponseDO mResponseDO;
    private ServiceMethods mServiceMethods;

    public CreateOrderIDParser(String mResponse, ServiceMethods mServiceMethods) {
        this.mServiceMethods = mServiceMethods;
        parse(mResponse);
    }

    @Override
    public void parse(String response) {
        try {
            mResponseDO = new ResponseDO();
            mResponseDO.method = mServiceMethods;
            JSONObject jResponse = new JSONObject(response);
            CreateOrderIDDo createOrderIDDo = new CreateOrderIDDo();
            mResponseDO.responseCode = jResponse.optInt("StatusCode");
            mResponseDO.responseMessage = jResponse.optString("StatusMessage");
            // Kept on both objects, so callers can read the code either from the response or from
            // the data object.
            createOrderIDDo.StatusCode = jResponse.optInt("StatusCode");
            createOrderIDDo.StatusMessage = jResponse.optString("StatusMessage");
            createOrderIDDo.OrderId = jResponse.optString("OrderId");
            createOrderIDDo.PaymentId = jResponse.optString("PaymentId");
            mResponseDO.data = createOrderIDDo;
        } catch (Exception exception) {
            // mResponseDO is created first inside the try, so it exists even when the JSON itself
            // cannot be parsed.
            mResponseDO.isError = true;
            mResponseDO.responseMessage = response_message;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return mResponseDO;
    }

}
