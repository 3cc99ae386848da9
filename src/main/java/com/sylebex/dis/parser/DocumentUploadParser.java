/*
 * Turns a document-upload JSON reply into a ResponseDO. The constructor parses at once, so
 * getResponse is ready right after construction. Only a statuscode of 200 fills a DocumentUploadDO
 * with statuscode, status and message. A parse failure marks the response as an error with code
 * 100 and the inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.DocumentUploadDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

public class DocumentUploadParser extends BaseHandler {
	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	/**
	 * serviceMethods must be set before parse runs, because parse copies it into the new
	 * ResponseDO.
	 */
	public DocumentUploadParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);

	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;

			JSONObject respObject = new JSONObject(response);
			DocumentUploadDO docUploadDO = new DocumentUploadDO();

			responseDO.responseCode = respObject.optInt("statuscode");
			if (responseDO.responseCode == 200) {

				docUploadDO.statuscode = respObject.optInt("statuscode");
				docUploadDO.status = respObject.optString("status");
				docUploadDO.message = respObject.optString("message");

				responseDO.data = docUploadDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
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
