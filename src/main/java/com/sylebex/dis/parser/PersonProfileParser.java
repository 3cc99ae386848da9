/*
 * Builds a PersonProfileDO from the "data" object of a 200 reply, with lists of persons, basic
 * details, cars and sites. The first person's "sp_personid" is kept in spId and the first
 * basic-detail "personid" in driverId. Comparing the two decides where the site list comes from.
 * When they match, sites are read from "spsite". Otherwise, including when driverId is null, each
 * car's number is added as a site. Because of that comparison, the persons and basic-detail arrays
 * must be read before the cars and sites.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.PersonProfileDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonProfileParser extends BaseHandler {
	
	private ServiceMethods serviceMethods;
	private ResponseDO responseDO;
	/**
	 * Set from the first "persons" entry only. Stays null when that array is missing or empty.
	 */
	private String spId;
	/**
	 * Set from the first "basicdetails" entry only. Stays null when that array is missing or
	 * empty.
	 */
	private String driverId;

	public PersonProfileParser(String mResponse,ServiceMethods serviceMethods) {
		this.serviceMethods = serviceMethods;
		parse(mResponse);
	}

	@Override
	public void parse(String response) {
		try{
			responseDO = new ResponseDO();
			responseDO.method = serviceMethods;
			JSONObject jResponse = new JSONObject(response);
			PersonProfileDO personProfileDO = new PersonProfileDO();
			responseDO.responseCode = jResponse.optInt("statuscode");
			
			// Replies with any other code keep data unset. The "data" object read next is
			// required, and its absence sends control to the catch block.
			if (responseDO.responseCode == 200) {
				/*
				 * parse details of response
				 */
				
				JSONObject jData = jResponse.getJSONObject("data");
				
				JSONArray jPersonsArray = jData.optJSONArray("persons");
				if(jPersonsArray != null && jPersonsArray.length() > 0){
					// Only index 0 sets spId, even though every profile also stores its own
					// sp_personid.
					spId = jPersonsArray.optJSONObject(0).optString("sp_personid");
					for(int index = 0; index<jPersonsArray.length();index++){
						JSONObject jPersonObject = jPersonsArray.getJSONObject(index);
						PersonProfileDO.ProfileDO profileDO = personProfileDO. new ProfileDO();
						profileDO.driverId = jPersonObject.optString("driverid");
						profileDO.driverName = jPersonObject.optString("name");
						profileDO.rating = jPersonObject.optDouble("rating");
						profileDO.role = jPersonObject.optString("role");
						profileDO.contactNo = jPersonObject.optString("contactno");
						profileDO.spId = jPersonObject.optString("sp_personid");
						personProfileDO.personProfileDOs.add(profileDO);
					}
				}
				
				JSONArray jBasicDetailsArray = jData.optJSONArray("basicdetails");
				if(jBasicDetailsArray != null && jBasicDetailsArray.length() > 0){
					driverId = jBasicDetailsArray.getJSONObject(0).optString("personid");
					for (int index = 0 ; index<jBasicDetailsArray.length();index++){
						JSONObject jBasicDetailsObject = jBasicDetailsArray.getJSONObject(index);
						PersonProfileDO.BasicProfileDO basicProfileDO = personProfileDO.new BasicProfileDO();
						basicProfileDO.personId = jBasicDetailsObject.optString("personid");
						basicProfileDO.personName = jBasicDetailsObject.optString("name");
						basicProfileDO.personRole = jBasicDetailsObject.optString("role");
						basicProfileDO.pesonContactNo = jBasicDetailsObject.optString("contactno");
						basicProfileDO.mentorName = jBasicDetailsObject.optString("mentorname");
						// org.json returns the text "null" for a JSON null, so that case leaves
						// mentorContactNo at its default. A missing key gives an empty string,
						// which is still assigned.
						if(!jBasicDetailsObject.optString("mentorcontactno").equalsIgnoreCase("null")){
							basicProfileDO.mentorContactNo = jBasicDetailsObject.optString("mentorcontactno");
						}
						personProfileDO.basicProfileDOs.add(basicProfileDO);
					}
				}
				
				JSONArray jCarsArray = jData.optJSONArray("cars");
				if (jCarsArray != null && jCarsArray.length()>0){
					
					for(int index = 0;index<jCarsArray.length();index++){
						JSONObject jCarObject = jCarsArray.getJSONObject(index);
						/*
						 * Cars are listed as sites when the person is not the service provider
						 */
						if (driverId == null || !driverId.equals(spId)){
							PersonProfileDO.SiteDO siteDO = personProfileDO.new SiteDO();
							siteDO.siteName = jCarObject.optString("carno");
							personProfileDO.siteDOs.add(siteDO);
						}
						
 						PersonProfileDO.CarDO carDO = personProfileDO.new CarDO();
						carDO.carno = jCarObject.optString("carno");
						carDO.owenershiptype = jCarObject.optString("ownershiptype");
						// "rating" wins over "carrating". If neither key exists, rating keeps its
						// default rather than getting NaN from optDouble.
						if(jCarObject.has("rating")){
							carDO.rating = jCarObject.optDouble("rating");
						}else if(jCarObject.has("carrating")) {
							carDO.rating = jCarObject.optDouble("carrating");
						}
						carDO.brand = jCarObject.optString("brand");
						carDO.model = jCarObject.optString("model");
						carDO.manthanbrandid = jCarObject.optInt("manthanbrandid");
						carDO.manthancityid = jCarObject.optInt("manthancityid");
						carDO.cCPhoneNo = jCarObject.optString("CCPhoneNo");
						personProfileDO.carDOs.add(carDO);
					}
				}
				
				
				// Calling equals on spId with a null driverId returns false, so a reply without
				// basic details never reads "spsite".
				if (spId != null && spId.equals(driverId)){
					JSONArray jSitesArray = jData.optJSONArray("spsite");
					if(jSitesArray != null && jSitesArray.length() > 0){
						for(int index = 0 ; index < jSitesArray.length();index++){
							JSONObject jSiteObject = jSitesArray.getJSONObject(index);
							PersonProfileDO.SiteDO siteDO = personProfileDO.new SiteDO();
							if(!jSiteObject.optString("sitename").equalsIgnoreCase("null")){
								siteDO.siteName = jSiteObject.optString("sitename");
							}
							
							siteDO.businessModel = jSiteObject.optString("businessmodel");
							personProfileDO.siteDOs.add(siteDO);
						}
					}
				}
				
				personProfileDO.statuscode = 200;
				responseDO.data = personProfileDO;
				responseDO.isError = false;
				responseDO.responseCode = 200;
			}
		} catch (Exception exception) {
			// Covers invalid JSON, a missing "data" object and non-object array entries. Parts of
			// the profile built before the failure are not attached to the response.
			responseDO.isError = true;
			responseDO.responseMessage = response_message;
		}
	}

	@Override
	public ResponseDO getResponse() {
		return responseDO;
	}

}
