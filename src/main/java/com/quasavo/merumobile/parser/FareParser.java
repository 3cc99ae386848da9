/*
 * Reads the fare slot list from a JSON reply and saves it through FareDA. When the save succeeds,
 * it also stores the reply's timestamp in shared preferences. parse returns either an ArrayList of
 * FareDO or an Integer error code, so callers must check the type of the result.
 */
package com.quasavo.merumobile.parser;

import android.text.TextUtils;

import com.quasavo.merumobile.da.FareDA;
import com.quasavo.merumobile.dataobject.FareDO;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the slot-wise fare response and stores the fares locally.
 * Returns the fare list, or an error code on failure.
 */

public class FareParser {
    /**
     * Set from "Status" on each parse and still readable after parse returns.
     */
    public String Status;
    /**
     * Holds the reply's "Timestamp" after parse, or "" if the key is absent.
     */
    public String timestamp = null;

    public Object parse(String res) {

        ArrayList<FareDO> faredoarraylist = new ArrayList<FareDO>();
        try {
            JSONObject jsonobject = new JSONObject(res);

            timestamp = jsonobject.optString("Timestamp");
            Status = jsonobject.optString("Status");
            // An empty status, or any status other than "Success" (case ignored), falls through
            // and returns an empty list.
            if (!TextUtils.isEmpty(Status)) {
                if (Status.equalsIgnoreCase("Success")) {
                    JSONArray jarray = jsonobject.optJSONArray("FaresSlotWise");
                    // If "FaresSlotWise" is missing, jarray is null and length() throws
                    // NullPointerException; the general handler below turns that into 110.
                    for (int i = 0; i < jarray.length(); i++) {
                        FareDO fdo = new FareDO();
                        JSONObject obj = jarray.getJSONObject(i);
                        fdo.Id = obj.getInt("Id");
                        fdo.CityId = obj.getLong("CityId");
                        fdo.Hour = obj.getInt("Hour");
                        fdo.BrandTypeId = obj.getInt("BrandTypeId");
                        // The multiplier is always 1.0 here and is not read from the reply.
                        fdo.MultiplierValue = 1.0;
                        fdo.IsActive = obj.getInt("IsActive");
                        faredoarraylist.add(fdo);
                    }
                    if (faredoarraylist.size() > 0) {
                        FareDA fareDA = new FareDA();
                        // The timestamp is stored only when insertFare reports success. If the
                        // insert fails, the same list is still returned below, but the stored
                        // timestamp does not change.
                        if (fareDA.insertFare(faredoarraylist)) {
                            SharedPrefUtils.setValue("app_info", "fare_slot_timestamp", timestamp, SharedPrefUtils.DATA_TYPE_STRING);
                            return faredoarraylist;
                        }
                    }
                }
            }
            return faredoarraylist;
        } catch (JSONException e) {
            e.printStackTrace();
            return 109;
        } catch (Exception e) {
            e.printStackTrace();
            return 110;
        }
    }
}
