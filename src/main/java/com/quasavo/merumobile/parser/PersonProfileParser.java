/*
 * Turns a person-profile JSON response into a DeviceProfileDO wrapped in a ResponseDO, and caches
 * parts of it in shared preferences. The constructor stores the service method and then calls
 * parse, so getResponse has a result as soon as the object exists. On statuscode 200 it stores the
 * raw response, an agreement flag and Gson copies of five lists (persons, sp, cars, sp sites,
 * driver-car mappings) under "SplashService". On 409 or 401 it copies the server message into an
 * error ResponseDO. Any parse failure gives an error ResponseDO with code 100 and the inherited
 * response_message.
 */
package com.quasavo.merumobile.parser;

import com.google.gson.Gson;
import com.quasavo.merumobile.dataobject.DeviceProfileDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonProfileParser extends BaseHandler {
    /**
     * Created fresh on every call to parse; getResponse returns it as is.
     */
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PersonProfileParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            // Records which service call produced this response, so callers can tell results
            // apart.
            responseDO.method=serviceMethods;
            JSONObject jsonObject = new JSONObject(response);
            // Set before the branches, so a status other than 200, 409 or 401 still reports its
            // code. Such a response gets no data and no message.
            responseDO.responseCode = jsonObject.optInt("statuscode");

            if (jsonObject.optInt("statuscode") == 200) {


                // The raw JSON is cached before any field is read, so it stays stored even if the
                // parsing of "data" below throws.
                SharedPrefUtils.setValue("SplashService", "spPersonProf", response, SharedPrefUtils.DATA_TYPE_STRING);


            DeviceProfileDO dpdo = new DeviceProfileDO();

            // getJSONObject throws when "data" is missing or is not an object. Control then goes
            // to the outer catch, which sets code 100.
            JSONObject data = jsonObject.getJSONObject("data");
            // If the server leaves out the flag, "1" is stored. Otherwise the integer is stored as
            // text, so 0 becomes "0"; optInt gives 0 for a value that is not a number.
            if(data.has("isagreementsigned")){
                SharedPrefUtils.setValues("SplashService", "isagreement",Integer.toString(data.optInt("isagreementsigned")),SharedPrefUtils.DATA_TYPE_STRING);
            } else {
                SharedPrefUtils.setValues("SplashService", "isagreement","1",SharedPrefUtils.DATA_TYPE_STRING);
            }
            // Each array below is optional. A missing or empty array leaves the matching list in
            // dpdo empty instead of failing.
            JSONArray persons = data.optJSONArray("person");

            if(persons != null) {
                if (persons.length() > 0) {
                    for (int i = 0; i < persons.length(); i++) {
                        JSONObject instanceOfPerson = persons.getJSONObject(i);

                        DeviceProfileDO.DISMember disMember = new DeviceProfileDO.DISMember();

                        disMember.id = instanceOfPerson.optString("personid");
                        disMember.name = instanceOfPerson.optString("name");
                        disMember.role = instanceOfPerson.optString("personrole");
                        disMember.isdispatch = instanceOfPerson.optInt("isdispatch");
                        disMember.contactno = instanceOfPerson.optString("contactno");
                        dpdo.personsList.add(disMember);
                    }
                }
            }

            // sp entries use spid and spname where person entries use personid and name. They also
            // carry mentor details and an onboard status.
            JSONArray spArray=data.optJSONArray("sp");

            if(spArray != null) {
                if (spArray.length() > 0) {
                    for (int i = 0; i < spArray.length(); i++) {
                        JSONObject instanceOfPerson = spArray.getJSONObject(i);

                        DeviceProfileDO.DISMember disMember = new DeviceProfileDO.DISMember();

                        disMember.id = instanceOfPerson.optString("spid");
                        disMember.name = instanceOfPerson.optString("spname");
                        disMember.role = instanceOfPerson.optString("personrole");
                        disMember.isdispatch = instanceOfPerson.optInt("isdispatch");
                        disMember.contactno = instanceOfPerson.optString("contactno");
                        disMember.mentorname = instanceOfPerson.optString("mentorname");
                        disMember.mentorcontactno = instanceOfPerson.optString("mentorcontactno");
                        disMember.onBoardStatus = instanceOfPerson.optInt("onboardstatus");
                        dpdo.spList.add(disMember);
                    }
                }
            }

            JSONArray carDataArray =data.optJSONArray("car");

            if(carDataArray != null) {
                if (carDataArray.length() > 0) {

                    for (int i = 0; i < carDataArray.length(); i++) {

                        DeviceProfileDO.CarData carData = new DeviceProfileDO.CarData();
                        // optJSONObject returns null for an entry that is not an object. The reads
                        // on the next line then throw into the outer catch.
                        JSONObject jobj=carDataArray.optJSONObject(i);
                        carData.pragatiDeviceId=jobj.optString("pragatideviceid");
                        carData.carNo=jobj.optString("carno");
                        carData.ownerShipType=jobj.optString("ownershiptype");
                        carData.deviceOwnerShipType =jobj.optString("deviceownershiptype");
                        carData.manthanCityId=jobj.optInt("manthancityid");
                        carData.manthanBrandId=jobj.optInt("manthanbrandid");
                        carData.speedLimit=jobj.optInt("speedlimit");
                        carData.port=jobj.optInt("port");
                        carData.islbo=jobj.optInt("islbo");
                        carData.iscmp=jobj.optInt("iscmp");
                        carData.isapc=jobj.optInt("isapc");
                        carData.isbqr=jobj.optInt("isbqr");
                        carData.iscor=jobj.optInt("iscor");
                        carData.businesscategory=jobj.optString("businesscategory");
                        carData.businesscategoryId=jobj.optString("manthanbusinesscategoryid");
                        carData.businessModel=jobj.optString("businessmodel");
                        carData.make=jobj.optString("make");
                        carData.model=jobj.optString("model");
                        carData.cCPhoneNo = jobj.optString("ccphoneno");

                        dpdo.carDataList.add(carData);
                    }
                }
            }

                // Site entries keep only the site name and the business model.
                JSONArray spSite=data.optJSONArray("spsite");

                if(spSite != null) {
                    if (spSite.length() > 0) {
                        for (int i = 0; i < spSite.length(); i++) {

                            JSONObject spsiteobj = spSite.getJSONObject(i);

                            DeviceProfileDO.SiteDO sdo=new DeviceProfileDO.SiteDO();

                            sdo.siteName=spsiteobj.optString("sitename");
                            sdo.businessModel=spsiteobj.optString("businessmodel");

                            dpdo.spSiteList.add(sdo);
                        }

                    }
                }


                // This key is mixed case, unlike the other keys, and must match the server's
                // spelling exactly.
                JSONArray driverCarMapping=data.optJSONArray("DriverCarMapping");

                if(driverCarMapping != null) {
                    if (driverCarMapping.length() > 0) {
                        for (int i = 0; i < driverCarMapping.length(); i++) {

                            JSONObject obj = driverCarMapping.getJSONObject(i);

                            DeviceProfileDO.DriverCarMapping dc=new DeviceProfileDO.DriverCarMapping();

                            dc.driverid=obj.optString("driverid");
                            dc.name=obj.optString("name");
                            dc.carno=obj.optString("carno");

                            dpdo.driverCarMappings.add(dc);
                        }

                    }
                }

                // Success is marked only after every array has been parsed. An exception in any
                // loop sends control to the outer catch, which marks an error instead.
                dpdo.statuscode = 200;


                responseDO.isError = false;
                responseDO.responseCode = 200;
                responseDO.data = dpdo;

            // Serialization and storage failures are caught here, so a failed cache write does not
            // turn a parsed response into an error.
            try {
                Gson gson=new Gson();
                // The key gsonAlPersonList receives the sp list, and the key gsonAlSpList receives
                // the persons list. Code that reads these keys must expect this pairing.
                SharedPrefUtils.setValues("SplashService", "gsonAlPersonList", gson.toJson(dpdo.spList),SharedPrefUtils.DATA_TYPE_STRING);
                SharedPrefUtils.setValues("SplashService", "gsonAlSpList", gson.toJson(dpdo.personsList),SharedPrefUtils.DATA_TYPE_STRING);
                SharedPrefUtils.setValues("SplashService", "gsonCarList", gson.toJson(dpdo.carDataList),SharedPrefUtils.DATA_TYPE_STRING);
                SharedPrefUtils.setValues("SplashService", "gsonSpSiteList", gson.toJson(dpdo.spSiteList),SharedPrefUtils.DATA_TYPE_STRING);
                SharedPrefUtils.setValues("SplashService", "gsonDriverCarMappingList", gson.toJson(dpdo.driverCarMappings),SharedPrefUtils.DATA_TYPE_STRING);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
            else if (jsonObject.optInt("statuscode") == 409) {
                responseDO.isError = true;
                // getString throws when "message" is absent, which turns this case into the
                // generic code-100 error.
                responseDO.responseCode = jsonObject.getInt("statuscode");
                responseDO.responseMsg = jsonObject.getString("message");
            }
            else if (jsonObject.optInt("statuscode") == 401) {
                responseDO.isError = true;
                responseDO.responseCode = jsonObject.getInt("statuscode");
                responseDO.responseMsg = jsonObject.getString("message");
            }
        } catch (Exception e) {
            // Catches JSON errors and any runtime failure above, including ones that happen after
            // some preference writes have already run.
            responseDO.isError = true;
            responseDO.responseCode = 100;
            responseDO.responseMsg = response_message;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
