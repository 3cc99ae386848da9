/*
 * Holds an owner's name and id, location, status, and the cars and drivers attached to them as
 * lists that start empty.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

public class AttachOwnerDO extends BaseDO {

    public String owner_name;
    public String owner_id;
    public String new_car;
    public String new_driver;
    public int status;
    public ArrayList<String> attachCars = new ArrayList<String>();
    public ArrayList<String> attachDrivers = new ArrayList<String>();
    public double lattitude;
    public double longitude;
}
