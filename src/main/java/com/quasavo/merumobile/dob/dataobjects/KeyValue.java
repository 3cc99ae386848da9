/*
 * Pairs a key with one typed value. Each constructor fills only the slot matching its parameter
 * type and leaves the others at "", -1 and 0. dataType is stored as given and is never checked
 * against which slot was filled.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class KeyValue extends BaseDO{
	
	public String keyString = "";
	public String valueString = "";
	public int dataType = -1;
	public int valueInt = -1;
	public long valueLong = 0;
	
	public KeyValue(){};
	public KeyValue(String key, long value, int datatype) {
		this.keyString = key;
		this.valueLong = value;
		this.dataType = datatype;
	}
	public KeyValue(String key, int value, int datatype) {
		this.keyString = key;
		this.valueInt = value;
		this.dataType = datatype;
	}
	public KeyValue(String key, String value, int datatype) {
		this.keyString = key;
		this.valueString = value;
		this.dataType = datatype;
	}
}
