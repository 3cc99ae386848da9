/*
 * Base type for response parsers: each subclass turns a raw response string into a ResponseDO
 * through parse and getResponse. The static getParser factory picks the subclass for a
 * ServiceMethods value and hands it both the raw data and that method. string2Int is a shared
 * helper for subclasses that falls back to 0.
 */
package com.quasavo.merumobile.dob.webaccess;

import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.parser.CheckOwnedCabStatusParser;
import com.quasavo.merumobile.dob.parser.CheckOwnerStatusParser;
import com.quasavo.merumobile.dob.parser.CommonParser;
import com.quasavo.merumobile.dob.parser.DocumentStatusParser;
import com.quasavo.merumobile.dob.parser.GetSalesMasterDetailParser;
import com.quasavo.merumobile.dob.parser.LocationDetailsParser;
import com.quasavo.merumobile.dob.parser.LocationParser;
import com.quasavo.merumobile.dob.parser.OffersParser;
import com.quasavo.merumobile.dob.parser.SubmitDataParser;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.StringUtils;

public abstract class BaseHandler {
	/**
	 * Public and non-final, so it can be read or replaced per instance; it starts as a
	 * connectivity-failure message meant for the user.
	 */
	public String response_message = "There seems to be some data connectivity issue with your network. Please check connection and try again.";

	public abstract void parse(String response);

	public abstract ResponseDO getResponse();

	/**
	 * Returns 0 when value is null or empty, and also when StringUtils.getInt throws, after
	 * logging the exception message under the runtime class name; otherwise it returns what getInt
	 * gives.
	 */
	public int string2Int(String value) {
		int intValue = 0;
		if (value != null && value.length() > 0) {
			try {
				intValue = StringUtils.getInt(value);
			} catch (Exception e) {
				LogUtils.error(getClass().getName(), "string2Int exception:"
						+ e.getMessage());
			}
		}
		return intValue;
	}

	
	/**
	 * Owner, car and driver posts all share CommonParser.
	 */
	public static BaseHandler getParser(ServiceMethods serviceMethod,
			String rawData) {

		switch (serviceMethod) {

		case WS_GET_SALESMASTERDETAILWITHSYNCH:

			return new GetSalesMasterDetailParser(rawData, serviceMethod);

		case WS_POST_OWNER_DETAILS:
		case WS_POST_CAR_DETAILS:
		case WS_POST_DRIVER_DETAILS:

			return new CommonParser(rawData, serviceMethod);

		case WS_POST_DOCUMENT_STATUS:

			return new DocumentStatusParser(rawData, serviceMethod);
			
		case WS_POST_SUBMIT_DATA:

			return new SubmitDataParser(rawData, serviceMethod);
			
		case WS_GET_OFFERS:

			return new OffersParser(rawData, serviceMethod);
			
		case WS_POST_VALIDATE:

			return new CheckOwnerStatusParser(rawData, serviceMethod);
			
		case WS_GET_LOCATION:

			return new LocationParser(rawData, serviceMethod);
			
		case WS_GET_LOCATION_DETAILS:

			return new LocationDetailsParser(rawData, serviceMethod);
			
		case WS_POST_VALIDATE_OWN_CAB:

			return new CheckOwnedCabStatusParser(rawData, serviceMethod);
			
		// Any service method not listed gets null, so callers must check the result before calling
		// parse on it.
		default:
			return null;
		}
	}
}
