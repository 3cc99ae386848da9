/*
 * Turns the statement details reply into a ResponseDO whose data is a StatementDetailsDO listing
 * one StatementDetails per array entry. The constructor parses immediately, so getResponse can
 * follow construction directly. Only statuscode 200 builds data. Any exception, such as malformed
 * text or a missing "data" object, sets isError and swaps in the inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.StatementDetailsDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the transactions behind one statement row, from "data"."statementdetails".
 */
public class StatementDetailsParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public StatementDetailsParser(String response, ServiceMethods serviceMethods) {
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
				JSONObject jData = jResponse.getJSONObject("data");
				StatementDetailsDO statementDetailsDO = new StatementDetailsDO();
				// When statementdetails is absent or not an array, the list stays empty and the
				// reply still succeeds.
				JSONArray jDetailsArray = jData.optJSONArray("statementdetails");
				if (jDetailsArray != null) {
					for (int index = 0; index < jDetailsArray.length(); index++) {
						// A non-object entry throws here and fails the whole parse.
						JSONObject jDetailObject = jDetailsArray.getJSONObject(index);
						StatementDetailsDO.StatementDetails statementDetails = statementDetailsDO.new StatementDetails();
						// Missing fields become empty strings through optString.
						statementDetails.date = jDetailObject.optString("date");
						statementDetails.type = jDetailObject.optString("type");
						// The amount stays text, as the server sends it.
						statementDetails.ammount = jDetailObject.optString("amount");
						statementDetails.comment = jDetailObject.optString("comment");
						statementDetailsDO.statementDetailsData.add(statementDetails);
					}
				}
				statementDetailsDO.statuscode = 200;
				// status and message are read from the top level, beside statuscode, not from
				// "data".
				statementDetailsDO.status = jResponse.optString("status");
				statementDetailsDO.message = jResponse.optString("message");
				// Reached only after every entry is read, so an exception above never leaves a
				// partial list in data.
				responseDO.data = statementDetailsDO;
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
