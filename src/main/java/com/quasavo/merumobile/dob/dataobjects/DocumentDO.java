/*
 * Describes one document type or uploaded document, with its category, mandatory flag, ordering,
 * and the owner, vehicle or driver it applies to. pages is a LinkedHashMap, so it returns pages in
 * insertion order, not sorted by page number. no_pages is a separate count that nothing here ties
 * to the map's size.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.LinkedHashMap;

public class DocumentDO extends BaseDO{

	public int id;
	public String doc_guid;
	public String doc_type;
	public String doc_category;
	public String doc_name;
	public String brand;
	public String business_category_type; // Taxi,Bus, Tempo etc
	public String doc_select_option; // Mandatory,Optional. etc
	public int is_mandatory;
	public int status;
	public int order;
	public String documenttype_entityguid;
	public String selectedByuser;
	public String doc_drop_option; // front/back
	public String selectedByUserGuid;
	public String message;

	public String applicableFor; // Owner/Vehicle/Driver
	public int setId;
	public String Action = "";
	public LinkedHashMap<Integer, ImageDO> pages = new LinkedHashMap<Integer, ImageDO>();
	public String displayName;

	public int no_pages; //Number of pages for that doc
}
