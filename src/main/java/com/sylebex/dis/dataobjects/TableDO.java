package com.sylebex.dis.dataobjects;

/**
 * This TableDO class is use for creating as a single row of Table in List
 * This class hold two string one is title and other is content
 */
public class TableDO extends BaseDO {
	/**
	 * One row of a table: a content type used as the label, and its value.
	 */
	public String mContentType;
	public String mContentValue;
}
