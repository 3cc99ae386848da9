/*
 * Holds the fare settings of one tariff, identified by city, model and tariff ids, as a
 * Serializable bean with plain getters and setters. Nearly every amount, distance and time window
 * is kept as a String, so callers must parse them, and nothing here checks their format. Only the
 * on-call wait charge and the free minutes are numeric. Instances are built either empty and then
 * filled through setters, or in one step with the 35-argument constructor. toString prints every
 * field for inspection.
 */
package com.quasavo.merumobile;

import java.io.Serializable;

public class Fare implements Serializable {

	/**
	 * Identifiers of the tariff; each stays 0 when the no-argument constructor is used and no
	 * setter is called.
	 */
	private int cityId,modelId,tariffId;
	/**
	 * Day and night rates and their time windows are kept as separate strings, and none of them is
	 * parsed or validated when it is set.
	 */
	private String minDist,minDayFare,perKmDayFare,waitingDayFare,dayTime;
	private String minNightFare,perKmNightFare,waitingNightFare,nightTime,currentConv,advanceConv;
	private String surcharge,surchargeTime,airportCharges;
	/**
	 * isTollEnabled is a String, not a boolean, so callers must compare its text.
	 */
	private String serviceCharge,serviceChargeOthers,isTollEnabled,effectiveDate;
	private String happyHourTime,happyHourDiscount;
	private String interCityDistance,interCityPerKmFare;
	private String elapsedDayFare,elapsedNightFare,elapsedFreeMin;
	/**
	 * These capitalised field names differ from the lowercase constructor and setter parameters,
	 * which is why those assignments need no this prefix.
	 */
	private String SubsequentKMRate,SubsequentKM,SubsequentKMRateAfter;
	private String OwnedText,DCOText;


	//Paid Wait Times
	private double onCallWaitTimeChargePerMinute;
    private int onCallWaitFreeMinutes;

	/**
	 * Concatenates every field in a fixed order that differs from the declarations, with
	 * effectiveDate right after the three ids. Null strings print as null, so new Fare() gives
	 * "Fare [cityId=0, modelId=0, tariffId=0, effectiveDate=null, ..." and ends with the two
	 * numeric wait values.
	 */
	@Override
	public String toString() {
		return "Fare [cityId=" + cityId + ", modelId=" + modelId + ", tariffId=" + tariffId + ", effectiveDate=" + effectiveDate + ", minDist=" + minDist + ", minDayFare=" + minDayFare + ", perKmDayFare=" + perKmDayFare + ", waitingDayFare=" + waitingDayFare + ", dayTime=" + dayTime + ", minNightFare=" + minNightFare + ", perKmNightFare=" + perKmNightFare + ", waitingNightFare=" + waitingNightFare + ", nightTime=" + nightTime + ", currentConv=" + currentConv
				+ ", advanceConv=" + advanceConv + ", surcharge=" + surcharge + ", surchargeTime=" + surchargeTime + ", airportCharges=" + airportCharges + ", serviceCharge=" + serviceCharge + ", serviceChargeOthers=" + serviceChargeOthers + ", isTollEnabled=" + isTollEnabled + ", happyHourTime=" + happyHourTime
				+ ", happyHourDiscount=" + happyHourDiscount + ", interCityDistance=" + interCityDistance + ", interCityPerKmFare=" + interCityPerKmFare + ", elapsedDayFare=" + elapsedDayFare + ", elapsedNightFare=" + elapsedNightFare + ", elapsedFreeMin=" + elapsedFreeMin + ", SubsequentKMRate=" + SubsequentKMRate
				+ ", SubsequentKM=" + SubsequentKM + ", SubsequentKMRateAfter=" + SubsequentKMRateAfter + ", OwnedText=" + OwnedText + ", DCOText=" + DCOText + ", onCallWaitTimeChargePerMinute=" + onCallWaitTimeChargePerMinute + ", onCallWaitFreeMinutes=" + onCallWaitFreeMinutes
				+ "]";
	}

	/**
	 * Leaves the ints at 0, the double at 0.0 and every String null; values are then set one at a
	 * time through the setters.
	 */
	public Fare() {
		super();
	}

	/**
	 * Takes 35 arguments in exactly the listed order, with effectiveDate in fourth place. Thirty
	 * of them are Strings, so two swapped string arguments still compile and silently land in the
	 * wrong fields; callers must match the positions exactly.
	 */
	public Fare(int cityId, int modelId, int tariffId, String effectiveDate, String minDist, String minDayFare, String perKmDayFare, String waitingDayFare, String dayTime, String minNightFare, String perKmNightFare, String waitingNightFare, String nightTime, String currentConv, String advanceConv, String surcharge,
			String surchargeTime, String airportCharges, String serviceCharge, String serviceChargeOthers, String isTollEnabled, String happyHourTime, String happyHourDiscount, String interCityDistance, String interCityPerKmFare, String elapsedDayFare, String elapsedNightFare, String elapsedFreeMin,
			String subsequentKMRate, String subsequentKM, String subsequentKMRateAfter, String ownedText, String dcoText, double onCallWaitTimeChargePerMinute, int onCallWaitFreeMinutes) {
		super();
		this.cityId = cityId;
		this.modelId = modelId;
		this.tariffId = tariffId;
		this.effectiveDate = effectiveDate;
		this.minDist = minDist;
		this.minDayFare = minDayFare;
		this.perKmDayFare = perKmDayFare;
		this.waitingDayFare = waitingDayFare;
		this.dayTime = dayTime;
		this.minNightFare = minNightFare;
		this.perKmNightFare = perKmNightFare;
		this.waitingNightFare = waitingNightFare;
		this.nightTime = nightTime;
		this.currentConv = currentConv;
		this.advanceConv = advanceConv;
		this.surcharge = surcharge;
		this.surchargeTime = surchargeTime;
		this.airportCharges = airportCharges;
		this.serviceCharge = serviceCharge;
		this.serviceChargeOthers = serviceChargeOthers;
		this.isTollEnabled = isTollEnabled;
		this.happyHourTime = happyHourTime;
		this.happyHourDiscount = happyHourDiscount;
		this.interCityDistance = interCityDistance;
		this.interCityPerKmFare = interCityPerKmFare;
		this.elapsedDayFare = elapsedDayFare;
		this.elapsedNightFare = elapsedNightFare;
		this.elapsedFreeMin = elapsedFreeMin;
		// These five fields are assigned without this because their names differ from the
		// parameters; renaming a parameter to the field name would turn the line into a
		// self-assignment.
		SubsequentKMRate = subsequentKMRate;
		SubsequentKM = subsequentKM;
		SubsequentKMRateAfter = subsequentKMRateAfter;
		OwnedText = ownedText;
		DCOText = dcoText;
		// The two numeric wait values are stored as given, with no range check.
		this.onCallWaitTimeChargePerMinute = onCallWaitTimeChargePerMinute;
		this.onCallWaitFreeMinutes = onCallWaitFreeMinutes;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public int getTariffId() {
		return tariffId;
	}

	public void setTariffId(int tariffId) {
		this.tariffId = tariffId;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/**
	 * Returned exactly as stored; converting it to a number is left to the caller, and null means
	 * it was never set.
	 */
	public String getMinDist() {
		return minDist;
	}

	public void setMinDist(String minDist) {
		this.minDist = minDist;
	}

	public String getMinDayFare() {
		return minDayFare;
	}

	public void setMinDayFare(String minDayFare) {
		this.minDayFare = minDayFare;
	}

	public String getPerKmDayFare() {
		return perKmDayFare;
	}

	public void setPerKmDayFare(String perKmDayFare) {
		this.perKmDayFare = perKmDayFare;
	}

	public String getWaitingDayFare() {
		return waitingDayFare;
	}

	public void setWaitingDayFare(String waitingDayFare) {
		this.waitingDayFare = waitingDayFare;
	}

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public String getMinNightFare() {
		return minNightFare;
	}

	public void setMinNightFare(String minNightFare) {
		this.minNightFare = minNightFare;
	}

	public String getPerKmNightFare() {
		return perKmNightFare;
	}

	public void setPerKmNightFare(String perKmNightFare) {
		this.perKmNightFare = perKmNightFare;
	}

	public String getWaitingNightFare() {
		return waitingNightFare;
	}

	public void setWaitingNightFare(String waitingNightFare) {
		this.waitingNightFare = waitingNightFare;
	}

	public String getNightTime() {
		return nightTime;
	}

	public void setNightTime(String nightTime) {
		this.nightTime = nightTime;
	}

	public String getCurrentConv() {
		return currentConv;
	}

	public void setCurrentConv(String currentConv) {
		this.currentConv = currentConv;
	}

	public String getAdvanceConv() {
		return advanceConv;
	}

	public void setAdvanceConv(String advanceConv) {
		this.advanceConv = advanceConv;
	}

	public String getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(String surcharge) {
		this.surcharge = surcharge;
	}

	public String getSurchargeTime() {
		return surchargeTime;
	}

	public void setSurchargeTime(String surchargeTime) {
		this.surchargeTime = surchargeTime;
	}

	public String getAirportCharges() {
		return airportCharges;
	}

	public void setAirportCharges(String airportCharges) {
		this.airportCharges = airportCharges;
	}

	public String getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getServiceChargeOthers() {
		return serviceChargeOthers;
	}

	public void setServiceChargeOthers(String serviceChargeOthers) {
		this.serviceChargeOthers = serviceChargeOthers;
	}

	/**
	 * Returns the raw text rather than a flag, so any true or false reading is done by the caller.
	 */
	public String getIsTollEnabled() {
		return isTollEnabled;
	}

	public void setIsTollEnabled(String isTollEnabled) {
		this.isTollEnabled = isTollEnabled;
	}

	public String getHappyHourTime() {
		return happyHourTime;
	}

	public void setHappyHourTime(String happyHourTime) {
		this.happyHourTime = happyHourTime;
	}

	public String getHappyHourDiscount() {
		return happyHourDiscount;
	}

	public void setHappyHourDiscount(String happyHourDiscount) {
		this.happyHourDiscount = happyHourDiscount;
	}

	public String getInterCityDistance() {
		return interCityDistance;
	}

	public void setInterCityDistance(String interCityDistance) {
		this.interCityDistance = interCityDistance;
	}

	public String getInterCityPerKmFare() {
		return interCityPerKmFare;
	}

	public void setInterCityPerKmFare(String interCityPerKmFare) {
		this.interCityPerKmFare = interCityPerKmFare;
	}

	public String getElapsedDayFare() {
		return elapsedDayFare;
	}

	public void setElapsedDayFare(String elapsedDayFare) {
		this.elapsedDayFare = elapsedDayFare;
	}

	public String getElapsedNightFare() {
		return elapsedNightFare;
	}

	public void setElapsedNightFare(String elapsedNightFare) {
		this.elapsedNightFare = elapsedNightFare;
	}

	public String getElapsedFreeMin() {
		return elapsedFreeMin;
	}

	public void setElapsedFreeMin(String elapsedFreeMin) {
		this.elapsedFreeMin = elapsedFreeMin;
	}

	/**
	 * The three subsequent-KM values are kept as separate strings, and this class never combines
	 * them into a fare.
	 */
	public String getSubsequentKMRate() {
		return SubsequentKMRate;
	}

	public void setSubsequentKMRate(String subsequentKMRate) {
		SubsequentKMRate = subsequentKMRate;
	}

	public String getSubsequentKM() {
		return SubsequentKM;
	}

	public void setSubsequentKM(String subsequentKM) {
		SubsequentKM = subsequentKM;
	}

	public String getSubsequentKMRateAfter() {
		return SubsequentKMRateAfter;
	}

	public void setSubsequentKMRateAfter(String subsequentKMRateAfter) {
		SubsequentKMRateAfter = subsequentKMRateAfter;
	}

	public String getDCOText() {
		return DCOText;
	}

	/**
	 * Here the parameter shares the field's name, so the this prefix is required for the
	 * assignment to reach the field.
	 */
	public void setDCOText(String DCOText) {
		this.DCOText = DCOText;
	}

	/**
	 * Returned as a double, ready for arithmetic without any parsing.
	 */
	public double getOnCallWaitTimeChargePerMinute() {
		return onCallWaitTimeChargePerMinute;
	}

	public void setOnCallWaitTimeChargePerMinute(double onCallWaitTimeChargePerMinute) {
		this.onCallWaitTimeChargePerMinute = onCallWaitTimeChargePerMinute;
	}

	public int getOnCallWaitFreeMinutes() {
		return onCallWaitFreeMinutes;
	}

	/**
	 * Stores any int as given, including zero or a negative value, since no range is enforced.
	 */
	public void setOnCallWaitFreeMinutes(int onCallWaitFreeMinutes) {
		this.onCallWaitFreeMinutes = onCallWaitFreeMinutes;
	}
}
