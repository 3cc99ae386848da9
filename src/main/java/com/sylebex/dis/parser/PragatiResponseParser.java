/*
 * Parses a reply carrying a status code, status, message and "auth" value. On code 200, those
 * fields are wrapped in a ServiceResponseDO that becomes the ResponseDO data. Other codes keep
 * only the code and message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PragatiResponseParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public PragatiResponseParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			ServiceResponseDO serviceResponseDO = new ServiceResponseDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			// The code is read again into serviceResponseDO, so it is always 200 inside this
			// block.
			if (responseDO.responseCode == 200) {
				serviceResponseDO.statuscode = jResponse.optInt("statuscode");
				serviceResponseDO.status = jResponse.optString("status");
				serviceResponseDO.message = jResponse.optString("message");
				serviceResponseDO.auth = jResponse.optString("auth");
				responseDO.data = serviceResponseDO;
				responseDO.isError = false;
			}

		} catch (Exception e) {
			// responseMessage is left as read before the failure, or unset if the reply was not
			// valid JSON.
			responseDO.isError = true;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
