package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This DO classes are for Cab services, The CabServiceDO contains an ArrayList to store no of CabServicesMembers objects
 * The CabServicesMembers store data of Cab services details.
 */
public class CabServiceDO {

    /**
     * Holds the service choices for one cab. The inner class is not static, so members are created
     * through an outer instance.
     */
    public String cabNo;

    public ArrayList<CabServicesMembers> arrayList = new ArrayList<CabServicesMembers>();

    public class CabServicesMembers {

        public String serviceName;

        public int serviceId;

        /**
         * Checkbox state for the list, false by default.
         */
        public boolean isChecked;
    }
}
