package com.sylebex.dis.dataobjects;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * This dataObject class of response holding one LinkedHashMap of document details
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class DocumentDO extends BaseDO {

	/**
	 * Inner class, so instances are tied to an enclosing DocumentDO.
	 */
	public class DocsDetailsDO extends BaseDO {

		public int DocumentType;
		public String accountNumber;
		public String beneficieryName;
		public String displayName;
		public boolean documentExpiryStatus;
		public String documentName;
		public String documentNo;
		public String entity;
		public String entityName;
		public int id;
		public String ifscCode;
		public String mandatory;
		public String owner;
		public boolean radioBtnStatus;
		public int uploadStatusFlag;
		public String validityEndDate;
		public String validityStartDate;

	}

	/**
	 * LinkedHashMap keeps the groups in insertion order, so they display in the order they were
	 * parsed.
	 */
	public LinkedHashMap<String, ArrayList<DocsDetailsDO>> docs = new LinkedHashMap<>();
	public int statuscode;
	public String message;
	public String status;
}
