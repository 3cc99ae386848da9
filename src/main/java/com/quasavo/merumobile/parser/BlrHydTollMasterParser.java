/*
 * Loads two toll tables from a sync ResponseDO: txt1 holds per-toll records and txt2 holds
 * entry/exit fare mappings, both as JSON arrays. On a Success status both arrays are fully parsed
 * into lists and then written through their DA classes. The sync time is saved only when both
 * inserts report true. The method returns the per-toll list, or an Integer error code (109 for
 * JSON problems, 110 otherwise), so callers must check the type of the returned Object.
 */
package com.quasavo.merumobile.parser;

import android.text.TextUtils;

import com.quasavo.merumobile.da.BlrHydTollMMasterDA;
import com.quasavo.merumobile.da.BlrHydTollMasterDO;
import com.quasavo.merumobile.da.EntryExitTollMasterDA;
import com.quasavo.merumobile.da.EntryExitTollMasterDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.utils.SharedPrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlrHydTollMasterParser {

    /**
     * Status and LastSyncTime are copied from the last parsed response and stay readable after
     * parse returns.
     */
    public String Status;
    public String LastSyncTime = null;

    public Object parse(ResponseDO result) {
        JSONObject pnObj;
        ArrayList<BlrHydTollMasterDO> blrHydTollMasterList = new ArrayList<BlrHydTollMasterDO>();
        ArrayList<EntryExitTollMasterDO> entryExitTollMasterList = new ArrayList<EntryExitTollMasterDO>();
        try {
            LastSyncTime = result.SyncDate;
            Status = result.status;
            // A null, empty or non-Success status skips all work and returns an empty list, not an
            // error code.
            if (!TextUtils.isEmpty(Status)) {
                if (Status.equalsIgnoreCase("Success")) {

                    // The whole response is cached as text before any array is parsed, so it is
                    // stored even when later parsing fails.
                    SharedPrefUtils.setValue("SplashService",
                            "sphydblroffline", result.toString(), SharedPrefUtils.DATA_TYPE_STRING);

                    JSONArray array = new JSONArray(result.txt1);

                    for (int i = 0; i < array.length(); i++) {
                        BlrHydTollMasterDO blrHydTollMasterDO = new BlrHydTollMasterDO();

                        pnObj = array.getJSONObject(i);

                        // getLong, getString and getDouble throw JSONException on a missing or
                        // mistyped key, so one bad record aborts the whole call with 109.
                        blrHydTollMasterDO.TollId = pnObj.getLong("TollID");
                        blrHydTollMasterDO.CityId = pnObj.getLong("CityID");
                        blrHydTollMasterDO.TollName = pnObj.getString("TollName");
                        blrHydTollMasterDO.Junction = pnObj.getString("Junction");
                        blrHydTollMasterDO.TollLat = pnObj.getDouble("TollLat");
                        blrHydTollMasterDO.TollLng = pnObj.getDouble("TollLong");

                        blrHydTollMasterDO.StartLat = pnObj.getDouble("StartLat");
                        blrHydTollMasterDO.StartLng = pnObj.getDouble("StartLong");
                        blrHydTollMasterDO.EndLat = pnObj.getDouble("EndLat");
                        blrHydTollMasterDO.EndLng = pnObj.getDouble("EndLong");
                        blrHydTollMasterDO.IndividualTollFare = pnObj.getDouble("TollFare");

                        blrHydTollMasterList.add(blrHydTollMasterDO);
                    }

                    JSONArray array2 = new JSONArray(result.txt2);

                    for (int i = 0; i < array2.length(); i++) {
                        EntryExitTollMasterDO entryExitTollMasterDO = new EntryExitTollMasterDO();

                        pnObj = array2.getJSONObject(i);

                        entryExitTollMasterDO.ComboId = pnObj.getLong("MappingId");
                        entryExitTollMasterDO.CityId = pnObj.getLong("CityID");
                        entryExitTollMasterDO.EntryJunction = pnObj.getString("EntryJunction");
                        entryExitTollMasterDO.ExitJunction = pnObj.getString("ExitJunction");
                        entryExitTollMasterDO.Source = pnObj.getString("SourceToll");
                        entryExitTollMasterDO.Exit = pnObj.getString("ExitToll");
                        // TollFare is read as a long here, while the per-toll fare above is a
                        // double, so a fare of 45.5 in this array is stored as 45.
                        entryExitTollMasterDO.TollFare = pnObj.getLong("TollFare");
                        entryExitTollMasterDO.IsActive = pnObj.getLong("IsActive");

                        entryExitTollMasterList.add(entryExitTollMasterDO);
                    }

                    // Inserts run only after both loops succeed, so nothing reaches the database
                    // on a parse failure. If either list has entries, both insert calls run, even
                    // for an empty list.
                    if (blrHydTollMasterList.size() > 0 || entryExitTollMasterList.size() > 0) {
                        boolean isBlrHydTollMasterValid = new BlrHydTollMMasterDA().insertBlrHydTollMaster(blrHydTollMasterList);
                        boolean isEntryExitTollMasterValid = new EntryExitTollMasterDA().insertEntryExitTollMaster(entryExitTollMasterList);

                        if (isBlrHydTollMasterValid && isEntryExitTollMasterValid) {
                            // The sync time is stored only when both inserts return true, so a
                            // partial write leaves the stored sync time unchanged.
                            SharedPrefUtils.setValue("app_info", "1970-01-01T12:45:55", LastSyncTime, SharedPrefUtils.DATA_TYPE_STRING);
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

        return blrHydTollMasterList;
    }
}
