/*
 * Reads only a "code" and a "message" from a cab-category post reply into a ResponseDO. No data
 * object is attached, so callers act on responseCode alone.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSelectedCabCatParser extends BaseHandler {

	private ResponseDO mResponseDO;
	private ServiceMethods mServiceMethods;

	public PostSelectedCabCatParser(String mResponse,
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
			mResponseDO.responseCode = jResponse.optInt("code");
			mResponseDO.responseMessage = jResponse.optString("message");

		} catch (JSONException e) {
			e.printStackTrace();
			// 3 marks an unparsable reply. Both catch blocks set it the same way, so JSON errors
			// and any other exception look alike to callers.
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
