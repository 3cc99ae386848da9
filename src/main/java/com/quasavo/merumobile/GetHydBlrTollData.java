package com.quasavo.merumobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.parser.BlrHydTollMasterParser;
import com.quasavo.merumobile.utils.LogFileDriver;
import com.quasavo.merumobile.utils.LogUtils;
import com.quasavo.merumobile.utils.NetworkUtility;
import com.quasavo.merumobile.utils.SharedPrefUtils;
import com.quasavo.merumobile.webaccess.ResponseListner;

/**
 * Foreground service that downloads the Bangalore/Hyderabad toll master (tolls and entry/exit
 * combos) into meru_partner.sqlite, then stops. BlrHydTollAutomation starts it when a master table
 * is empty.
 */
public class GetHydBlrTollData extends Service {
    private static final String TAG = GetHydBlrTollData.class.getSimpleName();
    public static final String EXTRA_CITY_ID = "extra_city_id";
    public static final String EXTRA_DEVICE_ID = "extra_device_id";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService from O on, so it goes foreground first.
        startForeground(1236, MDTApplication.mNotification);
        // A null intent leaves cityId null, so the service just stops.
        String cityId = intent != null ? intent.getStringExtra(EXTRA_CITY_ID) : null;
        String deviceId = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ID) : null;
        // Without a city or a network nothing is fetched; a later empty-master check can start the
        // service again.
        if (cityId == null || !NetworkUtility.isNetworkConnectionAvailable(this)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The parser keeps the server's LastSyncTime under this key; the first sync sends its
        // default.
        String syncDate = SharedPrefUtils.getKeyValue("app_info", SharedPrefUtils.KEY_BLR_HYD_TOLL_MASTER_LASTSYNCTIME,
                SharedPrefUtils.KEY_BLR_HYD_TOLL_MASTER_LASTSYNCTIME);
        new CommonBL(this).getBlrHydTollData(cityId, syncDate, deviceId, 1, new ResponseListner() {
            @Override
            public void response(ResponseDO rdo) {
                try {
                    // The parser writes tblBlrHydTollmaster and tblEntryExitTollmaster itself.
                    new BlrHydTollMasterParser().parse(rdo);
                    LogFileDriver.writeInFile(TAG + ":" + rdo.status + "," + rdo.SyncDate,
                            SharedPrefUtils.getKeyValue("SplashService", SharedPrefUtils.LOG_FILE_NAME), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops even when parsing throws, so the foreground notification does not linger;
                // a newer start keeps the service running, since stopSelf only stops at the latest
                // startId.
                stopSelf(startId);
            }
        });
        LogUtils.error(TAG, "requested " + cityId + "," + syncDate);
        // Returns before the response arrives; the request carries on by itself.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
