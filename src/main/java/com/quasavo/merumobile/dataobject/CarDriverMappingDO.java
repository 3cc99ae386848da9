/*
 * Groups lists of drivers, cars, car-driver pairs and editable mappings into one serializable
 * object, identifying cars and drivers by GUID strings. Each list is created empty with the
 * object, so callers can add to it without null checks. Driver, Car and CarDriver are inner
 * classes that need an enclosing instance, while CarDriverMapping is static and exposes bean-style
 * accessors.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class CarDriverMappingDO extends BaseDO {

    public ArrayList<Driver> driver = new ArrayList<>();
    public ArrayList<Car> car = new ArrayList<>();
    public ArrayList<CarDriver> carDriver = new ArrayList<>();
    public ArrayList<CarDriverMapping> carDriverMapping = new ArrayList<>();

    public class Driver extends BaseDO {
        public String DriverName;
        public String DriverID;
        public String DriverGUID;
    }

    public class Car extends BaseDO {
        public String CarGUID;
        public String CarNumber;
    }

    public class CarDriver extends BaseDO {
        public String CarGUID;
        public String DriverGUID;
    }

    /**
     * Because it is static, it can be created without a CarDriverMappingDO, unlike the three inner
     * classes above.
     */
    public static class CarDriverMapping extends BaseDO {
        public String CarGUID;
        public String DriverGUID;
        public boolean IsAddmMpping;
        public String DriverName;
        public boolean isExistingMap;

        public String getCarGUID() {
            return CarGUID;
        }

        public void setCarGUID(String carGUID) {
            CarGUID = carGUID;
        }

        public String getDriverGUID() {
            return DriverGUID;
        }

        public void setDriverGUID(String driverGUID) {
            DriverGUID = driverGUID;
        }

        /**
         * These accessor names drop the leading Is: isAddmMpping and setAddmMpping read and write
         * the IsAddmMpping field.
         */
        public boolean isAddmMpping() {
            return IsAddmMpping;
        }

        public void setAddmMpping(boolean addmMpping) {
            IsAddmMpping = addmMpping;
        }

        public String getDriverName() {
            return DriverName;
        }

        public void setDriverName(String driverName) {
            DriverName = driverName;
        }

        /**
         * The getter has the same name as the field isExistingMap, which stays false until it is
         * set.
         */
        public boolean isExistingMap() {
            return isExistingMap;
        }

        public void setExistingMap(boolean existingMap) {
            isExistingMap = existingMap;
        }
    }

}
