/*
 * Turns a ratings reply into a RatingDO whose tripDetailsDataDO list holds one RatingDataDO per
 * entry of the "ratings" array. This happens only when "statuscode" is 200. Other codes carry just
 * the code and message in the ResponseDO.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.RatingDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingsParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;
	public RatingsParser(String mResponse, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(mResponse);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			RatingDO ratingDO = new RatingDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			
			// On this path, the "ratings" array must be present. getJSONArray throws when it is
			// absent, which ends in the catch block.
			if (responseDO.responseCode == 200) {
				/*
				 * parse details of response
				 */
				JSONArray jRatingDataArray = jResponse.getJSONArray("ratings");
				if (jRatingDataArray != null && jRatingDataArray.length() > 0) {
					for (int index = 0; index < jRatingDataArray.length(); index++) {
						RatingDO.RatingDataDO ratingDataDO = ratingDO.new RatingDataDO();
						JSONObject jRatingDataObject = jRatingDataArray
								.getJSONObject(index);
						ratingDataDO.mRatingDate = jRatingDataObject.optString("ratingdate");
						ratingDataDO.mCabRegistration = jRatingDataObject.optString("cabregistration");
						// Cab and driver ratings are kept as strings via optString, so numeric
						// values arrive in their text form and missing ones as empty strings.
						ratingDataDO.mCabRatingNo = jRatingDataObject.optString("cabrating");
						ratingDataDO.mDriverId = jRatingDataObject.optString("driverid");
						ratingDataDO.mDriverRatingNo = jRatingDataObject.optString("driverrating");
						
						ratingDO.tripDetailsDataDO.add(ratingDataDO);
					}
					
				}
				ratingDO.statuscode = 200;
				responseDO.data = ratingDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;
			}
		} catch (Exception e) {
			// The server message is replaced by the inherited response_message, and data stays
			// unset.
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
