/*
 * Holds a group variant with its business model, default flag and status; city, brand and Action
 * start empty.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class GroupVariantDO {

	public String id;
	public String groupvariant;
	public int status;
	public String businessmodel;
	public int defaultgv;
	public String city = "";
	public String brand = "";
	public String Action = "";
}
