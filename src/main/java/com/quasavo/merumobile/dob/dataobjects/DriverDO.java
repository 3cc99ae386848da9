/*
 * Holds one driver's identity, address, city, mobile number and assigned cars, along with images,
 * documents and a nested list of further DriverDO objects. Strings start empty and lists start
 * empty, while pragati_driver_id and rejected_document start as "0". driver_pin and driver_adhaar
 * are longs, so leading zeros from text input are lost.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

public class DriverDO extends BaseDO {

    public int status = 0;
    public int driver_cum_owner = 0;
    public String driver_name = "";
    public String owner_id = "";
    public String id = "";
    public String city = "";
    public String city_id = "";
    public String mobileno = "";
    public String driver_address = "";
    public String driver_area = "";
    public String driver_state = "";
    public String driver_dist = "";
    public long driver_pin = 0;
    public long driver_adhaar = 0;
    public String cars = "";
    public long device_id;
    public int checkBox_TnC = 0;
    public String pragati_driver_id = "0";
    public String rejected_document = "0";
    public ArrayList<String> assignCars = new ArrayList<String>();
    public String Action = "";
    public ArrayList<ImageDO> driverImages = new ArrayList<ImageDO>();
    public ArrayList<String> arrDocs = new ArrayList<String>();
    public String doc_status ="";
    public ArrayList<DriverDO> arrDriverDOs = new ArrayList<DriverDO>();
    public ArrayList<DocumentDO> arrDriverDocs = new ArrayList<DocumentDO>();
}
