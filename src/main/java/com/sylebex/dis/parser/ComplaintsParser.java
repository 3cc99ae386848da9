/*
 * Parses a reply whose keys are lower case, "statuscode" and "message", unlike the capitalised
 * booking-service replies. Only code 200 produces data. All complaints go into one flat
 * complaintsList, so the rows of consecutive complaints run on with no separator, and the caller
 * has to know where each complaint begins. On other codes data is left unset.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ComplaintsResponseDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Flattens each complaint object in "data"."complaints" into title and value rows, one row per
 * key, in the order the keys arrive.
 */
public class ComplaintsParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public ComplaintsParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			if (responseDO.responseCode == 200) {
				// getJSONObject throws when "data" is missing, which sends a 200 reply without it
				// to the error branch.
				JSONObject jData = jResponse.getJSONObject("data");
				ComplaintsResponseDO complaintsResponseDO = new ComplaintsResponseDO();
				JSONArray jComplaintsArray = jData.optJSONArray("complaints");
				if (jComplaintsArray != null) {
					for (int i = 0; i < jComplaintsArray.length(); i++) {
						JSONObject jComplaint = jComplaintsArray.getJSONObject(i);
						Iterator<String> iter = jComplaint.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							TableDO tableDO = new TableDO();
							tableDO.mContentType = key;
							// optString turns numbers and nested objects into their text form, so
							// every row value is a string.
							tableDO.mContentValue = jComplaint.optString(key);
							complaintsResponseDO.complaintsList.add(tableDO);
						}
					}
				}
				// Fixed at 200 because this branch runs only for that code.
				complaintsResponseDO.statuscode = 200;
				responseDO.data = complaintsResponseDO;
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
