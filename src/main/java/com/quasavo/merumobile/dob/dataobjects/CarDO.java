/*
 * Holds one vehicle's registration, make, model, city, permit, business, fuel and shift details,
 * along with its images, documents and assigned drivers. Text fields start as empty strings and
 * lists start empty, so a fresh object yields "" or an empty list rather than null. carMobile,
 * rejected_document and pragati_device_id start as the text "0" instead. Many attributes come as a
 * display value paired with a matching _id field.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

public class CarDO extends BaseDO {

    public int status = 0;
    public int noExists = 0;
    public String id = "";
    public String owner_id = "";
    public String car_number = "";
    public String car_make = "";
    public String car_model = "";
    public String city = "";
    public String car_color = "";
    public String brand = "";
    public String ownership_type = "";
    public boolean isPackage = false;
    public String city_id = "";
    public String permit = "";
    public String permit_id = "";
    public String businessModelGV = "";
    public String businessModelGV_id = "";
    public String groupVariant = "";
    public String groupVariant_id = "";
    public String fuel_type = "";
    public String fuel_type_id = "";
    public String vehicle_type = "";
    public String vehicle_type_id = "";
    public String shift_time = "";
    public String shift_time_id = "";
    public String anchor_location = "";
    public String anchor_location_id = "";
    public String garage_location = "";
    public String carMobile = "0";
    public String ownerMobileNumber = "";
    public String ownerName = "";
    public String rejected_document = "0";
    public String pragati_device_id = "0";
    public String car_chassis_number = "";
    public ArrayList<ImageDO> carImage = new ArrayList<ImageDO>();
    public ArrayList<String> arrDocs = new ArrayList<String>();
    public ArrayList<String> assignDrivers = new ArrayList<String>();
    public ArrayList<String> assignServiceType = new ArrayList<String>();
    public String drivers = "";
    public String car_business = "";
    public String color_id = "";
    public String reg_year = "";
    public boolean isBusOrTempo = false;
    public String AC = "";
    public String NoOfSeats = "";
    public String makeId = "";
    public String brandId = "";
    public String businessId = "";
    public String modelId = "";
    public String CarStatus = "";
    public String Action = "";
    public String doc_status ="";
    /**
     * A CarDO can carry a list of further CarDO objects; it starts empty and holds only what
     * callers add.
     */
    public ArrayList<CarDO> arrVehicleDOs = new ArrayList<CarDO>();
    /**
     * Document records for the vehicle, as DocumentDO objects that start as an empty list.
     */
    public ArrayList<DocumentDO> arrVehicleDocs = new ArrayList<DocumentDO>();
}
