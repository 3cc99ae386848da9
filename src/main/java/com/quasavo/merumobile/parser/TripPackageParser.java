/*
 * Parses a trip package tariff JSON response into a list of PackageDO objects wrapped in a
 * ResponseDO. The constructor runs parse at once, so getResponse is ready as soon as the object
 * exists. The raw response is saved to shared preferences before any parsing. Any exception marks
 * the whole response as an error with code 100.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.dataobject.PackageDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A custom response parser for trip package tariffs
 */

public class TripPackageParser extends BaseHandler {
    ServiceMethods serviceMethods;

    public TripPackageParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }
    ResponseDO responseDO;

    @Override
    public void parse(String response) {
        responseDO = new ResponseDO();
        responseDO.method = serviceMethods;

        try {
            // Stored first, so even text that later fails to parse is kept under the sppacktrip
            // key.
            SharedPrefUtils.setValue("SplashService", "sppacktrip", response, SharedPrefUtils.DATA_TYPE_STRING);

            JSONObject object = new JSONObject(response);
            responseDO.status = object.optString("Status");
            ArrayList<PackageDO> list = new ArrayList<PackageDO>();
            String Timestamp = object.optString("Timestamp");
            // A missing TariffDetails array gives null here, and the loop then throws, which sends
            // control to the catch block.
            JSONArray objectTrip = object.optJSONArray("TariffDetails");
            for (int i = 0; i < objectTrip.length(); i++) {

                PackageDO packagesDO = new PackageDO();
                JSONObject obj = objectTrip.getJSONObject(i);

                // Every field except package_name is required, and one missing or non-numeric key
                // fails the whole response, not just this entry.
                packagesDO.package_id = obj.getInt("id");
                packagesDO.base_km = obj.getDouble("base_Km");
                packagesDO.base_fare = obj.getDouble("base_Fare");
                packagesDO.base_ride_time = obj.getDouble("base_ride_time");
                packagesDO.addition_km_fare = obj.getDouble("addition_km_fare");
                packagesDO.additional_hour_fare = obj.getDouble("additional_hour_fare");
                packagesDO.service_tax = obj.getDouble("service_tax");
                packagesDO.parking_service_tax = obj.getDouble("parking_service_tax");
                packagesDO.status = obj.getInt("status");
                packagesDO.DCOST = obj.getDouble("DCOST");
                // An absent package_name becomes an empty string rather than null.
                if(obj.has("package_name")) {
                    packagesDO.packageName = obj.getString("package_name");
                }
                else {
                    packagesDO.packageName = "";
                }

                list.add(packagesDO);
            }
            responseDO.data = list;
            responseDO.SyncDate = Timestamp;

            responseDO.isError = false;
        } catch (Exception e) {
            responseDO.isError = true;
            // Signals a parse failure with the inherited response_message and code 100.
            responseDO.responseMsg = response_message;
            responseDO.responseCode = 100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }

}
