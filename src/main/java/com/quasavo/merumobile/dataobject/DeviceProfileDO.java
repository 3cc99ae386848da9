/*
 * Serializable profile that bundles lists of people, cars, sites and driver-car pairs with a
 * status code. Each list is created empty with the object, so an unfilled profile gives size zero
 * rather than null. The nested types are static, so they can be built on their own and added to
 * these lists. Both personsList and spList use the DISMember type.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class DeviceProfileDO extends BaseDO {

    public ArrayList<DISMember> personsList = new ArrayList<>();
    public ArrayList<DISMember> spList = new ArrayList<>();

    public ArrayList<CarData> carDataList = new ArrayList<>();

    public ArrayList<SiteDO> spSiteList = new ArrayList<>();
    public ArrayList<DriverCarMapping> driverCarMappings = new ArrayList<>();

    public int statuscode;

    public static class CarData extends BaseDO {
        public boolean isSelected;
        public String carNo;
        /**
         * These ints default to 0, and the shown code assigns them no values or meaning.
         */
        public int iscmp;
        public int islbo;
        public int isapc;
        public int iscor;
        public int isbqr;
        public int isAgreement;
        public String cCPhoneNo;
        public int port;
        public String pragatiDeviceId;
        public String model;
        public String make;
        public String businessModel;
        public int brand;
        public int manthanBrandId;
        public int manthanCityId;
        public String businesscategoryId;
        public String ownerShipType;
        public String businesscategory;
        /**
         * Here rating is a double, whereas DISMember.rating is a String.
         */
        public double rating;
        public String deviceOwnerShipType;
        public int speedLimit;
    }

    public static class SiteDO extends BaseDO {
        public String siteName;
        public String businessModel;
    }

    public static class DISMember extends BaseDO {
        public String name;
        public String contactno;
        public String mentorname;
        public String role;
        public String id;
        /**
         * The explicit 0 matches the int default, so removing the initializer would not change
         * behaviour.
         */
        public int onBoardStatus = 0;
        public String rating;
        public String mentorcontactno;
        public int isdispatch;
    }

    public static class DriverCarMapping extends BaseDO {
        public String name;
        public String carno;
        public String driverid;
    }

}
