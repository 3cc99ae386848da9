/*
 * Holds a device profile, with car number, ownership type, speed limit, rating, int flags, IDs,
 * port and brand, plus a list of DISMember persons, each with a name, id, role, contact number and
 * rating.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class holds device profile details and the list of its persons.
 */

public class DeviceProfileDO extends BaseDO {

	public int isapc;

	public int islbo;

	public String carno;

	public String ownershiptype;
	
	public int speedlimit;

	public ArrayList<DISMember> personsList = new ArrayList<>();

	public int statuscode;

	public double rating;

	public int manthanbrandid;

	public int manthancityid;

	public int port;

	public int brand;
	
	public String pragatideviceid;

	public class DISMember extends BaseDO {

		public String name;

		public String id;

		public String role;

		public String contactno;
		
		public String rating;
	}
}
