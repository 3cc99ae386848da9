/*
 * Maps a credit-limit update reply into a ResponseDO carrying a PostFlexibleCreditDO with the
 * message, status code and status text. Unlike a code check that only fills data on success, data
 * is attached for every parsed reply.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.PostFlexibleCreditDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PostFlexibleCreditLimitParser extends BaseHandler {
	
	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public PostFlexibleCreditLimitParser(String mResponse, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(mResponse);
	}

	@Override
	public void parse(String response) {
		
		try{
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);			
			PostFlexibleCreditDO postFlexibleCreditDO = new PostFlexibleCreditDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
				
				postFlexibleCreditDO.message = jResponse.optString("message");
				postFlexibleCreditDO.statuscode = jResponse.optInt("statuscode");
				postFlexibleCreditDO.status = jResponse.optString("status");
				// Any code but 200 counts as an error. A missing "statuscode" becomes 0 and so is
				// an error too.
				responseDO.isError = postFlexibleCreditDO.statuscode != 200 ;
				responseDO.data = postFlexibleCreditDO;
			
			}catch (Exception exception){
				exception.printStackTrace();
				// 110 marks a reply that could not be parsed. It is distinct from any code the
				// server sent.
				responseDO.responseCode = 110;
				responseDO.isError = true;
			}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
