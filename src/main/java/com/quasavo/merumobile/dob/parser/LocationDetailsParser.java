/*
 * Pulls city, state and country out of a place-details JSON reply. Each entry of
 * result.address_components has a long_name and a list of types, and the name is copied into a
 * PlaceDO field chosen by those types. The constructor parses immediately, and getResponse returns
 * a ResponseDO whose data is that PlaceDO.
 */
package com.quasavo.merumobile.dob.parser;

import com.quasavo.merumobile.dob.dataobjects.PlaceDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailsParser extends BaseHandler {
    ResponseDO  responseDO;
    ServiceMethods serviceMethods;

    public LocationDetailsParser(String outputData, ServiceMethods serviceMethods){

        this.serviceMethods=serviceMethods;
        this.parse(outputData);
    }
    @Override
    public void parse(String outputData) {
        try{
            responseDO=new ResponseDO();
            responseDO.method = serviceMethods;

            JSONObject jsonObject = null;
            // A parse failure leaves jsonObject null, so the next access throws and the outer
            // catch builds the error response.
            try {
                jsonObject = new JSONObject((outputData));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            responseDO.responseCode = jsonObject.optInt("statuscode");
            responseDO.responseMessage = jsonObject.optString("message");
            responseDO.isError = false;
            PlaceDO placeDO=new PlaceDO();

            if(jsonObject.has("result")) {
                JSONObject jsonResult = jsonObject.optJSONObject("result");
                    // Without result or address_components, the PlaceDO is returned with none of
                    // its fields set here.
                    if(jsonResult.has("address_components"))
                    {
                       JSONArray jsonArray=jsonResult.optJSONArray("address_components");
                       if(jsonArray!=null&&jsonArray.length()>0)
                       {
                          for(int i=0;i<jsonArray.length();i++)
                          {
                              JSONObject jsonObject1=jsonArray.getJSONObject(i);
                              String longName=jsonObject1.optString("long_name");
                              // getJSONArray throws if a component has no "types", which turns the
                              // whole reply into an error.
                              JSONArray jsontypes=jsonObject1.getJSONArray("types");

                              if(jsontypes!=null&&jsontypes.length()>0)
                              {
                                  for(int j=0;j<jsontypes.length();j++)
                                  {
                                      // Types are compared ignoring case; for example, long_name
                                      // "Pune" with types ["locality","political"] sets city to
                                      // "Pune" and ignores "political". When several components
                                      // share a type, the last one wins.
                                      if(jsontypes.getString(j).equalsIgnoreCase("locality"))
                                          placeDO.city=longName;
                                      else if(jsontypes.getString(j).equalsIgnoreCase("administrative_area_level_1"))
                                          placeDO.state=longName;
                                      else if(jsontypes.getString(j).equalsIgnoreCase("country"))
                                          placeDO.country=longName;
                                  }

                              }
                          }
                       }
                    }
            }
            responseDO.data=placeDO;
            }catch(Exception e){
            // Errors report the inherited response_message and code 100.
            responseDO.isError = true;
            responseDO.responseMessage = response_message;
            responseDO.responseCode =100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }
}
