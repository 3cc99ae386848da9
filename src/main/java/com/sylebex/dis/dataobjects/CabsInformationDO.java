package com.sylebex.dis.dataobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class is used to store cab details like Cab registration no, driver id, siebel device id
 *
 */
public class CabsInformationDO extends BaseDO {

	/**
	 * Status and message of the response, with one Cabs entry for each cab.
	 */
	public String status;

	public String message;

	/**
	 * Starts empty. Cabs is an inner class, so serializing it also pulls in the enclosing object.
	 */
	public List<Cabs> cabsInformationData = new ArrayList<Cabs>();

	public class Cabs extends BaseDO {

		public String spId;

		public String cabStatus;
		public String meterStatusDesc;
		public String driverMobNo;

		public String cabLatitude;
		public String cabLongitude;

		public String driverId;
		public String siebleDeviceId;
		public String cabRegistrationNo;
	}
}
