/*
 * Reads a list of posts for a chosen language into a LanguagePostDO and wraps it in a ResponseDO.
 * The constructor parses at once, and getResponse returns the result. When the numeric "code" is
 * 200, the top-level code, status and message are copied, and each "data" element becomes a
 * LanguagePostDataDO. Parse errors are only printed, and data plus isError false are set on every
 * path that does not throw.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.LanguagePostDO;
import com.quasavo.merumobile.dataobject.LanguagePostDataDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSelectionPostParser {

    ServiceMethods serviceMethods;
    ResponseDO responseDO;
    LanguagePostDO languagePostDO = new LanguagePostDO();
    /**
     * Replaced for every element, so once parsing ends it refers to the last post read, or to this
     * initial empty object if there were none.
     */
    LanguagePostDataDO languagePostDataDO = new LanguagePostDataDO();

    public LanguageSelectionPostParser(String response, ServiceMethods serviceMethods){
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    public void parse(String res) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {
            JSONObject jSONObject = new JSONObject(res);
            JSONObject jSONObjectCode = new JSONObject(res);
            // Parsed from a string. A value of "" or any non-numeric value throws
            // NumberFormatException, which the JSONException handler does not catch, so it leaves
            // the constructor.
            responseDO.responseCode = Integer.parseInt(jSONObjectCode.optString("code"));
            // For any other code, languagePostDO keeps its defaults but is still returned as data.
            if (responseDO.responseCode == 200) {
                languagePostDO.code = jSONObject.optString("code");
                languagePostDO.status = jSONObject.optString("status");
                languagePostDO.message = jSONObject.optString("message");

                if (jSONObject.has("data")) {
                    ArrayList<LanguagePostDataDO> languagePostDataDOArrayList = new ArrayList<>();
                    // Throws JSONException when "data" is present but is not an array, so no list
                    // is built.
                    JSONArray jsonArrayObservations = jSONObject.getJSONArray("data");
                    if (jsonArrayObservations != null) {
                        for (int i = 0; i < jsonArrayObservations.length(); i++) {
                            languagePostDataDO = new LanguagePostDataDO();
                            // getJSONObject throws on an element that is not an object. Items read
                            // before that point are dropped, because the list is assigned only
                            // after the loop completes.
                            JSONObject jSONObjectObservations = jsonArrayObservations.getJSONObject(i);
                            languagePostDataDO.posts_id = jSONObjectObservations.optString("posts_id");
                            languagePostDataDO.post_title = jSONObjectObservations.optString("post_title");
                            languagePostDataDO.content_type = jSONObjectObservations.optString("content_type");
                            languagePostDataDO.file_path = jSONObjectObservations.optString("file_path");
                            languagePostDataDO.post_at = jSONObjectObservations.optString("post_at");
                            languagePostDataDO.language_id = jSONObjectObservations.optString("language_id");
                            languagePostDataDOArrayList.add(languagePostDataDO);
                        }
                        languagePostDO.languageDataDOArrayList = languagePostDataDOArrayList;
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        responseDO.data = languagePostDO;
        responseDO.isError = false;
    }

    public ResponseDO getResponse() {
        return responseDO;
    }
}
