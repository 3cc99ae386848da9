/*
 * Reads a services post reply into a ResponseDO. It uses capitalised keys, "StatusCode" and
 * "Message", and attaches no data.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSelectedServicesParser extends BaseHandler {

	private ResponseDO mResponseDO;
	private ServiceMethods mServiceMethods;

	public PostSelectedServicesParser(String mResponse,
			ServiceMethods mServiceMethods) {
		this.mServiceMethods = mServiceMethods;
		parse(mResponse);
	}

	@Override
	public void parse(String mResponse) {
		try {
			mResponseDO = new ResponseDO();
			mResponseDO.method = mServiceMethods;
			JSONObject jResponse = new JSONObject(mResponse);
			// A missing key gives 0 here, which is not the same as the 3 set when parsing fails.
			mResponseDO.responseCode = jResponse.optInt("StatusCode");
			mResponseDO.responseMessage = jResponse.optString("Message");

		} catch (JSONException e) {
			e.printStackTrace();
			mResponseDO.responseCode = 3;
		} catch (Exception e) {
			e.printStackTrace();
			mResponseDO.responseCode = 3;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return mResponseDO;
	}
}
