/*
 * Holds cab identifiers plus a list of services, each with an int id, a name and a checked flag.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class CabServiceDO {
    public String cabNo;
    public String cabModelNo;
    public String pragatiDeviceId;
    public ArrayList<CabServicesMembers> arrayList = new ArrayList<>();

    /**
     * This is a non-static inner class, so each instance needs an enclosing CabServiceDO, as in
     * outer.new CabServicesMembers().
     */
    public class CabServicesMembers {
        public int serviceId;
        public String serviceName;
        public boolean isChecked;
    }
}
