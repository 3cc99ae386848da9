/*
 * Converts a JSON list of place predictions into PlaceDO suggestions: each element of
 * "predictions" gives its description as fullAddress and its place_id. The list is wrapped in a
 * CommonDO as placeDOArrayList, which becomes the ResponseDO data. The constructor parses
 * immediately and getResponse returns that response.
 */
package com.quasavo.merumobile.dob.parser;

import android.text.TextUtils;

import com.quasavo.merumobile.dob.dataobjects.CommonDO;
import com.quasavo.merumobile.dob.dataobjects.PlaceDO;
import com.quasavo.merumobile.dob.dataobjects.ResponseDO;
import com.quasavo.merumobile.dob.webaccess.BaseHandler;
import com.quasavo.merumobile.dob.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public LocationParser(String outputData, ServiceMethods serviceMethods){
        this.serviceMethods=serviceMethods;
        this.parse(outputData);
    }
    @Override
    public void parse(String outputData) {
       try{
            responseDO=new ResponseDO();
            responseDO.method = serviceMethods;

            JSONObject jsonObject = null;
            // A parse failure leaves jsonObject null; the optInt below then throws and the outer
            // catch produces the error response.
            try {
                jsonObject = new JSONObject((outputData));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            responseDO.responseCode = jsonObject.optInt("statuscode");
            responseDO.responseMessage = jsonObject.optString("message");
            responseDO.isError = false;
            // A reply without predictions still yields an empty list, not null.
            ArrayList<PlaceDO>arrPlace=new ArrayList<>();

            if(jsonObject.has("predictions"))
            {
              JSONArray jsonArray=jsonObject.getJSONArray("predictions");
              if(jsonArray!=null)
              {
                  for(int i=0;i<jsonArray.length();i++)
                  {
                      JSONObject jsonObject1=jsonArray.getJSONObject(i);
                      PlaceDO placeDO=new PlaceDO();
                      placeDO.fullAddress=jsonObject1.optString("description");
                      placeDO.placeId=jsonObject1.optString("place_id");
                      // optString gives an empty string for a missing description, so suggestions
                      // without text are dropped; of three predictions where one has no
                      // description, the list keeps two.
                      if(placeDO.fullAddress!=null&& !TextUtils.isEmpty(placeDO.fullAddress))
                      arrPlace.add(placeDO);
                  }
              }
            }
            CommonDO commonDO=new CommonDO();
            commonDO.placeDOArrayList=arrPlace;
            responseDO.data=commonDO;
        }catch(Exception e){
            // The error response carries the inherited response_message and code 100, and no data.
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
