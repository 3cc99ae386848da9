/*
 * Parses an earnings summary reply into an EarningsSummaryDO. Its tripData list holds one
 * name/number entry for every field of every object in data.tripdata. Parsing happens in the
 * constructor, and getResponse returns the result. A non-200 status code leaves data unset. Any
 * exception sets isError and the inherited response_message without changing the code already
 * read.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.EarningsSummaryDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableIntDataDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningsSummaryParser extends BaseHandler {

	private ResponseDO responseDO;

	private ServiceMethods serviceMethods;

	public EarningsSummaryParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;

			JSONObject earningsSummaryObject = new JSONObject(response);

			responseDO.responseCode = earningsSummaryObject
					.optInt("statuscode");

			if (responseDO.responseCode == 200) {
				JSONObject dataObject = earningsSummaryObject
						.optJSONObject("data");
				EarningsSummaryDO earningsSummaryDO = new EarningsSummaryDO();
				// A 200 reply without a data object makes this line throw, and the catch below
				// turns that into an error response.
				JSONArray jsonArray = dataObject.optJSONArray("tripdata");
				Iterator<String> iter = null;

				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject DataObject = jsonArray.getJSONObject(i);
							iter = DataObject.keys();
							while (iter.hasNext()) {
								String key = iter.next();

								TableIntDataDO tableIntDataDO = new TableIntDataDO();
								tableIntDataDO.contentType = key;
								// A JSON null value is JSONObject.NULL, whose equals matches null,
								// so such fields become 0.0. A non-numeric value gets optDouble's
								// NaN. Example: {"fare":120.5,"toll":null} yields the entries
								// fare=120.5 and toll=0.0.
								if (!DataObject.get(key).equals(null))
									tableIntDataDO.contentValue = DataObject
											.optDouble(key);
								else
									tableIntDataDO.contentValue = 0.0;

								earningsSummaryDO.tripData
										.add(tableIntDataDO);
							}
						}
					}
				}
				earningsSummaryDO.statuscode = 200;
				earningsSummaryDO.message = earningsSummaryObject
						.optString("message");

				responseDO.data = earningsSummaryDO;
				responseDO.isError = false;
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
