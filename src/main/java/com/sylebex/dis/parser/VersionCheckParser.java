package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.VersionCheckDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONObject;

/**
 * Parses the force-update check. Every field is top-level and named as in VersionCheckDO; MScode
 * decides the upgrade (200 go on, 201 upgrade only, 202 upgrade or continue). Data is set for any
 * reply that parses, so the splash screen, not this parser, decides on the code.
 */
public class VersionCheckParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public VersionCheckParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			// This reply spells the key "statusCode", unlike the other parsers' "statuscode".
			responseDO.responseCode = jResponse.optInt("statusCode");
			responseDO.responseMessage = jResponse.optString("message");
			VersionCheckDO versionCheckDO = new VersionCheckDO();
			// The same code is kept as text on the data object, alongside the int read above.
			versionCheckDO.statusCode = jResponse.optString("statusCode");
			versionCheckDO.status = jResponse.optString("status");
			versionCheckDO.message = jResponse.optString("message");
			// Kept as text; the splash screen compares it to the upgrade codes.
			versionCheckDO.MScode = jResponse.optString("MScode");
			versionCheckDO.MSmessage = jResponse.optString("MSmessage");
			versionCheckDO.Title = jResponse.optString("Title");
			versionCheckDO.button1Label = jResponse.optString("button1Label");
			versionCheckDO.button2Label = jResponse.optString("button2Label");
			versionCheckDO.PlayUrl = jResponse.optString("PlayUrl");
			responseDO.data = versionCheckDO;
			// Set for every reply that parses, whatever its codes; only a parse failure marks an
			// error.
			responseDO.isError = false;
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
