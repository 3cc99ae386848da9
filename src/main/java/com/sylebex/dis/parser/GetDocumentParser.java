/*
 * Parses the documents reply into a DocumentDO whose docs map groups DocsDetailsDO entries by
 * their entity value. For each object in docsdetails it copies the fields and turns an empty or
 * "null" end date, number or owner into "-". It then checks expiry through isDocExpired and
 * derives a DocumentType code from those results and the upload flag. Parsing runs in the
 * constructor. An exception sets isError and the inherited response_message.
 */
package com.sylebex.dis.parser;

import android.text.TextUtils;

import com.sylebex.dis.dataobjects.DocumentDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.CalendarUtility;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDocumentParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public GetDocumentParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);

	}

	@Override
	public void parse(String response) {

		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;

			JSONObject respObject = new JSONObject(response);
			DocumentDO docDo = new DocumentDO();

			responseDO.responseCode = respObject.optInt("statuscode");

			if (responseDO.responseCode == 200) {
				// getJSONArray throws when docsdetails is missing, so control goes to the catch
				// block instead of producing an empty map.
				JSONArray docsJSONArray = respObject
						.getJSONArray("docsdetails");

				if (docsJSONArray != null) {
					if (docsJSONArray.length() > 0) {
						for (int i = 0; i < docsJSONArray.length(); i++) {
							JSONObject docObject = docsJSONArray
									.getJSONObject(i);
							DocumentDO.DocsDetailsDO docsDetailsObj = docDo.new DocsDetailsDO();
							// id is the entry's position in the reply array, so it is unique only
							// within one response.
							docsDetailsObj.id = i;

							// When displayname is absent or empty, the document name is used as
							// the display name.
							if (docObject.optString("displayname").equals(""))
								docsDetailsObj.displayName = docObject
										.optString("documentname");
							else
								docsDetailsObj.displayName = docObject
										.optString("displayname");
							docsDetailsObj.beneficieryName = docObject
									.optString("beneficieryname");
							docsDetailsObj.accountNumber = docObject
									.optString("accountno");
							docsDetailsObj.ifscCode = docObject
									.optString("ifsccode");
							docsDetailsObj.documentName = docObject
									.optString("documentname");
							docsDetailsObj.entity = docObject
									.optString("entity");
							docsDetailsObj.entityName = docObject
									.optString("entityname");
							docsDetailsObj.documentNo = docObject
									.optString("documentno");
							docsDetailsObj.validityStartDate = docObject
									.optString("validitystartdate");
							docsDetailsObj.validityEndDate = docObject
									.optString("validityenddate");
							docsDetailsObj.uploadStatusFlag = docObject
									.optInt("uploadedflag");

							// The end date is normalized before isDocExpired runs, because that
							// method returns expired for "-" without trying to parse it.
							if (TextUtils.isEmpty(docsDetailsObj.validityEndDate)
									|| docsDetailsObj.validityEndDate
											.equalsIgnoreCase("null")) {
								docsDetailsObj.validityEndDate = "-";
							}
							docsDetailsObj.documentExpiryStatus = isDocExpired(docsDetailsObj.validityEndDate);

							if (TextUtils.isEmpty(docsDetailsObj.documentNo)
									|| docsDetailsObj.documentNo
											.equalsIgnoreCase("null")) {
								docsDetailsObj.documentNo = "-";
							}

							// DocumentType codes: 3 when uploadedflag is 1 and the number or end
							// date is missing, or the document is expired. 1 when the number or
							// end date is missing and nothing is uploaded. 2 when expired and not
							// uploaded. 4 when present and not expired. Example: number "AB12", a
							// past end date and uploadedflag 0 give 2.
							if (docsDetailsObj.documentNo
									.equalsIgnoreCase("-")
									|| docsDetailsObj.validityEndDate
											.equalsIgnoreCase("-")) {
								// Document is not updated by the driver
								// currently
								if (docsDetailsObj.uploadStatusFlag == 1) {
									// it is uploaded for verification
									docsDetailsObj.DocumentType = 3;
								} else {
									docsDetailsObj.DocumentType = 1;
								}

							} else {
								// Document is updated by the driver already
								if (docsDetailsObj.documentExpiryStatus) {
									// document is expired
									if (docsDetailsObj.uploadStatusFlag == 1) {
										// it is uploaded for verification
										docsDetailsObj.DocumentType = 3;
									} else {
										docsDetailsObj.DocumentType = 2;
									}
								} else {
									// document is ok
									docsDetailsObj.DocumentType = 4;
								}

							}

							docsDetailsObj.mandatory = docObject
									.optString("mandatory");
							docsDetailsObj.owner = docObject.optString("owner");

							if (TextUtils.isEmpty(docsDetailsObj.owner)
									|| docsDetailsObj.owner
											.equalsIgnoreCase("null")) {
								docsDetailsObj.owner = "-";
							}

							// The first document of an entity creates its list, and later
							// documents with the same entity are appended to that list. put stores
							// the same list again.
							ArrayList<DocumentDO.DocsDetailsDO> documentType = docDo.docs
									.get(docsDetailsObj.entity);

							if (documentType == null) {
								documentType = new ArrayList<DocumentDO.DocsDetailsDO>();
							}
							documentType.add(docsDetailsObj);
							docDo.docs.put(docsDetailsObj.entity, documentType);

						}
					}
				}
				docDo.statuscode = 200;
				responseDO.data = docDo;
				responseDO.isError = false;
				responseDO.responseCode = 200;

			}

		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}

	}

	/**
	 * Returns true for "-". Otherwise it parses the date as dd-MMM-yyyy, formats it and today's
	 * date through CalendarUtility, and takes their difference in days. Only a negative difference
	 * counts as expired; zero does not.
	 */
	private boolean isDocExpired(String validityEndDate) {

		if (validityEndDate.equalsIgnoreCase("-")) {
			return true;
		}

		String endDate = CalendarUtility.getDateString(CalendarUtility
				.getDateFromString(validityEndDate, "dd-MMM-yyyy"));
		String currentDate = CalendarUtility.getCurrentDate();

		int calculatedDays = CalendarUtility.getDiffBtwDatesInDays(currentDate,
				endDate);

		return calculatedDays < 0;

	}

	@Override
	public ResponseDO getResponse() {

		return responseDO;
	}
}
