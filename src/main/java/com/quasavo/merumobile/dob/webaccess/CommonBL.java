/*
 * Builds JSON request bodies for the onboarding web services, signs each with a checksum and hands
 * it to an HTTP task together with a ServiceMethods value and the caller's TaskStatus listener.
 * Most bodies carry the stored auth token and a fresh request id, and the checksum is computed
 * over the exact body string with the key returned by the native checkSumSecretKey. Lookup and
 * status calls start HttpPoster or HttpGetter on the thread pool and return at once. Owner, car,
 * driver and submit posts instead call HttpPosterSyn.doInBackground directly and block the calling
 * thread. BaseHandler.getParser later uses the ServiceMethods value to choose the response parser.
 */
package com.quasavo.merumobile.dob.webaccess;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.ImageDO;
import com.quasavo.merumobile.dob.dataobjects.OnRoadOwnerDO;
import com.quasavo.merumobile.dob.dataobjects.OwnerDO;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.utils.StringUtils;
import com.quasavo.merumobile.webaccess.ServiceUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBL {

	private static final String TAG = CommonBL.class.getSimpleName();

	static {
		// Must run before any call to the native checkSumSecretKey; if the library cannot be
		// loaded, class initialisation fails and CommonBL cannot be used.
		System.loadLibrary("native-lib");
	}

	// Copy of the request body without the auth token, for logging.
	private static String withoutAuth(JSONObject body) throws JSONException {
		// Re-parsing the serialised body gives an independent copy, so removing auth here leaves
		// the body that is checksummed and sent untouched.
		JSONObject copy = new JSONObject(body.toString());
		copy.remove("auth");
		return copy.toString();
	}

	public void getMasterDetails(Activity activity, TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/PostDOBDocumentMaster";

			JSONObject jsonBody = new JSONObject();

			// Body holds only the auth token read through SharedPrefUtils and a new request id
			// from StringUtils.getUniqueUUID.
			jsonBody.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
			jsonBody.put("requestId", StringUtils.getUniqueUUID());

			LogUtils.error(TAG, "getMasterDetails: @@@@>>>>@@@@"
					+ withoutAuth(jsonBody));

			// The checksum covers the exact serialised string, so it has to be taken after the
			// last put; a field added later would make it disagree with the body that is sent.
			String checkSum = StringUtils.calculateCheckSumForService(
					jsonBody.toString(), checkSumSecretKey());

			HttpPoster poster = new HttpPoster(activity, checkSum,
					ServiceMethods.WS_GET_SALESMASTERDETAILWITHSYNCH, jsonBody,
					listener);

			// Runs on the shared thread pool rather than the serial default, so this method
			// returns before the response arrives and the result reaches the listener later.
			poster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void validateMobileNoVehicleNo(Activity activity, String entity,
			String mobile_vehicle_no, TaskStatus listener) {
		// Any exception while building or starting this request is discarded without logging,
		// while most methods here print the stack trace.
		try {

			String Url = ServiceUrls.SALES_BASE_URL
					+ "v3/PostDOBValidateMobilenoVehicleno";

			JSONObject jsonBody = new JSONObject();

			// entity and mobile_vehicle_no are sent exactly as passed, with no checks in this
			// method.
			jsonBody.put("entity", entity);
			jsonBody.put("mobile_vehicle_no", mobile_vehicle_no);
			jsonBody.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
			jsonBody.put("requestId", StringUtils.getUniqueUUID());

			LogUtils.error(TAG, "PostValidateMobileNoVehicleNo: @@@@>>>>@@@@"
					+ withoutAuth(jsonBody));

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonBody.toString(), checkSumSecretKey());

			HttpPoster poster = new HttpPoster(activity, checkSum,
					ServiceMethods.WS_POST_VALIDATE, jsonBody, listener);

			poster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {

		}
	}
	
	public void validateOwnVehicleNo(Activity activity, String vehicel_no,
			 TaskStatus listener) {
		// Exceptions are discarded silently here too, as in validateMobileNoVehicleNo.
		try {

			String Url = ServiceUrls.SALES_BASE_URL
					+ "v3/PostDOBValidateOwnVehicleno";

			JSONObject jsonBody = new JSONObject();

			jsonBody.put("vehicle_no", vehicel_no);
			jsonBody.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
			jsonBody.put("requestId", StringUtils.getUniqueUUID());

			LogUtils.error(TAG, "ValidateOwnVehicleNo: @@@@>>>>@@@@"
					+ withoutAuth(jsonBody));

			// This checksum comes from com.sylebex.dis.utility.StringUtils, not the imported
			// StringUtils used elsewhere, but with the same native key and the same body string.
			String checkSum = com.sylebex.dis.utility.StringUtils
					.calculateCheckSumForService(jsonBody.toString(),
							checkSumSecretKey());

			HttpPoster poster = new HttpPoster(activity, checkSum,
					ServiceMethods.WS_POST_VALIDATE_OWN_CAB, jsonBody,
					listener);

			poster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {

		}
	}

	/**
	 * The caller supplies the full URL; no body is built and an empty string is passed where the
	 * other tasks take a checksum.
	 */
	public void getLocation(Activity activity, String Url, TaskStatus listener) {

		try {

			HttpGetter getter = new HttpGetter(activity, "",
					ServiceMethods.WS_GET_LOCATION, listener);

			getter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as getLocation but tagged WS_GET_LOCATION_DETAILS, so BaseHandler.getParser hands the
	 * response to LocationDetailsParser.
	 */
	public void getLocationDetails(Activity activity, String Url,
			TaskStatus listener) {

		try {

			HttpGetter getter = new HttpGetter(activity, "",
					ServiceMethods.WS_GET_LOCATION_DETAILS, listener);

			getter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void postOwnerDetails(Activity activity, OwnerDO obj,
			ArrayList<ImageDO> imagePath, int Rejected,
			TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/owner";

			JSONArray jsonArray = new JSONArray();

			JSONObject jsonBody = new JSONObject();

			// Unlike the master, validate, status and submit bodies, this one carries no auth or
			// requestId fields.
			jsonBody.put("owner_guid", obj.id);
			jsonBody.put("owner_name", obj.owner_name);
			jsonBody.put("mobile_number", obj.mobileno);
			jsonBody.put("fleet_owner", obj.isFleetOwner);
			// Rejected is sent as a string, so 1 becomes "1".
			jsonBody.put("rejected_document", ""+Rejected);

			// Adds one ownerdocs entry per image in list order; an empty list sends an empty
			// array. Each image's id goes to doc_guid and its doc_guid to documenttype_entityguid.
			for (int i = 0; i < imagePath.size(); i++) {

				JSONObject jsonObejct = new JSONObject();

				jsonObejct.put("doc_guid", imagePath.get(i).id);
				jsonObejct.put("documenttype_entityguid",
						imagePath.get(i).doc_guid);
				jsonObejct.put("image_name", imagePath.get(i).server_path);
				jsonObejct.put("page_number", imagePath.get(i).pageNo);

				jsonArray.put(jsonObejct);

			}

			jsonBody.put("ownerdocs", jsonArray);

			// No auth field is present, so the body is logged whole.
			LogUtils.error(TAG, "postOwnerDetails: @@@@>>>>@@@@"
					+ jsonBody.toString());

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonBody.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_OWNER_DETAILS, jsonBody, listener);

			// doInBackground is called directly, so the HTTP call runs on this thread and the
			// method returns only after it finishes; calling it from the UI thread blocks that
			// thread.
			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void postCarDetails(Activity activity, ArrayList<CarDO> arrayData,
			int Rejected, TaskStatus listener) {

		try {

			// The body is a JSON array with one element per car, and the checksum is computed over
			// that array's string.
			String Url = ServiceUrls.SALES_BASE_URL + "v3/Vehicle";

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < arrayData.size(); i++) {

				CarDO obj = arrayData.get(i);

				// The defaults are written into the caller's CarDO objects, so they stay set after
				// this call returns.
				if (TextUtils.isEmpty(obj.AC))
					obj.AC = "1";// default when the user does not select
				if (TextUtils.isEmpty(obj.NoOfSeats))
					obj.NoOfSeats = "0"; // default when not set

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("vehicle_guid", obj.id);
				jsonObject.put("owner_guid", obj.owner_id);
				jsonObject.put("vehicle_type_guid", obj.vehicle_type_id);
				jsonObject.put("vehicle_owner_name", obj.ownerName);
				jsonObject.put("vehicle_owner_mobile", obj.ownerMobileNumber);
				jsonObject.put("vehicle_no", obj.car_number);

				// Splits on a comma followed by a space: "Pune, Maharashtra" gives city Pune and
				// state Maharashtra, while a value without ", " gives one element and neither
				// field is sent. obj.city must not be null, or the exception ends the method
				// before anything is posted.
				List<String> list = Arrays.asList(obj.city.split("\\, "));

				// City and state are sent only when Rejected is 0.
				if (list.size() > 1 && Rejected == 0) {
					jsonObject.put("vehicle_city", list.get(0));
					jsonObject.put("vehicle_state", list.get(1));
				}

				String category = "";

				// Joins the parsed business ids with commas and no spaces, so a list a, b, c
				// becomes "a,b,c"; a null businessId or an empty list sends an empty string.
				if (obj.businessId != null) {
					ArrayList<String> business = StringUtils
							.stringArrayToArray(obj.businessId);
					if (business != null && business.size() > 0) {
						for (int j = 0; j < business.size(); j++) {
							if (j == 0) {
								category += business.get(j);
							} else {
								category += "," + business.get(j);
							}
						}
					}
				}

				jsonObject.put("business_category", category);

				jsonObject.put("rejected_document", ""+Rejected);

				// The car's element is added to the array inside this branch, so a car whose
				// carImage list is empty is left out of the request.
				if (obj.carImage.size() > 0) {
					JSONArray jsonArrayCarDocumnts = new JSONArray();

					for (int j = 0; j < obj.carImage.size(); j++) {

						JSONObject jsonObejct = new JSONObject();

						ImageDO imagePath = obj.carImage.get(j);

						jsonObejct.put("doc_guid", imagePath.id);
						jsonObejct.put("documenttype_entityguid",
								imagePath.doc_guid);
						jsonObejct.put("image_name", imagePath.server_path);
						jsonObejct.put("page_number", imagePath.pageNo);

						jsonArrayCarDocumnts.put(jsonObejct);
					}

					jsonObject.put("docs", jsonArrayCarDocumnts);

					jsonArray.put(jsonObject);

				}
			}

			LogUtils.error(TAG, "postCarDetails: @@@@>>>>@@@@"
					+ jsonArray.toString());

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonArray.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_CAR_DETAILS, jsonArray, listener);

			// Blocking call on the current thread, as in postOwnerDetails.
			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void postDriverDetails(Activity activity,
			ArrayList<DriverDO> arrayData, int Rejected,
			TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/driver";

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < arrayData.size(); i++) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("owner_guid", arrayData.get(i).owner_id);
				jsonObject.put("driver_guid", arrayData.get(i).id);
				jsonObject.put("driver_name", arrayData.get(i).driver_name);
				jsonObject.put("mobile_number", arrayData.get(i).mobileno);
				jsonObject.put("is_sp_cum_driver",
						arrayData.get(i).driver_cum_owner);
				// cars must hold JSON array text; null or empty sends an empty array, and
				// malformed text throws JSONException, which ends the method before anything is
				// posted.
				if (!TextUtils.isEmpty(arrayData.get(i).cars)) {
					jsonObject.put("allotedcars", new JSONArray(
							arrayData.get(i).cars));
				} else {
					jsonObject.put("allotedcars", new JSONArray());
				}
				jsonObject.put("rejected_document", ""+Rejected);

				// As with cars, the driver's element is added only inside this branch, so a driver
				// with no images is not sent.
				if (arrayData.get(i).driverImages.size() > 0) {

					JSONArray jsonArrayObj = new JSONArray();

					for (int j = 0; j < arrayData.get(i).driverImages.size(); j++) {

						ImageDO imagePath = arrayData.get(i).driverImages
								.get(j);

						JSONObject jsonObejct = new JSONObject();

						jsonObejct.put("doc_guid", imagePath.id);
						jsonObejct.put("documenttype_entityguid",
								imagePath.doc_guid);
						jsonObejct.put("image_name", imagePath.server_path);
						jsonObejct.put("page_number", imagePath.pageNo);

						jsonArrayObj.put(jsonObejct);
					}

					jsonObject.put("docs", jsonArrayObj);

					jsonArray.put(jsonObject);
				}
			}

			LogUtils.error(TAG, "postDriverDetails: @@@@>>>>@@@@"
					+ jsonArray.toString());

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonArray.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_DRIVER_DETAILS, jsonArray, listener);

			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void postDOBSubmitData(Activity activity, OnRoadOwnerDO obj,
			TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/PostDOBSubmitData";

			JSONObject jsonBody = new JSONObject();

			jsonBody.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
			// ownerguid, startdate and enddate are copied from the OnRoadOwnerDO as they are; no
			// date formatting happens here.
			jsonBody.put("ownerguid", obj.ownerId);
			jsonBody.put("startdate", obj.startDate);
			jsonBody.put("enddate", obj.endDate);
			jsonBody.put("requestId", StringUtils.getUniqueUUID());

			LogUtils.error(TAG, "postDOBSubmitData: @@@@>>>>>@@@@"
					+ withoutAuth(jsonBody));

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonBody.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_SUBMIT_DATA, jsonBody, listener);

			// Blocking call on the current thread, like the owner, car and driver posts.
			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getDocumentStatus(Activity activity, TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/PostDocumentStatus";

			JSONObject jsonBody = new JSONObject();

			jsonBody.put("auth", SharedPrefUtils.getStringValue("AuthToken2", "AuthToken2"));
			jsonBody.put("requestId", StringUtils.getUniqueUUID());

			LogUtils.error(TAG, "getDocumentStatus: @@@@>>>>@@@@"
					+ withoutAuth(jsonBody));

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonBody.toString(), checkSumSecretKey());

			// Tagged WS_POST_DOCUMENT_STATUS, so DocumentStatusParser handles the response.
			HttpPoster poster = new HttpPoster(activity, checkSum,
					ServiceMethods.WS_POST_DOCUMENT_STATUS, jsonBody, listener);

			poster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getOffers(Activity activity, TaskStatus listener) {

		try {

			String Url = "https://mobileapp.example/AppDisplayOffersWebAPI/GetAppDisplayOffers";
			// The customer mobile number comes from shared preferences, not from a parameter, and
			// feeds both the body and the checksum.
			String mobileNumber = SharedPrefUtils.getStringValue("DOB",
					"dobLoginNew");

			JSONObject jsonBody = new JSONObject();

			// ChannelId is sent as a string and the two flags as JSON booleans.
			jsonBody.put("ChannelId", "8");
			jsonBody.put("CustomerMobileNo", mobileNumber);
			jsonBody.put("OfferType", "DriverBanner");
			jsonBody.put("OfferPage", "PendingDocuments");
			jsonBody.put("IsCorporate", false);
			jsonBody.put("IsAirport", false);

			LogUtils.error("getBanners request --------- >", jsonBody.toString());

			// Unlike the other signed requests, this checksum is taken over a fixed-format string
			// built from literals and the mobile number, not over the JSON body. Its key is a
			// literal prefix joined to the mobile number rather than checkSumSecretKey.
			String checkSum = StringUtils.calculateCheckSumForService("$'"
					+ mobileNumber + "''1108''DriverBanner''PendingDocuments''8'$",
					"GetAppOffers$" + mobileNumber);

			HttpPoster poster = new HttpPoster(activity, checkSum,
					ServiceMethods.WS_GET_OFFERS, jsonBody, listener);

			poster.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds the same per-car elements as postCarDetails, with the same defaults, city split and
	 * image rule, and adds alloteddrivers. It posts to v3/Attach/Vehicle but is still tagged
	 * WS_POST_CAR_DETAILS, so CommonParser reads the response.
	 */
	public void postCarDetailsFromAttach(Activity activity, ArrayList<CarDO> arrayData,
			int Rejected, TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/Attach/Vehicle";

			JSONArray jsonArray = new JSONArray();
			// Reassigned for each car that has drivers, so every car gets its own array.
			JSONArray jsonArrayDriver;

			for (int i = 0; i < arrayData.size(); i++) {

				CarDO obj = arrayData.get(i);

				if (TextUtils.isEmpty(obj.AC))
					obj.AC = "1";// default when the user does not select
				if (TextUtils.isEmpty(obj.NoOfSeats))
					obj.NoOfSeats = "0"; // default when not set

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("vehicle_guid", obj.id);
				jsonObject.put("owner_guid", obj.owner_id);
				jsonObject.put("vehicle_type_guid", obj.vehicle_type_id);
				jsonObject.put("vehicle_owner_name", obj.ownerName);
				jsonObject.put("vehicle_owner_mobile", obj.ownerMobileNumber);
				jsonObject.put("vehicle_no", obj.car_number);

				List<String> list = Arrays.asList(obj.city.split("\\, "));

				if (list.size() > 1 && Rejected == 0) {
					jsonObject.put("vehicle_city", list.get(0));
					jsonObject.put("vehicle_state", list.get(1));
				}

				String category = "";

				if (obj.businessId != null) {
					ArrayList<String> business = StringUtils
							.stringArrayToArray(obj.businessId);
					if (business != null && business.size() > 0) {
						for (int j = 0; j < business.size(); j++) {
							if (j == 0) {
								category += business.get(j);
							} else {
								category += "," + business.get(j);
							}
						}
					}
				}

				jsonObject.put("business_category", category);

				jsonObject.put("rejected_document", ""+Rejected);

				// Each drivers entry must be JSON object text with a driver_guid string, and only
				// that field is copied, e.g. {"driver_guid":"g1","name":"x"} becomes
				// {"driver_guid":"g1"}. A missing key or bad text throws and nothing is posted;
				// with no drivers, alloteddrivers is left out.
				if(obj.drivers!=null){
					ArrayList<String> dr = StringUtils.stringArrayToArray(obj.drivers);
					if(dr!=null && dr.size()>0){
						jsonArrayDriver = new JSONArray();
						for(int k=0;k<dr.size();k++){
							JSONObject jsonobj = new JSONObject(dr.get(k));
							JSONObject jobj = new JSONObject();
							jobj.put("driver_guid", jsonobj.getString("driver_guid"));
							jsonArrayDriver.put(jobj);
						}
						jsonObject.put("alloteddrivers", jsonArrayDriver);
					}
					
				}
				
				if (obj.carImage.size() > 0) {
					JSONArray jsonArrayCarDocumnts = new JSONArray();

					for (int j = 0; j < obj.carImage.size(); j++) {

						JSONObject jsonObejct = new JSONObject();

						ImageDO imagePath = obj.carImage.get(j);

						jsonObejct.put("doc_guid", imagePath.id);
						jsonObejct.put("documenttype_entityguid",
								imagePath.doc_guid);
						jsonObejct.put("image_name", imagePath.server_path);
						jsonObejct.put("page_number", imagePath.pageNo);

						jsonArrayCarDocumnts.put(jsonObejct);
					}

					jsonObject.put("docs", jsonArrayCarDocumnts);

					jsonArray.put(jsonObject);

				}
			}

			LogUtils.error(TAG, "postCarDetails: @@@@>>>>@@@@"
					+ jsonArray.toString());

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonArray.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_CAR_DETAILS, jsonArray, listener);

			// Blocks the calling thread until the post completes.
			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Builds the same body as postDriverDetails and posts it to v3/Attach/Driver under
	 * WS_POST_DRIVER_DETAILS, so CommonParser reads the response.
	 */
	public void postDriverDetailsFromAttach(Activity activity,
			ArrayList<DriverDO> arrayData, int Rejected,
			TaskStatus listener) {

		try {

			String Url = ServiceUrls.SALES_BASE_URL + "v3/Attach/Driver";

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < arrayData.size(); i++) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("owner_guid", arrayData.get(i).owner_id);
				jsonObject.put("driver_guid", arrayData.get(i).id);
				jsonObject.put("driver_name", arrayData.get(i).driver_name);
				jsonObject.put("mobile_number", arrayData.get(i).mobileno);
				jsonObject.put("is_sp_cum_driver",
						arrayData.get(i).driver_cum_owner);
				
				
				// cars must again be JSON array text; malformed text aborts the whole post.
				if (!TextUtils.isEmpty(arrayData.get(i).cars)) {
					jsonObject.put("allotedcars", new JSONArray(
							arrayData.get(i).cars));
				} else {
					jsonObject.put("allotedcars", new JSONArray());
				}
				
				
				jsonObject.put("rejected_document", ""+Rejected);

				// A driver without images is not added to the array.
				if (arrayData.get(i).driverImages.size() > 0) {

					JSONArray jsonArrayObj = new JSONArray();

					for (int j = 0; j < arrayData.get(i).driverImages.size(); j++) {

						ImageDO imagePath = arrayData.get(i).driverImages
								.get(j);

						JSONObject jsonObejct = new JSONObject();

						jsonObejct.put("doc_guid", imagePath.id);
						jsonObejct.put("documenttype_entityguid",
								imagePath.doc_guid);
						jsonObejct.put("image_name", imagePath.server_path);
						jsonObejct.put("page_number", imagePath.pageNo);

						jsonArrayObj.put(jsonObejct);
					}

					jsonObject.put("docs", jsonArrayObj);

					jsonArray.put(jsonObject);
				}
			}

			LogUtils.error(TAG, "postDriverDetails: @@@@>>>>@@@@"
					+ jsonArray.toString());

			String checkSum = StringUtils.calculateCheckSumForService(
					jsonArray.toString(), checkSumSecretKey());

			HttpPosterSyn poster = new HttpPosterSyn(activity, checkSum,
					ServiceMethods.WS_POST_DRIVER_DETAILS, jsonArray, listener);

			// Runs synchronously on the caller's thread.
			poster.doInBackground(Url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Implemented in native-lib; supplies the key for every body checksum in this class except the
	 * one in getOffers.
	 */
	public native String checkSumSecretKey();
}
