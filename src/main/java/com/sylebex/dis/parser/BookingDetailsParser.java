/*
 * Builds a ResponseDO from a booking reply inside the constructor, so getResponse is ready as soon
 * as the parser exists. The status is copied twice: as an int into the response and as text into a
 * container BookingDetailsDO. That container's bookingDetailData list then collects one further
 * BookingDetailsDO per array entry. Any JSON error marks the response as an error and replaces its
 * message with the handler's response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.BookingDetailsDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the current bookings of a driver and cab. The keys are capitalised, "StatusCode",
 * "StatusMessage" and one "Data" entry per booking. Data is set whatever the status, so the
 * caller reads the status from the DO.
 */
public class BookingDetailsParser extends BaseHandler {

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public BookingDetailsParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			// optInt yields 0 when StatusCode is absent or not numeric.
			responseDO.responseCode = jResponse.optInt("StatusCode");
			responseDO.responseMessage = jResponse.optString("StatusMessage");
			BookingDetailsDO bookingDetailsDO = new BookingDetailsDO();
			// The same key read as text, so a code of 200 is stored here as "200".
			bookingDetailsDO.status = jResponse.optString("StatusCode");
			bookingDetailsDO.message = jResponse.optString("StatusMessage");
			JSONArray jBookingArray = jResponse.optJSONArray("Data");
			if (jBookingArray != null) {
				for (int index = 0; index < jBookingArray.length(); index++) {
					// getJSONObject throws on an entry that is not an object, which sends the
					// whole parse to the error branch instead of skipping that booking.
					JSONObject jBooking = jBookingArray.getJSONObject(index);
					BookingDetailsDO booking = new BookingDetailsDO();
					// optString gives an empty string for an absent key, so a missing field shows
					// up as "" rather than null.
					booking.driverId = jBooking.optString("DriverID");
					booking.siebelDeviceId = jBooking.optString("SiebelDeviceID");
					booking.customerName = jBooking.optString("CustomerName");
					booking.customerMobileNo = jBooking.optString("CustomerMobileNo");
					// Coordinates stay text; the screens convert them with StringUtils.getDouble.
					booking.pickUpLatitude = jBooking.optString("PickUpLatitude");
					booking.pickUpLongitude = jBooking.optString("PickUpLongitude");
					booking.pickUpAddress = jBooking.optString("PickUpAddress");
					booking.dropLatitude = jBooking.optString("DropLatitude");
					booking.dropLongitude = jBooking.optString("DropLongitude");
					booking.dropAddress = jBooking.optString("DropAddress");
					booking.meterStatus = jBooking.optString("MeterStatus");
					booking.sourceChannel = jBooking.optString("SourceChannel");
					booking.jobStatus = jBooking.optString("JobStatus");
					bookingDetailsDO.bookingDetailData.add(booking);
				}
			}
			responseDO.data = bookingDetailsDO;
			responseDO.isError = false;
		} catch (Exception e) {
			// responseDO is created first inside the try, so it exists here; status fields read
			// before the failure are kept.
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
