/*
 * Holds time slots, each owning a list of zones that carry a name, category, colour code, count
 * and selection flag, plus an int refreshIntravelTime.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class ZoneNameDO extends BaseDO {

    public ArrayList<TimeSlotsMembers> arrayListTimeSlots = new ArrayList<>();
    public int refreshIntravelTime;

    public class TimeSlotsMembers {

        public String slotsID;
        public String slotsName;
        public boolean isSelected;

        public ArrayList<ZoneNameMembers> arrayListZone = new ArrayList<>();

    }

    /**
     * This class is declared on ZoneNameDO rather than inside TimeSlotsMembers, so zone items are
     * also created from the outer object.
     */
    public class ZoneNameMembers {

        public String zoneID;
        public String zoneName;
        public boolean isSelected;
        public String category;
        public String colorCode;
        public int count;
    }
}
