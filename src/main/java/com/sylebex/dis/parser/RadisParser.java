/*
 * Parses a top-level JSON array of cab position records into a single RadisDO with latitude,
 * longitude, direction, status and ETA values. Every entry writes into the same RadisDO, so the
 * fields end up holding the last entry's values. Fields missing from that entry can keep values
 * from earlier entries.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.RadisDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.utility.StringUtils;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadisParser extends BaseHandler {

	private ResponseDO responseDO;
	public static final String TAG = "RadisParser";
	private ServiceMethods serviceMethods;

	public RadisParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {

		RadisDO radisDO;
		JSONObject jResponse;

		try {

			radisDO = new RadisDO();
			responseDO = new ResponseDO();

			JSONArray jsonArray = new JSONArray(response);
			// An empty array leaves responseDO without data or method. It is still returned by
			// getResponse.
			if (jsonArray.length() > 0) {

				// Latitude, Longitude, Direction and CabStatus are read with getString and are
				// required. Missing any of them jumps to the catch block.
				for (int i = 0; i < jsonArray.length(); i++) {
					jResponse = jsonArray.getJSONObject(i);
					radisDO.latitude = StringUtils.getDouble(jResponse
							.getString("Latitude"));
					radisDO.longitude = StringUtils.getDouble(jResponse
							.getString("Longitude"));
					radisDO.direction = jResponse.getString("Direction");
					radisDO.cabStatus = jResponse.getString("CabStatus");
					if (jResponse.has("TrafficETA")) {
						radisDO.traficEta = jResponse.getInt("TrafficETA");
					}
					if (jResponse.has("ETADuration")) {
						String mDuration = jResponse.getString("ETADuration");
						// "ETADuration" is split on "|" into two integers. For example "5|12" sets
						// etaDuration1 to 5 and etaDuration2 to 12. A value with no "|" leaves
						// both unchanged.
						if (mDuration.contains("|")) {
							String[] splitDutaions = mDuration.split("\\|");
							if (splitDutaions.length > 1) {
								radisDO.etaDuration1 = StringUtils
										.getInt(splitDutaions[0]);
								radisDO.etaDuration2 = StringUtils
										.getInt(splitDutaions[1]);
							}
						}

					}

				}
				responseDO.data = radisDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;
				responseDO.method = serviceMethods;
			}
		} catch (JSONException je) {

			// Failures are only logged. The ResponseDO keeps whatever was set before the exception
			// and gets no error flag here.
			LogUtils.error("exception", "is " + je);
			LogUtils.error("Message = ", je.getMessage());
			je.printStackTrace();
		}

	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
