/*
 * Turns a JSON reply with a status code, a message and an "smsdata" array into a ResponseDO whose
 * data is a MessagesDO. The constructor stores the ServiceMethods value before it runs parse, so
 * getResponse has the result as soon as construction ends. Each array entry becomes one
 * MessagesDataDO holding its text and creation date.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.MessagesDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public MessagesParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			MessagesDO messagesDO = new MessagesDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			
			// Any code other than 200 leaves data unset. A missing "statuscode" reads as 0 through
			// optInt, so it also skips this block.
			if (responseDO.responseCode == 200) {
				/*
				 * parse details of response
				 */

				JSONArray mMessageArray = jResponse.getJSONArray("smsdata");
				if (mMessageArray != null && mMessageArray.length() > 0) {
					for (int index = 0; index < mMessageArray.length(); index++) {
						MessagesDO. MessagesDataDO messagesDataDO = messagesDO.new MessagesDataDO();
						JSONObject jsonObject = mMessageArray.getJSONObject(index);
						messagesDataDO.message = jsonObject.optString("message");
						messagesDataDO.messageCreationDate = jsonObject.optString("creation_date");
						messagesDO.messagesData.add(messagesDataDO);
					}
				}
				messagesDO.statuscode = 200;
				responseDO.data = messagesDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;
			}
		} catch (Exception e) {
			// A reply that is not valid JSON, or a 200 reply without an "smsdata" array, lands
			// here. responseMessage keeps whatever was read before the failure.
			responseDO.isError = true;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
