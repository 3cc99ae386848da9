/*
 * Wraps a list of capture records, each with a GUID, cab number, lat and lng strings, source,
 * capture time and capturer, server URL and image type.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class CarQCRequestModel {

    public ArrayList<CarQCRequestMembers> arrayList = new ArrayList<>();

    /**
     * This is an inner class, so new records need an existing model instance.
     */
    public class CarQCRequestMembers {

        public String guID;
        public String cabNo;
        public String lng;
        public String lat;
        public String source;
        public String capturedOn;
        public String capturedBy;
        public String serverURL;
        public String imageType;
    }

}
