/*
 * Reads the reply to a data submission into a ResponseDO as soon as the parser is built. The
 * status code and message come from the JSON, and only a code of 200 attaches the raw reply text
 * as data. Any exception while reading marks the result as an error with code 100.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDataParser extends BaseHandler {
	ResponseDO responseDO;
	ServiceMethods serviceMethods;

	public SubmitDataParser(String response, ServiceMethods method) {
		serviceMethods = method;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			// Created first so that the catch block always has an object to mark.
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;

			JSONObject jObj = null;

			// invalid json leaves jObj null and ends in the error path below
			try {
				jObj = new JSONObject(response);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			responseDO.responseCode = jObj.optInt("statuscode");
			responseDO.responseMessage = jObj.optString("message");

			if (responseDO.responseCode == 200) {
				responseDO.data = response;
			}

			responseDO.isError = false;

		} catch (Exception e) {
			// error message setup
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
			responseDO.responseCode = 100;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
