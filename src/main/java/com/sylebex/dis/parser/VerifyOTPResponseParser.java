package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VerifyOTPResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

/**
 * Parses the reply to OTP verification and to auth generation: the auth token and the logged-in
 * person's id, role and name, all at the top level of the reply.
 */
public class VerifyOTPResponseParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public VerifyOTPResponseParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			// Keyed "statuscode" in lower case, unlike the version check's "statusCode".
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			// Only statuscode 200 fills data, so a refused OTP reaches the screen as the server's
			// message alone.
			if (responseDO.responseCode == 200) {
				VerifyOTPResponseDO verifyOTPResponseDO = new VerifyOTPResponseDO();
				verifyOTPResponseDO.statuscode = 200;
				verifyOTPResponseDO.status = jResponse.optString("status");
				verifyOTPResponseDO.message = jResponse.optString("message");
				// optString gives an empty string, not null, for a missing field, so a 200 reply
				// without a token still sets data.
				verifyOTPResponseDO.auth = jResponse.optString("auth");
				verifyOTPResponseDO.loginPersonId = jResponse.optString("personid");
				verifyOTPResponseDO.role = jResponse.optString("role");
				verifyOTPResponseDO.name = jResponse.optString("name");
				responseDO.data = verifyOTPResponseDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
			responseDO.isError = true;
			// A reply that is not JSON ends here, with the handler's response_message in place of
			// the server's.
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
