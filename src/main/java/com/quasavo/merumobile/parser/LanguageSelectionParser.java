/*
 * Reads the list of selectable languages, each with an id, a name and a local name, into a
 * LanguageDO and wraps it in a ResponseDO. The class has the same construct-then-getResponse shape
 * as the BaseHandler parsers but does not extend BaseHandler. Data is set and isError is false on
 * every path that does not throw, so success is judged by responseCode.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.LanguageDO;
import com.quasavo.merumobile.dataobject.LanguageDataDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSelectionParser {

    ServiceMethods serviceMethods;
    ResponseDO responseDO;
    LanguageDO languageDO = new LanguageDO();
    /**
     * Replaced for each array element, so after parsing it refers to the last language read.
     */
    LanguageDataDO languageDataDO = new LanguageDataDO();

    public LanguageSelectionParser(String response, ServiceMethods serviceMethods){
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    public void parse(String res) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;
        try {
            JSONObject jSONObject = new JSONObject(res);
            JSONObject jSONObjectCode = new JSONObject(res);
            // "code" must be a decimal string. A missing or non-numeric code makes parseInt throw
            // NumberFormatException, which is not a JSONException, so it leaves the constructor.
            responseDO.responseCode = Integer.parseInt(jSONObjectCode.optString("code"));
            if (responseDO.responseCode == 200) {
                languageDO.code = jSONObject.optString("code");
                languageDO.status = jSONObject.optString("status");
                languageDO.message = jSONObject.optString("message");

                if (jSONObject.has("data")) {
                    ArrayList<LanguageDataDO> languageDataDOArrayList = new ArrayList<>();
                    // getJSONArray throws JSONException if "data" is not an array. That jumps
                    // straight to the handler, and no list is assigned.
                    JSONArray jsonArrayObservations = jSONObject.getJSONArray("data");
                    if (jsonArrayObservations != null) {
                        for (int i = 0; i < jsonArrayObservations.length(); i++) {
                            // A new object is made for each element, so the entries in the list
                            // are distinct.
                            languageDataDO = new LanguageDataDO();
                            JSONObject jSONObjectObservations = jsonArrayObservations.getJSONObject(i);
                            languageDataDO.language_id = jSONObjectObservations.optString("language_id");
                            languageDataDO.languagename = jSONObjectObservations.optString("languagename");
                            languageDataDO.localname = jSONObjectObservations.optString("localname");
                            languageDataDOArrayList.add(languageDataDO);
                        }
                        languageDO.languageDataDOArrayList = languageDataDOArrayList;
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        responseDO.data = languageDO;
        responseDO.isError = false;
    }

    public ResponseDO getResponse() {
        return responseDO;
    }
}
