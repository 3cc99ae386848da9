package com.sylebex.dis.dataobjects;

/**
 * This dataObject class holds the document count.
 */

public class DocumentCountDO extends BaseDO {

	/**
	 * The count is held as a string, as it comes from the service.
	 */
	public String docCount;
	
}
