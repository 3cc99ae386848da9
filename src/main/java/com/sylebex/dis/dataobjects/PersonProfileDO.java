package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class of response holding one arraylist of PersonProfileDos BasicProfileDos
 * CarDOs SiteDOs data objects data holding This class also holds the statuscode,message,status.
 * These values should be used as Response message related to the Api call for User interaction
 */

public class PersonProfileDO extends BaseDO {

    /**
     * The rating fields are boxed Doubles, so they can be null when no rating was sent, and
     * unboxing them then throws.
     */
    public class CarDO extends BaseDO {

        public String cCPhoneNo;
        public String brand;
        public String carno;
        public int manthanbrandid;
        public int manthancityid;
        public String model;
        public String owenershiptype;
        public Double rating;
    }

    public class BasicProfileDO extends BaseDO {

        public String personId;
        public String personName;
        public String personRole;
        public String pesonContactNo;

        public String mentorName;
        public String mentorContactNo;
    }

    public class ProfileDO extends BaseDO {

        public String driverId;
        public String driverName;
        public String role;
        public String contactNo;
        public String spId;
        public Double rating;
    }

    public class SiteDO extends BaseDO {
        public String siteName;
        public String businessModel;
    }

    /**
     * All four lists start empty. The BasicProfileDO and ProfileDO shapes overlap but are kept in
     * separate lists.
     */
    public ArrayList<ProfileDO> personProfileDOs = new ArrayList<>();
    public ArrayList<CarDO> carDOs = new ArrayList<>();
    public ArrayList<SiteDO> siteDOs = new ArrayList<>();
    public ArrayList<BasicProfileDO> basicProfileDOs = new ArrayList<>();
    public int statuscode;
    public String status;
    public String message;
}
