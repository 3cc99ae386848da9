/*
 * Parses a trip-list reply into a TripSummaryDO, with one TripDataDO for each object in
 * data.tripdata. Each TripDataDO gets the row's id, registration number, "trip end", payment mode,
 * payable amount and coupon as strings. Construction triggers parse, and getResponse returns the
 * ResponseDO. A 200 code yields data and isError false. An exception yields isError true, code 100
 * and the inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TripSummaryDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningsTripDetailParser extends BaseHandler {
	private ResponseDO responseDO;

	private ServiceMethods serviceMethods;

	public EarningsTripDetailParser(String response,
			ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {

		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject tripDetails = new JSONObject(response);
			TripSummaryDO tripSummaryDO = new TripSummaryDO();
			responseDO.responseCode = tripDetails.optInt("statuscode");
			if (responseDO.responseCode == 200) {
				JSONObject dataObject = tripDetails.optJSONObject("data");
				JSONArray jsonArray = dataObject.optJSONArray("tripdata");

				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject tripObject = jsonArray.getJSONObject(i);
							// TripDataDO is an inner class, so each row is created through the
							// tripSummaryDO instance that will hold it.
							TripSummaryDO.TripDataDO tripDataDO = tripSummaryDO.new TripDataDO();
							tripDataDO.tripId = tripObject
									.optString("tripid");
							tripDataDO.carRegNo = tripObject
									.optString("carregnno");
							// optString gives an empty string for a key absent from the row and
							// the text "null" for a JSON null, so these fields are never null
							// references.
							tripDataDO.tripStart = tripObject
									.optString("trip end");
							tripDataDO.paymentMode = tripObject
									.optString("payment mode");
							tripDataDO.payableAmount = tripObject
									.optString("payableamount");
							tripDataDO.coupon = tripObject
									.optString("coupon");

							tripSummaryDO.tripData.add(tripDataDO);
						}
					}
				}
				tripSummaryDO.statuscode = 200;
				responseDO.data = tripSummaryDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;

			}
		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
			responseDO.responseCode = 100;
		}
	}

	@Override
	public ResponseDO getResponse() {

		return responseDO;
	}

}
