/*
 * Parses a cab-category reply into a CabCategoryDO listing each catList entry with its selected
 * flag, brand id and brand name. This reply carries its status in "code" rather than statuscode,
 * and the message is copied to the ResponseDO before the check. Data is attached only for code 200
 * with catList present. isError is not assigned here. Both catch blocks print the trace and set
 * code 3.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.CabCategoryDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectedCabCatParser extends BaseHandler {
    private ResponseDO responseDO;
    private ServiceMethods serviceMethods;

    public GetSelectedCabCatParser(String response,
                                   ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {

        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            JSONObject obj = new JSONObject(response);

            responseDO.responseCode = obj.optInt("code");
            responseDO.responseMessage = obj.optString("message");
            JSONArray serviceArray = obj.optJSONArray("catList");

            if (responseDO.responseCode == 200) {

                if (serviceArray != null) {
                    CabCategoryDO cabCategoryDO = new CabCategoryDO();

                    for (int i = 0; i < serviceArray.length(); i++) {
                        // optJSONObject returns null for a non-object entry, so the reads on the
                        // next line would throw and end in a catch with code 3.
                        JSONObject serviceObject = serviceArray.optJSONObject(i);
                        CabCategoryDO.CabCategoryMembers cabCategoryMembers = cabCategoryDO.new CabCategoryMembers();
                        cabCategoryMembers.isSelected = serviceObject.optBoolean("isSelected");
                        cabCategoryMembers.brandId = serviceObject.optString("brandId");
                        cabCategoryMembers.brandName = serviceObject.optString("brandName");
                        cabCategoryDO.arrayList.add(cabCategoryMembers);
                    }

                    responseDO.data = cabCategoryDO;
                }
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            responseDO.responseCode = 3;
        } catch (Exception e) {
            e.printStackTrace();
            responseDO.responseCode = 3;

        }

    }

    @Override
    public ResponseDO getResponse() {

        return responseDO;
    }

}
