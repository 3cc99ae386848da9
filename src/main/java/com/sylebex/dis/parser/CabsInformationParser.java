/*
 * Turns a cab-status reply into a ResponseDO that holds a CabsInformationDO, parsing in the
 * constructor so getResponse can be called straight after. Each array entry becomes an inner Cabs
 * instance tied to the same container and is added in reply order. A failure at any step sets
 * isError and replaces the message with response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.CabsInformationDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the status and position of a provider's cabs, one "Data" entry per cab, with the
 * capitalised keys of the booking service. Data is set whatever the status.
 */
public class CabsInformationParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public CabsInformationParser(String response, ServiceMethods serviceMethods) {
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
			CabsInformationDO cabsInformationDO = new CabsInformationDO();
			cabsInformationDO.status = jResponse.optString("StatusCode");
			cabsInformationDO.message = jResponse.optString("StatusMessage");
			JSONArray jCabsArray = jResponse.optJSONArray("Data");
			if (jCabsArray != null) {
				for (int index = 0; index < jCabsArray.length(); index++) {
					// A non-object entry makes getJSONObject throw, so the whole reply goes to the
					// error branch rather than losing only one cab.
					JSONObject jCab = jCabsArray.getJSONObject(index);
					// Cabs is an inner class, so each entry is created through the container it is
					// then added to.
					CabsInformationDO.Cabs cabs = cabsInformationDO.new Cabs();
					cabs.spId = jCab.optString("SPID");
					cabs.cabStatus = jCab.optString("CabStatus");
					cabs.meterStatusDesc = jCab.optString("MeterStatusDesc");
					cabs.driverMobNo = jCab.optString("DriverMobNo");
					// Coordinates are kept as text; an absent key gives an empty string, which any
					// numeric conversion has to allow for.
					cabs.cabLatitude = jCab.optString("CabLatitude");
					cabs.cabLongitude = jCab.optString("CabLongitude");
					cabs.driverId = jCab.optString("DriverID");
					cabs.siebleDeviceId = jCab.optString("SiebelDeviceID");
					cabs.cabRegistrationNo = jCab.optString("CabRegistrationNo");
					cabsInformationDO.cabsInformationData.add(cabs);
				}
			}
			responseDO.data = cabsInformationDO;
			responseDO.isError = false;
		} catch (Exception e) {
			// responseDO already exists here because it is created first inside the try.
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
