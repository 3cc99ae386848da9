/*
 * A plain holder for the offers reply: every getter returns exactly what its setter stored, so
 * getOffersList hands back the same ArrayList that was set, and each field keeps its default (0 or
 * null) until its setter runs.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

/**
 * The offers reply: status, the link to all offers and the offers themselves.
 */
public class OffersResponseDO extends BaseDO {

	private int statusCode;
	private String statusMessage;
	private String allOffersUrl;
	/**
	 * Null until setOffersList is called, so callers that loop over it must allow for that.
	 */
	private ArrayList<OffersDO> offersList;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getAllOffersUrl() {
		return allOffersUrl;
	}

	public void setAllOffersUrl(String allOffersUrl) {
		this.allOffersUrl = allOffersUrl;
	}

	public ArrayList<OffersDO> getOffersList() {
		return offersList;
	}

	public void setOffersList(ArrayList<OffersDO> offersList) {
		this.offersList = offersList;
	}
}
