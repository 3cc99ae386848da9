/*
 * Loads the Delhi toll table from a sync ResponseDO whose txt3 is a JSON array of entry/exit state
 * fares. On a Success status the rows are parsed into a list and inserted through
 * DelhiTollMasterDA, and the sync time is saved when the insert returns true. It returns the list,
 * or Integer 109 or 110 on JSON or other failures, so callers must check the returned type.
 */
package com.quasavo.merumobile.parser;

import android.text.TextUtils;

import com.quasavo.merumobile.da.DelhiTollMasterDA;
import com.quasavo.merumobile.da.DelhiTollMasterDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelhiTollMasterParser {
    public String Status;
    public String LastSyncTime = null;



    public Object parse(ResponseDO result) {
        JSONObject pnObj;
        ArrayList<DelhiTollMasterDO> delhiTollMasterList = new ArrayList<DelhiTollMasterDO>();
        try {
            LastSyncTime = result.SyncDate;
            Status = result.status;
            // A null, empty or non-Success status returns an empty list without touching storage.
            if (!TextUtils.isEmpty(Status)) {
                if (Status.equalsIgnoreCase("Success")) {

                    // The response text is cached under the same SplashService key that
                    // BlrHydTollMasterParser writes, so whichever parser runs last wins.
                    SharedPrefUtils.setValue("SplashService",
                            "sphydblroffline", result.toString(), SharedPrefUtils.DATA_TYPE_STRING);

                    JSONArray array = new JSONArray(result.txt3);

                    for (int i = 0; i < array.length(); i++) {
                        DelhiTollMasterDO delhiTollMasterDO = new DelhiTollMasterDO();

                        pnObj = array.getJSONObject(i);

                        // Every field is read as a string. A missing key throws JSONException and
                        // returns 109 before any insert.
                        delhiTollMasterDO.ID = pnObj.getString("ID");
                        delhiTollMasterDO.EntryState = pnObj.getString("EntryState");
                        delhiTollMasterDO.ExitState = pnObj.getString("ExitState");
                        delhiTollMasterDO.TollFare = pnObj.getString("TollFare");
                        delhiTollMasterDO.IsActive = pnObj.getString("IsActive");

                        delhiTollMasterList.add(delhiTollMasterDO);
                    }
                    // An empty array skips the insert and leaves the sync time untouched.
                    if (delhiTollMasterList.size() > 0) {
                        boolean isDelhiTollMasterValid = new DelhiTollMasterDA().insertDelhiTollMaster(delhiTollMasterList);

                        if (isDelhiTollMasterValid) {
                            SharedPrefUtils.setValue("app_info", "12-12-2015", LastSyncTime, SharedPrefUtils.DATA_TYPE_STRING);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 109;
        } catch (Exception e) {
            e.printStackTrace();
            return 110;
        }

        return delhiTollMasterList;
    }
}
