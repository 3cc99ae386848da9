/*
 * Holds an owner whose cars, drivers and documents are lists that start empty; it implements
 * Serializable directly rather than through BaseDO, and mobileno is a long starting at 0.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.io.Serializable;
import java.util.ArrayList;

public class OwnerDO implements Serializable {

	public int status = 0;
	public String message = "";
	public String id = "";
	public String owner_name = "";
	public long mobileno = 0;
	public String isFleetOwner = "0";
	public String rejected_document = "0";
	public int postCount = 0;
	public String Action = "";
	public ArrayList<CarDO> carArr = new ArrayList<CarDO>();
	public ArrayList<DriverDO> driverArr = new ArrayList<DriverDO>();
	public String doc_status ="";
	public ArrayList<DocumentDO> arrOwnerDocs = new ArrayList<DocumentDO>();
}
