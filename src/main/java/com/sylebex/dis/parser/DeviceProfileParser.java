/*
 * Turns the device profile reply into a ResponseDO whose data is a DeviceProfileDO holding its
 * DISMember rows. The constructor runs parse at once, so getResponse is ready straight after
 * construction. Only statuscode 200 fills data; any other code keeps the server's message and
 * leaves data unset. Any exception while reading sets isError and replaces the message with the
 * inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.DeviceProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a device profile: the car the device is fitted in, under "data", and the persons
 * attached to it, in "data"."persons".
 */
public class DeviceProfileParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public DeviceProfileParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			// optInt gives 0 when statuscode is missing or not a number, so such a reply skips the
			// 200 branch.
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			if (responseDO.responseCode == 200) {
				// A missing "data" object throws and is reported through the catch block.
				JSONObject jData = jResponse.getJSONObject("data");
				DeviceProfileDO deviceProfileDO = new DeviceProfileDO();
				// Missing text fields read as empty strings and missing flags or ids as 0.
				deviceProfileDO.carno = jData.optString("carno");
				deviceProfileDO.ownershiptype = jData.optString("ownershiptype");
				deviceProfileDO.pragatideviceid = jData.optString("pragatideviceid");
				deviceProfileDO.isapc = jData.optInt("isapc");
				deviceProfileDO.islbo = jData.optInt("islbo");
				deviceProfileDO.speedlimit = jData.optInt("speedlimit");
				// Unlike the int fields, a missing or non-numeric rating reads as NaN through
				// optDouble.
				deviceProfileDO.rating = jData.optDouble("rating");
				deviceProfileDO.manthanbrandid = jData.optInt("manthanbrandid");
				deviceProfileDO.manthancityid = jData.optInt("manthancityid");
				deviceProfileDO.port = jData.optInt("port");
				deviceProfileDO.brand = jData.optInt("brand");

				JSONArray jPersonsArray = jData.optJSONArray("persons");
				if (jPersonsArray != null) {
					for (int index = 0; index < jPersonsArray.length(); index++) {
						// An entry that is not an object throws here and fails the whole parse,
						// not just this person.
						JSONObject jPersonObject = jPersonsArray.getJSONObject(index);
						// DISMember is an inner class, so each row is built through the profile
						// that holds it.
						DeviceProfileDO.DISMember disMember = deviceProfileDO.new DISMember();
						disMember.id = jPersonObject.optString("personid");
						disMember.name = jPersonObject.optString("name");
						disMember.role = jPersonObject.optString("role");
						disMember.contactno = jPersonObject.optString("contactno");
						disMember.rating = jPersonObject.optString("rating");
						deviceProfileDO.personsList.add(disMember);
					}
				}
				deviceProfileDO.statuscode = 200;
				// data is assigned only after every person is read, so a failure midway leaves no
				// half-built profile in the response.
				responseDO.data = deviceProfileDO;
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
