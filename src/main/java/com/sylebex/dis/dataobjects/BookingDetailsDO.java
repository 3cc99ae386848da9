/*
 * Holds one booking's driver, device, customer, pickup and drop details, meter and job status, all
 * as strings, with a status and message; bookingDetailData nests more bookings of this same type
 * and starts empty.
 */
package com.sylebex.dis.dataobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * This DO class is for booking details
 */
public class BookingDetailsDO extends BaseDO {

	public String status;
    public String  message;
	public String driverId;
	public String siebelDeviceId;
	public String customerName;
	public String customerMobileNo;
	public String pickUpLatitude;
	public String pickUpLongitude;
	public String pickUpAddress;
	public String dropLatitude;
	public String dropLongitude;
	public String dropAddress;
	public String meterStatus;
	public String sourceChannel;
	public String jobStatus;
	public List<BookingDetailsDO> bookingDetailData= new ArrayList<BookingDetailsDO>() ;

}
