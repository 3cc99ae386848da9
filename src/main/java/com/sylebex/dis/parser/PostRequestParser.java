/*
 * Parses a generic post reply. Only when "statuscode" is 200 does it attach a PostRequestDO
 * carrying the server message. For other codes, responseCode and responseMessage are still copied,
 * but data is left unset.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.PostRequestDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PostRequestParser extends BaseHandler {
	
	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public PostRequestParser(String mResponse, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(mResponse);
	}

	@Override
	public void parse(String response) {
		try{
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			PostRequestDO postRequestDO = new PostRequestDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			// A missing code reads as 0, so such replies take the no-data path.
			if (responseDO.responseCode == 200) {

				postRequestDO.message = jResponse.optString("message");
				postRequestDO.statuscode = 200;
				responseDO.data = postRequestDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;
			}

		}catch(Exception exception){
			// Parse failures replace the server message with the inherited response_message.
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
