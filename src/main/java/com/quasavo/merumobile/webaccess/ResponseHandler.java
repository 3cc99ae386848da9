/*
 * Turns the raw JSON text returned by a web service into a ResponseDO, picking the parsing rule
 * from the ServiceMethods value passed with it. Simple replies are read field by field with
 * org.json, list payloads are bound with Gson, and several services are handed to dedicated parser
 * classes whose getResponse() result is returned unchanged. Callers get one shared instance
 * through getInstance(); the class keeps no per-call state, so getData can be called in any order.
 * Each case catches its own parsing failures and only logs or prints them, so a bad reply usually
 * yields a partly filled object or null.
 */
package com.quasavo.merumobile.webaccess;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavo.merumobile.dataobject.CabServiceDO;
import com.quasavo.merumobile.dataobject.PastTripsDO;
import com.quasavo.merumobile.dataobject.QCSubCategoryDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.parser.CancelledJobDetailParser;
import com.quasavo.merumobile.parser.EventParser;
import com.quasavo.merumobile.parser.GetAllTrainingParser;
import com.quasavo.merumobile.parser.LanguageSelectionParser;
import com.quasavo.merumobile.parser.LanguageSelectionPostParser;
import com.quasavo.merumobile.parser.PhonePeTrxnStatusParser;
import com.quasavo.merumobile.parser.PlaceSearchParser;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {

    /**
     * Created on the first getInstance() call and reused after that; it is the class's only state.
     */
    private static ResponseHandler responseHandler;

    private ResponseHandler() {

    }

    public static ResponseHandler getInstance() {
        if (responseHandler == null) {
            responseHandler = new ResponseHandler();
        }
        return responseHandler;
    }

    /**
     * Returns null for any ServiceMethods value without a case below, and when a delegated parser
     * throws, because there rdo is assigned only from the parser's result; in the inline cases rdo
     * is created before parsing, so a failure leaves an object holding whatever fields were read
     * before the bad one.
     */
    public ResponseDO getData(ServiceMethods serviceType, String jsonData) {
        ResponseDO rdo = null;
        switch (serviceType) {
            case WS_REGISTER:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getInt and getString throw JSONException when a key is missing, so code,
                    // status and message are all required; if a later key is missing, the earlier
                    // fields stay set.
                    rdo.responseCode = jsonObject.getInt("code");
                    rdo.status = jsonObject.getString("status");
                    rdo.responseMsg = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case WS_VALIDATE_ADMIN:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    rdo.responseCode = jsonObject.getInt("code");
                    rdo.status = jsonObject.getString("status");
                    rdo.responseMsg = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case WS_LOGIN:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    rdo.responseCode = jsonObject.getInt("code");
                    rdo.status = jsonObject.getString("status");
                    rdo.responseMsg = jsonObject.getString("message");
                } catch (Exception e) {
                    // This case catches every exception type, not just JSONException as the two
                    // cases above do, and logs it instead of printing a stack trace.
                    LogUtils.error("WS_LOGIN", e.toString());
                }
                break;
            case WS_CHECK_VERSION:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    LogUtils.error("CheckVersionJSON : ", jsonData);
                    // The code is read as text and converted with Integer.parseInt, so a
                    // non-numeric value throws NumberFormatException; the catch below handles it
                    // and this case leaves responseCode unset.
                    rdo.responseCode = Integer.parseInt(jsonObject.getString("code"));
                    // 201 reads the url, title and both button labels from the nested data object;
                    // 202 reads the same without button2, so txt2 stays unset. For any other code,
                    // message and data are not read at all, e.g. 200 yields only responseCode.
                    if (rdo.responseCode == 201) {
                        rdo.responseMsg = jsonObject.getString("message");
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        rdo.url = dataObj.getString("url");
                        rdo.title = dataObj.getString("title");
                        rdo.txt1 = dataObj.getString("button1");
                        rdo.txt2 = dataObj.getString("button2");
                    }else if (rdo.responseCode == 202){
                        rdo.responseMsg = jsonObject.getString("message");
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        rdo.url = dataObj.getString("url");
                        rdo.title = dataObj.getString("title");
                        rdo.txt1 = dataObj.getString("button1");
                    }

                } catch (Exception e) {
                    LogUtils.error("WS_LOGIN", e.toString());
                }
                break;

            case WS_GET_TOLLINFO:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    rdo.status = jsonObject.getString("status");
                    // This reply uses capitalised keys (Message, Data, LastSyncTime) beside a
                    // lower-case status; the trimmed Data string goes into title, and isEnable is
                    // kept as text, not parsed to a boolean.
                    rdo.responseMsg = jsonObject.getString("Message");
                    rdo.title = jsonObject.getString("Data").trim();
                    rdo.SyncDate = jsonObject.getString("LastSyncTime");
                    rdo.isEnable = jsonObject.getString("isEnable");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_GET_BLR_HYD_TOLLINFO:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    rdo.status = jsonObject.getString("status");
                    rdo.responseMsg = jsonObject.getString("Message");
                    rdo.SyncDate = jsonObject.getString("LastSyncTime");
                    rdo.isEnable = jsonObject.getString("isEnable");
                    // Master, Mapping and TollDetailsList are kept as trimmed strings in txt1,
                    // txt2 and txt3; each key is required, so a missing Mapping leaves txt2 and
                    // txt3 unset while txt1 keeps its value.
                    rdo.txt1 = jsonObject.getString("Master").toString().trim();
                    rdo.txt2 = jsonObject.getString("Mapping").toString().trim();
                    rdo.txt3 = jsonObject.getString("TollDetailsList").toString().trim();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_SYNC_TOLL_DETAILS:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // This service uses capitalised Status, Message and StatusCode keys, and
                    // getInt needs StatusCode to be numeric or convertible to a number.
                    rdo.status = jsonObject.getString("Status");
                    rdo.responseMsg = jsonObject.getString("Message");
                    rdo.responseCode = jsonObject.getInt("StatusCode");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case WS_GET_TRIP_PACKAGE_DETAILS:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // Only Status is read; the rest of the reply is discarded.
                    rdo.status = jsonObject.getString("Status");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_IS_LOCK:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // lockStatus becomes responseCode and lockReason becomes responseMsg.
                    rdo.responseCode = jsonObject.getInt("lockStatus");
                    rdo.status = jsonObject.getString("status");
                    rdo.responseMsg = jsonObject.getString("lockReason");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On failure responseCode is overwritten with 3, replacing any lockStatus
                    // already read; status or message read before the failure stay set.
                    rdo.responseCode = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Handles non-JSON failures with the same result as the JSON case.
                    rdo.responseCode = 3;
                }
                break;

            case WS_GET_CANCELLED_JOB_DETAIL:
                try {
                    // The parser does the whole conversion; if its constructor or getResponse
                    // throws, rdo stays null and getData returns null.
                    rdo = new CancelledJobDetailParser(jsonData, ServiceMethods.WS_GET_CANCELLED_JOB_DETAIL).getResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_POST_PHONE_PE_TRXN_STATUS:
                try {
                    rdo = new PhonePeTrxnStatusParser(jsonData, ServiceMethods.WS_POST_PHONE_PE_TRXN_STATUS).getResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_GET_SEARCH_ADDRESS:
                try {
                    rdo = new PlaceSearchParser(jsonData, ServiceMethods.WS_GET_SEARCH_ADDRESS).getResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_GET_GEO_COCDER_API:
                try {
                    rdo = new ResponseDO();
                    // The raw reply text is stored in data with no JSON parsing, so the caller
                    // gets the string exactly as received.
                    rdo.data = jsonData;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_GET_SELECTED_SERVICES:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // optInt and optString give 0 and an empty string when statuscode is missing,
                    // so no exception is raised for it; responseCode and status both come from
                    // this one key.
                    rdo.responseCode = jsonObject.optInt("statuscode");
                    rdo.status = jsonObject.optString("statuscode");
                    // If services is absent or not an array, catJson is null and data is left
                    // unset.
                    JSONArray catJson = jsonObject.optJSONArray("services");

                    if (catJson != null) {
                        CabServiceDO cabService = new CabServiceDO();
                        CabServiceDO.CabServicesMembers cabsdo;
                        // Builds a comma-separated list of the Ids of checked services.
                        String services = "";

                        for (int i = 0; i < catJson.length(); i++) {
                            // An element that is not an object makes obj null, so keys() throws;
                            // an empty object makes next() throw NoSuchElementException. Both land
                            // in the generic catch, which sets responseCode to 3.
                            JSONObject obj = catJson.optJSONObject(i);
                            Iterator<String> keys = obj.keys();
                            // Only the first key the iterator yields is used, as the service name
                            // and as the source of the checked flag; Id is read separately from
                            // the same object.
                            String key = keys.next();
                            if (key != null) {
                                cabsdo = cabService.new CabServicesMembers();
                                cabsdo.serviceName = key;
                                cabsdo.isChecked = obj.optBoolean(key);
                                cabsdo.serviceId = obj.optInt("Id");
                                cabService.arrayList.add(cabsdo);
                                if (cabsdo.isChecked) {
                                    // Example: Id 4 checked, 9 unchecked, 12 checked gives "4",
                                    // then "4,12". The preference is rewritten after each checked
                                    // item, so it ends with the full list; if nothing is checked
                                    // it is not written and keeps its earlier value.
                                    if (!services.equals(""))
                                        services = services + "," + cabsdo.serviceId;
                                    else services = "" + cabsdo.serviceId;
                                    SharedPrefUtils.setValues("SplashService", "serviceCategory", services, SharedPrefUtils.DATA_TYPE_STRING);
                                }
                            }
                        }
                        rdo.data = cabService;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rdo.responseCode = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                    rdo.responseCode = 3;
                }
                break;

            case WS_GET_PAST_TRIPS:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    rdo.responseCode = jsonObject.getInt("StatusCode");
                    rdo.responseMsg = jsonObject.getString("StatusMessage");
                    PastTripsDO ptdo = new PastTripsDO();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<PastTripsDO.PastTrips>>() {
                    }.getType();
                    // The anonymous TypeToken subclass keeps ArrayList<PastTrips> available at
                    // runtime so Gson builds typed elements; a missing data array throws, leaving
                    // data unset while code and message stay filled.
                    ptdo.data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), type);
                    rdo.data = ptdo;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_GET_QC_SUB_CATEGORY:
                try {
                    rdo = new ResponseDO();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // The header fields are optional here, but the data array is required:
                    // getJSONArray throws if it is missing, and the error is only logged.
                    rdo.responseCode = jsonObject.optInt("code");
                    rdo.status = jsonObject.optString("status");
                    rdo.responseMsg = jsonObject.optString("message");
                    QCSubCategoryDO qcscdo = new QCSubCategoryDO();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<QCSubCategoryDO.QCSubCategoryDOMembers>>() {
                    }.getType();
                    qcscdo.arrayList = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), type);
                    rdo.data = qcscdo;
                } catch (Exception e) {
                    LogUtils.error("WS_GET_QC_SUB_CATEGORY", e.toString());
                }
                break;

            case WS_GET_ALl_TRAINING:
                try {
                    rdo = new GetAllTrainingParser(jsonData, ServiceMethods.WS_GET_ALl_TRAINING).getResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WS_LANGUAGE_SELECTION:

                try {
                    rdo = new LanguageSelectionParser(jsonData,ServiceMethods.WS_LANGUAGE_SELECTION).getResponse();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case WS_LANGUAGE_SELECTION_POST:

                try {
                    rdo = new LanguageSelectionPostParser(jsonData,ServiceMethods.WS_LANGUAGE_SELECTION_POST).getResponse();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case WS_EVENT_UPDATE:

                try {
                    rdo = new EventParser(jsonData,ServiceMethods.WS_EVENT_UPDATE).getResponse();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Reached by every case, including service types with no case, which return null.
        return rdo;

    }

}
