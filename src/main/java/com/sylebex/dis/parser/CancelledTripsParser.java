/*
 * Reads the status and, only for code 200, builds a CancelledTripDO. Each trip in it carries named
 * fields, its pickup time in milliseconds and a table holding every key and value of the trip. One
 * SimpleDateFormat is created per parse and reused for all trips. The trips are sorted by that
 * time, newest first, before the result is stored; on any other code, data is left unset.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.CancelledTripDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.dataobjects.TableDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Parses the cancelled trips of the requested cabs, newest pickup first. HttpPoster has already
 * turned the "Data" array, which the service sends as a string, into a plain array. The trip keys
 * double as the labels of the trip's detail table, so every key of a trip becomes one row.
 */
public class CancelledTripsParser extends BaseHandler {

	/**
	 * Pickup times must match this 24-hour form exactly to get a real sort key.
	 */
	private static final String PICKUP_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private ResponseDO responseDO;
	private ServiceMethods serviceMethods;

	public CancelledTripsParser(String response, ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(response);
	}

	@Override
	public void parse(String response) {
		try {
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			responseDO.responseCode = jResponse.optInt("StatusCode");
			responseDO.responseMessage = jResponse.optString("StatusMessage");
			if (responseDO.responseCode == 200) {
				CancelledTripDO cancelledTripDO = new CancelledTripDO();
				// Locale.ENGLISH makes parsing independent of the device locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat(PICKUP_TIME_PATTERN, Locale.ENGLISH);
				JSONArray jTrips = jResponse.optJSONArray("Data");
				if (jTrips != null) {
					for (int index = 0; index < jTrips.length(); index++) {
						JSONObject jTrip = jTrips.getJSONObject(index);
						CancelledTripDO.TripInfoDO tripInfoDO = cancelledTripDO.new TripInfoDO();
						tripInfoDO.cabNo = jTrip.optString("cab no");
						tripInfoDO.jobId = jTrip.optString("job id");
						tripInfoDO.pickUpDateTime = jTrip.optString("pickup time");
						tripInfoDO.pickUpAddr = jTrip.optString("pickup address");
						tripInfoDO.driverName = jTrip.optString("driver name");
						tripInfoDO.cancellationReason = jTrip.optString("cancellation reason");
						// A time in another form keeps the trip; it sorts last.
						try {
							tripInfoDO.pickUpDate = dateFormat.parse(tripInfoDO.pickUpDateTime);
							tripInfoDO.timeInMilliSeconds = tripInfoDO.pickUpDate.getTime();
						} catch (ParseException parseException) {
							tripInfoDO.timeInMilliSeconds = 0;
						}
						// Every key is copied, including those already read into fields above, so
						// the detail table repeats them alongside any extra keys the service
						// sends.
						Iterator<String> iter = jTrip.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							TableDO tableDO = new TableDO();
							tableDO.mContentType = key;
							tableDO.mContentValue = jTrip.optString(key);
							tripInfoDO.tableDOArrayList.add(tableDO);
						}
						cancelledTripDO.cancelledTripDOArrayList.add(tripInfoDO);
					}
				}
				// Comparing o2 with o1 gives descending order: times 300, 100, 200 sort to 300,
				// 200, 100. Long.compare avoids casting a long difference to int, and the sort is
				// stable, so trips with equal times keep their reply order.
				Collections.sort(cancelledTripDO.cancelledTripDOArrayList, new Comparator<CancelledTripDO.TripInfoDO>() {
					@Override
					public int compare(CancelledTripDO.TripInfoDO o1, CancelledTripDO.TripInfoDO o2) {
						return Long.compare(o2.timeInMilliSeconds, o1.timeInMilliSeconds);
					}
				});
				responseDO.data = cancelledTripDO;
				responseDO.isError = false;
			}
		} catch (Exception e) {
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
