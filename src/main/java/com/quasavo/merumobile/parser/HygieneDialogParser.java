/*
 * Reads only "StatusCode" from a JSON reply into a ResponseDO; no data is set. The reply is parsed
 * in the constructor.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class HygieneDialogParser extends BaseHandler {
	ResponseDO responseDO;
	ServiceMethods serviceMethods;

	public HygieneDialogParser(String res, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(res);
	}

	@Override
	public void parse(String res) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jSONObject = new JSONObject(res);
			// The key is the capitalised "StatusCode"; if it is absent, the code is 0.
			responseDO.responseCode = jSONObject.optInt("StatusCode");
			responseDO.isError = false;
		} catch (Exception e) {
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
