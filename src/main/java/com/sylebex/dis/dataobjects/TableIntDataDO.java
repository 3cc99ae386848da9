/*
 * Plain holder that pairs a content type string with a double value.
 */
package com.sylebex.dis.dataobjects;

public class TableIntDataDO extends BaseDO{

    public String contentType;
    public double contentValue;
}
