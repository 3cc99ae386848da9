/*
 * Parses a services reply into a CabServiceDO with one member for each element of services. The
 * member's name is the first key from the object's key iterator, its checked flag is that key's
 * boolean value, and its id is read from "Id". The status comes from status_code, and data is
 * attached only when it is 200 and services exists. Exceptions print the trace and set code 3, and
 * isError is not assigned here.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.CabServiceDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectedServicesParser extends BaseHandler {
    private ResponseDO responseDO;
    private ServiceMethods serviceMethods;

    public GetSelectedServicesParser(String response,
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

            responseDO.responseCode = obj.optInt("status_code");
            JSONArray serviceArray = obj.optJSONArray("services");

            if (responseDO.responseCode == 200 && serviceArray != null) {
                CabServiceDO cabServiceDO = new CabServiceDO();
                for (int i = 0; i < serviceArray.length(); i++) {
                    JSONObject serviceObject = serviceArray.optJSONObject(i);
                    Iterator<String> iterator = serviceObject.keys();
                    // An empty service object has no first key, so next() throws
                    // NoSuchElementException, which the generic catch turns into code 3.
                    String key = iterator.next();
                    if (null != key) {
                        CabServiceDO.CabServicesMembers cabServiceDOMembers = cabServiceDO.new CabServicesMembers();
                        cabServiceDOMembers.serviceName = key;
                        // optBoolean gives false when the value is missing, or is neither a
                        // boolean nor a "true"/"false" string.
                        cabServiceDOMembers.isChecked = serviceObject.optBoolean(key);
                        cabServiceDOMembers.serviceId = serviceObject.optInt("Id");
                        cabServiceDO.arrayList.add(cabServiceDOMembers);
                    }
                }
                responseDO.data = cabServiceDO;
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
