/*
 * Turns the document count reply into a ResponseDO carrying a DocumentCountDO, parsing inside the
 * constructor so getResponse is ready at once. Only statuscode 200 sets data; malformed text or a
 * missing "data" object lands in the catch, which sets isError and uses the inherited
 * response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.DocumentCountDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

/**
 * Parses the count of documents, "data"."doccount", kept as text.
 */
public class DocumentCountParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public DocumentCountParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			if (responseDO.responseCode == 200) {
				DocumentCountDO documentCountDO = new DocumentCountDO();
				// optString gives an empty string when doccount is missing, and a number such as 3
				// comes back as "3".
				documentCountDO.docCount = jResponse.getJSONObject("data").optString("doccount");
				responseDO.data = documentCountDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
