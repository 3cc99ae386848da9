/*
 * Turns the payment history reply into a ResponseDO whose data is a UPITransactionSummaryDO with
 * one TransactionDO per entry. The constructor parses at once, so getResponse is ready right
 * after. Only statuscode 200 builds data; other codes keep just the server's message. Malformed
 * text or a non-object entry sets isError and replaces the message with the inherited
 * response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.UPITransactionSummaryDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the online payment history, one "data" entry per transaction, every field kept as text.
 */
public class UPITransactionSummaryParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public UPITransactionSummaryParser(String response, ServiceMethods serviceMethods) {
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
				UPITransactionSummaryDO summaryDO = new UPITransactionSummaryDO();
				// The summary fields are filled before the list, but the DO reaches responseDO
				// only at the end, so a failing entry leaves data unset.
				summaryDO.statuscode = 200;
				summaryDO.status = jResponse.optString("status");
				// The screen shows this message when the list is empty.
				summaryDO.message = jResponse.optString("message");
				// Here "data" is the array itself rather than an object holding it; when it is
				// missing or not an array, optJSONArray gives null and the list stays empty.
				JSONArray jTransactions = jResponse.optJSONArray("data");
				if (jTransactions != null) {
					for (int index = 0; index < jTransactions.length(); index++) {
						JSONObject jTransaction = jTransactions.getJSONObject(index);
						UPITransactionSummaryDO.TransactionDO transactionDO = summaryDO.new TransactionDO();
						// Missing fields read as empty strings, and a numeric amount becomes its
						// text form.
						transactionDO.txndate = jTransaction.optString("txndate");
						transactionDO.merchanttxnid = jTransaction.optString("merchanttxnid");
						transactionDO.txnAmoutn = jTransaction.optString("txnamount");
						transactionDO.trxnStatusDesc = jTransaction.optString("trxnstatusdesc");
						transactionDO.status = jTransaction.optString("status");
						summaryDO.transactionSummaryData.add(transactionDO);
					}
				}
				// A 200 reply with no transactions still sets data, with an empty list.
				responseDO.data = summaryDO;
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
