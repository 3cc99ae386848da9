/*
 * Holds one promotional offer that Gson fills from JSON, mapping the capitalized keys named in
 * @SerializedName onto the private fields; code reads and writes them through the getters and
 * setters. offerType and drawable carry no annotation, so by default Gson matches them by field
 * name. drawable is an int that callers set through setDrawable.
 */
package com.quasavo.merumobile.dob.dataobjects;

import com.google.gson.annotations.SerializedName;

public class OffersDO extends BaseDO {
	/**
	 * The JSON key is "OfferId" with a capital O; renaming the Java field leaves the mapping
	 * intact, but editing this string changes which key is read.
	 */
	@SerializedName("OfferId")
	private String offerId;
	@SerializedName("CoverImageUrl")
	private String coverImageUrl;
	@SerializedName("Terms")
	private String terms;
	@SerializedName("OfferPageUrl")
	private String offerPageUrl;
	@SerializedName("OfferDescription")
	private String offerDescription;
	@SerializedName("OfferTitle")
	private String offerTitle;
	/**
	 * With no annotation, Gson by default reads this from a key spelled offerType, unlike the
	 * capitalized keys of the other fields.
	 */
	private String offerType;
	@SerializedName("PromoCode")
	private String promoCode;

	private int drawable;

	public OffersDO() {
		super();
		
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getTerms() {
		return terms;
	}

	public void setOfferPageUrl(String offerPageUrl) {
		this.offerPageUrl = offerPageUrl;
	}

	public String getOfferPageUrl() {
		return offerPageUrl;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public String getOfferTitle() {
		return offerTitle;
	}

	public void setOfferTitle(String offerTitle) {
		this.offerTitle = offerTitle;
	}


	public String getOfferType() {
		return offerType;
	}

	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
}
