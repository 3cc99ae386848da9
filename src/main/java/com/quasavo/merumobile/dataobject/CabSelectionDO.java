/*
 * Plain holder for a cab number, model number and pragatiDeviceId; all three start null.
 */
package com.quasavo.merumobile.dataobject;

public class CabSelectionDO {
    public String cabNo;
    public String cabModelNo;
    public String pragatiDeviceId;
}
