/*
 * Holds a MultiplierValue for an Hour, city and brand type; IsActive is an int.
 */
package com.quasavo.merumobile.dataobject;

public class FareDO {

    public int Id;
    public int Hour;
    public long CityId;
    public long BrandTypeId;
    public double MultiplierValue;
    public int IsActive;
}
