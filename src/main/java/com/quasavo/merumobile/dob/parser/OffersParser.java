/*
 * Turns an offers reply in JSON into a ResponseDO whose data is an OffersResponseDO holding a list
 * of OffersDO. The constructor calls parse at once, so getResponse is ready right after
 * construction. parse fills the reply fields (method, code, message) first and then the offer
 * fields, changing http to https in each link before it is stored. On a JSONException the same
 * ResponseDO is marked as an error with code 100.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.OffersDO;
import com.quasavo.merumobile.dob.dataobjects.OffersResponseDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersParser extends BaseHandler {
	private ResponseDO responseDO;

	private int response_code = 0;
	private String response_status = null;
	private String response_message = null;

	public OffersParser(String response, ServiceMethods method) {
		// Must be set before parse runs, because parse copies it into responseDO.method.
		serviceMethods = method;
		parse(response);
	}

	private ServiceMethods serviceMethods;

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();

			JSONObject parentObject = new JSONObject(response);

			// org.json keys are case-sensitive, so the lowercase statuscode, status and message
			// fill the reply while StatusCode and StatusMessage below fill the offers object; a
			// missing key gives 0 or an empty string.
			response_code = parentObject.optInt("statuscode");
			response_status = parentObject.optString("status");
			response_message = parentObject.optString("message");

			responseDO.isError = false;
			responseDO.method = serviceMethods;
			responseDO.responseCode = response_code;
			responseDO.responseMessage = response_message;

			OffersResponseDO res = new OffersResponseDO();

			res.setStatusCode(parentObject.optInt("StatusCode"));
			res.setStatusMessage(parentObject.optString("StatusMessage"));
			res.setAllOffersUrl(parentObject.optString("AllOffersUrl"));

			if (!res.getAllOffersUrl().contains("https")) {
				res.setAllOffersUrl(res.getAllOffersUrl().replace("http", "https"));
			}

			ArrayList<OffersDO> list = new ArrayList<OffersDO>();

			JSONArray ja_offerslist = parentObject.optJSONArray("OffersList");

			// A missing or empty OffersList still leaves an empty list on the result, not null.
			if (ja_offerslist != null && ja_offerslist.length() > 0) {

				for (int i = 0; i < ja_offerslist.length(); i++) {

					JSONObject child = ja_offerslist.optJSONObject(i);

					OffersDO obj = new OffersDO();
					obj.setOfferType("dynamic");
					obj.setOfferId(child.optString("OfferId"));
					obj.setOfferTitle(child.optString("OfferTitle"));
					obj.setOfferDescription(child.optString("OfferDescription"));
					obj.setPromoCode(child.optString("PromoCode"));
					obj.setCoverImageUrl(child.optString("CoverImageUrl"));

					if (!obj.getCoverImageUrl().contains("https")) {
						obj.setCoverImageUrl(obj.getCoverImageUrl().replace("http", "https"));
					}

					obj.setOfferPageUrl(child.optString("OfferPageUrl"));

					if (!obj.getOfferPageUrl().contains("https")) {
						obj.setOfferPageUrl(obj.getOfferPageUrl().replace("http", "https"));
					}

					obj.setTerms(child.optString("Terms"));

					list.add(obj);
				}
			}

			res.setOffersList(list);

			// Data is attached only after every offer is read; on a JSONException the catch block
			// runs before this line, so no offers object is attached.
			responseDO.data = res;

		} catch (JSONException e) {
			e.printStackTrace();
			// error message setup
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
