package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.StatementSummaryDO;
import com.sylebex.dis.dataobjects.TableIntDataDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses a statement summary into its outstanding, debit, credit and statement tables. Each table
 * is an array of objects under "data", flattened into one row per key, such as
 * {"Closing Due O/S": 1200.5}; the key is the row label the screen shows and matches on.
 */
public class StatementSummaryParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public StatementSummaryParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			// Created before anything can throw, so the catch block always has an object to mark
			// as an error.
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			responseDO.responseCode = jResponse.optInt("statuscode");
			responseDO.responseMessage = jResponse.optString("message");
			// Any other code leaves data unset; the caller gets only the server's code and
			// message.
			if (responseDO.responseCode == 200) {
				// A missing "data" object throws; a missing table just stays empty.
				JSONObject jData = jResponse.getJSONObject("data");
				StatementSummaryDO statementSummaryDO = new StatementSummaryDO();
				addRows(jData.optJSONArray("outstandingdata"), statementSummaryDO.outStandingDataDOs);
				addRows(jData.optJSONArray("debitdata"), statementSummaryDO.debitDataDOs);
				addRows(jData.optJSONArray("creditdata"), statementSummaryDO.creditDataDOs);
				addRows(jData.optJSONArray("statementdata"), statementSummaryDO.statementDOs);
				// Set as a literal because this branch runs only for 200.
				statementSummaryDO.statuscode = 200;
				statementSummaryDO.status = jResponse.optString("status");
				statementSummaryDO.message = jResponse.optString("message");
				responseDO.data = statementSummaryDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
			responseDO.isError = true;
			// On any parse failure the server's message is replaced by the handler's
			// response_message.
			responseDO.responseMessage = response_message;
		}
	}

	/**
	 * Rows keep the key order of each object. A JSON null becomes 0.0.
	 */
	private void addRows(JSONArray jArray, ArrayList<TableIntDataDO> rows) throws Exception {
		if (jArray == null) {
			return;
		}
		for (int i = 0; i < jArray.length(); i++) {
			// An entry that is not an object throws, and the whole reply becomes an error rather
			// than a partial table.
			JSONObject jObject = jArray.getJSONObject(i);
			Iterator<String> iter = jObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				TableIntDataDO tableIntDataDO = new TableIntDataDO();
				tableIntDataDO.contentType = key;
				// A value that is not a number gives NaN from optDouble.
				tableIntDataDO.contentValue = jObject.isNull(key) ? 0.0 : jObject.optDouble(key);
				rows.add(tableIntDataDO);
			}
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
