/*
 * Reads the status code, message, multiplier and total fare from a JSON reply into a ResponseDO.
 * The constructor parses the reply immediately, and getResponse returns the result.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

/**
 * This class parses response contains multiplier value and total fare for a kerb zone.
 */

public class GetKerbMultiplierParser extends BaseHandler {

	ResponseDO responseDO;
	ServiceMethods serviceMethods;

	public GetKerbMultiplierParser(String res, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(res);
	}

	@Override
	public void parse(String res) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jSONObject = new JSONObject(res);
			responseDO.responseCode = jSONObject.optInt("statuscode");
			responseDO.responseMsg = jSONObject.optString("message");
			// The multiplier is kept as a string in data, so callers must convert it; if the key
			// is absent, it is "".
			responseDO.data = jSONObject.optString("multipliervalue");
			// optDouble gives NaN when "totalfare" is absent or not numeric.
			responseDO.totalfare = jSONObject.optDouble("totalfare");
			responseDO.isError = false;
		}

		catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMsg = response_message;
            responseDO.responseCode = 100;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
