/*
 * Parses the sales master-data reply and stores its lists in the local database rather than
 * returning them. parse runs from the constructor. When status equals "success", ignoring case, it
 * handles up to four arrays in order: documents, vehicle types, business categories and config
 * entries. Each non-empty array is converted into data objects and passed to the matching DA
 * insert. getResponse always returns null, so callers get nothing back from this handler and must
 * rely on the stored rows.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.database.BusinessDA;
import com.quasavo.merumobile.dob.database.ConfigDA;
import com.quasavo.merumobile.dob.database.DocumentDA;
import com.quasavo.merumobile.dob.database.VehicleTypeDA;
import com.quasavo.merumobile.dob.dataobjects.CommonDO;
import com.quasavo.merumobile.dob.dataobjects.DocumentDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;
import com.quasavo.merumobile.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSalesMasterDetailParser extends BaseHandler {

    /**
     * Top-level values kept in fields; response_status decides whether any array is processed.
     */
    private int response_code=0;
    private String response_status = null;
    private String response_message = null;
    /**
     * One list is shared by the vehicle type, business category and config sections; each section
     * assigns a fresh list before filling it, so an earlier section's items are never passed to a
     * later insert.
     */
    private ArrayList<CommonDO>arrCommonDOs;
    private ArrayList<DocumentDO>arrDocumentMasterDOs;
    private ServiceMethods serviceMethods;

    public GetSalesMasterDetailParser(String outputData,ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(outputData);
    }


    @Override
    public void parse(String outputData) {
        // Logs the raw reply, tagged with the service method and followed by a fixed marker.
        LogUtils.info(serviceMethods + " Response", outputData + "@@@@");
        try {
            JSONObject jsonObject = new JSONObject(outputData);
            response_code = jsonObject.optInt("statuscode");
            response_status = jsonObject.optString("status");
            response_message=jsonObject.optString("message");


            // A missing status reads as an empty string, so nothing is stored and no exception is
            // thrown.
            if(response_status.equalsIgnoreCase("success")) {
                if (jsonObject.has("docs")) {
                    JSONArray jsonArrDocument = jsonObject.optJSONArray("docs");
                    // Absent or empty arrays are skipped, so each insert is called only with at
                    // least one item.
                    if (jsonArrDocument != null && jsonArrDocument.length() > 0) {
                        arrDocumentMasterDOs = new ArrayList<DocumentDO>();
                        for (int i = 0; i < jsonArrDocument.length(); i++) {
                            JSONObject jsonDocument = jsonArrDocument.optJSONObject(i);
                            DocumentDO documentDO = new DocumentDO();
                            documentDO.doc_guid = jsonDocument.optString("guid");
                            documentDO.doc_name = jsonDocument.optString("doc_name");
                            documentDO.is_mandatory = jsonDocument.optInt("is_mandatory");
                            // The server's sequenceno becomes the document's order.
                            documentDO.order = jsonDocument.optInt("sequenceno");
                            documentDO.applicableFor = jsonDocument.optString("applicable_for");
                            documentDO.message = jsonDocument.optString("message");
                            documentDO.no_pages = jsonDocument.optInt("no_of_pages");
                            // Each stored document starts with status 0.
                            documentDO.status = 0;
                            arrDocumentMasterDOs.add(documentDO);
                        }
                        // The insert runs once, after the whole array has been converted, so a
                        // failure partway through the loop stores none of the documents.
                        new DocumentDA().insertDocuments(arrDocumentMasterDOs);
                    }
                }

                if (jsonObject.has("vehicletype")) {
                    JSONArray jsonArrVehicleType = jsonObject.optJSONArray("vehicletype");
                    if (jsonArrVehicleType != null && jsonArrVehicleType.length() > 0) {
                        arrCommonDOs = new ArrayList<CommonDO>();
                        for (int i = 0; i < jsonArrVehicleType.length(); i++) {
                            // getJSONObject throws JSONException on a non-object element; the
                            // catch only prints it, so later sections are skipped while rows from
                            // sections already inserted stay in the database.
                            JSONObject jsonVehicleType = jsonArrVehicleType.getJSONObject(i);
                            CommonDO commonDO = new CommonDO();
                            commonDO.id = jsonVehicleType.optString("guid");
                            commonDO.name = jsonVehicleType.optString("name");
                            commonDO.sequenceno = jsonVehicleType.optInt("sequenceno");
                            commonDO.status = 0;
                            arrCommonDOs.add(commonDO);
                        }
                        new VehicleTypeDA().insertVehicleTypes(arrCommonDOs);
                    }
                }

                if (jsonObject.has("businesscategories")) {
                    JSONArray jsonArrBusinesscategories = jsonObject.optJSONArray("businesscategories");
                    if (jsonArrBusinesscategories != null && jsonArrBusinesscategories.length() > 0) {
                        arrCommonDOs = new ArrayList<CommonDO>();
                        for (int i = 0; i < jsonArrBusinesscategories.length(); i++) {
                            JSONObject jsonBusinesscategories = jsonArrBusinesscategories.getJSONObject(i);
                            CommonDO commonDO = new CommonDO();
                            commonDO.id = jsonBusinesscategories.optString("guid");
                            commonDO.name = jsonBusinesscategories.optString("name");
                            commonDO.sequenceno = jsonBusinesscategories.optInt("sequenceno");
                            // The popup text is kept in the message field of each category.
                            commonDO.message = jsonBusinesscategories.optString("bussinessservicepopuptext");
                            commonDO.status = 0;
                            arrCommonDOs.add(commonDO);
                        }
                        new BusinessDA().insertBusinessTypes(arrCommonDOs);
                    }
                }

                if (jsonObject.has("config")) {
                    JSONArray jsonArrConfig = jsonObject.optJSONArray("config");
                    if (jsonArrConfig != null && jsonArrConfig.length() > 0) {
                        arrCommonDOs = new ArrayList<CommonDO>();
                        for (int i = 0; i < jsonArrConfig.length(); i++) {
                            JSONObject jsonConfigObject = jsonArrConfig.getJSONObject(i);
                            CommonDO commonDO = new CommonDO();
                            // Config entries fill key and value instead of id and name.
                            commonDO.key = jsonConfigObject.optString("key");
                            commonDO.value = jsonConfigObject.optString("value");
                            commonDO.status = 0;
                            arrCommonDOs.add(commonDO);
                        }
                        new ConfigDA().insertconfigTypes(arrCommonDOs);
                    }
                }
            }

        } catch (JSONException e) {
            // Errors are only printed, and no error response is produced, since getResponse
            // returns null in every case.
            e.printStackTrace();
        }
    }

    @Override
    public ResponseDO getResponse() {
        return null;
    }
}
