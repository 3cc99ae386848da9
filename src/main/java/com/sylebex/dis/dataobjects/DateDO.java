package com.sylebex.dis.dataobjects;

/**
 * This dataObject class holds a date.
 */

public class DateDO extends BaseDO {
	/**
	 * The date is kept as a string in whatever format the caller supplies.
	 */
	String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
