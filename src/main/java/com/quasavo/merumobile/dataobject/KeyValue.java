/*
 * Serializable key paired with one typed value, where dataType records which value field applies.
 * Each constructor fills one value field and resets the other scalar fields to an empty string, -1
 * or 0.
 */
package com.quasavo.merumobile.dataobject;

import java.util.Set;

public class KeyValue extends BaseDO {

    public String keyString;
    public String valueString;
    public int valueInt;
    public long valueLong;
    public int dataType;
    public Set<String> set;
    public boolean valueBoolean;

    /**
     * Default form: dataType is -1, set stays null and valueBoolean stays false.
     */
    public KeyValue() {
        keyString = "";
        valueString = "";
        dataType = -1;
        valueInt = -1;
        valueLong = 0;
    }

    public KeyValue(String key, String value, int datatype) {
        valueInt = -1;
        valueLong = 0;
        keyString = key;
        valueString = value;
        dataType = datatype;
    }

    /**
     * An int literal picks this overload, so new KeyValue("k", 5, t) sets valueInt to 5 and
     * valueLong to 0; 5L would pick the long overload.
     */
    public KeyValue(String key, int value, int datatype) {
        valueString = "";
        valueLong = 0;
        keyString = key;
        valueInt = value;
        dataType = datatype;
    }

    public KeyValue(String key, long value, int datatype) {
        valueString = "";
        valueInt = -1;
        keyString = key;
        valueLong = value;
        dataType = datatype;
    }

    /**
     * Passing a bare null as the value is ambiguous between this overload and the String one, and
     * does not compile.
     */
    public KeyValue(String key, Set<String> setValue, int datatype) {
        valueString = "";
        valueInt = -1;
        valueLong = 0;
        keyString = key;
        set = setValue;
        dataType = datatype;
    }


}
