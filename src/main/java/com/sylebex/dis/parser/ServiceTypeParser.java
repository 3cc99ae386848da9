/*
 * Turns the service types reply into a ResponseDO whose data is a ServiceTypeDO with one row per
 * entry of the array. Parsing happens in the constructor, so getResponse is ready at once. Only
 * statuscode 200 builds data; other codes keep the server's message only. Malformed text, a
 * missing "data" object or a non-object entry sets isError and replaces the message with the
 * inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.ServiceTypeDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the service request types with their reasons, from "data"."servicetypes". One entry per
 * type and reason pair; servicetypeno 1 is a break request and 2 an unlock request.
 */
public class ServiceTypeParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public ServiceTypeParser(String response, ServiceMethods serviceMethods) {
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
				ServiceTypeDO serviceTypeDO = new ServiceTypeDO();
				// A missing or non-array servicetypes leaves the list empty, and the reply still
				// counts as a success.
				JSONArray jTypesArray = jData.optJSONArray("servicetypes");
				if (jTypesArray != null) {
					for (int index = 0; index < jTypesArray.length(); index++) {
						JSONObject jTypeObject = jTypesArray.getJSONObject(index);
						// Each row is created through the ServiceTypeDO instance, as
						// ServiceTypeDataDO is an inner class.
						ServiceTypeDO.ServiceTypeDataDO serviceTypeDataDO = serviceTypeDO.new ServiceTypeDataDO();
						serviceTypeDataDO.serviceTypeName = jTypeObject.optString("servicetypename");
						// Numbers are kept as text; the screen parses servicetypeno as an int.
						serviceTypeDataDO.serviceTypeNo = jTypeObject.optString("servicetypeno");
						serviceTypeDataDO.requestReasonNo = jTypeObject.optString("requestreasonno");
						serviceTypeDataDO.reason = jTypeObject.optString("reason");
						serviceTypeDO.serviceTypeData.add(serviceTypeDataDO);
					}
				}
				serviceTypeDO.statuscode = 200;
				// status and message come from the top level of the reply, not from "data".
				serviceTypeDO.status = jResponse.optString("status");
				serviceTypeDO.message = jResponse.optString("message");
				// Set only after the loop, so a failing entry leaves data unset rather than partly
				// filled.
				responseDO.data = serviceTypeDO;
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
