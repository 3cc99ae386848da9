/*
 * Distinct integer IDs, 1001 through 1011, one for each kind of background job, shared as
 * constants by any code that implements or references this interface.
 */
package com.quasavo.merumobile;

public interface JobIdManager {
    int JOB_ID_FOR_GET_HYD_BLR_TOLL_DATA = 1001;
    int JOB_ID_FOR_GET_DELHI_TOLL_DATA = 1002;
    int JOB_ID_FOR_UPLOAD_DATA = 1003;
    int JOB_ID_FOR_GET_FARES = 1004;
    int JOB_ID_FOR_SNAP_TO_ROAD_API = 1005;
    int JOB_ID_FOR_SS = 1006;
    int JOB_ID_FOR_SYNC_TOLL = 1007;
    int JOB_ID_FOR_UPLOAD_LOGS = 1008;
    int JOB_ID_FOR_CAPTURE_PHOTO = 1009;
    int JOB_ID_FOR_TE_TS_THROUGH_API = 1010;
    int JOB_ID_FOR_CAPTURE_DRIVER_PHOTO = 1011;

}
