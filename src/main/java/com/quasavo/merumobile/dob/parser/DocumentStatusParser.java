/*
 * Parses the document-status reply for an owner, their vehicles and their drivers into one
 * CheckCabResponseDO, wrapped in a ResponseDO. The constructor runs parse immediately and
 * getResponse returns what it built. The top-level code, status and message are copied first, and
 * nested data is read only when status equals "Success", ignoring case. The owner block is read
 * before the vehicle and driver blocks because the owner_guid it yields is stamped onto every car
 * and driver. Each document list becomes DocumentDO entries numbered by their position.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.CarDO;
import com.quasavo.merumobile.dob.dataobjects.CheckCabResponseDO;
import com.quasavo.merumobile.dob.dataobjects.DocumentDO;
import com.quasavo.merumobile.dob.dataobjects.DriverDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentStatusParser extends BaseHandler {
    private int response_code=0;
    private String response_status = null;
    /**
     * Declared here, this response_message is the one the catch reports: the message read before
     * the failure, or null if the text was not valid JSON.
     */
    private String response_message = null;
    private ResponseDO responseDO;
    private ServiceMethods serviceMethods;

    public DocumentStatusParser(String outputData,ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(outputData);
    }


    @Override
    public void parse(String outputData) {
        // Logs the raw reply, tagged with the service method, before any parsing.
        LogUtils.info(serviceMethods + " Response", outputData + "");

        try {
            responseDO=new ResponseDO();
            JSONObject jsonObject = new JSONObject(outputData);

            response_code = jsonObject.optInt("statuscode");
            response_status = jsonObject.optString("status");
            response_message=jsonObject.optString("message");

            // Success values are set before the nested parse; a JSONException later flips isError
            // to true and overwrites the message and code.
            responseDO.isError=false;
            responseDO.method=serviceMethods;
            responseDO.responseCode=response_code;
            responseDO.responseMessage=response_message;

            // Stays empty when the reply has no owner block, so cars and drivers then get an empty
            // owner_id.
            String owner_id="";

            CheckCabResponseDO checkCabResponseDO=new CheckCabResponseDO();


            // optString returns an empty string for a missing status, so this check does not
            // throw; it simply skips the nested data and the ResponseDO gets an unfilled
            // CheckCabResponseDO.
            if(response_status.equalsIgnoreCase("Success")) {
                if (jsonObject.has("data")) {

                    JSONObject jsonData = jsonObject.optJSONObject("data");

                    if(jsonData.has("owner"))
                    {
                        JSONObject jsonOwner=jsonData.optJSONObject("owner");
                        owner_id=jsonOwner.optString("owner_guid");
                        checkCabResponseDO.ownerDO.id=owner_id;
                        checkCabResponseDO.ownerDO.owner_name=jsonOwner.optString("owner_name");
                        checkCabResponseDO.ownerDO.doc_status=jsonOwner.optString("doc_status");

                        if(jsonOwner.has("ownerdocs"))
                        {
                            JSONArray jsonArrOwnerDocs=jsonOwner.optJSONArray("ownerdocs");
                            // An absent or empty array leaves arrOwnerDocs unassigned rather than
                            // set to an empty list.
                            if(jsonArrOwnerDocs!=null&&jsonArrOwnerDocs.length()>0)
                            {
                                ArrayList<DocumentDO> arrDocs=new ArrayList<>();
                                for(int i=0;i<jsonArrOwnerDocs.length();i++)
                                {
                                    // getJSONObject throws JSONException if an element is not an
                                    // object, which abandons the whole parse and sends control to
                                    // the catch.
                                    JSONObject jsonDoc=jsonArrOwnerDocs.getJSONObject(i);
                                    DocumentDO documentDO=new DocumentDO();
                                    // The id is the position in the array, not a value from the
                                    // reply: three owner docs get ids 0, 1 and 2.
                                    documentDO.id=i;
                                    documentDO.doc_name=jsonDoc.optString("doc_name");
                                    documentDO.documenttype_entityguid=jsonDoc.optString("documenttype_entityguid");
                                    arrDocs.add(documentDO);
                                }
                                checkCabResponseDO.ownerDO.arrOwnerDocs=arrDocs;
                            }
                        }
                    }

                    if(jsonData.has("vehicle"))
                    {
                        JSONObject jsonVehicle = jsonData.optJSONObject("vehicle");
                        // Status of the vehicle group as a whole; each car below also carries its
                        // own doc_status.
                        checkCabResponseDO.vehicleDO.doc_status=jsonVehicle.optString("doc_status");

                        if(jsonVehicle.has("vehicles"))
                        {
                            JSONArray jsonArrVehicle=jsonVehicle.optJSONArray("vehicles");

                            if(jsonArrVehicle!=null&&jsonArrVehicle.length()>0)
                            {
                                ArrayList<CarDO> arrCar=new ArrayList<>();
                                for(int i=0;i<jsonArrVehicle.length();i++)
                                {
                                    JSONObject jsonCar=jsonArrVehicle.getJSONObject(i);
                                    CarDO carDO=new CarDO();
                                    // Every car is tied to the owner read above; for example,
                                    // owner_guid "A1" gives each CarDO the owner_id "A1".
                                    carDO.owner_id=owner_id;
                                    carDO.id=jsonCar.optString("vehicle_guid");
                                    carDO.car_number=jsonCar.optString("vehicle_no");
                                    carDO.doc_status=jsonCar.optString("doc_status");

                                    if(jsonCar.has("vehicledocs"))
                                    {
                                        JSONArray jsonArrVehicleDocs=jsonCar.optJSONArray("vehicledocs");
                                        if(jsonArrVehicleDocs!=null&&jsonArrVehicleDocs.length()>0)
                                        {
                                            ArrayList<DocumentDO>arrVehicleDocs=new ArrayList<>();
                                            for(int j=0;j<jsonArrVehicleDocs.length();j++)
                                            {
                                                JSONObject jsonVehicleDoc=jsonArrVehicleDocs.getJSONObject(j);
                                                DocumentDO documentDO=new DocumentDO();
                                                documentDO.id=j;
                                                documentDO.doc_name=jsonVehicleDoc.optString("doc_name");
                                                documentDO.documenttype_entityguid=jsonVehicleDoc.optString("documenttype_entityguid");
                                                arrVehicleDocs.add(documentDO);
                                            }
                                            // Only a non-empty vehicledocs array sets this list;
                                            // otherwise the car keeps whatever a new CarDO starts
                                            // with.
                                            carDO.arrVehicleDocs=arrVehicleDocs;
                                        }
                                    }

                                    // The car is added even when it has no documents.
                                    arrCar.add(carDO);
                                }
                                checkCabResponseDO.vehicleDO.arrVehicleDOs=arrCar;
                            }
                        }
                    }

                    if(jsonData.has("driver"))
                    {
                        JSONObject jsonDriver = jsonData.optJSONObject("driver");

                            // The driver group and each DriverDO in it receive the same owner_id
                            // as the cars.
                            checkCabResponseDO.driverDO.owner_id=owner_id;
                            checkCabResponseDO.driverDO.doc_status = jsonDriver.optString("doc_status");

                            if(jsonDriver.has("drivers"))
                            {
                                JSONArray jsonArrDrivers=jsonDriver.optJSONArray("drivers");
                                if(jsonArrDrivers!=null&&jsonArrDrivers.length()>0)
                                {
                                    ArrayList<DriverDO>arrDrivers=new ArrayList<>();

                                    for(int i=0;i<jsonArrDrivers.length();i++)
                                    {
                                        JSONObject jsonDrvier=jsonArrDrivers.getJSONObject(i);
                                        DriverDO driverDO=new DriverDO();
                                        driverDO.owner_id=owner_id;
                                        driverDO.id=jsonDrvier.optString("driver_guid");
                                        driverDO.driver_name=jsonDrvier.optString("driver_name");
                                        driverDO.doc_status=jsonDrvier.optString("doc_status");

                                        if(jsonDrvier.has("driverdocs"))
                                        {
                                            JSONArray jsonArrDriverDocs=jsonDrvier.optJSONArray("driverdocs");
                                            if(jsonArrDriverDocs!=null&&jsonArrDriverDocs.length()>0)
                                            {
                                                ArrayList<DocumentDO>arrDriverDocs=new ArrayList<>();

                                                for(int j=0;j<jsonArrDriverDocs.length();j++)
                                                {
                                                    JSONObject jsonDriverDoc=jsonArrDriverDocs.getJSONObject(j);
                                                    DocumentDO driverDocDO=new DocumentDO();
                                                    // The index j restarts for each driver, and likewise
                                                    // for each car above, so ids are unique only within
                                                    // one list.
                                                    driverDocDO.id=j;
                                                    driverDocDO.doc_name=jsonDriverDoc.optString("doc_name");
                                                    driverDocDO.documenttype_entityguid=jsonDriverDoc.optString("documenttype_entityguid");
                                                    arrDriverDocs.add(driverDocDO);
                                                }
                                                driverDO.arrDriverDocs=arrDriverDocs;
                                            }
                                        }
                                        arrDrivers.add(driverDO);
                                    }
                                    checkCabResponseDO.driverDO.arrDriverDOs=arrDrivers;
                                }
                            }
                        }
                    }
            }

            // Reached only when no JSONException was thrown; on failure data is never set.
            responseDO.data=checkCabResponseDO;

        } catch (JSONException e) {
            e.printStackTrace();
            // The error response keeps the method set earlier and adds code 100 and this class's
            // message field.
            responseDO.isError=true;
            responseDO.responseMessage=response_message;
            responseDO.responseCode=100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
