/*
 * Parses the reply to a kerb drop location update into a ResponseDO that holds only a status code
 * and status text. The constructor stores the service method and parses at once.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class KerbDropLatLngUpdate extends BaseHandler {
ResponseDO response;
ServiceMethods serviceMethods;
public KerbDropLatLngUpdate(String cityResponse,
		ServiceMethods updateAddressMethod) {
	serviceMethods = updateAddressMethod;
	parse(cityResponse);

}
@Override
public void parse(String cityResponse){
	try{
		response = new ResponseDO();
		response.method = serviceMethods;
		JSONObject object = new JSONObject(cityResponse);
		response.responseCode = object.optInt("statuscode");
		// responseMsg here holds the "status" field, not a "message" field, and is "" if absent.
		response.responseMsg = object.optString("status");
		response.isError = false;
	}catch(Exception e){
		response.isError = true;
		response.responseMsg = response_message;
        response.responseCode = 100;
	}
	
}
@Override
public ResponseDO getResponse() {
	return response;
}

}
