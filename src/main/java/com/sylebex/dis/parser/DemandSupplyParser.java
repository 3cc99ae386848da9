package com.sylebex.dis.parser;

import com.google.android.gms.maps.model.LatLng;
import com.sylebex.dis.dataobjects.DemandSupplyDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the demand and supply around a cab: its position and radius, the advance, current and
 * supply counts ("-1" hides a row), their points, and an alert for when the cab has no position.
 * The keys are capitalised, as in the other booking-service replies.
 */
public class DemandSupplyParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public DemandSupplyParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			responseDO.responseCode = jResponse.optInt("StatusCode");
			responseDO.responseMessage = jResponse.optString("StatusMessage");
			// Other codes leave data unset.
			if (responseDO.responseCode == 200) {
				DemandSupplyDO demandSupplyDO = new DemandSupplyDO();
				demandSupplyDO.alertMessage = jResponse.optString("AlertMessage");
				// A missing position reads as 0, which the screen treats as no position.
				demandSupplyDO.latitude = jResponse.optDouble("Latitude", 0);
				demandSupplyDO.longitude = jResponse.optDouble("Longitude", 0);
				// A missing radius also reads as 0.
				demandSupplyDO.radialDistance = jResponse.optDouble("RadialDistance", 0);
				// The counts stay text, so "-1" is compared as sent.
				demandSupplyDO.advanceCC = jResponse.optString("AdvanceCC");
				demandSupplyDO.advanceApp = jResponse.optString("AdvanceApp");
				demandSupplyDO.currentCC = jResponse.optString("CurrentCC");
				demandSupplyDO.currentApp = jResponse.optString("CurrentApp");
				demandSupplyDO.supply = jResponse.optString("Supply");
				// A missing array leaves its list empty.
				addPoints(jResponse.optJSONArray("AdvanceArray"), demandSupplyDO.advanceArray);
				addPoints(jResponse.optJSONArray("CurrentArray"), demandSupplyDO.currentArray);
				addPoints(jResponse.optJSONArray("SupplyArray"), demandSupplyDO.supplyArray);
				responseDO.data = demandSupplyDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	/**
	 * Appends to the given list. Each point needs numeric Latitude and Longitude; one missing
	 * value throws, and the whole reply becomes an error with no data.
	 */
	private void addPoints(JSONArray jPoints, ArrayList<LatLng> points) throws Exception {
		if (jPoints == null) {
			return;
		}
		for (int i = 0; i < jPoints.length(); i++) {
			JSONObject jPoint = jPoints.getJSONObject(i);
			points.add(new LatLng(jPoint.getDouble("Latitude"), jPoint.getDouble("Longitude")));
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
