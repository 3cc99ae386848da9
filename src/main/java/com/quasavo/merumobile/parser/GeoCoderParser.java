/*
 * Passes the raw geocoder reply through without parsing it: the whole string becomes the
 * ResponseDO data, tagged with the calling service method.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

/**
 * Wraps the raw geocoder response as the response data.
 */

public class GeoCoderParser extends BaseHandler {
	ResponseDO responseDO;
	ServiceMethods serviceMethods;

	public GeoCoderParser(String res, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(res);
	}

	@Override
	public void parse(String res) {

		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			// The text is not checked as JSON here, so callers get the string exactly as received
			// and must parse it themselves; a null string stays null.
			responseDO.data = res;
			responseDO.isError = false;

		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMsg = response_message;
			responseDO.responseCode = 100;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
