/*
 * Builds a GetAllTrainingDO from a JSON reply that has a numeric "code", a top-level status and
 * message, and a "data" object holding "pending" and "completed" item arrays. parse fills the
 * shared getAllTrainingDO field, then always stores it as the response data with isError false.
 * Callers must therefore check responseCode and the lists, not isError. The constructor runs parse
 * once, and getResponse just returns the result.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.CompletedDO;
import com.quasavo.merumobile.dataobject.GetAllTrainingDO;
import com.quasavo.merumobile.dataobject.PendingDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllTrainingParser extends BaseHandler{

    ServiceMethods serviceMethods;
    ResponseDO responseDO;
    /**
     * Created once with the parser and filled in place by parse, so a second parse call writes
     * into this same object.
     */
    GetAllTrainingDO getAllTrainingDO = new GetAllTrainingDO();

    public GetAllTrainingParser(String response, ServiceMethods serviceMethods){
        this.serviceMethods = serviceMethods;
        parse(response);
    }
    @Override
    public void parse(String res) {
        // responseDO is created before the try, so it exists even when parsing fails.
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {
            JSONObject jSONObject = new JSONObject(res);
            // A second, separate parse of the same text, used only to read "code".
            JSONObject jSONObjectCode = new JSONObject(res);
            // "code" is read as a string and then converted. A missing key gives "", so parseInt
            // throws NumberFormatException, which the handler below catches; responseCode is then
            // not set here.
            responseDO.responseCode = Integer.parseInt(jSONObjectCode.optString("code"));
            // Any code other than 200 skips all field reading, so the data object keeps its
            // defaults.
            if (responseDO.responseCode == 200) {
                getAllTrainingDO.status = jSONObject.optString("status");
                getAllTrainingDO.message = jSONObject.optString("message");
                if (jSONObject.has("data")) {
                    // The nested object is copied by converting it to text and parsing it again.
                    // If "data" is present but is not an object, optJSONObject returns null, the
                    // toString call throws, and parsing ends with neither list assigned.
                    JSONObject jSONObjectData = new JSONObject(jSONObject.optJSONObject("data").toString());

                    ArrayList<PendingDO> pendingDOArrayList = new ArrayList<>();
                    // Each pending entry also carries cta_text and status_text, which the
                    // completed entries below do not read.
                    if (jSONObjectData.has("pending")) {
                        JSONArray jsonArrayObservations = jSONObjectData.optJSONArray("pending");
                        // If "pending" is empty or is not an array, the data object's pending list
                        // is never assigned.
                        if (jsonArrayObservations != null && jsonArrayObservations.length() > 0) {
                            for (int i = 0; i < jsonArrayObservations.length(); i++) {
                                // optJSONObject returns null for an element that is not an object.
                                // The next optString call on it then throws, which stops the rest
                                // of the parsing.
                                JSONObject jSONObjectObservations = jsonArrayObservations.optJSONObject(i);
                                PendingDO pendingDO = new PendingDO();
                                pendingDO.posts_id = jSONObjectObservations.optString("posts_id");
                                pendingDO.post_title = jSONObjectObservations.optString("post_title");
                                pendingDO.post_description = jSONObjectObservations.optString("post_description");
                                pendingDO.user_view_status = jSONObjectObservations.optString("user_view_status");
                                pendingDO.cta_text = jSONObjectObservations.optString("cta_text");
                                pendingDO.status_text = jSONObjectObservations.optString("status_text");
                                pendingDO.content_type = jSONObjectObservations.optString("content_type");
                                pendingDO.file_path = jSONObjectObservations.optString("file_path");
                                pendingDO.post_at = jSONObjectObservations.optString("post_at");
                                pendingDO.language_id = jSONObjectObservations.optString("language_id");
                                pendingDO.expires_in = jSONObjectObservations.optString("expires_in");
                                pendingDO.last_languageid = jSONObjectObservations.optString("last_languageid");
                                pendingDO.last_languagename = jSONObjectObservations.optString("last_languagename");
                                pendingDOArrayList.add(pendingDO);
                            }
                            // Assigned only after the loop finishes, so a failure partway through
                            // the array leaves the list unassigned.
                            getAllTrainingDO.pendingDOArrayList = pendingDOArrayList;
                        }
                    }

                    ArrayList<CompletedDO> completedDOArrayList = new ArrayList<>();
                    // Completed entries read the same fields as pending ones except cta_text and
                    // status_text. The same rules apply to empty, missing or malformed entries.
                    if (jSONObjectData.has("completed")) {
                        JSONArray jsonArrayObservations = jSONObjectData.optJSONArray("completed");
                        if (jsonArrayObservations != null && jsonArrayObservations.length() > 0) {
                            for (int i = 0; i < jsonArrayObservations.length(); i++) {
                                JSONObject jSONObjectObservations = jsonArrayObservations.optJSONObject(i);
                                CompletedDO completedDO = new CompletedDO();
                                completedDO.posts_id = jSONObjectObservations.optString("posts_id");
                                completedDO.post_title = jSONObjectObservations.optString("post_title");
                                completedDO.post_description = jSONObjectObservations.optString("post_description");
                                completedDO.user_view_status = jSONObjectObservations.optString("user_view_status");
                                completedDO.content_type = jSONObjectObservations.optString("content_type");
                                completedDO.file_path = jSONObjectObservations.optString("file_path");
                                completedDO.post_at = jSONObjectObservations.optString("post_at");
                                completedDO.language_id = jSONObjectObservations.optString("language_id");
                                completedDO.expires_in = jSONObjectObservations.optString("expires_in");
                                completedDO.last_languageid = jSONObjectObservations.optString("last_languageid");
                                completedDO.last_languagename = jSONObjectObservations.optString("last_languagename");
                                completedDOArrayList.add(completedDO);
                            }
                            getAllTrainingDO.completedDOArrayList = completedDOArrayList;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Errors are only printed, and the lines below still run.
            exception.printStackTrace();
        }
        // Runs on every path, so the data is whatever was filled before any failure, and isError
        // is false even then.
        responseDO.data = getAllTrainingDO;
        responseDO.isError = false;
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
