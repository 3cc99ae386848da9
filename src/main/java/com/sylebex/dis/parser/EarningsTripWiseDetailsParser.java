/*
 * Flattens data.tripdetails into a single list of TableDO entries in a TripDetailsDO. Each field
 * of each row becomes one entry, with the key as mContentType and its optString value as
 * mContentValue. The constructor parses, and getResponse returns the result. A failure sets
 * isError and response_message but keeps the responseCode already read.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableDO;
import com.sylebex.dis.dataobjects.TripDetailsDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningsTripWiseDetailsParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public EarningsTripWiseDetailsParser(String response,
			ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {

		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;

			JSONObject obj = new JSONObject(response);
			TripDetailsDO tripDetailsDO = new TripDetailsDO();

			responseDO.responseCode = obj.optInt("statuscode");
			if (responseDO.responseCode == 200) {
				JSONObject dataObject = obj.optJSONObject("data");
				JSONArray jsonArray = dataObject.optJSONArray("tripdetails");
				Iterator<String> iter = null;

				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject rowObject = jsonArray.getJSONObject(i);

							// Rows are appended one after another with no marker between them. A
							// row with fields a and b followed by a row with field c gives three
							// entries in the list.
							iter = rowObject.keys();
							while (iter.hasNext()) {
								String key = iter.next();
								TableDO tableDO = new TableDO();
								tableDO.mContentType = key;
								tableDO.mContentValue = rowObject
										.optString(key);

								tripDetailsDO.tripDetailsData.add(tableDO);
							}

						}
					}
				}
				tripDetailsDO.statuscode = 200;
				responseDO.data = tripDetailsDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;

			}
		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}

	}

	@Override
	public ResponseDO getResponse() {

		return responseDO;
	}

}
